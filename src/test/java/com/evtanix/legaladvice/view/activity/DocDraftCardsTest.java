package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.chat.data.ChatDocDraftData;
import com.evtanix.legaladvice.chat.data.ChatDocDraftUpData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.StandIn;

/** The doc-draft cards in a fresh app (the click guard's last tap is process-wide): choose a type, then open the drafting page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocDraftCardsTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        ConversationScreen.loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void theDraftCardsChooseATypeAndOpenTheDraftingPage() throws Exception {
        ConversationActivity activity = ConversationCardsTest.ask("租期一年，月租三千元", "文书起草");
        View row = ConversationCardsTest.rowShowing(activity, ChatDocDraftData.class, "请选择要起草的文书类型");
        assertTrue(shows(row, "请选择文书类型"));
        row.findViewById(R.id.clSelectContent).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 1);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        RecyclerView types = shown.get(shown.size() - 1).getView().findViewById(R.id.rvTypes);
        types.getChildAt(1).performClick();
        // the next tap comes past the click guard's 500 ms, as a user's does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shows(row, "房屋租赁合同"));
        row.findViewById(R.id.tvNext).performClick();
        View draft = ConversationCardsTest.rowShowing(activity, ChatDocDraftUpData.class, "《房屋租赁合同》草稿已生成");
        File png = new File("target/screens/conversation-cards.png");
        png.getParentFile().mkdirs();
        StartApp.save(activity.getWindow().getDecorView(), png);
        draft.findViewById(R.id.tvButton).performClick();
        Intent page = ConversationCardsTest.nextStarted(activity);
        assertEquals(DoucumentActivity.class.getName(), page.getComponent().getClassName());
    }
}
