package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.pause;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.shows;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.widget.tabhost.BottomTab;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIn;

/** What the mine-tab tests share: a signed-in user with consent, the stand-in stopped after each test, the tab reached from the launcher, taps as the user makes them, dialogs, other users. */
abstract class MineScreens {
    static final String API = "https://www.counsel.example/open/law_gpt/v1";

    /** The shell the last openMineTab started: a test brings it back to the front with pause().resume(). */
    static org.robolectric.android.controller.ActivityController<MainActivity> shell;

    @Before
    public void loggedIn() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** The mine tab's list (its functions or its services) that holds the entry. */
    static View entryList(MainActivity main, String entry) {
        View functions = main.findViewById(R.id.rvFuction);
        return find(functions, entry) != null ? functions : main.findViewById(R.id.rvService);
    }

    /** From the launcher, as the app starts, to the shell's mine tab. */
    static MainActivity openMineTab() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent shell = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shell.getComponent().getClassName());
        MineScreens.shell = Robolectric.buildActivity(MainActivity.class, shell).setup();
        MainActivity main = MineScreens.shell.get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomTab tabs = main.findViewById(R.id.mainTab);
        tabs.getChildAt(2).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shows(root, com.evtanix.legaladvice.view.activity.login.PassportLogin.PHONE) && shows(root, "成长任务"));
        assertTrue(shows(root, com.evtanix.legaladvice.view.activity.login.PassportLogin.PHONE));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the shell itself opened on start are not the tab's
        }
        new File("target/screens").mkdirs();
        return main;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps as a user does: past the app's double-tap guards (500 ms, 1 s on the about page). */
    static void tap(View view) throws InterruptedException {
        pause(1100);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the clickable view that holds the shown text. */
    static void tapText(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull(text + " shown", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
    }

    static void tapTaskAction(View page, String task) throws InterruptedException {
        View row = find(page, task);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        tap(row.findViewById(R.id.tvTaskAction));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    static int countShown(View view, String text) {
        int n = view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            n += countShown(((ViewGroup) view).getChildAt(i), text);
        return n;
    }

    static View dialogView(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Another user of the stand-in, acting from elsewhere. */
    static String post(String user, String path, String json) throws Exception {
        return call(new Request.Builder().url(API + path).header("userid", user)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build());
    }

    static String get(String user, String path) throws Exception {
        return call(new Request.Builder().url(API + path).header("userid", user).build());
    }

    static String call(Request request) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
