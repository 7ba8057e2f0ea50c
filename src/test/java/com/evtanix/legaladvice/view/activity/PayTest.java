package com.evtanix.legaladvice.view.activity;

import static com.evtanix.legaladvice.view.activity.ConversationScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.activity.web.WebActivity;
import com.evtanix.legaladvice.widget.web.HXJsBridgeWebView;
import com.evtanix.legaladvice.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * Paying for membership from the app's start: the VIP dialog opens the member page, whose pay button reaches the app
 * through the JS bridge (openPayVip, commonPay); the order is made on the stand-in and paid through the payment SDK,
 * where nobody pays: it ends unpaid unless a test's own call has the payer pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        loggedInWithConsent();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void alipayOrderFromTheVipDialogEndsUnpaid() throws Exception {
        ConversationActivity chat = ask("劳动合同怎么签");
        fragment(chat).showUpgradeDialog("upgrade_vip", "", "提问次数", "day");
        shadowOf(Looper.getMainLooper()).idle();
        tapVipDialog(chat);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertTrue(next.getStringExtra("webUrl"), next.getStringExtra("webUrl").startsWith(WebUrls.instance.getVipUrl()));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        HXJsBridgeWebView web = WebScreen.webView(page);
        String html = WebScreen.load(web, next.getStringExtra("webUrl"));

        JSONObject answer = WebScreen.await(web, WebScreen.send(web, "openPayVip", payData(html)));
        assertEquals(-1, answer.getInt("payResultCode"));
        assertTrue(toasted("支付失败，请稍后重试！"));
        List<Map<String, Object>> orders = StandIn.orders();
        assertEquals(1, orders.size());
        assertEquals(false, orders.get(0).get("paid"));

        // a page's prepared order (commonPay) ends the same way
        answer = WebScreen.await(web, WebScreen.send(web, "commonPay", new JSONObject().put("payMode", 1).put("json", "{\"pid\":2}")));
        assertEquals(-1, answer.getInt("payResultCode"));
        assertEquals(2, StandIn.orders().size());
    }

    @Test
    public void orderPaidByTheTestsOwnCallIsCheckedAndConfirmed() throws Exception {
        StandIn.payOrdersFromNowOn();
        HXJsBridgeWebView web = memberPage();
        JSONObject answer = WebScreen.await(web, WebScreen.send(web, "openPayVip", payData(lastHtml)));
        assertEquals(0, answer.getInt("payResultCode"));
        assertTrue(toasted("支付成功！"));
    }

    @Test
    public void wechatPayWithoutWechatTellsToInstallIt() throws Exception {
        HXJsBridgeWebView web = memberPage();
        JSONObject wechat = payData(lastHtml).put("payMode", 2);
        assertNull("no answer to the page", WebScreen.call(web, "openPayVip", wechat));
        assertTrue(toasted("未检测到微信客户端，请安装后重试！"));
        assertTrue("no WeChat order is signed", StandIn.orders().isEmpty());
    }

    @Test
    public void wechatOrderEndsUnpaid() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        HXJsBridgeWebView web = memberPage();
        String pay = WebScreen.send(web, "openPayVip", payData(lastHtml).put("payMode", 2));
        Intent[] reply = new Intent[1];
        waitFor(() -> (reply[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), reply[0].getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, reply[0]).setup();
        assertEquals("not paid", -1, WebScreen.await(web, pay).getInt("payResultCode"));
        assertEquals(false, StandIn.orders().get(0).get("paid"));
    }

    @Test
    public void miniProgramWithoutWechatTellsToInstallIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.startSchemePage(home, "dafazhi://action_launch_mini_program?extraData="
                + android.net.Uri.encode("{\"path\":\"pages/qrCode/qrCode\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toasted("未检测到微信客户端，请安装后重试！"));
    }

    private String lastHtml;

    private HXJsBridgeWebView memberPage() throws Exception {
        String url = WebUrls.instance.getVipUrl() + "?type=vip";
        HXJsBridgeWebView web = WebScreen.webView(WebScreen.open(url).get());
        lastHtml = WebScreen.load(web, url);
        return web;
    }

    /** What the member page's pay button hands the bridge: pay mode, product and its code. */
    private static JSONObject payData(String html) throws Exception {
        Matcher call = Pattern.compile("callHandler\\('openPayVip',(\\{.*?\\})").matcher(html);
        assertTrue("the member page pays through openPayVip", call.find());
        return new JSONObject(call.group(1));
    }

    private static boolean toasted(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
        return ShadowToast.showedToast(text);
    }

    /** Taps the upgrade mask's VIP dialog's picture, which opens the member page. */
    private static void tapVipDialog(ConversationActivity chat) {
        DialogFragment dialog = (DialogFragment) fragment(chat).getChildFragmentManager().findFragmentByTag("PopupUpVipDialog");
        dialog.requireView().findViewById(R.id.ivBg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
