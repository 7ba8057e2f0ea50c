package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.widget.LoadingProgressBar;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;
import com.evtanix.legaladvice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The in-app browser: a page of the app's site opens with its title and progress, back steps through the page first, then closes; links leave the page as the interceptor decides; a page given a title and text is shared to WeChat or as a link. */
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

    @Test
    public void pageSharedWithItsTitleLinkAndText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WXAPIFactory.sentRequests().clear();
        // a link of the app's own (as a card or banner gives one) opens the page with its title and text
        String url = WebUrls.instance.getEquityUrl();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.startSchemePage(home, SchemeRouter.INSTANCE.buildEncodedSchemeUrl("WebPage", "0",
                new JSONObject().put("url", url).put("title", "会员权益").put("content", "看看会员有哪些权益").toString()));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        String[] targets = {"微信", "朋友圈", "复制链接"};
        for (int i = 0; i < targets.length; i++) {
            ConversationScreen.pause(600);
            page.findViewById(R.id.ivShare).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareGeneralDialog");
            assertEquals("会员权益", dialog.requireArguments().getString("shareTitle"));
            assertEquals(url, dialog.requireArguments().getString("shareUrl"));
            assertEquals("看看会员有哪些权益", dialog.requireArguments().getString("shareDesc"));
            ViewGroup items = dialog.requireView().findViewById(R.id.llContent);
            ConversationScreen.pause(600);
            for (int j = 0; j < items.getChildCount(); j++)
                if (targets[i].contentEquals(((TextView) items.getChildAt(j).findViewById(R.id.tvShareItem)).getText())) items.getChildAt(j).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(targets[i] + " closed the dialog", page.getSupportFragmentManager().findFragmentByTag("ShareGeneralDialog"));
            if (i == 2) break;
            // WeChat got the page (scene 0 chat, 1 moments) and answers through the app's WXEntryActivity
            SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(i);
            assertEquals(i, sent.scene);
            assertEquals("会员权益", sent.message.title);
            assertEquals("看看会员有哪些权益", sent.message.description);
            assertEquals(url, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
            Intent reply = shadowOf(app).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get().isFinishing());
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
