package com.evtanix.legaladvice.view.activity.legaltools;

import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.BASE;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.fetch;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.launch;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.openedUrl;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.tap;
import static com.evtanix.legaladvice.view.fragment.main.SearchFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.StartApp;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.MainActivity;
import com.evtanix.legaladvice.widget.web.OpenFileDTO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

/** The contract templates page: a quick search, a template's page and its file downloaded and opened (a fresh app, as each class). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractTemplatesTest {

    @Before
    public void loggedInWithConsent() {
        new LegalToolsTest().loggedInWithConsent();
    }

    @After
    public void stopServer() {
        StandIn.stop();
    }

    @Test
    public void contractTemplatesFilterOpenAndDownload() throws Exception {
        MainActivity main = launch();
        ContractTemplateActivity templates = LegalToolsTest.openScheme(main, "dafazhi://ContractPage", ContractTemplateActivity.class);
        RecyclerView list = LegalToolsTest.loadedList(templates, 11); // the header of quick searches, then ten templates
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
