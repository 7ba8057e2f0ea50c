package com.evtanix.legaladvice.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils;
import cn.com.chinatelecom.account.lib.base.safeCode.GestureView;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.GestureManager;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity;
import cn.com.chinatelecom.account.lib.resource.ResourceUpdater;
import standin.Carrier;
import standin.StandIn;

/** The carrier SDK's signed H5 pages: a package from the carrier installs, one changed after signing is refused. */
@RunWith(RobolectricTestRunner.class)
public class CarrierResourceCheckTest {
    /** The app's registration at the carrier (as AppFeatures holds it). */
    private static final String APP_KEY = "8138111230";
    private static final String APP_SECRET = "Kq2vX9sLmT4wR7pZ";

    @After
    public void tearDown() {
        StandIn.stop();
        Carrier.tamperPages(false);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("in time", condition.getAsBoolean());
    }

    /** Starts the app from its launcher with the privacy terms agreed before: the carrier SDK starts and updates its pages. */
    private static Application startApp() {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void signedPagesInstallAndTamperedOnesAreRefused() throws Exception {
        Application app = startApp();
        File pages = new File(app.getFilesDir(), "eAccount/h5/" + Carrier.RESOURCE_VERSION + "/auto_login.html");
        File zip = new File(app.getFilesDir(), "eAccount/zip/" + Carrier.RESOURCE_VERSION + ".zip");
        // the app's start updates the SDK's pages; saving their record is the update's last step
        SharedPreferences sdk = app.getSharedPreferences(app.getPackageName() + "_account_sdk", 0);
        waitFor(() -> pages.exists() && !sdk.getString("key_u_ctres_info_382", "").isEmpty());

        // a later visit, once the check interval has passed, finds a package changed after signing
        FileUtils.deleteRecursively(new File(app.getFilesDir(), "eAccount"));
        sdk.edit().clear().commit();
        Carrier.tamperPages(true);
        int served = Carrier.packagesServed();
        new ResourceUpdater().startUpdate(app, APP_KEY, APP_SECRET);
        waitFor(() -> Carrier.packagesServed() >= served + 2 && !zip.exists());
        // the refused pages are removed after their check (an update the start began before the tampering may still
        // write its signed ones)
        BooleanSupplier tamperedInstalled = () -> {
            try {
                return pages.exists() && new String(Files.readAllBytes(pages.toPath()), StandardCharsets.UTF_8).contains("evil.example");
            } catch (java.io.IOException e) {
                return false;
            }
        };
        long until = System.currentTimeMillis() + 20_000;
        while (tamperedInstalled.getAsBoolean() && System.currentTimeMillis() < until) Thread.sleep(50);
        assertFalse("a package whose pages don't match their signed MD5s is not installed", tamperedInstalled.getAsBoolean());
    }
}
