package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.evtanix.legaladvice.bean.user.LoginUser;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Logging in on the passport page from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginTest {

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void passportLoginFromTheSplashStoresTheUserAndOpensTheShell() throws Exception {
        String userId = PassportLogin.fromStart(PassportLogin.PHONE);

        assertTrue(LoginHelper.isLoggedIn());
        LoginUser user = UserSession.getLoginUser();
        assertEquals(userId, user.getUserId());
        assertEquals(PassportLogin.PHONE, user.getUserName());
        assertEquals(PassportLogin.PHONE, user.getUser());
        assertTrue("the cookie time is stored",
                System.currentTimeMillis() - SpHelper.getLong("legal_sp_info", "save_cookie_time") < 60_000);
        assertTrue("the passport's cookies reach the app's own host",
                CookieManager.getInstance().getCookie(ApiEnvironment.getBaseUrl()).contains("userid=" + userId));
        assertEquals("the push alias is the user", userId, SpHelper.getString("legal_sp_info", "user_id"));
    }
}
