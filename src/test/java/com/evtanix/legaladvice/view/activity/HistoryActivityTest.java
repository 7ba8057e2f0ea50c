package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.ChatHistoryData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.conversation.presenter.HistorySearchPresenter;
import com.evtanix.legaladvice.view.activity.history.HistoryActivity;
import com.evtanix.legaladvice.view.activity.history.HistorySearchActivity;
import com.evtanix.legaladvice.view.fragment.history.HistoryFragment;
import com.evtanix.legaladvice.view.fragment.history.HistorySearchFragment;
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The dialogue history: the list from the home page, pin / rename / delete, and the search across dialogues. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HistoryActivityTest {
    @Before
    public void loggedInWithConsent() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** Asks each question from the home page; with finished, waits for each answer's end. */
    private static void askAll(boolean finished, String... questions) throws InterruptedException {
        for (String question : questions) {
            ConversationActivity activity = ask(question);
            waitFor(() -> answer(items(activity)) != null
                    && (!finished || Integer.valueOf(0).equals(answer(items(activity)).getStatus())));
            activity.finish();
        }
    }

    /** The home page's history icon opens the history; waits for its first page. */
    private static HistoryActivity openHistory() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pause(600);
        home.findViewById(R.id.ivOpenChatList).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        waitFor(() -> !histories(history).isEmpty());
        return history;
    }

    private static HistoryFragment fragment(HistoryActivity activity) {
        return (HistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<ChatHistoryData> histories(HistoryActivity activity) {
        return fragment(activity).getPresenter().getHistories();
    }

    private static List<String> titles(HistoryActivity activity) {
        List<String> out = new ArrayList<>();
        for (ChatHistoryData d : histories(activity)) out.add(d.getDialogue_title());
        return out;
    }

    private static RecyclerView list(Activity activity, int id) {
        return ((SwipRefreshRecyclerView) activity.findViewById(id)).getInnerRecyclerView();
    }

    /** The shown row at position (laid out first). */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", holder);
        return holder.itemView;
    }

    /** Long-presses the row and returns the option popup it shows. */
    private static View options(HistoryActivity activity, int position) {
        row(list(activity, R.id.historyListView), position).findViewById(R.id.clContent).performLongClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ConversationActivity opened(Activity from, String dialogueId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        assertEquals(dialogueId, ConversationScreen.fragment(conversation).getPresenter().getDialogueId());
        return conversation;
    }

    @Test
    public void theHistoryListsTheDialoguesPagedAndOpensOne() throws Exception {
        String[] questions = new String[21];
        for (int i = 0; i < questions.length; i++) questions[i] = "问题" + i;
        askAll(false, questions);
        HistoryActivity history = openHistory();
        assertEquals("one page of 20, latest first", 20, histories(history).size());
        assertEquals("问题20", titles(history).get(0));

        RecyclerView list = list(history, R.id.historyListView);
        row(list, 0);
        list.scrollBy(0, 100_000);
        waitFor(() -> histories(history).size() == 21);
        assertEquals("问题0", titles(history).get(20));

        String id = histories(history).get(20).getDialogue_id();
        pause(600);
        row(list, 20).findViewById(R.id.clContent).performClick();
        ConversationActivity conversation = opened(history, id);
        waitFor(() -> items(conversation).stream().anyMatch(item -> item instanceof ChatRightTextData));
        assertTrue(items(conversation).stream().anyMatch(item -> item instanceof ChatRightTextData
                && "问题0".equals(((ChatRightTextData) item).getData().getContent())));
    }

    @Test
    public void pinRenameAndDeleteReachTheServer() throws Exception {
        askAll(false, "租房押金不退怎么办", "加班费怎么计算", "邻居噪音扰民怎么办");
        HistoryActivity history = openHistory();
        assertEquals(List.of("邻居噪音扰民怎么办", "加班费怎么计算", "租房押金不退怎么办"), titles(history));

        // pin the oldest: it moves to the top with its pin mark
        ((View) options(history, 2).findViewById(R.id.llTop)).performClick();
        waitFor(() -> "租房押金不退怎么办".equals(titles(history).get(0)));
        assertEquals("1", histories(history).get(0).getPin_top_status());
        assertEquals(View.VISIBLE, row(list(history, R.id.historyListView), 0).findViewById(R.id.ivTopView).getVisibility());
        TextView pinLabel = options(history, 0).findViewById(R.id.tvTop);
        assertEquals(history.getString(R.string.str_cancel_top), pinLabel.getText().toString());
        latestPopup().dismiss();

        // rename the second: an empty name is refused and the dialog stays
        ((View) options(history, 1).findViewById(R.id.llRename)).performClick();
        pause(400);
        DialogFragment rename = (DialogFragment) fragment(history).getChildFragmentManager().findFragmentByTag("RenameHistoryDialog");
        TextView name = rename.getDialog().findViewById(R.id.etDialogName);
        assertEquals("邻居噪音扰民怎么办", name.getText().toString());
        name.setText("   ");
        rename.getDialog().findViewById(R.id.tvDone).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.getDialog().isShowing());
        name.setText("噪音纠纷");
        rename.getDialog().findViewById(R.id.tvDone).performClick();
        waitFor(() -> "噪音纠纷".equals(titles(history).get(1)));

        // delete the last after its confirmation
        ((View) options(history, 2).findViewById(R.id.llDelete)).performClick();
        pause(400);
        DialogFragment confirm = (DialogFragment) fragment(history).getChildFragmentManager().findFragmentByTag("AlertTwoBtnDialog");
        confirm.getDialog().findViewById(R.id.tvButton).performClick();
        assertEquals(2, histories(history).size());
        pause(500);

        HistoryActivity again = openHistory();
        assertEquals(List.of("租房押金不退怎么办", "噪音纠纷"), titles(again));
        assertEquals("1", histories(again).get(0).getPin_top_status());

        // unpin: the dialogue goes back below the newer one
        ((View) options(again, 0).findViewById(R.id.llTop)).performClick();
        waitFor(() -> "噪音纠纷".equals(titles(again).get(0)));
        assertEquals("0", histories(again).get(1).getPin_top_status());
    }

    @Test
    public void theSearchFindsTitlesAndMessagesHighlighted() throws Exception {
        askAll(true, "离婚财产如何分割", "公司拖欠工资怎么办");
        HistoryActivity history = openHistory();
        pause(600);
        history.findViewById(R.id.icSearch).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(HistorySearchActivity.class.getName(), next.getComponent().getClassName());
        HistorySearchActivity search = Robolectric.buildActivity(HistorySearchActivity.class, next).setup().get();
        HistorySearchFragment fragment = (HistorySearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container);
        HistorySearchPresenter presenter = fragment.getPresenter();
        TextView box = search.findViewById(R.id.etSearch);
        RecyclerView list = list(search, R.id.searchListView);

        // a title hit: only that dialogue, its keyword coloured
        box.setText("财产");
        waitFor(() -> presenter.getChatHistory().size() == 1);
        pause(300);
        assertEquals(1, presenter.getChatHistory().size());
        TextView title = row(list, 0).findViewById(R.id.tvTitle);
        assertEquals("离婚财产如何分割", title.getText().toString());
        assertHighlighted(title, "财产");

        // a message hit: both answers hold the text, shown with the message
        box.setText("法律意见");
        waitFor(() -> presenter.getChatHistory().size() == 2);
        TextView content = row(list, 0).findViewById(R.id.tvContent);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertHighlighted(content, "法律意见");

        // an empty keyword searches nothing and clears the list
        box.setText("");
        pause(600);
        assertTrue(presenter.getChatHistory().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.tvEmpty).getVisibility());

        // a hit opens its dialogue
        box.setText("工资");
        waitFor(() -> presenter.getChatHistory().size() == 1);
        String id = presenter.getChatHistory().get(0).getDialogue_id();
        row(list, 0).findViewById(R.id.clContent).performClick();
        opened(search, id);
    }

    @Test
    public void theMineTabsHistoryEntryOpensTheHistory() throws Exception {
        askAll(false, "试用期辞退有补偿吗");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.mainTab)).getChildAt(2).performClick();
        waitFor(() -> home.findViewById(R.id.rvService) != null);
        RecyclerView services = home.findViewById(R.id.rvService);
        pause(600);
        View entry = null;
        for (int i = 0; i < services.getAdapter().getItemCount(); i++) {
            View row = row(services, i);
            if ("历史对话".equals(((TextView) row.findViewById(R.id.tvTitle)).getText().toString())) entry = row;
        }
        assertNotNull("the 历史对话 entry", entry);
        entry.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        waitFor(() -> !histories(history).isEmpty());
        assertEquals(List.of("试用期辞退有补偿吗"), titles(history));
    }

    private static void assertHighlighted(TextView view, String keyword) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(keyword);
        assertTrue(text.toString(), start >= 0);
        ForegroundColorSpan[] spans = text.getSpans(start, start + keyword.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + keyword.length(), text.getSpanEnd(spans[0]));
        assertEquals("only the keyword", 0, text.getSpans(0, start, ForegroundColorSpan.class).length);
    }
}
