package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.activity.login.PassportLogin;
import com.evtanix.legaladvice.widget.tabhost.BottomTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIn;

/** The main shell: reached from the launcher when logged in, three tabs under the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        PassportLogin.fromStart(PassportLogin.PHONE);
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void launcherOpensTheShellAndTabsSwitchPages() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash moved on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = main.findViewById(R.id.mainPager);
        BottomTab tabs = main.findViewById(R.id.mainTab);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedPosition());
    }
}
