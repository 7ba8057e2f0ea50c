package com.evtanix.legaladvice.view.activity.legaltools;

import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.BASE;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.fetch;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.launch;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.openedUrl;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.shows;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.tap;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import standin.StandIn;

/** The legal-tool pages the app's schemes open (LawsPage, JudicialCasePage; ContractPage in ContractTemplatesTest): lists, details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LegalToolsTest {

    @Before
    public void loggedInWithConsent() {
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        SpHelper.putString("legal_sp_info", "user", "{\"userId\":\"u161\",\"ticket\":\"t\",\"user\":\"u\"}");
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** The page an app scheme opens from the main shell, as a banner or web page's link does. */
    static <T extends Activity> T openScheme(MainActivity main, String scheme, Class<T> type) {
        SchemeRouter.startSchemePage(main, scheme);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static RecyclerView loadedList(Activity page, int count) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void lawsAndCasesListNewestFirstAndOpenTheirPages() throws Exception {
        MainActivity main = launch();
        LawsAndRegulationsActivity laws = openScheme(main, "dafazhi://LawsPage", LawsAndRegulationsActivity.class);
        RecyclerView list = loadedList(laws, 6);
        assertTrue(shows(list.findViewHolderForAdapterPosition(0).itemView, "中华人民共和国道路交通安全法"));
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        String detail = openedUrl(laws);
        assertEquals(BASE + "/law/app/law?id=law4", detail);
        assertTrue(fetch(detail).contains("第七十六条"));

        JudicialCaseActivity cases = openScheme(main, "dafazhi://JudicialCasePage", JudicialCaseActivity.class);
        list = loadedList(cases, 5);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        detail = openedUrl(cases);
        assertEquals(BASE + "/law/app/case?id=case3", detail);
        assertTrue(fetch(detail).contains("某贸易公司诉某工厂买卖合同纠纷案"));
    }

    @Test
    public void aListThatCannotLoadShowsNoData() throws Exception {
        MainActivity main = launch();
        StandIn.stop();
        SpHelper.remove("legal_sp_info", "cached_judicial_case_list"); // nothing kept from the home tab
        JudicialCaseActivity cases = openScheme(main, "dafazhi://JudicialCasePage", JudicialCaseActivity.class);
        waitFor(() -> cases.findViewById(R.id.ll_no_data).isShown());
        assertTrue(shows(cases.findViewById(R.id.ll_no_data), "暂无数据"));
    }

    @Test
    public void aListThatCannotLoadKeepsTheCasesLoadedBefore() throws Exception {
        MainActivity main = launch();
        waitFor(() -> SpHelper.getString("legal_sp_info", "cached_judicial_case_list") != null); // the home tab keeps the cases
        StandIn.stop();
        JudicialCaseActivity cases = openScheme(main, "dafazhi://JudicialCasePage", JudicialCaseActivity.class);
        loadedList(cases, 5);
        waitFor(() -> cases.findViewById(R.id.ll_no_data).isShown()); // the failed request has its full time to answer
        assertFalse(cases.findViewById(R.id.ll_no_data).isShown());
        assertEquals(5, ((RecyclerView) cases.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
