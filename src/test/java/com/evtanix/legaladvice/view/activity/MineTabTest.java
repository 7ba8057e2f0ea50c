package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.view.activity.mine.GetGradeActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The mine tab of the main shell, reached from the launcher: the user it shows and the pages its entries open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest extends MineScreens {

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
