package com.evtanix.legaladvice.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.mine.PrivacyActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The privacy page from settings: withdrawing consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyTest extends MineScreens {

    @Test
    public void privacyWithdrawalClearsConsent() throws Exception {
        MainActivity main = openMineTab();
        tapText(entryList(main, "设置"), "设置");
        SettingActivity setting = next(main, SettingActivity.class);
        tap(setting.findViewById(R.id.private_setting));
        PrivacyActivity privacy = next(setting, PrivacyActivity.class);
        tap(privacy.findViewById(R.id.exit_clear));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the app exits right after (a posted System.exit), so the main looper is not run again here
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(0, SpHelper.getInt("legal_system_info", "privacy_status", 1));
        assertTrue(privacy.isFinishing());
    }
}
