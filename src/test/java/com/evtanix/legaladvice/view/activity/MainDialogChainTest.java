package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.activity.login.PassportLogin;
import com.evtanix.legaladvice.view.dialog.NewUserDialog;
import com.evtanix.legaladvice.view.dialog.UpdateDialog;
import com.evtanix.legaladvice.view.dialog.main.AdvertiseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The startup dialog chain of the main shell, driven by the stand-in server's user state. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogChainTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        PassportLogin.fromStart(PassportLogin.PHONE);
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    static Intent startFromLauncher() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialogs shown once the server has answered (polled while the main looper runs). */
    static List<DialogFragment> dialogs(MainActivity main, Class<?> awaited) {
        List<DialogFragment> out = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            out.clear();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof DialogFragment) out.add((DialogFragment) f);
            if (out.size() == 1 && awaited.isInstance(out.get(0))) break;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return out;
    }

    @Test
    public void closingTheIdentityDialogShowsTheNextAndNoFlagShowsNone() throws Exception {
        Intent mainIntent = startFromLauncher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // A new user without identity: the server flags the identity select and the new-user gift.
        DialogFragment identity = dialogs(main, Object.class).get(0);
        assertEquals("dialog", identity.getTag());
        RecyclerView list = identity.requireView().findViewById(R.id.identityRecy);
        list.getChildAt(0).findViewById(R.id.clSelect).performClick();
        Thread.sleep(600); // taps closer than 500 ms (wall clock) are dropped
        identity.requireView().findViewById(R.id.tvStart).performClick();
        List<DialogFragment> shown = dialogs(main, NewUserDialog.class);
        assertEquals(1, shown.size());
        assertEquals(NewUserDialog.class, shown.get(0).getClass());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));

        // Next start: the identity is set and the user is no longer new, so the chain skips to the
        // advertisement; once it has been shown its one time, every flagged step is skipped and the
        // chain ends at the update check.
        shown = dialogs(Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get(), AdvertiseDialog.class);
        assertEquals(1, shown.size());
        assertEquals(AdvertiseDialog.class, shown.get(0).getClass());
        shown = dialogs(Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get(), UpdateDialog.class);
        assertEquals(1, shown.size());
        assertEquals(UpdateDialog.class, shown.get(0).getClass());
    }
}
