package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.shows;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.waitFor;
import static com.evtanix.legaladvice.view.activity.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.activity.config.ConfigPageActivity;
import com.evtanix.legaladvice.view.activity.config.WebviewTestActivity;
import com.evtanix.legaladvice.view.activity.mine.AboutProductActivity;
import com.evtanix.legaladvice.view.activity.mine.EditAccountActivity;
import com.evtanix.legaladvice.view.activity.mine.EditNameActivity;
import com.evtanix.legaladvice.view.activity.mine.GetGradeActivity;
import com.evtanix.legaladvice.view.activity.mine.PermissionSettingActivity;
import com.evtanix.legaladvice.view.activity.mine.PrivacyActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.widget.tabhost.BottomTab;
import com.evtanix.legaladvice.widget.cropimage.ImageCropActivity;
import com.evtanix.legaladvice.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIn;

/** The debug config page, reached by the hidden taps on settings: the web view test and the environment switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigPageTest {

    @Before
    public void loggedIn() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void hiddenTapsOpenTheConfigPageWhichSwitchesTheEnvironment() throws Exception {
        MainActivity main = openMineTab();
        tapText(entryList(main, "设置"), "设置");
        SettingActivity setting = next(main, SettingActivity.class);
        View bug = setting.findViewById(R.id.bugViews);
        for (int i = 0; i < 10; i++) {
            long t = SystemClock.uptimeMillis();
            bug.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP, 0, 0, 0));
        }
        ConfigPageActivity config = next(setting, ConfigPageActivity.class);
        tap(config.findViewById(R.id.tvWebViewTest));
        assertEquals(WebviewTestActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(WebviewTestActivity.class).setup();

        config.findViewById(R.id.test).performClick();
        // the restart that follows (a posted process exit) is not run here
        config.findViewById(R.id.restart_app).performClick();
        assertEquals("http://wealth.bankfin-test.portal.example", ApiEnvironment.getBaseUrl());
        assertFalse("leaving production logs out", LoginHelper.isLoggedIn());
    }
}
