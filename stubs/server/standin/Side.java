package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
     * The passport: /login shows a sign-in form; posting it makes (or finds) the account, sets the
     * userid / ticket / user / u_name cookies that CookieHelper reads, and sends the page on to the
     * login callback address that UPassLoginActivity waits for.
     */
    static Reply passport(Req r) {
        State st = StandIn.state;
        synchronized (st) {
            if (r.path.equals("/login") && r.method.equals("POST")) {
                String account = r.s("account", "").trim();
                if (account.isEmpty()) return loginPage(r, "请输入账号");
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
                + "<input name=\"account\" placeholder=\"账号\"><input type=\"hidden\" name=\"redir\" value=\""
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

    /** Billing is not rebuilt: the check passes, nothing can be signed or paid, every order is unpaid (0). */
    static Reply pay(String path) {
        if (path.endsWith("/check_payment")) return Reply.ok(Json.map("paid", 0L));
        if (path.endsWith("/query")) return Reply.ok(0L);
        return Reply.fail(5001, "支付暂不可用，订单未生成");
    }

    static List<Object> page(List<?> all, int page, int size) {
        List<Object> out = new ArrayList<>();
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        for (int i = from; i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }
}
