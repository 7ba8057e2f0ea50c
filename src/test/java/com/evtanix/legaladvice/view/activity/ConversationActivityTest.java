package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.http.HttpClient;
import com.evtanix.legaladvice.util.SchemeRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import standin.StandIn;

/** The AI conversation against the stand-in backend: ask, stream, stop, reopen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationActivityTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void aQuestionGetsTheStreamedAnswer() throws Exception {
        ConversationActivity activity = ask("朋友借钱不还怎么办");
        waitFor(() -> activity.findViewById(R.id.ivStop).isShown());
        assertFalse("input locked while the answer streams", fragment(activity).isBottomEnabled());
        List<BaseChatData> items = items(activity);
        assertTrue(items.get(items.size() - 2) instanceof ChatRightTextData);
        assertEquals("朋友借钱不还怎么办", ((ChatRightTextData) items.get(items.size() - 2)).getData().getContent());
        waitFor(() -> Integer.valueOf(0).equals(answer(items(activity)).getStatus()));
        String text = answer(items(activity)).getContent();
        assertTrue(text, text.startsWith("关于「朋友借钱不还怎么办」"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue(shows(row, "可参考以下内容"));
        assertTrue("markdown rendered", shows(row, "《中华人民共和国民法典") && !shows(row, "**"));
        assertTrue(fragment(activity).isBottomEnabled());
        assertFalse(activity.findViewById(R.id.ivStop).isShown());
        File png = new File("target/screens/conversation-answer.png");
        png.getParentFile().mkdirs();
        StartApp.save(activity.getWindow().getDecorView(), png);
        assertTrue(png.length() > 0);
    }

    @Test
    public void theFullScreenInputHandsItsTextBack() throws Exception {
        ConversationActivity activity = ask("");
        AppCompatEditText input = activity.findViewById(R.id.etMessage);
        input.setText("第一行\n第二行\n第三行");
        activity.findViewById(R.id.ivExpand).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageInputActivity.class.getName(), next.getComponent().getClassName());
        MessageInputActivity full = Robolectric.buildActivity(MessageInputActivity.class, next).setup().get();
        AppCompatEditText text = full.findViewById(R.id.etView);
        assertEquals("第一行\n第二行\n第三行", text.getText().toString());
        text.setText("借款合同到期对方不还");
        full.findViewById(R.id.ivScaleDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(full.isFinishing());
        assertEquals("借款合同到期对方不还", input.getText().toString());
    }

    @Test
    public void reopeningTheDialogueLoadsItsMessages() throws Exception {
        ConversationActivity first = ask("朋友借钱不还怎么办");
        waitFor(() -> answer(items(first)) != null && Integer.valueOf(0).equals(answer(items(first)).getStatus()));
        String text = answer(items(first)).getContent();
        ConversationActivity again = open(fragment(first).getPresenter().getDialogueId(), null);
        waitFor(() -> answer(items(again)) != null);
        List<BaseChatData> items = items(again);
        assertEquals("朋友借钱不还怎么办", ((ChatRightTextData) items.get(items.size() - 2)).getData().getContent());
        assertEquals(text, answer(items).getContent());
        assertEquals(Integer.valueOf(0), answer(items).getStatus());
    }

    @Test
    public void stopWhileStreamingKeepsThePartialAnswer() throws Exception {
        System.setProperty("standin.sse.delay.ms", "60");
        try {
            ConversationActivity activity = ask("朋友借钱不还怎么办");
            waitFor(() -> activity.findViewById(R.id.ivStop).isShown());
            pause(900);
            activity.findViewById(R.id.ivStop).performClick();
            waitFor(() -> Integer.valueOf(3).equals(answer(items(activity)).getStatus()));
            String text = answer(items(activity)).getContent();
            assertEquals(Integer.valueOf(3), answer(items(activity)).getStatus());
            assertTrue(text, text.startsWith("关于「") && !text.contains("不构成法律意见"));
            assertTrue(fragment(activity).isBottomEnabled());
        } finally {
            System.clearProperty("standin.sse.delay.ms");
        }
    }

    /** Records the resume id of each SSE request the app opens (null for a fresh stream). */
    private static List<String> sseResumeIds() {
        return sseResumeIds(false);
    }

    /** As sseResumeIds, failing each resumed request with an I/O error when refuseResumes is set. */
    private static List<String> sseResumeIds(boolean refuseResumes) {
        List<String> ids = new CopyOnWriteArrayList<>();
        HttpClient.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/app/message/sse")) {
                String id = chain.request().url().queryParameter("id");
                ids.add(id);
                if (refuseResumes && id != null) throw new IOException("stream refused");
            }
            return chain.proceed(chain.request());
        }));
        return ids;
    }

    /** Takes the device off the network; returns the network it had, for goOnline. */
    private static NetworkInfo goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        return online;
    }

    /** Puts the device back on the given network and tells the registered callbacks. */
    private static void goOnline(NetworkInfo online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks())
            callback.onAvailable(ShadowNetwork.newInstance(1));
    }

    @Test
    public void aDroppedStreamResumesFromTheLastEventId() throws Exception {
        System.setProperty("standin.sse.drop.after", "3");
        List<String> ids = sseResumeIds();
        try {
            ConversationActivity activity = ask("朋友借钱不还怎么办");
            waitFor(() -> answer(items(activity)) != null && Integer.valueOf(0).equals(answer(items(activity)).getStatus()));
            assertEquals(Arrays.asList(null, "3"), ids);
            assertTrue(answer(items(activity)).getContent().contains("不构成法律意见"));
        } finally {
            System.clearProperty("standin.sse.drop.after");
            HttpClient.init(null);
        }
    }

    @Test
    public void offlineTheStreamWaitsForTheNetworkThenResumes() throws Exception {
        System.setProperty("standin.sse.drop.after", "6");
        System.setProperty("standin.sse.delay.ms", "100");
        List<String> ids = sseResumeIds();
        try {
            ConversationActivity activity = ask("朋友借钱不还怎么办");
            waitFor(() -> activity.findViewById(R.id.ivStop).isShown());
            NetworkInfo online = goOffline();
            pause(1500);
            assertEquals("no reconnect while offline", 1, ids.size());
            assertTrue(fragment(activity).getView().findViewById(R.id.ivStop).isShown());
            goOnline(online);
            waitFor(() -> Integer.valueOf(0).equals(answer(items(activity)).getStatus()));
            assertEquals(Arrays.asList(null, "6"), ids);
            assertTrue(answer(items(activity)).getContent().contains("不构成法律意见"));
        } finally {
            System.clearProperty("standin.sse.drop.after");
            System.clearProperty("standin.sse.delay.ms");
            HttpClient.init(null);
        }
    }

    @Test
    public void aStreamWhoseReconnectsKeepFailingIsFinishedAfterTwo() throws Exception {
        System.setProperty("standin.sse.drop.after", "3");
        List<String> ids = sseResumeIds(true);
        try {
            ConversationActivity activity = ask("朋友借钱不还怎么办");
            waitFor(() -> answer(items(activity)) != null && Integer.valueOf(0).equals(answer(items(activity)).getStatus()));
            assertEquals(Integer.valueOf(0), answer(items(activity)).getStatus());
            assertEquals(Arrays.asList(null, "3", "3"), ids);
            assertTrue(fragment(activity).isBottomEnabled());
        } finally {
            System.clearProperty("standin.sse.drop.after");
            HttpClient.init(null);
        }
    }

    @Test
    public void aConversationClosedWhileOfflineDoesNotReconnectLater() throws Exception {
        System.setProperty("standin.sse.drop.after", "6");
        System.setProperty("standin.sse.delay.ms", "100");
        List<String> ids = sseResumeIds();
        try {
            ActivityController<ConversationActivity> screen = start(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", "朋友借钱不还怎么办", null, null, null));
            waitFor(() -> screen.get().findViewById(R.id.ivStop).isShown());
            NetworkInfo online = goOffline();
            pause(1500);
            screen.pause().stop().destroy();
            goOnline(online);
            pause(1500);
            assertEquals("no reconnect for the closed conversation", 1, ids.size());
        } finally {
            System.clearProperty("standin.sse.drop.after");
            System.clearProperty("standin.sse.delay.ms");
            HttpClient.init(null);
        }
    }

    @Test
    public void anEmptyQuestionSendsNothing() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpClient.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            paths.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        }));
        ConversationActivity activity = ask("");
        AppCompatEditText input = activity.findViewById(R.id.etMessage);
        input.setText("   ");
        activity.findViewById(R.id.ivSend).performClick();
        pause(1000);
        HttpClient.init(null);
        assertTrue(items(activity).isEmpty());
        for (String path : paths) assertFalse(path, path.contains("dialogue_history/add") || path.contains("message/send"));
    }
}
