package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;
import standin.StandIn.Req;

/**
 * Stand-in servers (test side): the legal search web pages the app opens in its browser.
 * /law/app/search?tab=cases|laws|punish|docTpls|kuaicha&keyword= (or query=)&page=&page_size=
 * searches that type in standin-data.json by keyword (every word must occur in a record) and lists one
 * page of hits, newest first, each linked to its detail page; a blank keyword searches nothing.
 * /law/app/docdetail/{id} is a contract template with its download, /law/app/docdetail/{id}/file the
 * template as a Word file, /law/app/enterprise?id= an enterprise. Laws, cases and penalties have their
 * pages in Backend.
 */
final class LegalSearch {
    /** tab, its name, table, title field, summary field, date field (newest first), detail page, id field. */
    private static final String[][] TABS = {
            {"cases", "案例", "cases", "case_title", "case_fact", "judge_date", "/law/app/case?id=", "case_id"},
            {"laws", "法规", "laws", "law_title", "law_content", "pub_date", "/law/app/law?id=", "law_id"},
            {"punish", "处罚", "penalties", "title", "content", "publish_time", "/law/app/penalty?id=", "punish_id"},
            {"docTpls", "合同", "templates", "title", "content", "title", "/law/app/docdetail/", "tpl_id"},
            {"kuaicha", "企业", "enterprises", "name", "scope", "found_date", "/law/app/enterprise?id=", "ent_id"},
    };

    private LegalSearch() {
    }

    static boolean serves(String path) {
        return path.equals("/law/app/search") || path.startsWith("/law/app/docdetail/") || path.equals("/law/app/enterprise");
    }

    static Reply page(Req r, String base) {
        if (r.path.equals("/law/app/search")) return search(r);
        if (r.path.equals("/law/app/enterprise")) {
            Map<String, Object> e = find("enterprises", "ent_id", r.s("id", ""));
            if (e == null) return Reply.html("未找到", "<p>企业不存在</p>").status(404);
            StringBuilder b = new StringBuilder("<h1>" + StandIn.esc((String) e.get("name")) + "</h1>");
            for (Map.Entry<String, Object> f : e.entrySet()) b.append("<p>").append(StandIn.esc(String.valueOf(f.getValue()))).append("</p>");
            return Reply.html((String) e.get("name"), b.toString());
        }
        String[] parts = r.path.substring("/law/app/docdetail/".length()).split("/");
        Map<String, Object> t = find("templates", "tpl_id", parts[0]);
        if (t == null) return Reply.html("未找到", "<p>模板不存在</p>").status(404);
        String title = (String) t.get("title");
        if (parts.length > 1) {
            String text = title + "\n\n甲方：____________\n乙方：____________\n\n" + t.get("content") + "\n\n甲方（签章）：        乙方（签章）：\n";
            return Reply.of("application/msword", text.getBytes(StandardCharsets.UTF_8));
        }
        String file = base + "/law/app/docdetail/" + parts[0] + "/file";
        String data = "{&quot;url&quot;:&quot;" + file + "&quot;,&quot;title&quot;:&quot;" + StandIn.esc(title) + ".doc&quot;}";
        return Reply.html(title, "<h1>" + StandIn.esc(title) + "</h1><p>" + StandIn.esc((String) t.get("content")) + "</p>"
                + "<button id=\"download\" data-file=\"" + data + "\" onclick=\"WebViewJavascriptBridge.callHandler('openFileUrl',"
                + " JSON.parse(this.dataset.file))\">下载模板</button>");
    }

    private static Reply search(Req r) {
        String[] tab = TABS[1];
        for (String[] t : TABS) if (t[0].equals(r.s("tab"))) tab = t;
        String keyword = r.s("keyword", r.s("query", "")).trim();
        StringBuilder b = new StringBuilder("<nav>");
        for (String[] t : TABS)
            b.append("<a href=\"/law/app/search?tab=").append(t[0]).append("&keyword=").append(StandIn.enc(keyword)).append("\"")
                    .append(t == tab ? " class=\"on\"" : "").append(">").append(t[1]).append("</a> ");
        b.append("</nav><form action=\"/law/app/search\"><input type=\"hidden\" name=\"tab\" value=\"").append(tab[0])
                .append("\"><input name=\"keyword\" value=\"").append(StandIn.esc(keyword)).append("\" placeholder=\"请输入")
                .append(tab[1]).append("关键词\"><button>搜索</button></form>");
        if (keyword.isEmpty()) return Reply.html("搜索" + tab[1], b.append("<p id=\"total\">请输入关键词</p>").toString());
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> row : StandIn.state.table(tab[2])) {
            String text = row.values().toString();
            boolean all = true;
            for (String word : keyword.split("\\s+")) all &= text.contains(word);
            if (all) hits.add(row);
        }
        String dateField = tab[5];
        hits.sort(Comparator.comparing((Map<String, Object> m) -> String.format("%20s", m.get(dateField))).reversed());
        int page = Math.max(r.i("page", 1), 1), size = Math.max(r.i("page_size", 10), 1);
        b.append("<p id=\"total\">共 ").append(hits.size()).append(" 条</p><ul>");
        for (Object o : Side.page(hits, page, size)) {
            Map<String, Object> row = Json.obj(o);
            b.append("<li class=\"hit\"><a href=\"").append(tab[6]).append(StandIn.enc((String) row.get(tab[7]))).append("\">")
                    .append(StandIn.esc((String) row.get(tab[3]))).append("</a><p>")
                    .append(StandIn.esc(String.valueOf(row.get(tab[4])).split("\n")[0])).append("</p></li>");
        }
        b.append("</ul>");
        String more = "/law/app/search?tab=" + tab[0] + "&keyword=" + StandIn.enc(keyword) + "&page_size=" + size + "&page=";
        if (page > 1) b.append("<a class=\"prev\" href=\"").append(more).append(page - 1).append("\">上一页</a> ");
        if ((long) page * size < hits.size()) b.append("<a class=\"next\" href=\"").append(more).append(page + 1).append("\">下一页</a>");
        return Reply.html(keyword + " - 搜索" + tab[1], b.toString());
    }

    private static Map<String, Object> find(String table, String idField, String id) {
        for (Map<String, Object> row : StandIn.state.table(table)) if (id.equals(row.get(idField))) return row;
        return null;
    }
}
