package com.evtanix.legaladvice.view.activity.legaltools;

import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.BASE;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.fetch;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.launch;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.openedUrl;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.shows;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.tap;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.view.activity.WebScreen;
import com.evtanix.legaladvice.widget.web.OpenFileDTO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

/** The legal-tool pages the app's schemes open (LawsPage, JudicialCasePage, ContractPage): lists, details, a template's file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegalToolsTest {

    @Before
    public void loggedInWithConsent() throws Exception {
        WebScreen.freshActivityStack(); // the tests share one sandbox: the stack follows this test's application
        StandIn.start();
        SpHelper.putInt("legal_system_info", "privacy_status", 1);
        SpHelper.putString("legal_sp_info", "user", "{\"userId\":\"u161\",\"ticket\":\"t\",\"user\":\"u\"}");
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    /** The page an app scheme opens from the main shell, as a banner or web page's link does. */
    private static <T extends Activity> T openScheme(MainActivity main, String scheme, Class<T> type) {
        SchemeRouter.startSchemePage(main, scheme);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static RecyclerView loadedList(Activity page, int count) throws InterruptedException {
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
        JudicialCaseActivity cases = openScheme(main, "dafazhi://JudicialCasePage", JudicialCaseActivity.class);
        waitFor(() -> cases.findViewById(R.id.ll_no_data).isShown());
        assertTrue(shows(cases.findViewById(R.id.ll_no_data), "暂无数据"));
    }

    @Test
    public void contractTemplatesFilterOpenAndDownload() throws Exception {
        MainActivity main = launch();
        ContractTemplateActivity templates = openScheme(main, "dafazhi://ContractPage", ContractTemplateActivity.class);
        RecyclerView list = loadedList(templates, 11); // the header of quick searches, then ten templates
        File png = new File("target/screens/contract-templates.png");
        png.getParentFile().mkdirs();
        StartApp.save(templates.getWindow().getDecorView(), png);

        // A quick search lists the templates of its kind.
        tap(templates.findViewById(R.id.tv_contract_1_2));
        String search = openedUrl(templates);
        assertEquals(BASE + "/law/app/search?tab=docTpls&query=租赁合同", search);
        String hits = fetch(BASE + "/law/app/search?tab=docTpls&query=" + URLEncoder.encode("租赁合同", "UTF-8"));
        assertTrue(hits.contains("房屋租赁合同"));
        assertTrue(hits.contains("共 1 条"));

        // A template opens its page, whose button hands the file to the app to download and open.
        tap(list.findViewHolderForAdapterPosition(3).itemView);
        String detail = openedUrl(templates);
        assertEquals(BASE + "/law/app/docdetail/f8314cf7-321d-3413-aa66-84d3bd8dd76c", detail);
        String html = fetch(detail);
        JSONObject file = new JSONObject(html.replaceAll("(?s).*data-file=\"([^\"]*)\".*", "$1").replace("&quot;", "\""));
        assertEquals("房屋租赁合同.doc", file.getString("title"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ComponentName viewer = new ComponentName("word.viewer", "word.viewer.View");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter word = new IntentFilter(Intent.ACTION_VIEW);
        word.addCategory(Intent.CATEGORY_DEFAULT);
        word.addDataType("application/msword");
        packages.addIntentFilterForActivity(viewer, word);
        SchemeRouter.startSchemePage(templates, SchemeRouter.INSTANCE.buildOpenFileSchemeUrl(
                new OpenFileDTO(file.getString("url"), file.getString("title"), false, true, false, null)));
        AtomicReference<Intent> opened = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) opened.set(next);
            return opened.get() != null;
        });
        assertNotNull("the downloaded template is handed to a Word viewer", opened.get());
        assertEquals("application/msword", opened.get().getType());
        Uri uri = opened.get().getData();
        assertEquals("房屋租赁合同.doc", uri.getLastPathSegment());
        File saved = new File(templates.getExternalCacheDir(), uri.getPath().substring("/external_cache/".length()));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("出租人将房屋出租给承租人使用"));
    }
}
