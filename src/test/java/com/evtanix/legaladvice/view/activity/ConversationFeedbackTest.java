package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardTextContentInfo;
import com.evtanix.legaladvice.chat.data.ChatCardWelcomeData;
import com.evtanix.legaladvice.http.HttpClient;
import com.evtanix.legaladvice.util.SchemeRouter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import standin.StandIn;

/** A finished answer's bottom bar (like, dislike with reasons, copy) and the welcome card's change of questions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ConversationFeedbackTest {
    private static final int LIKED = 0xFF396AF6, DISLIKED = 0xFFF44336;

    @Before
    public void loggedInWithConsent() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        HttpClient.init(null);
        StandIn.stop();
    }

    /** Taps as a user does: the app drops a tap within 500 ms of the one before. */
    private static void tap(View view) throws InterruptedException {
        pause(600);
        view.performClick();
    }

    /** The last row of the list that shows the view with this id. */
    private static View row(ConversationActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean selected(View icon) {
        Drawable drawable = ((ImageView) icon).getDrawable();
        int color = drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor().getDefaultColor() : 0;
        return color == (icon.getId() == R.id.ivUp ? LIKED : DISLIKED);
    }

    private static String likeStatus(ConversationActivity activity) {
        return answer(items(activity)).getMessage_component().getLike_status();
    }

    private static String dialogueId(ConversationActivity activity) {
        return fragment(activity).getPresenter().getDialogueId();
    }

    /** Asks from the home page and waits until the answer has ended and its bottom bar shows. */
    private static ConversationActivity finishedAnswer(String question) throws InterruptedException {
        ConversationActivity activity = open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", question, null, null, null));
        waitFor(() -> {
            View row = row(activity, R.id.msgBtomConfig);
            return row != null && Integer.valueOf(0).equals(answer(items(activity)).getStatus()) && shows(row, "不构成法律意见");
        });
        // The ended answer is fetched from the server once more and drawn again.
        pause(1500);
        assertNotNull("the answer's bottom bar shows", row(activity, R.id.msgBtomConfig));
        return activity;
    }

    @Test
    public void aLikeIsStoredAndShowsAfterReopening() throws Exception {
        ConversationActivity activity = finishedAnswer("朋友借钱不还怎么办");
        View up = row(activity, R.id.msgBtomConfig).findViewById(R.id.ivUp);
        assertFalse(selected(up));
        tap(up);
        assertTrue(selected(up));
        waitFor(() -> "1".equals(likeStatus(activity)));
        assertEquals("1", likeStatus(activity));

        ConversationActivity again = open(dialogueId(activity), null);
        waitFor(() -> answer(items(again)) != null && row(again, R.id.msgBtomConfig) != null);
        assertEquals("1", likeStatus(again));
        View bar = row(again, R.id.msgBtomConfig);
        assertTrue(selected(bar.findViewById(R.id.ivUp)));
        assertFalse(selected(bar.findViewById(R.id.ivDown)));
    }

    @Test
    public void aDislikeAsksForReasonsAndSendsThem() throws Exception {
        List<String[]> reasons = new CopyOnWriteArrayList<>();
        HttpClient.init(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            if (request.url().encodedPath().endsWith("/app/message/feedback_reason")) {
                Buffer body = new Buffer();
                request.body().writeTo(body);
                reasons.add(new String[]{body.readUtf8(), response.peekBody(1 << 16).string()});
            }
            return response;
        }));
        ConversationActivity activity = finishedAnswer("朋友借钱不还怎么办");
        View down = row(activity, R.id.msgBtomConfig).findViewById(R.id.ivDown);
        tap(down);
        assertTrue(selected(down));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FeedBackDialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("FeedBackDialog");
        assertNotNull("a dislike opens the reasons", dialog);
        ViewGroup labels = dialog.getView().findViewById(R.id.flboxLabel);
        assertEquals(8, labels.getChildCount());
        tap(labels.getChildAt(0).findViewById(R.id.clAll));
        tap(labels.getChildAt(2).findViewById(R.id.clAll));
        tap(dialog.getView().findViewById(R.id.tvSubmit));
        waitFor(() -> !reasons.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reasons.size());
        JSONObject sent = new JSONObject(reasons.get(0)[0]);
        JSONArray chosen = new JSONArray(sent.getString("feedback"));
        assertEquals(2, chosen.length());
        assertEquals("有事实性错误", chosen.getString(0));
        assertEquals("没有实际帮助", chosen.getString(1));
        assertEquals(answer(items(activity)).getMessage_id(), sent.getString("message_id"));
        assertEquals("accepted", 0, new JSONObject(reasons.get(0)[1]).getInt("status_code"));
        assertNull("the dialog closes", activity.getSupportFragmentManager().findFragmentByTag("FeedBackDialog"));
        waitFor(() -> "2".equals(likeStatus(activity)));

        // The server keeps the dislike as the app sent it ("2"), so a reopened dialogue shows it.
        ConversationActivity again = open(dialogueId(activity), null);
        waitFor(() -> answer(items(again)) != null && row(again, R.id.msgBtomConfig) != null);
        assertEquals("2", likeStatus(again));
        assertTrue(selected(row(again, R.id.msgBtomConfig).findViewById(R.id.ivDown)));
    }

    @Test
    public void aFailedLikeRestoresTheIcons() throws Exception {
        ConversationActivity activity = finishedAnswer("朋友借钱不还怎么办");
        View up = row(activity, R.id.msgBtomConfig).findViewById(R.id.ivUp);
        StandIn.stop();
        tap(up);
        assertTrue("the icon changes at once", selected(up));
        waitFor(() -> !selected(up));
        assertFalse(selected(up));
        assertEquals("0", likeStatus(activity));
    }

    @Test
    public void copyPutsTheAnswerOnTheClipboard() throws Exception {
        ConversationActivity activity = finishedAnswer("朋友借钱不还怎么办");
        View row = row(activity, R.id.msgBtomConfig);
        String shown = ((TextView) row.findViewById(R.id.tvContent)).getText().toString();
        tap(row.findViewById(R.id.ivCopy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(shown, copied);
        assertTrue(copied, copied.startsWith("关于「朋友借钱不还怎么办」，可参考以下内容") && copied.contains("不构成法律意见"));
    }

    private static ChatCardWelcomeData welcome(ConversationActivity activity) {
        for (BaseChatData item : items(activity)) if (item instanceof ChatCardWelcomeData) return (ChatCardWelcomeData) item;
        return null;
    }

    private static List<String> questions(ConversationActivity activity) {
        List<String> out = new ArrayList<>();
        for (CardTextContentInfo info : welcome(activity).getData().getItems()) out.add(info.getContent());
        return out;
    }

    @Test
    public void changeReplacesTheWelcomeCardsQuestions() throws Exception {
        // A server page link opens a new dialogue with a question put in the input, not sent: the
        // empty dialogue greets with the welcome card.
        String input = SchemeRouter.buildMessageSchemeUrl("InputMessage", "合同到期不续签有补偿吗", null, null, null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.startSchemePage(home, "dafazhi://page_chat?extraData="
                + Uri.encode(new JSONObject().put("scheme_url", input).toString()));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        waitFor(() -> welcome(activity) != null && row(activity, R.id.llChange) != null);
        assertNotNull("the new dialogue shows the welcome card", welcome(activity));
        List<String> before = questions(activity);
        assertEquals(3, before.size());
        assertTrue(shows(row(activity, R.id.llChange), before.get(0)));

        tap(row(activity, R.id.llChange).findViewById(R.id.llChange));
        waitFor(() -> !questions(activity).equals(before) && shows(row(activity, R.id.llChange), questions(activity).get(0)));
        List<String> after = questions(activity);
        assertEquals(3, after.size());
        assertTrue(after + " vs " + before, Collections.disjoint(before, after));
        View card = row(activity, R.id.llChange);
        for (String question : after) assertTrue(question, shows(card, question));
        assertFalse(shows(card, before.get(0)));
    }
}
