package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.view.activity.history.HistoryActivity;
import com.evtanix.legaladvice.view.activity.mine.GetGradeActivity;
import com.evtanix.legaladvice.view.activity.mine.SettingActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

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

        Map<String, Class<?>> pages = Map.of("成长任务", GetGradeActivity.class, "邀请好友", GetGradeActivity.class,
                "帮助与反馈", WebActivity.class, "我的收藏", WebActivity.class, "历史对话", HistoryActivity.class,
                "联系我们", WebActivity.class, "设置", SettingActivity.class);
        // every entry shown, the stand-in's functions and the app's services, scrolled into view and
        // tapped where it shows, opens its page
        for (int list : new int[]{R.id.rvFuction, R.id.rvService}) {
            ViewGroup rows = main.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                String entry = ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
                row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                Rect shown = new Rect();
                assertTrue(entry + " is on screen", row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
                touch(root, shown.exactCenterX(), shown.exactCenterY());
                if (entry.equals("设置")) StartApp.save(root, new File("target/screens/mine-tab-scrolled.png"));
                Intent next = shadowOf(main).getNextStartedActivity();
                assertNotNull(entry + " opens a page", next);
                assertTrue(entry + " is an entry of the app's", pages.containsKey(entry));
                assertEquals(entry, pages.get(entry).getName(), next.getComponent().getClassName());
            }
        }
    }
}
