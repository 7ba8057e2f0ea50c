package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.widget.LoadingProgressBar;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The in-app browser: a page of the app's site opens with its title and progress, back steps through the page first, then closes; links leave the page as the interceptor decides. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void loggedIn() throws Exception {
        WebScreen.freshActivityStack();
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private static boolean loading(WebActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof LoadingProgressBar) return true;
        return false;
    }

    private static String title(WebActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void opensAPageGoesBackInItThenCloses() throws Exception {
        String equity = WebUrls.instance.getEquityUrl();
        WebActivity activity = WebScreen.open(equity).get();
        HXJsBridgeWebView web = WebScreen.webView(activity);
        assertEquals(equity, WebScreen.browser(web).getLastLoadedUrl());

        String html = WebScreen.startLoading(web, equity);
        assertTrue("progress shows while the page loads", loading(activity));
        WebScreen.finishLoading(web, equity, html);
        assertFalse(loading(activity));
        assertEquals("我的权益", title(activity));
        assertTrue("the bridge script is handed to the page", WebScreen.browser(web).getLastEvaluatedJavascript()
                .contains("window.WebViewJavascriptBridge"));

        String agreement = ApiEnvironment.getBaseUrl() + "/law/userAgreement.html";
        assertFalse("a link of the app's site opens in place", WebScreen.appTakesOver(web, agreement));
        WebScreen.load(web, agreement);
        assertEquals("用户协议", title(activity));

        activity.findViewById(R.id.ivBack).performClick();
        assertEquals("back goes back in the page first", 1, WebScreen.browser(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue("back with no page left closes the browser", activity.isFinishing());
    }

    @Test
    public void linksThatLeaveThePageGoToTheSystemOrAreBlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity activity = WebScreen.open(WebUrls.instance.getVipUrl()).get();
        HXJsBridgeWebView web = WebScreen.webView(activity);
        shadowOf(app).clearNextStartedActivities();

        assertFalse("an outside web page loads in the browser", WebScreen.appTakesOver(web, "https://www.portal.example/news"));
        assertTrue("a download of an app is blocked", WebScreen.appTakesOver(web, "https://www.portal.example/app.apk"));
        assertTrue("another app's link is not loaded", WebScreen.appTakesOver(web, "market://details?id=x"));
        assertNull("and not handed on", shadowOf(app).getNextStartedActivity());

        WebScreen.installAppFor(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
        assertTrue(WebScreen.appTakesOver(web, "tel:4000000000"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertNotNull("a phone number goes to the dialler", dial);
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }
}
