package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.ChatAdapter;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardSseText;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatLeftTextData;
import com.evtanix.legaladvice.chat.data.ChatLoadData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.ChatTipsData;
import com.evtanix.legaladvice.util.SchemeRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** An existing dialogue: older messages on pull, time tips, polling; and regenerating the last answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ConversationHistoryTest {
    @Before
    public void loggedInWithConsent() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** A dialogue of count plain messages, a minute apart and ending a minute ago; two hours more before message gapBefore. */
    private static String seed(int count, int gapBefore) {
        String dialogue = StandIn.addDialogue(ConversationScreen.user, "历史对话");
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++)
            StandIn.addMessage(dialogue, i % 2 == 0 ? "SEND" : "RECEIVE", "消息" + i,
                    now - (count - i) * 60_000L - (i < gapBefore ? 7_200_000L : 0));
        return dialogue;
    }

    private static String text(BaseChatData item) {
        if (item instanceof ChatLeftTextData) return ((ChatLeftTextData) item).getData().getContent();
        if (item instanceof ChatRightTextData) return ((ChatRightTextData) item).getData().getContent();
        return null;
    }

    private static List<String> texts(ConversationActivity activity) {
        List<String> out = new ArrayList<>();
        for (BaseChatData item : items(activity)) if (text(item) != null) out.add(text(item));
        return out;
    }

    private static List<String> numbered(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add("消息" + i);
        return out;
    }

    private static List<CardSseText> answers(ConversationActivity activity) {
        List<CardSseText> out = new ArrayList<>();
        for (BaseChatData item : items(activity))
            if (item instanceof ChatLeftSseTextData) out.add(((ChatLeftSseTextData) item).getData().getAnswer_list().get(0));
        return out;
    }

    /** The end of a pull-down gesture: the layout hands the refresh to its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void olderMessagesLoadOnPullAndAtTheTop() throws Exception {
        ConversationActivity activity = open(seed(24, -1), null);
        waitFor(() -> texts(activity).size() == 10);
        assertEquals("the first page shows the newest ten", numbered(14, 24), texts(activity));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        assertTrue("pull is on while older messages are held", swipe.isEnabled());
        pull(swipe);
        assertEquals(numbered(4, 24), texts(activity));
        assertFalse(swipe.isEnabled());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(0);
        waitFor(() -> texts(activity).size() >= 24);
        pause(1500);
        assertEquals("the oldest come from the server, once", numbered(0, 24), texts(activity));
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        list.scrollToPosition(0);
        waitFor(() -> !adapter.getUpFetchModule().isUpFetchEnable());
        assertFalse("an empty older page ends fetching", adapter.getUpFetchModule().isUpFetchEnable());
        assertEquals(numbered(0, 24), texts(activity));
    }

    @Test
    public void aTimeTipStandsOnlyAcrossAGapOverHalfAnHour() throws Exception {
        ConversationActivity activity = open(seed(6, 5), null);
        waitFor(() -> texts(activity).size() == 6);
        assertFalse("nothing older is held: no pull", activity.findViewById(R.id.swipeRefresh).isEnabled());
        List<BaseChatData> items = items(activity);
        assertTrue("the first message gets its time", items.get(0) instanceof ChatTipsData);
        int second = items.indexOf(items.stream().filter(i -> "消息2".equals(text(i))).findFirst().get());
        int last = items.indexOf(items.stream().filter(i -> "消息5".equals(text(i))).findFirst().get());
        assertEquals("a minute apart: no tip", "消息1", text(items.get(second - 1)));
        assertTrue("two hours apart: a tip", items.get(last - 1) instanceof ChatTipsData);
        String time = ((ChatTipsData) items.get(last - 1)).getData().getContent();
        assertFalse(time.trim().isEmpty());
        pause(500);
        assertTrue(shows(activity.findViewById(R.id.recyclerView), time));
        assertEquals(2, items.stream().filter(i -> i instanceof ChatTipsData).count());
    }

    @Test
    public void aMessageAddedOnTheServerArrivesByPolling() throws Exception {
        String dialogue = seed(4, -1);
        ConversationActivity activity = open(dialogue, null);
        waitFor(() -> texts(activity).size() == 4);
        StandIn.addMessage(dialogue, "RECEIVE", "服务端新消息", System.currentTimeMillis());
        waitFor(() -> texts(activity).size() > 4);
        List<BaseChatData> items = items(activity);
        assertEquals(numbered(0, 4), texts(activity).subList(0, 4));
        assertEquals(5, texts(activity).size());
        assertTrue(items.get(items.size() - 1) instanceof ChatLeftTextData);
        assertEquals("服务端新消息", text(items.get(items.size() - 1)));
        assertEquals("within half an hour of the last: no tip", "消息3", text(items.get(items.size() - 2)));
    }

    @Test
    public void regeneratingTheLastAnswerStreamsANewOne() throws Exception {
        ConversationActivity activity = open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", "朋友借钱不还怎么办", null, null, null));
        waitFor(() -> answers(activity).size() == 1 && Integer.valueOf(0).equals(answers(activity).get(0).getStatus()));
        String first = answers(activity).get(0).getContent();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View again = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tvCreateAgain);
        assertTrue("the last answer offers regenerate", again.isShown());
        boolean[] placeholder = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                placeholder[0] |= items(activity).get(start) instanceof ChatLoadData;
            }
        });
        again.performClick();
        waitFor(() -> answers(activity).size() == 2);
        // The first answer fills the screen: the new one below it is drawn, and streams, once the list is scrolled to it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> Integer.valueOf(0).equals(answers(activity).get(1).getStatus()));
        assertTrue("a loading placeholder stood in while waiting", placeholder[0]);
        assertFalse(items(activity).stream().anyMatch(i -> i instanceof ChatLoadData));
        List<CardSseText> answers = answers(activity);
        assertEquals(first, answers.get(0).getContent());
        String second = answers.get(1).getContent();
        assertTrue(second, second.startsWith("关于「朋友借钱不还怎么办」"));
        assertNotEquals("the new answer is streamed, not the first one again", first, second);
        assertTrue(answers.get(1).getMessage_id().endsWith("-r-2"));
        assertTrue(shows(list.getChildAt(list.getChildCount() - 1), "可参考以下内容"));
        assertTrue(fragment(activity).isBottomEnabled());
    }

}
