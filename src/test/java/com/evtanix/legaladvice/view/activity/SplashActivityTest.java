package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.login.BaseLoginActivity;
import com.evtanix.legaladvice.view.dialog.privacy.PrivacyDialog;
import com.zenvivo.recognize.library.session.CommunicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app's start: the launcher screen, the privacy consent on the first run, then the login page. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private PrivacyDialog launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog shows on the first run", dialog instanceof PrivacyDialog && dialog.isShowing());
        return (PrivacyDialog) dialog;
    }

    private static Class<?> nextStartedActivity(Application app) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void agreeingStoresConsentStartsTheSdksAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch().findViewById(R.id.btn_agree).performClick();

        assertEquals(1, SpHelper.getInt("legal_system_info", "privacy_status", 0));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the speech SDK started its service", service);
        assertEquals(CommunicationService.class.getName(), service.getComponent().getClassName());
        assertTrue(BaseLoginActivity.class.isAssignableFrom(nextStartedActivity(app)));
    }

    @Test
    public void disagreeingStartsNoSdkButStillMovesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch().findViewById(R.id.btn_dis_agree).performClick();

        assertEquals(0, SpHelper.getInt("legal_system_info", "privacy_status", 0));
        assertNull("no SDK started", shadowOf(app).getNextStartedService());
        assertTrue(BaseLoginActivity.class.isAssignableFrom(nextStartedActivity(app)));
    }
}
