package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.push.model.LaPushInfoModel;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.legaltools.ContractTemplateActivity;
import com.evtanix.legaladvice.view.activity.legaltools.JudicialCaseActivity;
import com.evtanix.legaladvice.view.activity.legaltools.LawsAndRegulationsActivity;
import com.evtanix.legaladvice.view.activity.login.BaseLoginActivity;
import com.evtanix.legaladvice.view.activity.login.PassportLogin;
import com.evtanix.legaladvice.view.activity.login.UPassLoginActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** The app's scheme links from outside (a browser's VIEW intent at the splash) and from a push: each opens its page, through login when logged out. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOutWithConsent() throws Exception {
        WebScreen.freshActivityStack();
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    private static Intent link(String page, String accessLimit, JSONObject extraData) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeRouter.INSTANCE.buildEncodedSchemeUrl(page, accessLimit,
                extraData == null ? null : extraData.toString()))).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        ConversationScreen.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("an activity was started", next[0]);
        return next[0];
    }

    private void opens(Intent link, Class<?> page) throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        assertEquals(link.getDataString(), page.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirPagesAfterLoginWhenLoggedOutAndAtOnceWhenLoggedIn() throws Exception {
        String equity = WebUrls.instance.getEquityUrl();
        PassportLogin.onWifi();
        Intent memberLink = link("WebPage", "1", new JSONObject().put("url", equity).put("title", "我的权益"));
        Robolectric.buildActivity(SplashActivity.class, memberLink).setup();
        Intent login = nextStarted();
        assertTrue("logged out, the link goes through login",
                BaseLoginActivity.class.isAssignableFrom(Class.forName(login.getComponent().getClassName())));
        BaseLoginActivity loginPage = (BaseLoginActivity) Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(BaseLoginActivity.class), login).setup().get();
        // The user signs in on the passport page, which then leaves for the login callback.
        PassportLogin.signIn((UPassLoginActivity) loginPage, PassportLogin.PHONE);
        Intent member = nextStarted();
        assertEquals("after login the link opens its page", WebActivity.class.getName(), member.getComponent().getClassName());
        assertTrue(member.getStringExtra("webUrl").endsWith("/law/myequity"));
        assertEquals("我的权益", member.getStringExtra("title"));
        assertEquals("over the home screen", MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Intent lawsLink = link("LawsPage", "0", null);
        Robolectric.buildActivity(SplashActivity.class, lawsLink).setup();
        Intent shell = nextStarted();
        assertEquals("logged in, the home screen takes the link", MainActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals(lawsLink.getData(), shell.getData());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shell).setup();
        assertEquals(LawsAndRegulationsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the home screen alive, the splash hands each link on itself.
        opens(link("ContractPage", "0", null), ContractTemplateActivity.class);
        opens(link("JudicialCasePage", "1", null), JudicialCaseActivity.class);
        opens(link("page_task_list", "1", null), com.evtanix.legaladvice.view.activity.mine.GetGradeActivity.class);
        opens(link("page_draft_main", "0", null), DoucumentActivity.class);
        Robolectric.buildActivity(SplashActivity.class, link("page_chat", "1", new JSONObject().put("dialogue_id", "d1"))).setup();
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("d1", chat.getStringExtra("dialogueId"));

        Robolectric.buildActivity(SplashActivity.class, link("NoSuchPage", "0", null)).setup();
        ConversationScreen.pause(300);
        assertNull("an unknown page opens nothing", shadowOf(app).getNextStartedActivity());

        LaPushInfoModel push = new LaPushInfoModel(link("LawsPage", "0", null).getDataString(), "e1");
        home.newIntent(new Intent(app, MainActivity.class).putExtra("ACCESS", "PUSH").putExtra("LA_PUSH_INFO_MODEL", push));
        assertEquals("a push opens its link", LawsAndRegulationsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
