package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.conversation.presenter.DocumentListPresenter;
import com.evtanix.legaladvice.http.HttpClient;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.ChatCardFileEditData;
import com.evtanix.legaladvice.chat.data.ChatCardFileInitData;
import com.evtanix.legaladvice.chat.data.ChatPictureData;
import com.evtanix.legaladvice.chat.data.ChatRightFileData;
import com.evtanix.legaladvice.chat.data.ChatTitleWithTextData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftUpData;
import com.evtanix.legaladvice.chat.data.ChatLeftFileData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.MsgFileContent;
import com.evtanix.legaladvice.chat.data.MsgPicContent;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.view.activity.msg.DocDraftActivity;
import com.evtanix.legaladvice.view.activity.web.WebDocActivity;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.fragment.doc.DoucumentFragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import standin.StandIn;

/** Documents against the stand-in: files opened from their cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class DocumentsTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        WebScreen.freshActivityStackAndClickGuard();
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() throws Exception {
        streamEnded();
        StandIn.stop();
    }

    /** A PDF of one page per text, each text drawn in Helvetica near the top. */
    static byte[] pdf(String... pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (String text : pages) {
            int page = objects.size() + 1;
            String content = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (page + 1) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
            kids.append(page).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.length + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Puts a file on the stand-in as the app's upload does (multipart "file" to /file/upload). */
    static HxFile upload(String name, String type, byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse(type), bytes)).build();
        Request request = new Request.Builder().url(ApiEnvironment.getBaseUrl() + ApiEnvironment.getApiPath() + "/file/upload")
                .header("userid", user).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String data = new JSONObject(response.body().string()).getJSONObject("data").toString();
            return JsonUtils.fromJson(data, HxFile.class);
        }
    }

    /** The next started activity of the given class, skipping others. */
    static Intent started(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        return null;
    }

    /** Sends a question with an uploaded file and taps its card (storage and phone state granted), for the page it opens. */
    private static Intent fileCardOpens(String name, String type, byte[] bytes, Class<?> page) throws Exception {
        HxFile file = upload(name, type, bytes);
        ConversationActivity chat = open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", "请看这份合同", Collections.singletonList(file)));
        waitFor(() -> cardAt(items(chat)) >= 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        int position = cardAt(items(chat));
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(page)) != null);
        return next[0];
    }

    @Test
    public void aPdfOpensFromItsFileCardWithItsPagesDrawn() throws Exception {
        Intent next = fileCardOpens("借款合同.pdf", "application/pdf", pdf("Loan contract", "Page two"), PdfViewActivity.class);
        assertNotNull("the card opens the PDF viewer", next);
        assertEquals("借款合同.pdf", next.getStringExtra("title"));
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, next).setup().get();
        PDFView pdfView = viewer.findViewById(R.id.pdf_view);
        assertEquals(2, pdfView.getPageCount());
        File png = new File("target/screens/pdf-view.png");
        png.getParentFile().mkdirs();
        StartApp.save(viewer.getWindow().getDecorView(), png);
        assertTrue(png.length() > 0);
    }

    @Test
    public void aSpreadsheetOpensFromItsFileCardInTheReaderWithItsNameAndSize() throws Exception {
        Intent next = fileCardOpens("还款明细.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                new byte[2500], WebDocActivity.class);
        assertNotNull("the card opens the document reader", next);
        WebDocActivity reader = Robolectric.buildActivity(WebDocActivity.class, next).setup().get();
        View shown = reader.getWindow().getDecorView();
        assertTrue("its name and size", shows(shown, "还款明细.xlsx") && shows(shown, Formatter.formatFileSize(reader, 2500)));
    }

    @Test
    public void theDraftingHomeListsTheTypesAndOpensTheDraftingConversation() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.openUrl(home, "dafazhi://page_draft_main");
        Intent next = started(DoucumentActivity.class);
        assertNotNull("the scheme opens the drafting home", next);
        DoucumentActivity drafting = Robolectric.buildActivity(DoucumentActivity.class, next).setup().get();
        ViewPager pager = drafting.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertTrue("category tabs", shows(drafting.findViewById(R.id.tab), "合同") && shows(drafting.findViewById(R.id.tab), "文书"));
        waitFor(() -> shows(pager, "借款合同"));
        File png = new File("target/screens/drafting-home.png");
        png.getParentFile().mkdirs();
        StartApp.save(drafting.getWindow().getDecorView(), png);
        RecyclerView types = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppCompatEditText input = drafting.findViewById(R.id.etMain);
        assertEquals("请帮我起草一份借款合同，借款金额、利率、期限为：", input.getText().toString());
        input.append("10万元，年利率4%，一年");
        drafting.findViewById(R.id.ivSendMsg).performClick();
        Intent chatIntent = started(ConversationActivity.class);
        assertNotNull("sending opens the drafting conversation", chatIntent);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, chatIntent).setup().get();
        String question = "请帮我起草一份借款合同，借款金额、利率、期限为：10万元，年利率4%，一年";
        waitFor(() -> asked(items(chat), question) && items(chat).stream().anyMatch(i -> i instanceof ChatDocDraftUpData));
        assertTrue("the question is sent", asked(items(chat), question));
        assertTrue("its answer is the drafting card", items(chat).stream().anyMatch(i -> i instanceof ChatDocDraftUpData));
        // the draft holds what the user sent
        waitFor(() -> ConversationCardsTest.first(chat, ChatLeftFileData.class) != null);
        String draft = ConversationCardsTest.first(chat, ChatLeftFileData.class).getData().getFile_url();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(draft).build()).execute()) {
            assertTrue(question, response.body().string().contains(question));
        }
    }

    /** A document provider, as a file app gives the chooser's pick: named by its path (the bytes are registered with the resolver). */
    public static final class PickedFiles extends ContentProvider {
        static final String AUTHORITY = "test.picked.files";
        static final Map<String, byte[]> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), FILES.get(uri.getLastPathSegment()).length});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a file in the drafting home as the app does (its upload button, the device's files, the chooser's answer). */
    static DoucumentActivity pick(String name, byte[] bytes) throws Exception {
        pickable(name, bytes);
        DoucumentActivity drafting = choose(R.id.LlSysFile);
        answerChooser(drafting, name, bytes);
        return drafting;
    }

    /** Opens the drafting home and chooses, in its upload dialog, the way to pick (a file of the device, a photo …). */
    static DoucumentActivity choose(int way) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.openUrl(home, "dafazhi://page_draft_main");
        DoucumentActivity drafting = Robolectric.buildActivity(DoucumentActivity.class, started(DoucumentActivity.class)).setup().get();
        drafting.findViewById(R.id.ivUploadFile).performClick();
        Fragment home2 = drafting.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> home2.getChildFragmentManager().findFragmentByTag("SelectWxFileDialog") != null);
        pause(1200); // past the click guard's interval
        home2.getChildFragmentManager().findFragmentByTag("SelectWxFileDialog").getView().findViewById(way).performClick();
        return drafting;
    }

    @Test
    public void aPickedPhotoUploadsAndGoesWithTheQuestion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DoucumentActivity drafting = choose(R.id.LlPhoto);
        Intent picker = shadowOf(drafting).getNextStartedActivity();
        assertEquals("the photo picker opens", PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's part: the photo the user ticks, shrunk with the engine the app gave it, handed back.
        File photo = new File(drafting.getCacheDir(), "欠条照片.png");
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.create();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        media.setMimeType("image/png");
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        config.compressEngine.onStartCompress(drafting, new ArrayList<>(Collections.singletonList(media)), config.onResultCallListener::onResult);
        DocumentListPresenter presenter = ((DoucumentFragment) drafting.getSupportFragmentManager().findFragmentById(R.id.container)).getPresenter();
        waitFor(() -> !presenter.getFiles().isEmpty());
        HxFile uploaded = presenter.getFiles().get(0);
        assertEquals("IMG", uploaded.getFile_type());
        AppCompatEditText input = drafting.findViewById(R.id.etMain);
        input.setText("照片里的欠条有效吗");
        pause(1200); // past the click guard's interval
        drafting.findViewById(R.id.ivSendMsg).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, started(ConversationActivity.class)).setup().get();
        waitFor(() -> items(chat).stream().anyMatch(i -> i instanceof ChatPictureData));
        MsgPicContent sent = items(chat).stream().filter(i -> i instanceof ChatPictureData).map(i -> ((ChatPictureData) i).getData()).findFirst().get();
        assertEquals("the question carries the uploaded photo", uploaded.getFile_url(), sent.getFile_url());
        // The photo is drawn in its row (its loads end here, not in the next test).
        waitFor(() -> ConversationCardsTest.picture(chat) != null && ConversationCardsTest.picture(chat).getDrawable() instanceof BitmapDrawable);
    }

    /** The device's file chooser, which activity has just opened, answers with the file name. */
    static void answerChooser(Activity activity, String name, byte[] bytes) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://" + PickedFiles.AUTHORITY + "/document/" + Uri.encode(name));
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Sets up what pick and the conversation's upload share: the document provider and all-files access. */
    static void pickable(String name, byte[] bytes) {
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        PickedFiles.FILES.put(name, bytes);
        ShadowEnvironment.addExternalDir("storage"); // all-files access is granted there
    }

    @Test
    public void withWeChatAContractsUploadOffersTheMiniProgramOrTheDevicesFiles() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ConversationActivity chat = ask("帮我审查一份合同");
        waitFor(() -> row(chat, ChatCardFileInitData.class) != null
                && ((RecyclerView) row(chat, ChatCardFileInitData.class).findViewById(R.id.recycle)).getChildCount() == 2);
        View uploadFile = ((RecyclerView) row(chat, ChatCardFileInitData.class).findViewById(R.id.recycle)).getChildAt(0);
        Fragment dialog = tap(chat, uploadFile);
        dialog.getView().findViewById(R.id.Ll1).performClick();
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.sentRequests().get(WXAPIFactory.sentRequests().size() - 1);
        assertTrue("WeChat's mini program picks the file for this user and dialogue",
                req.path.matches("pages/chooseFile/index\\?userId=" + user + "&scene=合同审查&orgId=&dialogueId=\\S+"));
        assertEquals("a release build opens the released mini program", 0, req.miniprogramType);
        pickable("买卖合同.txt", "甲方出卖，乙方买受。".getBytes(StandardCharsets.UTF_8));
        tap(chat, uploadFile).getView().findViewById(R.id.Ll2).performClick();
        answerChooser(chat, "买卖合同.txt", "甲方出卖，乙方买受。".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> cardAt(items(chat)) >= 0);
        assertTrue("the device's file goes out at once", cardAt(items(chat)) >= 0);
        assertEquals("买卖合同.txt", ((ChatRightFileData) items(chat).get(cardAt(items(chat)))).getData().getFile_name());
    }

    /** Taps the card's upload item, past the click guard, and returns the choice of WeChat or the device's files it shows. */
    private static Fragment tap(ConversationActivity chat, View item) throws Exception {
        pause(600);
        item.findViewById(R.id.clAllFileInit).performClick();
        FragmentManager dialogs = fragment(chat).getChildFragmentManager();
        waitFor(() -> dialogs.findFragmentByTag("SelectWxFileDialog") != null && dialogs.findFragmentByTag("SelectWxFileDialog").isResumed());
        pause(600);
        return dialogs.findFragmentByTag("SelectWxFileDialog");
    }

    @Test
    public void aPickedFileUploadsAndGoesWithTheQuestion() throws Exception {
        DoucumentActivity drafting = pick("欠条.txt", "今借到张三人民币伍万元整，约定2025年6月30日前归还。".getBytes(StandardCharsets.UTF_8));
        RecyclerView fileList = drafting.findViewById(R.id.fileList);
        waitFor(() -> shows(fileList, "欠条"));
        assertTrue("the uploaded file is listed under the input", shows(fileList, "欠条"));
        AppCompatEditText input = drafting.findViewById(R.id.etMain);
        input.setText("这张欠条什么时候到期");
        pause(1200); // past the click guard's interval
        drafting.findViewById(R.id.ivSendMsg).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, started(ConversationActivity.class)).setup().get();
        waitFor(() -> answer(items(chat)) != null && Integer.valueOf(0).equals(answer(items(chat)).getStatus()));
        int card = cardAt(items(chat));
        assertTrue("the file card on the right", card >= 0);
        MsgFileContent sent = ((ChatRightFileData) items(chat).get(card)).getData();
        assertEquals("欠条.txt", sent.getFile_name());
        assertTrue("the question names the stand-in's stored file", sent.getFile_url().matches(".*/file/f\\d+/.*"));
    }

    @Test
    public void aPickedFileWhoseBodyIsReadBeforeSendingStillUploadsWhole() throws Exception {
        // Reads each request body before it goes out, as a logging interceptor does: the body is written twice.
        HttpClient.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().body() != null) chain.request().body().writeTo(new Buffer());
            return chain.proceed(chain.request());
        }));
        try {
            byte[] bytes = "今借到张三人民币伍万元整。".getBytes(StandardCharsets.UTF_8);
            DoucumentActivity drafting = pick("借条.txt", bytes);
            DocumentListPresenter presenter = ((DoucumentFragment) drafting.getSupportFragmentManager().findFragmentById(R.id.container)).getPresenter();
            waitFor(() -> !presenter.getFiles().isEmpty());
            assertFalse("the file is uploaded", presenter.getFiles().isEmpty());
            try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(presenter.getFiles().get(0).getFile_url()).build()).execute()) {
                assertArrayEquals("the stand-in holds the whole file", bytes, stored.body().bytes());
            }
        } finally {
            HttpClient.init(null);
        }
    }

    @Test
    public void aFileOverTheUploadLimitIsRefused() throws Exception {
        DoucumentActivity drafting = pick("证据.txt", new byte[21 * 1024 * 1024]);
        waitFor(() -> "超出上传文件大小限制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("超出上传文件大小限制", ShadowToast.getTextOfLatestToast());
        assertFalse("nothing is listed", shows(drafting.findViewById(R.id.fileList), "证据"));
    }

    @Test
    public void aFileEditAnswerOpensWhole() throws Exception {
        ConversationActivity chat = askAboutFile("帮我修改这份文件");
        waitFor(() -> row(chat, ChatCardFileEditData.class) != null);
        View card = row(chat, ChatCardFileEditData.class);
        RecyclerView choices = card.findViewById(R.id.recycle);
        waitFor(() -> choices.getChildCount() == 3);
        choices.getChildAt(1).findViewById(R.id.clAllFileSelect).performClick();
        pause(600); // past the click guard's interval
        card.findViewById(R.id.tvSendEdit).performClick();
        waitFor(() -> answered(chat) && row(chat, ChatTitleWithTextData.class) != null);
        assertTrue("the edit's answer has streamed in", answered(chat));
        pause(600);
        row(chat, ChatTitleWithTextData.class).findViewById(R.id.tvCheckAllContent).performClick();
        Intent next = started(DocDraftActivity.class);
        assertNotNull("the answer opens the draft page", next);
        assertTrue("the whole answer, to the chosen edit", next.getBooleanExtra("complete", false)
                && next.getStringExtra("content").contains("补充违约责任"));
        DocDraftActivity page = Robolectric.buildActivity(DocDraftActivity.class, next).setup().get();
        waitFor(() -> ((TextView) page.findViewById(R.id.tvContent)).getText().length() > 0);
        assertTrue("the whole answer is shown", ((TextView) page.findViewById(R.id.tvContent)).getText().length() > 0);
        assertTrue("it can be copied", page.findViewById(R.id.ivCopy).isShown());
        page.findViewById(R.id.ivDownload).performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("the downloaded file is handed to the share sheet", share[0]);
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("文件修改意见.txt", send.getData().getLastPathSegment());
    }

    /** Asks about an uploaded text file from the home page, as a picked file goes with the question. */
    static ConversationActivity askAboutFile(String question) throws Exception {
        HxFile file = upload("租赁合同.txt", "text/plain", "出租方甲，承租方乙，租期一年。".getBytes(StandardCharsets.UTF_8));
        return open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", question, Collections.singletonList(file)));
    }

    private static boolean answered(ConversationActivity chat) {
        ChatTitleWithTextData answer = ConversationCardsTest.first(chat, ChatTitleWithTextData.class);
        String text = answer == null ? null : answer.getData().getAnswer_list().get(0).getContent();
        return text != null && !text.isEmpty();
    }

    /** The drawn row of the first item of type, scrolled into view, or null. */
    private static View row(ConversationActivity chat, Class<? extends BaseChatData> type) {
        BaseChatData item = ConversationCardsTest.first(chat, type);
        return item == null ? null : ConversationCardsTest.row(chat, item);
    }

    private static boolean asked(List<BaseChatData> items, String question) {
        for (BaseChatData item : items)
            if (item instanceof ChatRightTextData && question.equals(((ChatRightTextData) item).getData().getContent())) return true;
        return false;
    }

    static int cardAt(List<BaseChatData> items) {
        for (int i = 0; i < items.size(); i++) if (items.get(i) instanceof ChatRightFileData) return i;
        return -1;
    }
}
