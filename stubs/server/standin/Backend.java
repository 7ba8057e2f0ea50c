package standin;

import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn.Reply;
import standin.StandIn.Req;

/**
 * Stand-in servers (test side) for the app backend at each environment's base URL +
 * /open/law_gpt/v1 (config, dialogues, messages and their SSE stream, files, user info, orgs,
 * legal tools, activity, scan login) and /open/law_gpt/test/nacos_test. Replies use the
 * backend's envelope {status_code, status_msg, data}. Everything but config, legal tools, org
 * search and user init needs a signed-in user, named by the userid header: without it the reply
 * is 401, which the app turns into its login page. Other refusals: 400 (empty question, blank
 * name, bad code), 403 with a benefit failure (download without the benefit), 404 (unknown
 * dialogue or message), 413 (file too large).
 */
final class Backend {
    private static final String V = "/open/law_gpt/v1";

    private Backend() {
    }

    static Reply handle(Req r) throws IOException {
        State st = StandIn.state;
        String base = (r.ex instanceof HttpsExchange ? "https://" : "http://") + r.host;
        if (LegalSearch.serves(r.path)) return LegalSearch.page(r, base);
        if (WebPages.serves(r.path)) return WebPages.page(r);
        if (r.path.startsWith("/law/app/")) return detailPage(r);
        if (r.path.equals("/open/law_gpt/test/nacos_test")) return Reply.ok("ok");
        if (r.path.startsWith("/download/") && r.path.endsWith(".apk")) return Side.apk(r.path);
        if (!r.path.startsWith(V)) return Reply.fail(404, "no such path").status(404);
        String p = r.path.substring(V.length());
        if (p.startsWith("/pay/")) return Side.pay(r, p);
        if (p.startsWith("/file/") && !p.equals("/file/upload")) {
            String id = p.substring(6).split("/")[0];
            Map<String, Object> f = st.files.get(id);
            return f == null ? Reply.fail(404, "文件不存在").status(404) : Reply.of((String) f.get("type"), st.fileBytes.get(id));
        }
        synchronized (st) {
            Reply open = open(r, p, base, st);
            if (open != null) return open;
        }
        String uid = r.uid();
        if (uid == null) return Reply.fail(401, "请先登录");
        if (p.equals("/app/message/sse")) return sse(r, st, uid);
        synchronized (st) {
            return signedIn(r, p, base, st, st.user(uid));
        }
    }

    /** Endpoints that answer without a user; null when p is not one of them. */
    private static Reply open(Req r, String p, String base, State st) {
        switch (p) {
            case "/app/config/input_grid/query": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> g : st.table("input_grid"))
                    if (r.s("type_icon") == null || r.i("type_icon", -1) == ((Long) g.get("type_icon")).intValue())
                        out.add(Json.map("title", g.get("title"), "icon", g.get("icon"), "scheme_url", g.get("scheme_url")));
                return Reply.ok(out);
            }
            case "/app/config/marketing/query":
                return Reply.ok(st.table("marketing"));
            case "/app/config/assistant/query":
                return Reply.ok(st.table("assistant"));
            case "/app/config/drafting/query":
                return Reply.ok(st.table("drafting"));
            case "/app/config/advertising/query": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : st.table("advertising"))
                    // a page's slots: "home" holds home_top, home_logo …; a slot asks for itself
                    if (r.s("loc") == null || r.s("loc").equals(a.get("loc")) || ((String) a.get("loc")).startsWith(r.s("loc") + "_")) out.add(a);
                return Reply.ok(out);
            }
            case "/appinfo/check_update": {
                Map<String, Object> v = Json.obj(st.data.get("app_version"));
                String client = r.header("hs-version") == null ? "0" : r.header("hs-version").replaceAll("^\\D*", "");
                if (compareVersions(client, (String) v.get("version")) >= 0)
                    return Reply.ok(Json.map("version", client, "download_url", "", "update_msg", "", "force_update", 0L, "examine", "0"));
                return Reply.ok(v);
            }
            case "/app/law_regulation/new_law": {
                List<Map<String, Object>> laws = st.table("laws");
                laws.sort((a, b) -> ((String) b.get("pub_date")).compareTo((String) a.get("pub_date")));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> l : laws.subList(0, Math.min(r.i("size", 10), laws.size()))) out.add(rowView(l, true));
                return Reply.ok(out);
            }
            case "/saas/law_regulation/count":
                return Reply.ok((long) st.table("laws").size());
            case "/saas/lawcase/count":
                return Reply.ok((long) st.table("cases").size());
            case "/saas/lawcase/latest_case": {
                List<Map<String, Object>> cases = st.table("cases");
                cases.sort((a, b) -> Long.compare((Long) b.get("judge_date"), (Long) a.get("judge_date")));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : cases.subList(0, Math.min(r.i("size", 10), cases.size()))) out.add(rowView(c, false));
                return Reply.ok(out);
            }
            case "/app/admin_penalty/search": {
                Map<String, Object> content = Json.obj(r.p.get("content"));
                String kw = r.s("keyword", String.valueOf(content.getOrDefault("keyword", "")));
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> x : st.table("penalties")) if (Json.write(x).contains(kw)) hits.add(x);
                boolean oldest = "1".equals(String.valueOf(content.get("order_type")));
                hits.sort((a, b) -> (oldest ? 1 : -1) * Long.compare((Long) a.get("publish_time"), (Long) b.get("publish_time")));
                List<Object> list = new ArrayList<>();
                for (Object o : Side.page(hits, r.i("page", 1), r.i("page_size", 10))) {
                    Map<String, Object> x = Json.obj(o);
                    list.add(Json.map("punish_id", x.get("punish_id"), "punish_org", x.get("punish_org"), "publish_time", x.get("publish_time"),
                            "title", x.get("title"), "punish_file_num", x.get("punish_file_num"),
                            "detail_url", base + "/law/app/penalty?id=" + x.get("punish_id")));
                }
                return Reply.ok(Json.map("total", (long) hits.size(), "list", list));
            }
            case "/app/enterprise/org_search":
            case "/app/message/org_search": {
                String q = r.s("query", "").trim();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> o : st.table("orgs"))
                    if (!q.isEmpty() && ((String) o.get("name")).contains(q))
                        out.add(p.contains("enterprise") ? Json.map("org_id", o.get("org_id"), "name", o.get("name"), "logo", o.get("logo"),
                                "state", o.get("state"), "province", o.get("province"), "city", o.get("city")) : o.get("name"));
                return Reply.ok(out);
            }
            case "/saas/org/info": {
                Map<String, Object> o = org(st, r.s("org_id"));
                if (o == null) return Reply.fail(404, "机构不存在");
                Map<String, Object> vip = Json.obj(Json.obj(st.data.get("grades")).get("vip"));
                return Reply.ok(Json.map("expired_at", o.get("expired_at"), "detail", o.get("detail"), "benefit_show", vip.get("benefit")));
            }
            case "/app/message/card/sketch_info": {
                String id = r.s("sketch_id", "");
                for (Map<String, Object> l : st.table("laws"))
                    if (id.equals(l.get("law_id")))
                        return Reply.ok(sketch(Answer.tags(l), l.get("law_title"), l.get("formulating_authority"),
                                "生效日期：" + l.get("effect_date"), l.get("law_content"), detailScheme(base, "law", id, l.get("law_title"))));
                for (Map<String, Object> c : st.table("cases"))
                    if (id.equals(c.get("case_id")))
                        return Reply.ok(sketch(Answer.tags(c), c.get("case_title"), c.get("court") + " " + c.get("case_no"),
                                "裁判日期：" + Answer.day((Long) c.get("judge_date")),
                                c.get("case_fact") + "\n" + c.get("judge_reason") + "\n" + c.get("judge_result"),
                                detailScheme(base, "case", id, c.get("case_title"))));
                return Reply.fail(404, "内容不存在");
            }
            case "/app/user_info/init": {
                Map<String, Object> u = r.uid() == null ? null : st.user(r.uid());
                boolean newUser = u == null || Boolean.TRUE.equals(u.get("new_user"));
                if (u != null) u.put("new_user", Boolean.FALSE);
                String now = State.now();
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> entry : st.table("show_config")) {
                    Map<String, Object> c = new LinkedHashMap<>(entry);
                    String rule = (String) c.remove("rule");
                    boolean show = "no_identity".equals(rule) ? u != null && "".equals(u.get("identity"))
                            : "new_user".equals(rule) ? newUser
                            : !"until_deadline".equals(rule) || now.compareTo((String) c.get("deadline")) <= 0;
                    c.put("show", show);
                    list.add(c);
                }
                return Reply.ok(Json.map("list", list, "new_user", newUser));
            }
            default:
                return null;
        }
    }

    private static Reply signedIn(Req r, String p, String base, State st, Map<String, Object> u) {
        String uid = (String) u.get("user_id");
        if (p.startsWith("/app/message/download_info/")) return download(st, uid, u, p.substring(27), base);
        switch (p) {
            case "/app/dialogue_history/add": {
                String title = r.s("dialogue_title", "").trim();
                if (title.isEmpty()) return Reply.fail(400, "问题不能为空");
                return Reply.ok(Json.map("dialogue_id", st.addDialogue(uid, title).get("dialogue_id")));
            }
            case "/app/dialogue_history/search":
                return Reply.ok(Json.map("list", Side.page(DialogueSearch.hits(st, uid, r.s("keyword", "").trim()),
                        r.i("page", 1), r.i("page_size", 20))));
            case "/app/dialogue_history/query": {
                List<Object> all = new ArrayList<>();
                for (Map<String, Object> d : st.dialoguesOf(uid)) all.add(view(d));
                return Reply.ok(Json.map("list", Side.page(all, r.i("page", 1), r.i("page_size", 20))));
            }
            case "/app/dialogue_history/update":
            case "/app/dialogue_history/pin_top":
            case "/app/dialogue_history/delete": {
                Map<String, Object> d = st.dialogue(uid, r.s("dialogue_id"));
                if (d == null) return Reply.fail(404, "对话不存在或已删除");
                if (p.endsWith("delete")) {
                    st.deleteDialogue((String) d.get("dialogue_id"));
                    return Reply.ok(null);
                }
                if (p.endsWith("update")) {
                    String title = r.s("dialogue_title", "").trim();
                    if (title.isEmpty()) return Reply.fail(400, "名称不能为空");
                    d.put("dialogue_title", title);
                } else {
                    d.put("pin_top_status", "1".equals(r.s("pin_top_status")) ? "1" : "0");
                    d.put("_pinned_at", System.nanoTime());
                }
                return Reply.ok(view(d));
            }
            case "/app/message/send_message":
            case "/app/message/send":
                return send(r, st, uid, p.endsWith("send"), u);
            case "/app/message/query":
                return query(r, st, uid);
            case "/app/message/regenerate_message": {
                Map<String, Object> m = st.message(uid, r.s("message_id"));
                if (m == null) return Reply.fail(404, "消息不存在");
                String sid = ((String) m.get("message_id")).replaceAll("-r-\\d+$", "");
                Map<String, Object> q = st.messages.get(sid);
                int n = replies(st, sid).size();
                if (q == null || n == 0) return Reply.fail(400, "该消息不能重新生成");
                if (n > 3) return Reply.fail(400, "重新生成次数已用完");
                return Reply.ok(addAnswer(st, q, n + 1, base).get("message_id"));
            }
            case "/app/message/update":
            case "/app/message/feedback":
            case "/app/message/feedback_reason":
            case "/app/message/cancel":
            case "/app/rag_result/query":
            case "/app/message/change_question":
            case "/app/file_answer/file_contents": {
                Map<String, Object> m = st.message(uid, r.s("message_id"));
                if (m == null) return Reply.fail(404, "消息不存在");
                return onMessage(r, p, st, m, base);
            }
            case "/app/message_share/save": {
                List<Object> ids = Json.list(r.p.get("message_id_list"));
                if (ids.isEmpty()) return Reply.fail(400, "请选择要分享的消息");
                for (Object id : ids) if (st.message(uid, String.valueOf(id)) == null) return Reply.fail(404, "消息不存在");
                String shareId = st.newId("s");
                st.shares.put(shareId, ids);
                return Reply.ok(Json.map("share_id", shareId));
            }
            case "/app/deduct_benefit":
                return Reply.ok(null);
            case "/file/upload": {
                byte[] f = r.files.get("file");
                if (f == null) return Reply.fail(400, "请选择文件");
                if (f.length > 20 * 1024 * 1024) return Reply.fail(413, "超出上传文件大小限制");
                String id = st.newId("f");
                String[] info = r.fileInfo.get("file");
                String name = java.net.URLDecoder.decode(info[0], StandardCharsets.UTF_8);
                String kind = info[1].startsWith("image/") ? "IMG" : "TEXT_FILE";
                Map<String, Object> hx = Json.map("file_name", name, "file_size", (long) f.length, "file_type", kind,
                        "file_url", base + V + "/file/" + id + "/" + StandIn.enc(name), "file_id", id, "icon", "", "scene", "chat");
                st.files.put(id, Json.map("type", info[1], "meta", hx, "owner", uid));
                st.fileBytes.put(id, f);
                return Reply.ok(hx);
            }
            case "/app/user_info/base_info/query": {
                List<Object> orgs = new ArrayList<>();
                Map<String, Object> o = org(st, (String) u.get("office_id"));
                if (o != null) orgs.add(Json.map("org_id", o.get("org_id"), "org_name", o.get("name"), "org_avatar", o.get("logo"),
                        "bind_status", 1L, "role", 1L));
                return Reply.ok(Json.map("identity", u.get("identity"), "office_name", u.get("office_name"), "phone", "",
                        "nickname", u.get("nickname"), "org_list", orgs, "referral_status", u.get("invited_by") == null ? 0L : 1L));
            }
            case "/app/user_info/identity":
                if (r.s("identity", "").isEmpty()) return Reply.fail(400, "请选择身份");
                u.put("identity", r.s("identity"));
                return Reply.ok(Boolean.TRUE);
            case "/app/user_info/nickname": {
                String name = r.s("nickname", "").trim();
                if (name.isEmpty() || name.length() > 20) return Reply.fail(400, "昵称需为 1 到 20 个字");
                u.put("nickname", name);
                return Reply.ok(null);
            }
            case "/app/user_info/lawyer_office/edit":
                if (r.s("office_name", "").trim().isEmpty()) return Reply.fail(400, "律所名称不能为空");
                u.put("office_name", r.s("office_name").trim());
                u.put("office_id", r.s("office_id", ""));
                return Reply.ok(Boolean.TRUE);
            case "/app/user_info/grade":
                return Reply.ok(grade(st, u));
            case "/activity/invite_code": {
                Map<String, Object> by = u.get("invited_by") == null ? null : st.users.get(u.get("invited_by"));
                return Reply.ok(Json.map("invite_desc", "好友填写你的邀请码，你可得会员天数", "invite_code", u.get("invite_code"),
                        "invited_desc", by == null ? "填写好友的邀请码领取奖励" : "已填写邀请码",
                        "invited_code", by == null ? "" : by.get("invite_code"), "invited_at", u.get("invited_at")));
            }
            case "/activity/invite_list": {
                List<Object> all = new ArrayList<>();
                for (Map<String, Object> x : st.users.values())
                    if (uid.equals(x.get("invited_by"))) all.add(Json.map("user_id", x.get("user_id"), "invited_at", x.get("invited_at")));
                return Reply.ok(Json.map("total", (long) all.size(), "desc", "已邀请 " + all.size() + " 位好友",
                        "list", Side.page(all, r.i("page", 1), r.i("page_size", 20))));
            }
            case "/activity/accept_invitation": {
                String code = r.s("invite_code", "").trim();
                Map<String, Object> by = null;
                for (Map<String, Object> x : st.users.values()) if (code.equalsIgnoreCase((String) x.get("invite_code"))) by = x;
                if (by == null) return Reply.fail(400, "邀请码无效");
                if (by == u) return Reply.fail(400, "不能填写自己的邀请码");
                if (u.get("invited_by") != null) return Reply.fail(400, "已填写过邀请码");
                u.put("invited_by", by.get("user_id"));
                u.put("invited_at", State.now());
                st.taskDone(u, "accept_invitation");
                st.taskDone(by, "invite");
                return Reply.ok(Boolean.TRUE);
            }
            case "/activity/task_list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> t : st.table("tasks"))
                    out.add(Json.map("task", t.get("task"), "task_desc", t.get("task_desc"), "award_desc", t.get("award_desc"),
                            "status", Json.list(u.get("tasks_awarded")).contains(t.get("task")) ? 1L : 0L));
                return Reply.ok(out);
            }
            case "/activity/receive_award": {
                String task = r.s("task", "");
                for (Map<String, Object> t : st.table("tasks")) {
                    if (!task.equals(t.get("task"))) continue;
                    if (Json.list(u.get("tasks_awarded")).contains(task)) return Reply.fail(400, "奖励已领取");
                    if (!Json.list(u.get("tasks_done")).contains(task)) return Reply.fail(400, "任务未完成");
                    Json.list(u.get("tasks_awarded")).add(task);
                    long from = Math.max(System.currentTimeMillis(), (Long) u.getOrDefault("vip_until", 0L));
                    u.put("vip_until", from + (Long) t.get("award_days") * 86_400_000L);
                    return Reply.ok(Boolean.TRUE);
                }
                return Reply.fail(404, "任务不存在");
            }
            case "/app/auth/verify_scan_login": {
                String qrid = r.s("qrid", "").trim();
                String status = r.s("status", "");
                String prev = st.qrLogins.get(qrid);
                if (qrid.isEmpty() || !(status.equals("2") || status.equals("3"))) return Reply.fail(400, "二维码无效");
                if (status.equals("3") && !("2:" + uid).equals(prev)) return Reply.fail(400, "二维码已失效，请重新扫码");
                if (status.equals("2") && prev != null && prev.startsWith("3:")) return Reply.fail(400, "二维码已使用");
                st.qrLogins.put(qrid, status + ":" + uid);
                return Reply.ok(null);
            }
            default:
                return Reply.fail(404, "no such path " + p).status(404);
        }
    }

    private static Reply send(Req r, State st, String uid, boolean fileOnly, Map<String, Object> u) {
        Map<String, Object> d = st.dialogue(uid, r.s("dialogue_id"));
        if (d == null) return Reply.fail(404, "对话不存在或已删除");
        String raw = r.s("message_content", "");
        Map<String, Object> c = Json.obj(parseQuiet(raw));
        String type = r.s("message_type", fileOnly ? "TEXT_FILE" : "TEXT");
        String text = String.valueOf(c.getOrDefault(fileOnly ? "file_name" : "content", "")).trim();
        if (text.isEmpty() || text.equals("null")) {
            if (fileOnly || Json.list(c.get("files")).isEmpty()) return Reply.fail(400, fileOnly ? "文件不能为空" : "问题不能为空");
            text = "请总结文件内容";
        }
        String sid = st.newId("m");
        String intent = r.s("message_sub_type", String.valueOf(c.getOrDefault("intent", "")));
        Map<String, Object> q = st.addMessage(sid, (String) d.get("dialogue_id"), type, fileOnly ? "" : intent, "SEND", raw, intent);
        List<Object> list = new ArrayList<>(List.of(q));
        String base = (r.ex instanceof HttpsExchange ? "https://" : "http://") + r.host;
        List<Object> cards = fileOnly ? List.of(Cards.fileInit(st, q, c)) : Cards.reply(st, q, u, base);
        if (cards != null) {
            list.addAll(cards);
        } else {
            list.add(addAnswer(st, q, 1, base));
            st.taskDone(u, "first_question");
        }
        st.touch(d, text);
        return Reply.ok(Json.map("list", list));
    }

    /** Adds reply number n to question q: a streamed-answer card (CARD 18) whose answer is built now. */
    private static Map<String, Object> addAnswer(State st, Map<String, Object> q, int n, String base) {
        String sid = (String) q.get("message_id");
        String rid = sid + "-r-" + n;
        Map<String, Object> qc = Json.obj(parseQuiet((String) q.get("message_content")));
        Object text = qc.get("content");
        StringBuilder files = new StringBuilder();
        for (Object f : Json.list(qc.get("files"))) {
            String id = String.valueOf(Json.obj(f).get("file_url")).replaceAll(".*/file/([^/]+)/.*", "$1");
            byte[] b = st.fileBytes.get(id);
            if (b != null && String.valueOf(st.files.get(id).get("type")).startsWith("text/")) files.append(new String(b, StandardCharsets.UTF_8)).append('\n');
        }
        Answer a = new Answer(st, text == null || String.valueOf(text).isBlank() ? "请总结文件内容" : String.valueOf(text),
                files.toString(), n, base);
        st.answers.put(rid, a);
        Cards.linkSummary(a, rid, Cards.streamed(q));
        if (!Cards.title(q).isEmpty()) Cards.download(st, a, Cards.title(q), base);
        Map<String, Object> m = st.addMessage(rid, (String) q.get("dialogue_id"), "CARD", Cards.streamed(q), "RECEIVE", "", (String) q.get("message_intent"));
        m.put("message_content", Json.write(Json.map("question_message_id", sid, "title", Cards.title(q), "icon", "", "rich_text_style", 1L,
                "answer_list", List.of(Json.map("message_id", rid, "status", 1L, "content", "", "thinking_elapsed_secs", 0L,
                        "reasoning_content", "", "reasoning_content_list", new ArrayList<>(), "message_component", m.get("message_component"))))));
        return m;
    }

    /** Records how an answer ended (0 done, 3 stopped) in its card, as the history shows it later. */
    private static void finish(State st, String rid, String content, int status) {
        Map<String, Object> m = st.messages.get(rid);
        Answer a = st.answers.get(rid);
        if (m == null || a == null) return;
        Map<String, Object> card = Json.obj(Json.parse((String) m.get("message_content")));
        Map<String, Object> ans = Json.obj(Json.list(card.get("answer_list")).get(0));
        ans.put("status", (long) status);
        ans.put("content", content);
        ans.put("reasoning_content", a.reasoning);
        ans.put("thinking_elapsed_secs", 1L);
        ans.put("reasoning_content_list", List.of(Json.map("type", 7L, "content", a.reasoning)));
        Cards.finish(ans, a, rid);
        m.put("message_content", Json.write(card));
    }

    private static List<Map<String, Object>> replies(State st, String sid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.messages.values()) if (((String) m.get("message_id")).startsWith(sid + "-r-")) out.add(m);
        return out;
    }

    private static Reply sse(Req r, State st, String uid) throws IOException {
        String rid;
        Answer a;
        synchronized (st) {
            Map<String, Object> m = st.message(uid, r.s("message_id"));
            if (m == null) return Reply.fail(404, "消息不存在").status(404);
            List<Map<String, Object>> rs = replies(st, (String) m.get("message_id"));
            rid = rs.isEmpty() ? (String) m.get("message_id") : (String) rs.get(rs.size() - 1).get("message_id");
            a = st.answers.get(rid);
            if (a == null) return Reply.fail(404, "该消息没有流式回答").status(404);
            st.cancelled.remove(rid);
        }
        String last = r.header("Last-Event-ID");
        int after = r.i("id", last == null ? 0 : Integer.parseInt(last.trim()));
        final String id = rid;
        int sent = Answer.stream(r.ex, a, after, () -> {
            synchronized (st) {
                return st.cancelled.contains(id);
            }
        });
        synchronized (st) {
            if (sent == a.events.size()) finish(st, rid, a.text, 0);
            else if (st.cancelled.contains(rid)) finish(st, rid, a.partial(sent), 3);
        }
        return null;
    }

    private static Reply onMessage(Req r, String p, State st, Map<String, Object> m, String base) {
        String mid = (String) m.get("message_id");
        Answer a = st.answers.get(mid);
        switch (p) {
            case "/app/message/update":
                if (r.s("message_content") == null) return Reply.fail(400, "内容不能为空");
                m.put("message_content", r.s("message_content"));
                return Reply.ok(null);
            case "/app/message/feedback": { // like_status as the app sends it: "0" none, "1" liked, "2" disliked
                String t = r.s("action_type", "0");
                Json.obj(m.get("message_component")).put("like_status", t);
                // A streamed-answer card shows the status kept with its answer in the card.
                Map<String, Object> card = Json.obj(parseQuiet((String) m.get("message_content")));
                for (Object ans : Json.list(card.get("answer_list")))
                    if (mid.equals(Json.obj(ans).get("message_id"))) Json.obj(Json.obj(ans).get("message_component")).put("like_status", t);
                if (card.containsKey("answer_list")) m.put("message_content", Json.write(card));
                return Reply.ok("success");
            }
            case "/app/message/feedback_reason":
                m.put("_feedback", r.s("feedback", ""));
                return Reply.ok(null);
            case "/app/message/cancel": {
                List<Map<String, Object>> rs = replies(st, mid);
                String rid = rs.isEmpty() ? mid : (String) rs.get(rs.size() - 1).get("message_id");
                st.cancelled.add(rid);
                finish(st, rid, "", 3);
                return Reply.ok(null);
            }
            case "/app/rag_result/query": {
                List<Object> none = new ArrayList<>();
                return Reply.ok(Json.map("case_info", Json.map("refer_list", a == null ? none : a.aboutCases(base), "unrefer_list", none),
                        "law_info", Json.map("refer_list", a == null ? none : a.aboutLaws(base), "unrefer_list", none),
                        "web_info", Json.map("refer_list", none, "unrefer_list", none)));
            }
            case "/app/message/change_question": {
                if ("CARD".equals(m.get("message_type")) && "1".equals(m.get("message_sub_type"))) { // the welcome card: the questions after those it shows
                    Map<String, Object> card = Json.obj(parseQuiet((String) m.get("message_content")));
                    List<Object> shown = Json.list(card.get("items"));
                    List<Object> all = Json.list(st.data.get("questions"));
                    int at = shown.isEmpty() ? 0 : all.indexOf(Json.obj(shown.get(shown.size() - 1)).get("content")) + 1;
                    List<Object> next = new ArrayList<>();
                    for (int i = 0; i < Math.min(3, all.size()); i++) next.add(suggestion((String) all.get((at + i) % all.size())));
                    card.put("items", next);
                    m.put("message_content", Json.write(card));
                    return Reply.ok(next);
                }
                Map<String, Object> q = st.messages.get(mid.replaceAll("-r-\\d+$", ""));
                String asked = q == null ? "" : String.valueOf(Json.obj(parseQuiet((String) q.get("message_content"))).get("content"));
                List<String> qs = new ArrayList<>();
                for (Object o : Json.list(st.data.get("questions"))) if (!o.equals(asked)) qs.add((String) o);
                qs.sort((x, y) -> overlap(y, asked) - overlap(x, asked));
                List<Object> out = new ArrayList<>();
                for (String s : qs.subList(0, Math.min(3, qs.size()))) out.add(suggestion(s));
                return Reply.ok(out);
            }
            default: { // file_contents: the asked lines of the file the message carries
                Map<String, Object> c = Json.obj(parseQuiet((String) m.get("message_content")));
                Map<String, Object> q = st.messages.get(mid.replaceAll("-r-\\d+$", "")); // an answer quotes its question's files
                if (!mid.equals(q == null ? mid : q.get("message_id"))) c = Json.obj(parseQuiet((String) q.get("message_content")));
                List<Object> files = new ArrayList<>(Json.list(c.get("files")));
                if (c.get("file_url") != null) files.add(c);
                List<Object> out = new ArrayList<>();
                for (Object fo : files) {
                    String url = String.valueOf(Json.obj(fo).get("file_url"));
                    String id = url.replaceAll(".*/file/([^/]+)/.*", "$1");
                    if (!st.fileBytes.containsKey(id)) continue;
                    String[] lines = new String(st.fileBytes.get(id), StandardCharsets.UTF_8).split("\n");
                    for (Object l : Json.list(r.p.get("lines"))) {
                        int n = (int) Double.parseDouble(String.valueOf(l));
                        if (n >= 1 && n <= lines.length)
                            out.add(Json.map("key", id + ":" + n, "line", String.valueOf(n), "file_id", id,
                                    "file_name", Json.obj(fo).get("file_name"), "content", lines[n - 1]));
                    }
                }
                return Reply.ok(out);
            }
        }
    }

    private static Reply query(Req r, State st, String uid) {
        String dir = r.s("query_direction", "init");
        String mid = r.s("message_id", "");
        if (dir.equals("current")) {
            Map<String, Object> m = st.message(uid, mid);
            return m == null ? Reply.fail(404, "消息不存在") : Reply.ok(Json.map("list", List.of(m)));
        }
        Map<String, Object> d = st.dialogue(uid, r.s("dialogue_id"));
        if (d == null) return Reply.fail(404, "对话不存在或已删除");
        List<Map<String, Object>> all = st.messagesOf((String) d.get("dialogue_id"));
        if (all.isEmpty() && dir.equals("init")) all = List.of(welcome(st, (String) d.get("dialogue_id")));
        int size = Math.max(1, r.i("page_size", 20));
        int at = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).get("message_id").equals(mid)) at = i;
        List<Map<String, Object>> out;
        if (dir.equals("front") && at >= 0) out = all.subList(at + 1, Math.min(all.size(), at + 1 + size));
        else if (dir.equals("back") && at >= 0) out = all.subList(Math.max(0, at - size), at);
        else if (dir.equals("init") || at < 0 && mid.isEmpty()) out = all.subList(Math.max(0, all.size() - size), all.size());
        else return Reply.fail(404, "消息不存在");
        return Reply.ok(Json.map("list", new ArrayList<>(out)));
    }

    /** A new dialogue's first message: the welcome card (CARD 1) with the first suggested questions. */
    private static Map<String, Object> welcome(State st, String dialogueId) {
        List<Object> qs = Json.list(st.data.get("questions")), items = new ArrayList<>();
        for (Object s : qs.subList(0, Math.min(3, qs.size()))) items.add(suggestion((String) s));
        return st.addMessage(st.newId("m"), dialogueId, "CARD", "1", "RECEIVE",
                Json.write(Json.map("title", "你好，我是你的法律助手", "content", "你可以这样问我：", "items", items)), "");
    }

    /** A suggested question as the welcome card lists it (CardTextContentInfo): tapping it sends it. */
    private static Map<String, Object> suggestion(String s) {
        return Json.map("content", s, "icon", "", "type", "question", "type_icon", "",
                "scheme_url", "dafazhi://SendMessage?extraData=" + StandIn.enc(Json.write(Json.map("content", s))));
    }

    private static Reply download(State st, String uid, Map<String, Object> u, String mid, String base) {
        Map<String, Object> m = st.message(uid, mid);
        Answer a = m == null ? null : st.answers.get(mid);
        if (a == null) return Reply.fail(404, "该消息没有可下载的内容");
        boolean allowed = false;
        for (Object b : Json.list(grade(st, u).get("benefit"))) allowed |= "download".equals(Json.obj(b).get("key"));
        if (!allowed) return Reply.json(Json.map("status_code", 403L, "status_msg", "开通会员后可下载",
                "data", Json.map("type", "download", "scene", "download")));
        String id = st.newId("f");
        String name = "回答-" + mid + ".txt";
        st.files.put(id, Json.map("type", "text/plain; charset=utf-8", "owner", uid));
        st.fileBytes.put(id, a.text.getBytes(StandardCharsets.UTF_8));
        return Reply.ok(Json.map("file_name", name, "file_url", base + V + "/file/" + id + "/" + StandIn.enc(name)));
    }

    private static Map<String, Object> grade(State st, Map<String, Object> u) {
        long until = (Long) u.getOrDefault("vip_until", 0L);
        boolean vip = until > System.currentTimeMillis();
        Map<String, Object> g = Json.obj(Json.parse(Json.write(Json.obj(st.data.get("grades")).get(vip ? "vip" : "normal"))));
        g.put("benefit_show", g.get("benefit"));
        g.put("expired_at", vip ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(until)) : "");
        g.put("expired_day", vip ? String.valueOf((until - System.currentTimeMillis()) / 86_400_000L + 1) : "0");
        return g;
    }

    private static Map<String, Object> org(State st, String id) {
        for (Map<String, Object> o : st.table("orgs")) if (o.get("org_id").equals(id)) return o;
        return null;
    }

    static Map<String, Object> view(Map<String, Object> d) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(d);
        v.keySet().removeIf(k -> k.startsWith("_"));
        return v;
    }

    private static Map<String, Object> sketch(Object tags, Object title, Object sub, Object desc, Object content, String scheme) {
        return Json.map("tags", tags, "title", title, "sub_title", sub, "desc", desc, "content", content,
                "tab_list", List.of(Json.map("tab_title", "全文", "tab_content", content)), "scheme_url", scheme);
    }

    /** A law or case as the legal-tool lists read it (LawsRegulations / JudicialCase). */
    static Map<String, Object> rowView(Map<String, Object> row, boolean law) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(row);
        v.remove("keywords");
        v.put("desc", law ? ((String) row.get("law_content")).split("\n")[0] : row.get("case_fact"));
        v.put("tags", Answer.tags(row));
        v.put("hit_word_list", new ArrayList<>());
        v.put(law ? "hit_number" : "plaintext", law ? (Object) 0L : row.get("case_fact") + "\n" + row.get("judge_reason") + "\n" + row.get("judge_result"));
        v.put("detail_url", "/law/app/" + (law ? "law?id=" + row.get("law_id") : "case?id=" + row.get("case_id")));
        return v;
    }

    static String detailScheme(String base, String kind, Object id, Object title) {
        return "dafazhi://WebPage?extraData=" + StandIn.enc(Json.write(Json.map("url", base + "/law/app/" + kind + "?id=" + id, "title", title)));
    }

    /** The web page a law, case or penalty opens on: its record laid out as text. */
    private static Reply detailPage(Req r) {
        String kind = r.path.substring("/law/app/".length());
        String table = kind.equals("law") ? "laws" : kind.equals("case") ? "cases" : "penalties";
        for (Map<String, Object> row : StandIn.state.table(table)) {
            if (!row.containsValue(r.s("id", ""))) continue;
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, Object> e : row.entrySet())
                if (!e.getKey().equals("keywords")) b.append("<p>").append(StandIn.esc(String.valueOf(e.getValue()))).append("</p>");
            return Reply.html(String.valueOf(row.getOrDefault("law_title", row.getOrDefault("case_title", row.get("title")))), b.toString());
        }
        return Reply.html("未找到", "<p>内容不存在</p>").status(404);
    }

    private static Object parseQuiet(String s) {
        try {
            return Json.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int overlap(String a, String b) {
        int n = 0;
        for (int i = 0; i + 2 <= a.length(); i++) if (b.contains(a.substring(i, i + 2))) n++;
        return n;
    }

    /** Compares dotted versions number by number ("9.10" is after "9.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() || d.length() > 9 ? 0 : Integer.parseInt(d);
    }
}
