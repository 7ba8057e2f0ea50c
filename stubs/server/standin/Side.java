package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import standin.StandIn.Reply;
import standin.StandIn.Req;

/**
 * Stand-in servers (test side) for the hosts beside the app backend: the user-info host (avatar
 * url, avatar upload, account index), the passport (login page, cookieRefresh, docookie2.php
 * cookie sync), push registration and pay. Pay stands in for billing,
 * which is not rebuilt: nothing is ever paid, no order is ever signed.
 */
final class Side {
    private static final String USER_INFO = "https://i.portal.example/myWealth/api/v1/user/info";

    private Side() {
    }

    /** The user-info host, which answers flat JSON ({status_code, url} / {status_code, account, sex}). */
    static Reply userInfo(Req r, String path) {
        State st = StandIn.state;
        if (path.startsWith("/avatar/")) {
            Map<String, Object> f = st.files.get("avatar-" + path.substring(8));
            return f == null ? Reply.fail(404, "头像不存在").status(404)
                    : Reply.of((String) f.get("type"), st.fileBytes.get("avatar-" + path.substring(8)));
        }
        String uid = r.uid();
        if (uid == null) return Reply.fail(401, "请先登录");
        Map<String, Object> u = st.user(uid);
        synchronized (st) {
            switch (path) {
                case "/avatar_url":
                    return Reply.json(Json.map("status_code", 0L, "status_msg", "", "url", u.get("avatar_url")));
                case "/index":
                    return Reply.json(Json.map("status_code", 0L, "status_msg", "", "account", u.get("account"),
                            "sex", u.get("sex")));
                case "/upload_avatar": {
                    byte[] img = r.files.get("file");
                    if (img == null || img.length == 0) return Reply.fail(400, "请选择头像图片");
                    if (img.length > 5 * 1024 * 1024) return Reply.fail(413, "超出上传图片大小限制");
                    st.files.put("avatar-" + uid, Json.map("type", r.fileInfo.get("file")[1]));
                    st.fileBytes.put("avatar-" + uid, img);
                    u.put("avatar_url", USER_INFO + "/avatar/" + uid + "?v=" + System.currentTimeMillis());
                    st.taskDone(u, "avatar");
                    return Reply.json(Json.map("status_code", 0L, "status_msg", "头像修改成功"));
                }
                default:
                    return Reply.fail(404, "no such user-info path " + path).status(404);
            }
        }
    }

    /**
     * The passport: /login shows a sign-in form with a phone number and a code. Its send button
     * makes a fresh six-digit code for the number (kept as the text message that would carry it);
     * posting the number with that code makes (or finds) the account, sets the userid / ticket /
     * user / u_name cookies that CookieHelper reads, and sends the page on to the login callback
     * address that UPassLoginActivity waits for. A wrong code is refused on the page.
     */
    static Reply passport(Req r) {
        State st = StandIn.state;
        synchronized (st) {
            if (r.path.equals("/login") && r.method.equals("POST")) {
                String account = r.s("phone", "").trim();
                if (!account.matches("1\\d{10}")) return loginPage(r, "请输入正确的手机号");
                if (r.s("send") != null) {
                    st.smsCodes.put(account, String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
                    return loginPage(r, "验证码已发送");
                }
                if (!r.s("code", "").trim().equals(st.smsCodes.get(account))) return loginPage(r, "验证码错误");
                st.smsCodes.remove(account);
                Map<String, Object> u = null;
                for (Map<String, Object> x : st.users.values()) if (account.equals(x.get("account"))) u = x;
                if (u == null) {
                    u = st.user(st.newId(""));
                    u.put("account", account);
                    u.put("nickname", account);
                }
                u.put("ticket", UUID.randomUUID().toString().replace("-", ""));
                return cookies(Reply.of("text/plain", new byte[0]).status(302)
                        .header("Location", "http://login-callback.example/"), u);
            }
            if (r.path.equals("/login")) return loginPage(r, "");
            if (r.path.equals("/user/cookieRefresh")) {
                Map<String, Object> u = r.cookie("userid") == null ? null : st.users.get(r.cookie("userid"));
                if (u == null || u.get("ticket") == null || !u.get("ticket").equals(r.cookie("ticket")))
                    return Reply.fail(-11067, "登录已失效，请重新登录");
                u.put("ticket", UUID.randomUUID().toString().replace("-", ""));
                return cookies(Reply.ok(null), u);
            }
            if (r.path.equals("/docookie2.php")) {
                Map<String, Object> u = st.users.get(r.s("userid", ""));
                if (u == null) return Reply.fail(-11067, "登录已失效，请重新登录");
                if (r.s("sessionid") != null) u.put("ticket", r.s("sessionid"));
                return cookies(Reply.ok(null), u);
            }
        }
        return Reply.fail(404, "no such passport path " + r.path).status(404);
    }

    private static Reply loginPage(Req r, String error) {
        return Reply.html("登录", "<form method=\"post\" action=\"/login\"><p>" + StandIn.esc(error) + "</p>"
                + "<input name=\"phone\" placeholder=\"手机号\" value=\"" + StandIn.esc(r.s("phone", "")) + "\">"
                + "<button type=\"submit\" name=\"send\" value=\"1\">获取验证码</button>"
                + "<input name=\"code\" placeholder=\"验证码\"><input type=\"hidden\" name=\"redir\" value=\""
                + StandIn.esc(r.s("redir", "")) + "\"><button type=\"submit\">登录</button></form>");
    }

    private static Reply cookies(Reply reply, Map<String, Object> u) {
        String name = URLEncoder.encode(URLEncoder.encode((String) u.get("nickname"), StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);
        String[][] c = {{"userid", (String) u.get("user_id")}, {"ticket", (String) u.get("ticket")},
                {"user", StandIn.enc((String) u.get("account"))}, {"u_name", name}};
        for (String[] kv : c) reply.header("Set-Cookie", kv[0] + "=" + kv[1] + "; Domain=portal.example; Path=/");
        return reply;
    }

    /** Push registration: keeps the latest device token per user; a request missing its fields is refused. */
    static Reply push(Req r) {
        for (String k : new String[]{"userid", "devicetoken", "appid", "sign"})
            if (r.s(k, "").isEmpty()) return Reply.fail(400, "缺少参数 " + k);
        synchronized (StandIn.state) {
            StandIn.state.pushRegistrations.put(r.s("userid"), new java.util.LinkedHashMap<>(r.p));
        }
        return Reply.ok(null);
    }

    /**
     * Billing is not rebuilt. The app's pay API: the check passes, signing makes an unpaid order (an Alipay order
     * string's fields, or WeChat's prepay fields), and an order's query answers 1 only where a test's own call
     * (StandIn.payOrdersFromNowOn) had its payer pay it, else 0. The payment SDK stand-in asks /alipay/pay: "9000" for such a paid
     * order, "4000" for an order or signature it did not issue, otherwise "6001" (nobody pays here).
     */
    static Reply pay(Req r, String path) {
        State st = StandIn.state;
        if (path.endsWith("/check_payment")) return Reply.ok(Json.map("paid", 0L));
        if (path.endsWith("/query")) {
            Map<String, Object> order = st.orders.get(r.s("orderId", ""));
            return Reply.ok(order != null && Boolean.TRUE.equals(order.get("paid")) ? 1L : 0L);
        }
        if (path.equals("/alipay/pay")) {
            Map<String, String> fields = new java.util.HashMap<>();
            for (String kv : r.s("order", "").split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) fields.put(kv.substring(0, eq), java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            Object no = fields.containsKey("biz_content") ? Json.obj(Json.parse(fields.get("biz_content"))).get("out_trade_no") : null;
            Map<String, Object> order = st.orders.get(String.valueOf(no));
            String status = order == null || !order.get("sign").equals(fields.get("sign")) ? "4000"
                    : Boolean.TRUE.equals(order.get("paid")) ? "9000" : "6001";
            return Reply.json(Json.map("resultStatus", status, "result", "", "memo", "6001".equals(status) ? "用户取消" : ""));
        }
        boolean wx = path.endsWith("/wxpay");
        if (!wx && !path.endsWith("/alipay")) return Reply.fail(404, "no such pay path").status(404);
        String no = st.newId("o");
        String sign = Integer.toHexString((no + r.s("pid", r.s("json", ""))).hashCode());
        synchronized (st) {
            st.orders.put(no, Json.map("out_trade_no", no, "pid", r.s("pid", ""), "json", r.s("json", ""),
                    "paymode", r.s("paymode", ""), "sign", sign, "paid", st.paying));
        }
        if (wx) return Reply.ok(Json.map("appid", "standin", "partnerid", "standin", "prepayid", "wx" + no,
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", sign, "out_trade_no", no));
        return Reply.ok(Json.map("app_id", "standin", "method", "alipay.trade.app.pay", "charset", "utf-8",
                "sign_type", "RSA2", "timestamp", State.now(), "version", "1.0",
                "biz_content", Json.write(Json.map("out_trade_no", no, "subject", "会员", "product_code", "QUICK_MSECURITY_PAY")),
                "sign", sign));
    }

    /** The new version's package that the update check offers: an archive holding its name, sent as an APK. */
    static Reply apk(String path) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            byte[] body = new byte[256 * 1024];
            new java.util.Random(path.hashCode()).nextBytes(body);
            zip.write(body);
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
        }
        return Reply.of("application/vnd.android.package-archive", bytes.toByteArray());
    }

    static List<Object> page(List<?> all, int page, int size) {
        List<Object> out = new ArrayList<>();
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }
}
