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
import org.robolectric.annotation.Config;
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

/** The mine tab of the main shell, reached from the launcher: the user it shows and the pages its entries open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {

    @Before
    public void loggedIn() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsEntries() throws Exception {
        MainActivity main = openMineTab();
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.normalMember).getVisibility());
        StartApp.save(root, new File("target/screens/mine-tab.png"));

        Object[][] entries = {{"成长任务", GetGradeActivity.class}, {"邀请好友", GetGradeActivity.class},
                {"帮助与反馈", WebActivity.class}, {"我的收藏", WebActivity.class}, {"联系我们", WebActivity.class},
                {"设置", SettingActivity.class}};
        for (Object[] entry : entries) {
            tapText(entryList(main, (String) entry[0]), (String) entry[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull((String) entry[0], next);
            assertEquals((String) entry[0], ((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
    }
}
