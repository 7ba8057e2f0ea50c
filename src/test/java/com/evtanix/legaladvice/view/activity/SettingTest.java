package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.shows;
import static com.evtanix.legaladvice.view.activity.ConversationScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.activity.mine.AboutProductActivity;
import com.evtanix.legaladvice.view.activity.mine.PermissionSettingActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;
import com.evtanix.legaladvice.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Settings from the mine tab: about with the version update, permissions, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest extends MineScreens {

    @Test
    public void settingsOpensAboutWithUpdatePermissionsAndLogsOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMineTab();
        tapText(entryList(main, "设置"), "设置");
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("设置", ((TextView) setting.findViewById(R.id.tvTitle)).getText().toString());
        StartApp.save(setting.getWindow().getDecorView(), new File("target/screens/setting.png"));

        // about: the app's version, and a newer version that downloads and goes to the installer
        tap(setting.findViewById(R.id.about_layout));
        AboutProductActivity about = next(setting, AboutProductActivity.class);
        assertEquals("当前版本 V4.0.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        assertEquals("去更新", ((TextView) about.findViewById(R.id.version_update)).getText().toString());
        tap(about.findViewById(R.id.version_update));
        tap(dialogView(about, "updateDialog").findViewById(R.id.tvUpdateNow));
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !UpdateService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the update service started", service);
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("the installer was asked", install[0]);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("the package is saved in the Download folder", "legal.apk", install[0].getData().getLastPathSegment());
        android.app.NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        assertFalse("the download showed its notification", shadowOf(notifications).getAllNotifications().isEmpty());

        // permissions: each one's state, a tap opens the system settings
        tap(setting.findViewById(R.id.person_info_and_permission));
        PermissionSettingActivity permissions = next(setting, PermissionSettingActivity.class);
        View rows = permissions.findViewById(R.id.rvPermission);
        assertTrue(shows(rows, permissions.getString(R.string.str_permission_granted)));
        assertTrue(shows(rows, permissions.getString(R.string.str_permission_to_setting)));
        ((ViewGroup) rows).getChildAt(1).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(permissions).getNextStartedActivity().getAction());

        // logout lands on the login page
        tap(setting.findViewById(R.id.exit_login));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pages opened above
        }
        tap(dialogView(setting, "showSelectExit").findViewById(R.id.tvSecond));
        assertFalse(LoginHelper.isLoggedIn());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }
}
