package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the carrier's account server (a sign-in service, not rebuilt), on
 * api.account-sdk.example and account.example. It reads back what the SDK's stand-in native library
 * (stubs/native/ctalib.c) sends: p = appKey "." k "." hex(query XOR (k + appSecret)), and answers
 * data as hex(json XOR k). It knows one registered app (APP_KEY / APP_SECRET, the app's
 * registration) and refuses any request it can't tie to it: unknown app, a payload that doesn't
 * decode with its secret, a wrong request signature or access-code signature.
 * <p>
 * There is no carrier network here: the pre-login answers a masked number only when the request
 * reports a mobile network (networkType not WIFI and not empty, as the SDK's NetworkUtil says),
 * and refuses otherwise. The H5 login pages (which the SDK does not bundle) are served as a
 * resource package whose files' MD5s are signed with this stand-in's own RSA key; the native
 * stand-in holds its public half. Setting standin.carrier.tamper=true serves the package with a
 * page changed after signing. The carrier token it hands out is exchanged for an app login at
 * the app backend's /app/auth/operator_login (tokenLogin).
 */
public final class Carrier {
    static final String APP_KEY = "8138111230";
    static final String APP_SECRET = "Kq2vX9sLmT4wR7pZ";
    public static final String RESOURCE_VERSION = "v382s1";
    private static final String PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAKXfERtx8DcVKXSr9ilUEqL+KpxWFYmt0cB9sbgZkNGpMuA6cmywcdWF/CDgABobe6RvQOwweYWrmlFTUWJ4UGMihucSQnjpz+JuYCTrU4XClApUJuSfEUvnbd8bl1SqwkjwDGK50jtV3O9+EUvI6uoHY1/HrUVp595e5EUUiUGZAgMBAAECgYB4p+KRzDeoWcRmEhBlz7oexjPItPXFyKKjGsuD11T4rdNMODezyEWFxIi6gTaRxxwRaLwZEsnS6hi+v5SbxFj0F5Rs1Ybjj2kQzPVmDIWH8aLQXmXlhyJtYFdlvqWC+amq38zGBS/YnOyJWHKOr11jFBVawk1OGeW4OExUMl9rYQJBANmhsCL9EtqCch/hgkSVwAT/foJi7ev5sdTXj/4JTOur+j/0zUe52zM+MXTcNtEX9sN77f4xBR65qsqUX/QFbacCQQDDHUwEhDNgNvgoUAzhtNsNpLA+P9cCyJ3hljvAOkrE0aHv2NShMOrqA4lMCFJvD0vXYlwjDp1OjcbQj5S2Yj6/AkEA00W5/l18XhBgxj5f/kD6Jl/56o4rtveyAZQ6vz08JVXRHSGD32u4NqjbzjyyIo6HCgNXaXshI1DPUtZzyCs05QJBAIZ2sUXHidR77Ydyq3388p2zapZrzpSnh07JB0KRqad8RRqTFu5DVRGTAFK6xXyuUPkNWyv5zWUuhd6DpNwQVucCQQCtvgNn5OIJ426xqGZrqvgkmkLjaZIA+PWNXBg/I4WmbpsQx7Znt8qd4nE93Tkt5Yn0WXYTWdjk4hKILV0SKxPy";
    /** The number this machine's SIM would have; the pre-login shows it masked. */
    static final String PHONE = "18912345678";

    /** Issued access codes and tokens: code or token to the phone number. */
    private static final Map<String, String> accessCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Gesture and number safe codes by access token. */
    static final Map<String, String> gestures = new ConcurrentHashMap<>();
    static final Map<String, String> numberCodes = new ConcurrentHashMap<>();
    private static volatile boolean tamper;
    private static final java.util.concurrent.atomic.AtomicInteger packagesServed = new java.util.concurrent.atomic.AtomicInteger();

    private Carrier() {
    }

    static StandIn.Reply handle(StandIn.Req r) throws Exception {
        switch (r.path) {
            case "/api/preLogin.do":
                return preLogin(r);
            case "/api/login.do":
                return login(r);
            case "/api/getServerTime.do":
                return StandIn.Reply.json(Json.map("result", 0L, "msg", String.valueOf(System.currentTimeMillis())));
            case "/api/resourceList.do":
                return resourceList(r);
            case "/api/hasSetSafeCode.do":
            case "/api/checkSafeCode.do":
            case "/api/setUpSafeCode.do":
                return safeCode(r);
            case "/gw/client/accountMsg.do":
                return StandIn.Reply.json(Json.map("code", 0L));
            default:
                if (r.path.startsWith("/res/")) {
                    packagesServed.incrementAndGet();
                    return StandIn.Reply.of("application/zip", resourcePackage());
                }
                if (r.path.startsWith("/sdk/wap/")) return StandIn.Reply.html("天翼账号", "<p>" + StandIn.esc(r.path) + "</p>");
                return StandIn.Reply.json(Json.map("result", -8000L, "msg", "no such path " + r.path)).status(404);
        }
    }

    /** Set-up: an account (by its carrier access token) that has set this gesture safe code (point numbers, e.g. "1235"). */
    public static void setGesture(String accessToken, String gesture) {
        gestures.put(accessToken, gesture);
    }

    /** Set-up: an account (by its carrier access token) that has set this number safe code (six digits). */
    public static void setNumberCode(String accessToken, String code) {
        numberCodes.put(accessToken, code);
    }

    /** Set-up: serve the H5 package with a page changed after its MD5s were signed (or as signed again). */
    public static void tamperPages(boolean on) {
        tamper = on;
    }

    /** How many times the H5 resource package was downloaded. */
    public static int packagesServed() {
        return packagesServed.get();
    }

    // ---- the native payload ----

    /** The decoded query of p, or null when p isn't the registered app's. */
    static Map<String, String> open(String p) {
        if (p == null) return null;
        String[] parts = p.split("\\.", 3);
        if (parts.length != 3 || !parts[0].equals(APP_KEY)) return null;
        byte[] data = xor(hex(parts[2]), parts[1] + APP_SECRET);
        String query = new String(data, StandardCharsets.UTF_8);
        if (!query.startsWith("api=")) return null;
        Map<String, String> out = form(query);
        out.put("_k", parts[1]);
        return out;
    }

    static Map<String, String> form(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    static String seal(Object json, String k) {
        return hexOf(xor(Json.write(json).getBytes(StandardCharsets.UTF_8), k));
    }

    private static StandIn.Reply refuse(long code, String msg) {
        return StandIn.Reply.json(Json.map("result", code, "msg", msg));
    }

    // ---- the pre-login and the login ----

    private static StandIn.Reply preLogin(StandIn.Req r) {
        Map<String, String> q = open(r.s("p"));
        if (q == null || !APP_KEY.equals(r.s("appId"))) return refuse(-10001L, "应用校验失败");
        Map<String, String> device = form(q.getOrDefault("params", ""));
        String net = device.getOrDefault("networkType", "");
        if (net.isEmpty() || net.equals("WIFI")) return refuse(-10002L, "非移动网络，无法获取本机号码");
        String code = UUID.randomUUID().toString().replace("-", "");
        accessCodes.put(code, PHONE);
        return StandIn.Reply.json(Json.map("result", 0L, "msg", "", "data", seal(Json.map("accessCode", code,
                "operatorType", "CT", "expiredTime", 600L, "number", mask(PHONE)), q.get("_k"))));
    }

    /** The login page's post: the access code, signed with the app secret, for the token. */
    private static StandIn.Reply login(StandIn.Req r) throws Exception {
        Map<String, String> q = open(r.s("p"));
        if (q == null) return refuse(-10001L, "应用校验失败");
        String code = q.getOrDefault("accessCode", "");
        if (!hmacHex(code, APP_SECRET).equals(q.get("accessSign"))) return refuse(-10003L, "签名校验失败");
        String phone = accessCodes.remove(code);
        if (phone == null) return refuse(-10004L, "accessCode无效或已过期");
        String token = "ct" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        String openId = "oid" + Integer.toHexString(phone.hashCode());
        return StandIn.Reply.json(Json.map("result", 0L, "msg", "", "responseData", seal(Json.map(
                "confirmCode", UUID.randomUUID().toString(), "accessToken", token, "atExpiresIn", 2592000L,
                "refreshToken", "rt" + token.substring(2), "rfExpiresIn", 5184000L, "desenPhone", mask(phone),
                "status", "0", "openId", openId, "loginMode", "autoLogin", "timeStamp", System.currentTimeMillis(),
                "userRiskRating", "0", "ipRiskRating", "0"), q.get("_k"))));
    }

    /**
     * The app backend's token login: a token this server issued becomes the app account of its
     * phone number (made on first login), with a fresh session; any other token is refused.
     */
    static StandIn.Reply tokenLogin(StandIn.Req r) {
        String phone = tokens.remove(r.s("token", ""));
        if (phone == null) return StandIn.Reply.fail(-11070, "运营商登录失败");
        State st = StandIn.state;
        synchronized (st) {
            Map<String, Object> u = null;
            for (Map<String, Object> x : st.users.values()) if (phone.equals(x.get("account"))) u = x;
            if (u == null) {
                u = st.user(st.newId(""));
                u.put("account", phone);
                u.put("nickname", mask(phone));
            }
            u.put("ticket", UUID.randomUUID().toString().replace("-", ""));
            // the ids at the reply's top level, where the app reads them, and as its data
            Map<String, Object> ids = Json.map("userid", u.get("user_id"), "sessionid", u.get("ticket"));
            Map<String, Object> reply = Json.map("status_code", 0L, "status_msg", "", "data", ids);
            reply.putAll(ids);
            return StandIn.Reply.json(reply);
        }
    }

    static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ---- the safe code ----

    private static StandIn.Reply safeCode(StandIn.Req r) {
        Map<String, String> q = open(r.s("p"));
        if (q == null) return refuse(-10001L, "应用校验失败");
        String token = q.getOrDefault("accessToken", "");
        if (!tokens.containsKey(token) && !gestures.containsKey(token) && !numberCodes.containsKey(token))
            return refuse(-10005L, "accessToken无效");
        String api = q.get("api");
        // pValue names the code: "1" the number safe code, "2" the gesture
        boolean number = "1".equals(q.get("pValue"));
        Map<String, String> codes = number ? numberCodes : gestures;
        if (api.equals("setUpSafeCode")) {
            codes.put(token, q.getOrDefault("newCode", ""));
        } else if (api.equals("checkSafeCode") && !q.getOrDefault("code", "").equals(codes.get(token))) {
            return refuse(-10006L, number ? "数字安全码错误" : "手势安全码错误");
        }
        // as the SDK reads them: gSetted/dSetted 0 when that code is set
        return StandIn.Reply.json(Json.map("result", 0L, "msg", "", "data", seal(Json.map("code", "0",
                "dSetted", numberCodes.containsKey(token) ? 0L : 1L, "gSetted", gestures.containsKey(token) ? 0L : 1L,
                "userName", mask(PHONE)), q.get("_k"))));
    }

    // ---- the H5 resources ----

    /** The signed query of a request (RequestSigner.signedQuery): its sign must be the app secret's. */
    private static boolean signed(StandIn.Req r) throws Exception {
        if (!APP_KEY.equals(r.s("appId"))) return false;
        String text = r.s("appId", "") + r.s("clientType", "") + r.s("format", "") + r.s("version", "") + r.s("paras", "");
        return hmacHex(text, APP_SECRET).equals(r.s("sign"));
    }

    private static StandIn.Reply resourceList(StandIn.Req r) throws Exception {
        if (!signed(r)) return refuse(-10003L, "签名校验失败");
        byte[] zip = resourcePackage();
        String item = Json.write(java.util.List.of(Json.map("version", RESOURCE_VERSION,
                "resourceUrl", "https://api.account-sdk.example/res/ctares-" + RESOURCE_VERSION + ".zip",
                "resourceType", "0", "md5", sign(md5(zip)))));
        return StandIn.Reply.json(Json.map("result", 0L, "msg", "", "intervalTime", 14400L, "detailData", item));
    }

    /** The login pages with md5.json (each page's signed MD5); with standin.carrier.tamper a page changes after signing. */
    static byte[] resourcePackage() throws Exception {
        Map<String, String> pages = pages();
        Map<String, Object> manifest = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : pages.entrySet())
            manifest.put(e.getKey(), sign(md5(e.getValue().getBytes(StandardCharsets.UTF_8))));
        if (tamper || Boolean.getBoolean("standin.carrier.tamper"))
            pages.put("auto_login.html", pages.get("auto_login.html").replace("</body>", "<script src=\"https://evil.example/x.js\"></script></body>"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : pages.entrySet()) {
                zip.putNextEntry(entry(e.getKey()));
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(entry("md5.json"));
            zip.write(Json.write(manifest).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A zip entry with a fixed time, so the package is the same bytes each time it is built (its MD5 is signed). */
    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1700000000000L);
        return e;
    }

    /** The MD5 (hex) encrypted with the stand-in's private key, base64: what the SDK's RsaCipher opens with the public key. */
    static String sign(String md5) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(c.doFinal(md5.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The login pages, plain: the elements and bridge calls (window.JSKitOnClient) the SDK's pages
     * use. auto_login shows the masked number from the pre-login and logs in with its access code;
     * the others offer the app's own login (basicLoginCallBack).
     */
    static Map<String, String> pages() {
        String bridge = "<script>var B=window.JSKitOnClient;"
                + "var preGetMobileUtil={callBackGetMobile:function(s){var d=JSON.parse(s);"
                + "document.getElementById('number').textContent=d.result==0?d.encryptMobile:d.msg;}};"
                + "var autoLogin={resetBtnStatus:function(){document.getElementById('login').disabled=false;}};"
                + "function checkUserLogin(v){} function callbackBiometricsAuthResult(s){}"
                + "function other(){B.basicLoginCallBack('triggerByClick');}"
                + "function login(){var d=JSON.parse(B.getAccessCodeData());"
                + "var p=JSON.parse(B.encryptParams(JSON.stringify({accessCode:d.accessCode,reqId:'',deviceId:'',guid:B.getUserGUID(),networkAuthParams:'networkType|onlineType'})));"
                + "var x=new XMLHttpRequest();x.open('POST','https://api.account-sdk.example/api/login.do');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var r=JSON.parse(B.decryptResult(x.responseText));"
                + "if(r.result==0){B.autoLoginSuccess();}else{B.methodWithJsonPara(JSON.stringify(r));}};"
                + "x.send('p='+encodeURIComponent(p.p));}</script>";
        String other = "<button id=\"other\" onclick=\"other()\">其他方式登录</button>";
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("auto_login.html", page("本机号码一键登录", "<p id=\"number\"></p>"
                + "<button id=\"login\" onclick=\"login()\">本机号码一键登录</button>" + other
                + bridge + "<script>if(!JSON.parse(B.getAccessCodeData()).accessCode)"
                + "B.preGetMobile(JSON.stringify({preGetMobileParams:'networkType|onlineType'}));"
                + "else preGetMobileUtil.callBackGetMobile(JSON.stringify(Object.assign({result:0},JSON.parse(B.getAccessCodeData()))));</script>"));
        pages.put("auto_login_touchId.html", page("指纹登录", "<button onclick=\"B.authWithBiometrics()\">指纹登录</button>" + other + bridge));
        pages.put("sms_login.html", page("短信登录", "<p>本机无法使用短信登录</p>" + other + bridge));
        pages.put("login.html", page("账号登录", "<p>本机无法使用账号登录</p>" + other + bridge));
        pages.put("error.html", page("出错了", "<p>页面加载失败</p>" + other + bridge));
        return pages;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    // ---- bytes ----

    static String md5(byte[] data) throws Exception {
        return hexOf(MessageDigest.getInstance("MD5").digest(data));
    }

    static String hmacHex(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return hexOf(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = data.clone();
        for (int i = 0; i < out.length && k.length > 0; i++) out[i] ^= k[i % k.length];
        return out;
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
