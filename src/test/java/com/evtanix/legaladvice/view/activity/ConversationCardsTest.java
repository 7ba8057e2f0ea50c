package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardSseText;
import com.evtanix.legaladvice.chat.data.ChatCardCaseData;
import com.evtanix.legaladvice.chat.data.ChatCardFileEditSendData;
import com.evtanix.legaladvice.chat.data.ChatCardLawAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawCaseAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawRuleData;
import com.evtanix.legaladvice.chat.data.ChatCardLawStudyData;
import com.evtanix.legaladvice.chat.data.ChatCardLawTitleListData;
import com.evtanix.legaladvice.chat.data.ChatCardLawTabListData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftUpData;
import com.evtanix.legaladvice.chat.data.ChatEnterpriseReportData;
import com.evtanix.legaladvice.chat.data.ChatLeftFileData;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatLeftUpVipData;
import com.evtanix.legaladvice.chat.data.ChatLeftUrlData;
import com.evtanix.legaladvice.chat.data.ChatOldLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatPictureData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.ChatRightUrlData;
import com.evtanix.legaladvice.chat.data.ChatTitleWithTextData;
import com.evtanix.legaladvice.chat.data.SseThinkingData;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.view.activity.web.WebDocActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** The answer cards the stand-in answers with, as the app asks for them (search tabs, tool pages), and one action of each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationCardsTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        WebScreen.freshActivityStackAndClickGuard(); // the file rows open their file from the top activity: this test's
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() throws Exception {
        streamEnded();
        SseChatManager.INSTANCE.clearSession(); // as leaving the screen does
        StandIn.stop();
    }

    /** Asks from the home page with a search tab's intent, as MainFragment's sendWithPrompt does. */
    private static ConversationActivity ask(String question, String intent) {
        return open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", question, null, intent, null));
    }

    @SuppressWarnings("unchecked")
    static <T extends BaseChatData> T first(ConversationActivity activity, Class<T> type) {
        for (BaseChatData item : items(activity)) if (type.isInstance(item)) return (T) item;
        return null;
    }

    /** The row drawing item, scrolled into view, or null while it is not drawn. */
    static View row(ConversationActivity activity, BaseChatData item) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        int at = 0; // by identity: the items of one message (a text and its files) share its id
        while (at < items(activity).size() && items(activity).get(at) != item) at++;
        list.scrollToPosition(at);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        return holder == null ? null : holder.itemView;
    }

    /** The row of the first item of type once it shows text (a streamed answer is written out over time). */
    private static View rowShowing(ConversationActivity activity, Class<? extends BaseChatData> type, String text) throws InterruptedException {
        waitFor(() -> first(activity, type) != null && row(activity, first(activity, type)) != null && shows(row(activity, first(activity, type)), text));
        View row = row(activity, first(activity, type));
        assertTrue(text, row != null && shows(row, text));
        return row;
    }

    /** The picture of the first picture row once drawn, or null. */
    static ImageView picture(ConversationActivity activity) {
        View row = first(activity, ChatPictureData.class) == null ? null : row(activity, first(activity, ChatPictureData.class));
        return row == null ? null : row.findViewById(R.id.ivPicture);
    }

    private static Fragment dialog(ConversationActivity activity, String tag) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return shown != null ? shown : fragment(activity).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static Intent nextStarted(ConversationActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCaseCardListsTheCasesFoundAndOpensOne() throws Exception {
        ConversationActivity activity = ask("朋友借钱不还怎么办", "find_case");
        View row = rowShowing(activity, ChatCardCaseData.class, "赵某诉孙某民间借贷纠纷案");
        assertTrue(shows(row, "参考案例"));
        row.findViewById(R.id.clAllRefer).performClick();
        pause(1100); // taps closer than the app's click interval are dropped
        RecyclerView cases = row.findViewById(R.id.caseListView);
        cases.getChildAt(0).performClick();
        Intent page = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0), page.toUri(0).contains("case"));
    }

    @Test
    public void theLawListOpensALawsSketch() throws Exception {
        ConversationActivity activity = ask("借款不还的法条有哪些", null);
        View row = rowShowing(activity, ChatCardLawTitleListData.class, "《中华人民共和国民法典（合同编）》");
        assertTrue(shows(row, "借款人应当按照约定的期限返还借款"));
        RecyclerView laws = row.findViewById(R.id.recycle);
        laws.getChildAt(0).performClick();
        waitFor(() -> dialog(activity, "cardDialog") != null && dialog(activity, "cardDialog").getView() != null
                && shows(dialog(activity, "cardDialog").getView(), "生效日期"));
        assertTrue(shows(dialog(activity, "cardDialog").getView(), "中华人民共和国民法典"));
    }

    @Test
    public void theLawStudyTabGetsTheLawStudyCardWhoseReferencesListThemAll() throws Exception {
        ConversationActivity activity = ask("公司拖欠工资怎么办", "law_study");
        View row = rowShowing(activity, ChatCardLawStudyData.class, "中华人民共和国劳动合同法");
        View laws = row.findViewById(R.id.aboutView1);
        waitFor(() -> shows(laws, "参考法规"));
        laws.findViewById(R.id.clAllRefer).performClick(); // expands the section
        pause(600);
        laws.findViewById(R.id.tvCheckAllList).performClick();
        waitFor(() -> dialog(activity, "referDialog") != null && dialog(activity, "referDialog").getView() != null
                && shows(dialog(activity, "referDialog").getView(), "张某诉某科技公司劳动报酬纠纷案"));
        assertTrue(shows(dialog(activity, "referDialog").getView(), "张某诉某科技公司劳动报酬纠纷案"));
    }

    @Test
    public void theLawCardQuotesTheLawsAndListsThemAll() throws Exception {
        ConversationActivity activity = ask("朋友借钱不还怎么办", "find_laws");
        View row = rowShowing(activity, ChatCardLawRuleData.class, "中华人民共和国民法典（合同编）");
        row.findViewById(R.id.clAllRefer).performClick();
        pause(1100); // taps closer than the app's click interval are dropped
        row.findViewById(R.id.tvCheckAllLaw).performClick();
        waitFor(() -> dialog(activity, "referDialog") != null && dialog(activity, "referDialog").getView() != null
                && shows(dialog(activity, "referDialog").getView(), "赵某诉孙某民间借贷纠纷案"));
        View all = dialog(activity, "referDialog").getView();
        assertTrue("a tab each for the cases and the laws", shows(all, "类案") && shows(all, "法规"));
    }

    @Test
    public void theEnterpriseCardSearchesTheNameAndSendsTheReportRequest() throws Exception {
        ConversationActivity activity = ask("帮我出一份企业报告：北辰律师事务所", null);
        View row = rowShowing(activity, ChatEnterpriseReportData.class, "北辰律师事务所");
        assertTrue(shows(row, "请确认要生成报告的企业"));
        row.findViewById(R.id.clAllReportContent).performClick();
        waitFor(() -> dialog(activity, "dialog") != null);
        assertNotNull(dialog(activity, "dialog").getView().findViewById(R.id.searchLayout));
        ((androidx.fragment.app.DialogFragment) dialog(activity, "dialog")).dismiss();
        pause(600);
        ((RecyclerView) row.findViewById(R.id.rlFormatReport)).getChildAt(1).findViewById(R.id.clAllFileSelect).performClick();
        pause(600);
        row.findViewById(R.id.tvSendEdit).performClick();
        // the report from the organisation's record arrives
        View report = rowShowing(activity, ChatTitleWithTextData.class, "所在地区：北京市北京市");
        assertTrue(shows(report, "北辰律师事务所的企业报告（详细版）"));
    }

    @Test
    public void theDraftCardsChooseATypeAndOpenTheDraftingPage() throws Exception {
        ConversationActivity activity = ask("租期一年，月租三千元", "文书起草");
        View row = rowShowing(activity, ChatDocDraftData.class, "请选择要起草的文书类型");
        assertTrue(shows(row, "请选择文书类型"));
        row.findViewById(R.id.clSelectContent).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 1);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        RecyclerView types = shown.get(shown.size() - 1).getView().findViewById(R.id.rvTypes);
        types.getChildAt(1).performClick();
        pause(600); // the next tap comes past the click guard's 500 ms, as a user's does
        assertTrue(shows(row, "房屋租赁合同"));
        row.findViewById(R.id.tvNext).performClick();
        View draft = rowShowing(activity, ChatDocDraftUpData.class, "《房屋租赁合同》草稿已生成");
        File png = new File("target/screens/conversation-cards.png");
        png.getParentFile().mkdirs();
        StartApp.save(activity.getWindow().getDecorView(), png);
        draft.findViewById(R.id.tvButton).performClick();
        Intent page = nextStarted(activity);
        assertEquals(DoucumentActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aDraftRequestWithAPercentSignStillGoesOn() throws Exception {
        ConversationActivity activity = ask("租期一年，月租每年上涨5%", "文书起草");
        View row = rowShowing(activity, ChatDocDraftData.class, "请选择要起草的文书类型");
        row.findViewById(R.id.clSelectContent).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 1);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        ((RecyclerView) shown.get(shown.size() - 1).getView().findViewById(R.id.rvTypes)).getChildAt(1).performClick();
        pause(600);
        row.findViewById(R.id.tvNext).performClick();
        rowShowing(activity, ChatDocDraftUpData.class, "《房屋租赁合同》草稿已生成");
    }

    @Test
    public void aDraftFileOpensFromItsRow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConversationActivity activity = ask("请帮我起草一份借款合同，借款十万元，期限一年", "文书起草");
        View row = rowShowing(activity, ChatLeftFileData.class, "文书起草_借款合同-草稿.txt");
        row.findViewById(R.id.llFileContent).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the phone state is asked for", asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions); // the user allows it
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = DocumentsTest.started(WebDocActivity.class)) != null);
        assertNotNull("the downloaded draft opens in the reader", viewer[0]);
        WebDocActivity reader = Robolectric.buildActivity(WebDocActivity.class, viewer[0]).setup().get();
        assertTrue("the draft's text", shows(reader.getWindow().getDecorView(), "借款十万元，期限一年"));
        File png = new File("target/screens/draft-reader.png");
        png.getParentFile().mkdirs();
        StartApp.save(reader.getWindow().getDecorView(), png);
    }

    @Test
    public void anAnalysisShowsTheLawTabAndMasksTheCaseTabForNonMembers() throws Exception {
        ConversationActivity activity = ask("借款不还的责任怎么分析", null);
        View row = rowShowing(activity, ChatCardLawTabListData.class, "法规解读");
        assertTrue(shows(row, "第六百七十五条 借款人应当按照约定的期限返还借款"));
        row.findViewById(R.id.llTab2).performClick();
        pause(600);
        assertTrue(row.findViewById(R.id.rlMask).isShown());
        row.findViewById(R.id.ivTabMask).performClick();
        Intent page = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void theUpgradeMaskShowsForADeepReportAndOpensTheMembershipPage() throws Exception {
        ConversationActivity activity = ask("公司拖欠工资怎么办", "深度报告");
        View row = rowShowing(activity, ChatLeftUpVipData.class, "开通会员，查看「公司拖欠工资怎么办」的深度报告");
        waitFor(() -> dialog(activity, "PopupUpVipDialog") != null);
        assertNotNull("the popup offers membership", dialog(activity, "PopupUpVipDialog"));
        row.findViewById(R.id.ivMask).performClick();
        Intent page = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aMembersDeepReportListsItsReferencesAndDownloadsToShare() throws Exception {
        StandIn.grantVip(user, 30);
        ConversationActivity activity = ask("公司拖欠工资怎么办", "深度报告");
        View row = rowShowing(activity, ChatCardLawCaseAnswerData.class, "引用 1 部法规、1 个案例");
        assertTrue(items(activity).get(items(activity).size() - 2) instanceof ChatRightTextData);
        row.findViewById(R.id.referAllView).performClick();
        waitFor(() -> dialog(activity, "referDialog") != null && dialog(activity, "referDialog").getView() != null
                && shows(dialog(activity, "referDialog").getView(), "张某诉某科技公司劳动报酬纠纷案"));
        assertTrue(shows(dialog(activity, "referDialog").getView(), "张某诉某科技公司劳动报酬纠纷案"));
        waitFor(() -> row.findViewById(R.id.tvExport).isShown());
        pause(600); // the bar's taps closer than the click guard's 500 ms are dropped; a warm run opens the dialog sooner
        row.findViewById(R.id.tvExport).performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> { // the share sheet, past any page started before it
            for (Intent next; (next = nextStarted(activity)) != null; ) share[0] = next;
            return share[0] != null && Intent.ACTION_CHOOSER.equals(share[0].getAction());
        });
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue("the downloaded answer is shared as a text file", send.getType().startsWith("text/plain"));
    }

    @Test
    public void theLawAnswerCardQuotesWhatTheLawsProvide() throws Exception {
        ConversationActivity activity = ask("法律对借款期限有什么规定", null);
        View row = rowShowing(activity, ChatCardLawAnswerData.class, "关于「法律对借款期限有什么规定」的法律规定");
        assertTrue(shows(row, "《中华人民共和国民法典（合同编）》第六百七十五条"));
    }

    @Test
    public void aFinishedAnswerKeepsItsReasoningTextOnce() throws Exception {
        ConversationActivity activity = ask("公司拖欠工资怎么办", null);
        waitFor(() -> answer(items(activity)) != null);
        CardSseText streamed = answer(items(activity)); // the server's copy replaces it once fetched
        waitFor(() -> Integer.valueOf(0).equals(streamed.getStatus()));
        List<SseThinkingData> reasoning = streamed.getReasoning_content_list();
        assertNotNull("the streamed reasoning is kept on the answer", reasoning);
        assertEquals(reasoning.toString(), 1, reasoning.stream().filter(i -> Integer.valueOf(1).equals(i.getType())).count());
    }

    @Test
    public void aLinkAnswerOpensTheToolsAndSendsAQuestionAsALink() throws Exception {
        ConversationActivity activity = ask("类似案例怎么查", null);
        View row = rowShowing(activity, ChatLeftUrlData.class, "查案例");
        TextView text = row.findViewById(R.id.tvContent);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("one link per search tool and the question to send", 6, links.length);
        links[1].onClick(text);
        Intent page = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0), page.toUri(0).contains("tab%3Dcases"));
        links[5].onClick(text);
        View sent = rowShowing(activity, ChatRightUrlData.class, "公司拖欠工资怎么办");
        TextView link = sent.findViewById(R.id.tvContent);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        page = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue("the sent link opens the cases found for it", page.toUri(0).contains("keyword%3D"));
    }

    @Test
    public void olderAnswersInTheHistoryShowTheirTextOrThatTheyWereCutOff() throws Exception {
        String dialogue = StandIn.addDialogue(user, "公司拖欠工资怎么办");
        StandIn.addOldAnswer(dialogue, "公司拖欠工资怎么办", true);
        StandIn.addOldAnswer(dialogue, "被辞退可以要求哪些赔偿", false);
        ConversationActivity activity = open(dialogue, null);
        View done = rowShowing(activity, ChatOldLeftSseTextData.class, "中华人民共和国劳动合同法");
        assertTrue(shows(done, "关于「公司拖欠工资怎么办」"));
        BaseChatData cut = items(activity).get(items(activity).size() - 1);
        assertTrue(cut instanceof ChatOldLeftSseTextData);
        waitFor(() -> row(activity, cut) != null);
        assertTrue(shows(row(activity, cut), "生成中断，请重新提问"));
    }

    @Test
    public void aSentPictureIsDrawnFromTheServer() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        com.evtanix.legaladvice.bean.HxFile file = DocumentsTest.upload("借条.png", "image/png", png.toByteArray());
        ConversationActivity activity = open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", "这张借条有效吗", Collections.singletonList(file)));
        Object[] seen = new Object[1];
        waitFor(() -> picture(activity) != null && (seen[0] = picture(activity).getDrawable()) instanceof BitmapDrawable);
        assertTrue("the uploaded picture is loaded into its row: " + seen[0], seen[0] instanceof BitmapDrawable);
        waitFor(() -> answer(items(activity)) != null && Integer.valueOf(0).equals(answer(items(activity)).getStatus())); // ends before the stand-in stops
    }

    @Test
    public void aQuotedLineOfAnAttachedFileOpensInTheFileReferenceDialog() throws Exception {
        com.evtanix.legaladvice.bean.HxFile file = DocumentsTest.upload("借款合同.txt", "text/plain; charset=utf-8",
                "借款合同\n甲方向乙方借款十万元。\n借款期限一年，到期一次还清。\n".getBytes(StandardCharsets.UTF_8));
        ConversationActivity activity = open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", "这份合同有什么风险", Collections.singletonList(file)));
        View row = rowShowing(activity, ChatLeftSseTextData.class, "原文第2行");
        TextView text = row.findViewById(R.id.tvContent);
        URLSpan tag = null;
        for (URLSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) if (link.getURL().equals("file:2")) tag = link;
        assertNotNull("the quoted line carries its file tag", tag);
        tag.onClick(text);
        waitFor(() -> dialog(activity, "docReferDialog") != null && dialog(activity, "docReferDialog").getView() != null
                && shows(dialog(activity, "docReferDialog").getView(), "甲方向乙方借款十万元"));
        assertTrue(shows(dialog(activity, "docReferDialog").getView(), "甲方向乙方借款十万元"));
        waitFor(() -> answer(items(activity)) != null && Integer.valueOf(0).equals(answer(items(activity)).getStatus())); // ends before the stand-in stops
    }

    @Test
    public void theFileReviewCardTakesAPositionAndAScale() throws Exception {
        ConversationActivity activity = DocumentsTest.askAboutFile("帮我审查这份文件的法律风险");
        View card = rowShowing(activity, ChatCardFileEditSendData.class, "审查立场");
        assertTrue(shows(card, "审查尺度"));
        ((RecyclerView) card.findViewById(R.id.recycle)).getChildAt(0).findViewById(R.id.clAllFileSelect).performClick();
        pause(600);
        ((RecyclerView) card.findViewById(R.id.recycle2)).getChildAt(2).findViewById(R.id.clAllFileSelect).performClick();
        pause(600);
        card.findViewById(R.id.tvSendEdit).performClick();
        rowShowing(activity, ChatTitleWithTextData.class, "文件审查意见");
        assertTrue("the chosen position and scale are sent", items(activity).stream().anyMatch(i -> i instanceof ChatRightTextData
                && "站在甲方立场，按严格尺度审查这份文件".equals(((ChatRightTextData) i).getData().getContent())));
    }
}
