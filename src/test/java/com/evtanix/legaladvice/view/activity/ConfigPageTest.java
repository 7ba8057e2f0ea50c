package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.activity.config.ConfigPageActivity;
import com.evtanix.legaladvice.view.activity.config.WebviewTestActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The debug config page, reached by the hidden taps on settings: the web view test and the environment switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigPageTest extends MineScreens {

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
