package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in servers (test side): which card the backend answers a question with, and the cards
 * built at once (not streamed). The question's intent (message_sub_type, as the app's search
 * tabs and tool pages send it) and its text choose:
 * find_case → case card (CARD 13), find_laws → law-rule card (CARD 14), law_study → law-study
 * card (CARD 16), 深度报告 → the new-law answer card (CARD 21) for a member and the upgrade mask
 * (MASK upgrade_vip) with its popup (POPUP upgrade_vip) for anyone else; these stream like the
 * plain answer (CARD 18). 文书起草 → the document-type card (CARD 8) unless the request names
 * a document of the drafting table; a named one (or the card's filled template 请帮我起草一份…) gets the
 * finished draft (CARD 9) and the draft file; a question naming
 * 企业 → the enterprise-report card (CARD 7), whose confirmed request (生成…的企业报告) gets the report (CARD 22); one asking for an analysis (分析) → the law-tab card (CARD 6:
 * the laws' reading, and the cases' analysis, masked for non-members); one asking for 法条 → the law-article list
 * (CARD 5), each opening the law's sketch; a sent file → the file card of what can be done with it
 * (CARD 2), whose 修改 / 审查 requests get the edit cards to fill in (CARD 4, one list; CARD 3, two);
 * a request to review a contract (合同, 审查) with no file → the file card offering to upload one (UploadMedia),
 * and those filled in a streamed answer with a title (CARD 17, its text also a file to download; the choices are radio items);
 * a question on what the laws provide (规定) → the
 * law-answer card (CARD 15); one asking how to look something up (怎么查) → a text of links (URL) to the search tools and a question to send
 * as a link (URL) to the cases found for it.
 * Cards are built from the question and standin-data.json.
 */
final class Cards {
    static final String DRAFT = "请帮我起草一份";

    private Cards() {
    }

    /** The sub type of the streamed card answering question q. */
    static String streamed(Map<String, Object> q) {
        if (!title(q).isEmpty()) return "17";
        switch (String.valueOf(q.get("message_intent"))) {
            case "find_case":
                return "13";
            case "find_laws":
                return "14";
            case "law_study":
                return "16";
            case "深度报告":
                return "21";
            default:
                return "18";
        }
    }

    /** The title of a file task's answer (the file-edit cards' filled templates), or "" for other questions. */
    static String title(Map<String, Object> q) {
        String origin = String.valueOf(Json.obj(Json.parse((String) q.get("message_content"))).get("origin_content"));
        return origin.startsWith("请站在") ? "文件审查意见" : origin.startsWith("请按「") ? "文件修改意见" : "";
    }

    /** The cards answering question q at once, or null when a streamed answer does. */
    static List<Object> reply(State st, Map<String, Object> q, Map<String, Object> u, String base) {
        boolean vip = (Long) u.getOrDefault("vip_until", 0L) > System.currentTimeMillis();
        String sid = (String) q.get("message_id"), d = (String) q.get("dialogue_id"), intent = (String) q.get("message_intent");
        Map<String, Object> c = Json.obj(Json.parse((String) q.get("message_content")));
        String text = String.valueOf(c.get("content")), origin = String.valueOf(c.get("origin_content"));
        List<Object> out = new ArrayList<>();
        String name = null; // the document a drafting request names (a title of the drafting table)
        for (Map<String, Object> t : st.table("drafting"))
            if (name == null && ("文书起草".equals(intent) || origin.startsWith(DRAFT)) && (origin + text).contains((String) t.get("title")))
                name = (String) t.get("title");
        if ("深度报告".equals(intent) && !vip) {
            out.add(st.addMessage(sid + "-r-1", d, "POPUP", "upgrade_vip", "RECEIVE", Json.write(Json.map("title",
                    "深度报告为会员权益", "bgImg", "", "scene", "深度报告", "type", "deep_report")), intent));
            out.add(st.addMessage(sid + "-r-2", d, "MASK", "upgrade_vip", "RECEIVE", Json.write(Json.map("title",
                    "开通会员，查看「" + text + "」的深度报告", "content", text, "icon", "", "bgImg", "")), intent));
        } else if ("文书起草".equals(intent) && name == null) {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> t : st.table("drafting")) types.add(Json.map("content", t.get("title")));
            out.add(card(st, sid, d, "8", intent, Json.map("card_status", "edit", "title", "请选择要起草的文书类型", "title_icon", "",
                    "sub_title", text, "scene", "draft", "select_component", Json.map(
                            "message", Json.map("content", "起草{}", "origin_content", DRAFT + "{}，要求：" + text),
                            "placeholder", "请选择文书类型", "value", "",
                            "select_content", Json.map("title", "文书类型", "items", types)))));
        } else if (name != null) {
            String file = name + "-草稿.txt";
            // the card's filled template carries the request in origin_content; the drafting home sends the user's words as they are
            byte[] bytes = draft(st, name, c.get("origin_content") == null ? text : origin).getBytes(StandardCharsets.UTF_8);
            String id = st.newId("f");
            st.files.put(id, Json.map("type", "text/plain; charset=utf-8", "owner", u.get("user_id")));
            st.fileBytes.put(id, bytes);
            String url = base + "/open/law_gpt/v1/file/" + id + "/" + StandIn.enc(file);
            String open = "dafazhi://OpenFile?extraData=" + StandIn.enc(Json.write(Json.map("url", url, "title", file)));
            out.add(card(st, sid, d, "9", intent, Json.map("card_status", "edit", "title", "《" + name + "》草稿已生成",
                    "sub_title", "可在文书编辑页继续修改", "scene", "draft", "file_component", Json.map("content", file, "icon", "", "scheme_url", open),
                    "button_component", Json.map("content", "编辑文书", "scheme_url", "dafazhi://page_draft_main"))));
            out.add(st.addMessage(sid + "-r-2", d, "TEXT_FILE", "", "RECEIVE", Json.write(Json.map("file_name", file,
                    "file_size", (long) bytes.length, "icon", "",
                    "scheme_url", open, "file_url", url, "scene", "文书起草")), intent));
        } else if (!Json.list(c.get("files")).isEmpty() && text.contains("修改")) {
            out.add(card(st, sid, d, "4", intent, Json.map("card_status", "edit", "content", "按「{}」修改这份文件",
                    "origin_content", "请按「{}」修改文件《" + fileNames(c) + "》", "modification_content",
                    Json.map("title", "请选择修改方向", "items", choices("措辞更正式", "补充违约责任", "精简条款")))));
        } else if (!Json.list(c.get("files")).isEmpty() && text.contains("审查")) {
            out.add(card(st, sid, d, "3", intent, Json.map("card_status", "edit", "content", "站在{}立场，按{}尺度审查这份文件",
                    "origin_content", "请站在{}立场，按{}尺度审查文件《" + fileNames(c) + "》的法律风险",
                    "check_position", Json.map("title", "审查立场", "items", choices("甲方", "乙方", "中立")),
                    "check_mode", Json.map("title", "审查尺度", "items", choices("宽松", "标准", "严格")))));
        } else if (Json.list(c.get("files")).isEmpty() && text.contains("审查") && text.contains("合同")) {
            // a file task with no file: the file card offering its uploads (UploadMedia: 1 a file, 2 a picture)
            List<Object> items = new ArrayList<>();
            for (Object[] way : new Object[][]{{"上传合同文件", 1L}, {"上传合同照片", 2L}})
                items.add(Json.map("content", way[0], "icon", "", "scheme_url", "dafazhi://UploadMedia?extraData="
                        + StandIn.enc(Json.write(Json.map("mediaType", way[1], "scene", "合同审查")))));
            out.add(card(st, sid, d, "2", intent, Json.map("title", "请上传要审查的合同，你可以：", "title_icon", "", "items", items)));
        } else if (text.contains("法条")) {
            List<Object> items = new ArrayList<>();
            java.util.Set<String> words = new java.util.LinkedHashSet<>();
            for (Map<String, Object> l : Answer.rank(st.table("laws"), text, words)) {
                String article = Answer.bestArticle(l, words);
                items.add(Json.map("title", "《" + l.get("law_title") + "》", "item", article.replaceAll(" .*", ""),
                        "content", article.replaceAll("^\\S+ ", ""), "scheme_url", "dafazhi://ChatLawInfoWindow?extraData="
                                + StandIn.enc(Json.write(Json.map("type", 1L, "sketchId", l.get("law_id"))))));
            }
            out.add(card(st, sid, d, "5", intent, Json.map("title", "为你找到以下法条", "title_icon", "", "scheme_url", "", "items", items)));
        } else if (text.contains("规定")) {
            out.add(card(st, sid, d, "15", intent, lawAnswer(st, text, sid + "-r-1")));
        } else if (text.contains("怎么查")) {
            StringBuilder links = new StringBuilder("可以用这些工具自己查：");
            for (Map<String, Object> g : st.table("input_grid"))
                if (((Number) g.get("type_icon")).intValue() == 4) links.append("[").append(g.get("title")).append("](dafazhi://WebPage?extraData=")
                            .append(StandIn.enc(Json.write(Json.map("url", base + g.get("scheme_url"), "title", g.get("title"))))).append(") ");
            // and a question to ask, sent as a link (URL) to the cases found for it
            String ask = (String) Json.list(st.data.get("questions")).get(0);
            String found = "[" + ask + "](dafazhi://WebPage?extraData=" + StandIn.enc(Json.write(Json.map("url",
                    base + "/law/app/search?tab=cases&keyword=" + StandIn.enc(ask), "title", ask))) + ")";
            links.append("\n也可以直接问我：[").append(ask).append("](dafazhi://SendMessage?extraData=")
                    .append(StandIn.enc(Json.write(Json.map("content", found, "message_type", "URL")))).append(")");
            out.add(st.addMessage(sid + "-r-1", d, "URL", "", "RECEIVE", Json.write(Json.map("content", links.toString().trim())), intent));
        } else if (text.contains("分析")) {
            Answer a = new Answer(st, text, "", 1, base);
            List<Object> laws = new ArrayList<>(), cases = new ArrayList<>();
            StringBuilder lawText = new StringBuilder(), caseText = new StringBuilder();
            java.util.Set<String> words = new java.util.LinkedHashSet<>();
            Answer.rank(st.table("laws"), text, words);
            for (Map<String, Object> l : a.laws) {
                String article = Answer.bestArticle(l, words);
                lawText.append("《").append(l.get("law_title")).append("》").append(article).append("\n\n");
                laws.add(Json.map("title", l.get("law_title"), "content", article, "scheme_url", Backend.detailScheme(base, "law", l.get("law_id"), l.get("law_title")),
                        "icon", "", "source", l.get("formulating_authority"), "refer", ""));
            }
            for (Map<String, Object> k : a.cases) {
                caseText.append(k.get("case_title")).append("：").append(k.get("judge_result")).append("\n\n");
                cases.add(Json.map("title", k.get("case_title"), "content", k.get("judge_result"), "scheme_url", Backend.detailScheme(base, "case", k.get("case_id"), k.get("case_title")),
                        "icon", "", "source", k.get("court"), "refer", ""));
            }
            out.add(card(st, sid, d, "6", intent, Json.map("question_message_id", sid, "tab_list", List.of(
                    Json.map("tab_name", "法规解读", "tab_type", "law", "tab_icon", "", "tab_mask_img", "", "tab_status", 0L,
                            "content", lawText.toString(), "rich_text_style", 1L, "refer_items", List.of(Json.map("title", "参考法规", "scheme_url", "", "items", laws))),
                    // the cases' analysis is a member's benefit: others see its mask
                    Json.map("tab_name", "类案分析", "tab_type", "case", "tab_icon", "vip", "tab_mask_img", "", "tab_status", vip ? 0L : 2L,
                            "content", vip ? caseText.toString() : "", "rich_text_style", 1L, "refer_items", List.of(Json.map("title", "参考案例", "scheme_url", "", "items", cases)))))));
        } else if (text.contains("企业")) {
            Map<String, Object> record = null;
            for (Map<String, Object> o : st.table("orgs")) if (text.contains((String) o.get("name"))) record = o;
            String org = record == null ? "" : (String) record.get("name");
            if (record != null && origin.equals("生成" + text)) {
                // the confirmed card (生成…的企业报告（版本）): the report from the organisation's record, a card with a title and its text (CARD 22)
                String report = "企业名称：" + org + "\n登记状态：" + record.get("state") + "\n所在地区：" + record.get("province") + record.get("city")
                        + "\n机构会员有效期至：" + record.get("expired_at") + "\n说明：" + record.get("detail");
                out.add(card(st, sid, d, "22", intent, Json.map("question_message_id", sid, "title", text, "icon", "", "rich_text_style", 1L,
                        "answer_list", List.of(Json.map("message_id", sid + "-r-1", "status", 0L, "content", report)))));
            } else out.add(card(st, sid, d, "7", intent, Json.map("card_status", "edit", "origin_content", "生成{}的企业报告（{}）",
                    "content", "{}的企业报告（{}）", "card_content", Json.map("title", "请确认要生成报告的企业", "title_icon", "",
                            "sub_title", "", "content", org, "type_content", Json.map("title", "报告版本", "items", choices("基础版", "详细版"))))));
        } else {
            return null;
        }
        return out;
    }

    /** The reply to a sent file: the file card listing what can be asked about it. */
    static Map<String, Object> fileInit(State st, Map<String, Object> q, Map<String, Object> file) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> hx = new java.util.LinkedHashMap<>(file);
        hx.put("file_type", "TEXT_FILE");
        for (String ask : new String[]{"帮我总结这份文件", "帮我修改这份文件", "帮我审查这份文件的法律风险"})
            items.add(Json.map("content", ask, "icon", "", "scheme_url", "dafazhi://SendMessage?extraData="
                    + StandIn.enc(Json.write(Json.map("content", ask, "files", List.of(hx))))));
        return card(st, (String) q.get("message_id"), (String) q.get("dialogue_id"), "2", "",
                Json.map("title", "已收到文件《" + file.get("file_name") + "》，你可以：", "title_icon", "", "items", items));
    }

    /** The law-answer card (CARD 15) for a question on what the laws provide: the best article of each law found, answered at once. */
    private static Map<String, Object> lawAnswer(State st, String text, String rid) {
        StringBuilder answer = new StringBuilder();
        java.util.Set<String> words = new java.util.LinkedHashSet<>();
        for (Map<String, Object> l : Answer.rank(st.table("laws"), text, words))
            answer.append("《").append(l.get("law_title")).append("》").append(Answer.bestArticle(l, words)).append("\n");
        if (answer.length() == 0) answer.append("暂未在法规库中找到与「").append(text).append("」相关的规定。");
        return Json.map("title", "关于「" + text + "」的法律规定", "icon", "", "rich_text_style", 0L, "answer_list", List.of(
                Json.map("message_id", rid, "status", 0L, "content", answer.toString().trim(), "refer_items", new ArrayList<>())));
    }

    /**
     * An answer of the older streamed style (CARD 10) to question q, as a dialogue's history keeps it:
     * finished (stream status 0) or cut off while streaming (1).
     */
    static Map<String, Object> oldAnswer(State st, Map<String, Object> q, boolean finished) {
        String text = String.valueOf(Json.obj(Json.parse((String) q.get("message_content"))).get("content"));
        Answer a = new Answer(st, text, "", 1, "");
        return card(st, (String) q.get("message_id"), (String) q.get("dialogue_id"), "10", "", Json.map("question_message_id",
                q.get("message_id"), "stream_status", finished ? 0L : 1L, "content", finished ? a.text : "", "rich_text_style", 1L));
    }

    private static List<Object> choices(String... options) {
        List<Object> out = new ArrayList<>();
        for (String o : options) out.add(Json.map("content", o, "style", "radio", "status", "unselected"));
        return out;
    }

    private static String fileNames(Map<String, Object> c) {
        List<String> names = new ArrayList<>();
        for (Object f : Json.list(c.get("files"))) names.add(String.valueOf(Json.obj(f).get("file_name")));
        return String.join("、", names);
    }

    private static Map<String, Object> card(State st, String sid, String d, String sub, String intent, Map<String, Object> content) {
        return st.addMessage(sid + "-r-1", d, "CARD", sub, "RECEIVE", Json.write(content), intent);
    }

    /** A draft of the named document: a heading, the parties' lines and the request it was asked with. */
    private static String draft(State st, String name, String origin) {
        String ask = "";
        for (Map<String, Object> t : st.table("drafting")) if (name.equals(t.get("title"))) ask = (String) t.get("content");
        return name + "\n\n甲方：__________\n乙方：__________\n\n" + ask + "\n" + origin + "\n\n签订日期：____年__月__日\n";
    }

    /** A streamed card's answer once finished: its references and their summary, which opens all references. */
    static void finish(Map<String, Object> ans, Answer a, String rid) {
        Map<String, Object> last = a.events.get(a.events.size() - 1);
        ans.put("refer_items", last.get("stream_refer_items"));
        ans.put("refer_summary", last.get("refer_summary"));
        ans.put("download_file", last.get("download_file"));
    }

    /** A file task's answer (CARD 17) ends with its text as a file to download (download_file), kept for the run. */
    static void download(State st, Answer a, String title, String base) {
        String id = st.newId("f"), name = title + ".txt";
        st.files.put(id, Json.map("type", "text/plain; charset=utf-8"));
        st.fileBytes.put(id, a.text.getBytes(StandardCharsets.UTF_8));
        a.events.get(a.events.size() - 1).put("download_file", Json.map("file_name", name, "file_url", base + "/open/law_gpt/v1/file/" + id + "/" + StandIn.enc(name)));
    }

    /** Links answer rid's reference summary and groups ("check all") to the app's all-references dialog. */
    static void linkSummary(Answer a, String rid, String sub) {
        String all = "dafazhi://action_dialog_refer_summary?extraData=" + StandIn.enc(Json.write(Json.map("message_id", rid)));
        Map<String, Object> last = a.events.get(a.events.size() - 1);
        Json.obj(last.get("refer_summary")).put("scheme_url", all);
        for (Object group : Json.list(last.get("stream_refer_items"))) Json.obj(group).put("scheme_url", all);
        List<Object> groups = Json.list(last.get("stream_refer_items"));
        if (sub.equals("13") && groups.size() > 1) groups.add(0, groups.remove(1)); // the case card shows its first group: the cases
    }
}
