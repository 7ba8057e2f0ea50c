package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Logging out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void logoutInSettingsClearsTheSessionAndOpensLogin() throws Exception {
        PassportLogin.fromStart(PassportLogin.PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.INSTANCE.openSettingPage(main);
        SettingActivity settings = PassportLogin.open(SettingActivity.class);

        settings.findViewById(R.id.exit_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecond).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginHelper.isLoggedIn());
        assertNull(UserSession.getLoginUser());
        String cookies = CookieManager.getInstance().getCookie(ApiEnvironment.getPassportUrl());
        assertTrue("the cookies are gone: " + cookies, cookies == null || !cookies.contains("ticket="));
        assertTrue(settings.isFinishing());
        PassportLogin.open(UPassLoginActivity.class);
    }
}
