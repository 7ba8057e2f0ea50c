package com.evtanix.legaladvice.view.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.activity.login.PassportLogin;
import com.evtanix.legaladvice.view.activity.ConversationActivity;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.SplashActivity;
import com.evtanix.legaladvice.view.activity.history.HistoryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import standin.StandIn;

/** The home ask page: a question opens the conversation through the SendMessage scheme. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        PassportLogin.fromStart(PassportLogin.PHONE);
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private static String sent(View page, EditText input, String text, ShadowApplication app) throws Exception {
        Thread.sleep(600); // taps closer than 500 ms (wall clock) are dropped
        input.setText(text);
        page.findViewById(R.id.ivSendMsg).performClick();
        Intent next = app.getNextStartedActivity();
        if (next == null) return null;
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        Uri scheme = Uri.parse(next.getStringExtra("schemeUrl"));
        assertEquals("SendMessage", scheme.getHost());
        return new JSONObject(scheme.getQueryParameter("extraData")).toString();
    }

    @Test
    public void sendOpensTheConversationWithTheQuestion() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        EditText input = page.findViewById(R.id.etMain);

        assertTrue(sent(page, input, "借款到期不还怎么办", app).contains("借款到期不还怎么办"));
        assertEquals("", input.getText().toString());
        // An empty field asks the suggested question of its hint; with no hint nothing is sent.
        String hint = input.getHint().toString();
        assertTrue(sent(page, input, "", app).contains(hint));
        input.setHint(null);
        assertNull(sent(page, input, " ", app));

        Thread.sleep(600);
        page.findViewById(R.id.ivOpenChatList).performClick();
        assertEquals(HistoryActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
