package com.evtanix.legaladvice.view.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.SplashActivity;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.view.fragment.legaltools.LatestPunishmentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** The search tab of the main shell: counts and lists from the backend, keyword search of the chosen type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFragmentTest {
    public static final String BASE = "https://www.counsel.example";

    @Before
    public void loggedInWithConsent() {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        SpHelper.putString("legal_sp_info", "user", "{\"userId\":\"u160\",\"ticket\":\"t\",\"user\":\"u\"}");
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** The main shell as the launcher opens it. */
    public static MainActivity launch() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The web page the browser would show for url (the test does the browser's part). */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The web page the app opened last. */
    public static String openedUrl(android.app.Activity from) {
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("webUrl");
    }

    public static void tap(View view) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms (wall clock) are dropped
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchTabShowsItsListsAndSearchesTheChosenType() throws Exception {
        MainActivity main = launch();
        ((ViewGroup) main.findViewById(R.id.mainTab)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        for (String type : new String[]{"案例", "法规", "合同", "企业", "处罚"}) assertTrue(type, shows(page, type));
        for (String list : new String[]{"新规速递", "最新案例", "最新处罚", "常用模板"}) assertTrue(list, shows(page, list));
        waitFor(() -> shows(page, "已收录案例 5 篇"));
        assertTrue(shows(page, "已收录案例 5 篇"));
        // The first list, new laws, newest first.
        waitFor(() -> shows(page, "中华人民共和国道路交通安全法"));
        assertTrue(shows(page, "中华人民共和国道路交通安全法"));
        File png = new File("target/screens/search-tab.png");
        png.getParentFile().mkdirs();
        StartApp.save(main.getWindow().getDecorView(), png);
        assertTrue(png.length() > 0);

        // The newest penalties, each opening its page.
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView penalties = null;
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("f1").getChildFragmentManager().getFragments())
            if (f instanceof LatestPunishmentFragment) penalties = f.requireView().findViewById(R.id.rv_list);
        RecyclerView list = penalties;
        waitFor(() -> shows(list, "某餐饮公司拖欠工资案"));
        assertEquals(5, list.getAdapter().getItemCount());
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        String detail = openedUrl(main);
        assertEquals(BASE + "/law/app/penalty?id=p5", detail);
        assertTrue(fetch(detail).contains("拖欠劳动者工资"));

        // 法规: its count, and the search box opens the law search where a keyword finds its hits.
        tap(page.findViewById(R.id.llStatute));
        waitFor(() -> shows(page, "已收录法规 6 部"));
        assertTrue(shows(page, "请输入法规关键词"));
        tap(page.findViewById(R.id.ll_search));
        String search = openedUrl(main);
        assertEquals(BASE + "/law/app/search?tab=laws", search);
        String hits = fetch(search + "&keyword=" + URLEncoder.encode("借款", "UTF-8"));
        assertTrue(hits.contains("最高人民法院关于审理民间借贷案件适用法律若干问题的规定"));
        assertTrue(hits.contains("中华人民共和国民法典（合同编）"));
        assertFalse(hits.contains("道路交通安全法"));
        assertFalse(fetch(search + "&keyword=").contains("class=\"hit\""));

        // 企业 searches enterprises.
        tap(page.findViewById(R.id.llEnterprise));
        assertTrue(shows(page, "已收录企业 3亿+ 家"));
        tap(page.findViewById(R.id.ll_search));
        search = openedUrl(main);
        assertEquals(BASE + "/law/app/search?tab=kuaicha", search);
        hits = fetch(search + "&keyword=" + URLEncoder.encode("科技", "UTF-8"));
        assertTrue(hits.contains("北辰科技有限公司"));
        assertFalse(hits.contains("南山贸易有限公司"));
    }

    @Test
    public void homeFunctionGridOpensTheLegalSearchPages() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.functionList);
        waitFor(() -> grid.getAdapter().getItemCount() == 5 && grid.findViewHolderForAdapterPosition(4) != null);
        String[] tabs = {"laws", "cases", "punish", "docTpls", "kuaicha"};
        for (int i = 0; i < tabs.length; i++) {
            tap(grid.findViewHolderForAdapterPosition(i).itemView);
            assertEquals(BASE + "/law/app/search?tab=" + tabs[i], openedUrl(main));
        }
        String hits = fetch(BASE + "/law/app/search?tab=cases&keyword=" + URLEncoder.encode("离婚", "UTF-8"));
        assertTrue(hits.contains("李某诉王某离婚纠纷案"));
    }
}
