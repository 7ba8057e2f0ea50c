package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.ChatAdapter;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardSseText;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.login.PassportLogin;
import com.evtanix.legaladvice.view.fragment.ConversationFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the conversation tests share: a logged-in user with consent against the stand-in, and reading the screen. */
final class ConversationScreen {
    /** The user the set-up logged in. */
    static String user;

    private ConversationScreen() {
    }

    /** Starts the stand-in and logs a user in through the app, who agreed to the privacy terms. */
    static void loggedInWithConsent() throws IOException {
        user = PassportLogin.fromStart(PassportLogin.PHONE);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets the app run (main looper and stand-in) for ms milliseconds. */
    static void pause(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** A finger's tap on the view at x, y (its own coordinates), past the app's 500 ms double-tap guard. */
    static void touch(View view, float x, float y) throws InterruptedException {
        pause(600);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        pause(300);
    }

    /** Opens the conversation from the home page as the app does (SchemeRouter.openConversationPage). */
    static ConversationActivity open(String dialogueId, String schemeUrl) {
        return start(dialogueId, schemeUrl).get();
    }

    /** As open, with the screen's controller, for a test that takes the screen through its lifecycle. */
    static ActivityController<ConversationActivity> start(String dialogueId, String schemeUrl) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.openConversationPage(home, dialogueId, schemeUrl);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ConversationActivity.class, next).setup();
    }

    /** Asks a question from the home page (its SendMessage scheme). */
    static ConversationActivity ask(String question) {
        return open(null, SchemeRouter.buildMessageSchemeUrl("SendMessage", question, null, null, null));
    }

    static List<BaseChatData> items(ConversationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return ((ChatAdapter) list.getAdapter()).getData();
    }

    /** The first streamed answer in the list, or null. */
    static CardSseText answer(List<BaseChatData> items) {
        for (BaseChatData item : items)
            if (item instanceof ChatLeftSseTextData) return ((ChatLeftSseTextData) item).getData().getAnswer_list().get(0);
        return null;
    }

    /** Whether a shown text view at or under view contains text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Waits until no answer streams: a stream the stand-in's stop cut off would be retried by the app 5 s later, in
     * the next test, where the failed retry of a message the new stand-in doesn't know resets the stream state that
     * test's answer is using.
     */
    static void streamEnded() throws Exception {
        Field connected = SseChatManager.class.getDeclaredField("connected");
        connected.setAccessible(true);
        waitFor(() -> {
            try {
                return !connected.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static ConversationFragment fragment(ConversationActivity activity) {
        return (ConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
