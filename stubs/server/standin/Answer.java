package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in servers (test side) for the AI answer, which is out of reach here: this is NOT an AI.
 * It builds the answer from the question it was sent, by looking the question's words up in the
 * data file's laws and cases and quoting the best matches, and streams it as the app's SSE
 * protocol: search-status and reasoning events (reasoning_content, types 5 / 6 / 7), then answer
 * text events (content), each with a numeric id, then a final event (content_status 0) carrying
 * the whole answer and its references. A request with an id (or Last-Event-ID) resumes after it.
 */
final class Answer {
    final List<Map<String, Object>> events = new ArrayList<>();
    final String text;
    final String reasoning;
    final List<Map<String, Object>> laws = new ArrayList<>();
    final List<Map<String, Object>> cases = new ArrayList<>();

    /** Builds reply number `variant` to the question; fileText (the attached files' text) is searched too. */
    Answer(State st, String question, String fileText, int variant, String base) {
        String q = question == null ? "" : question.trim();
        Set<String> words = new LinkedHashSet<>();
        for (String table : new String[]{"laws", "cases"}) {
            List<Map<String, Object>> hits = rank(st.table(table), q + "\n" + fileText, words);
            (table.equals("laws") ? laws : cases).addAll(hits.subList(0, Math.min(2, hits.size())));
        }
        if (variant > 1 && laws.size() > 1) laws.add(laws.remove(0));
        reasoning = "用户的问题是「" + q + "」。\n识别到的关键词：" + (words.isEmpty() ? "无" : String.join("、", words))
                + "。\n在法规库中命中 " + laws.size() + " 部法规、" + cases.size() + " 个案例，按相关度引用。";
        StringBuilder b = new StringBuilder();
        if (laws.isEmpty() && cases.isEmpty()) {
            b.append("暂未在法规库中找到与「").append(q).append("」直接相关的规定。请补充事实细节（时间、地点、金额、双方关系），以便进一步分析。");
        } else {
            b.append("关于「").append(q).append("」，可参考以下内容：\n\n");
            for (Map<String, Object> law : laws)
                b.append("**《").append(law.get("law_title")).append("》**\n> ").append(bestArticle(law, words)).append("\n\n");
            if (!cases.isEmpty()) b.append("类似案例：\n");
            for (Map<String, Object> c : cases)
                b.append("- ").append(c.get("case_title")).append("（").append(c.get("court")).append("，")
                        .append(c.get("case_no")).append("）：").append(c.get("judge_result")).append("\n");
            b.append("\n建议：保留合同、聊天记录、付款凭证等证据，先与对方协商；协商不成，可依法申请调解、仲裁或向人民法院起诉。");
        }
        // The attached files' first lines, each with its file tag (file:<line>): a tap shows the quoted line.
        String[] lines = fileText.split("\n");
        for (int i = 0, n = 0; i < lines.length && n < 3; i++)
            if (!lines[i].isBlank()) b.append(n++ == 0 ? "\n\n文件中的相关内容：\n" : "").append("- ").append(lines[i].trim())
                    .append(" [原文第").append(i + 1).append("行](file:").append(i + 1).append(")\n");
        b.append("\n\n（以上内容由本地替身服务依据示例法规库拼成，不构成法律意见。）");
        text = b.toString();

        // Types 5 / 6 carry a search card as JSON (MsgCardLawCaseThinkingData): searching, then what was found.
        add(Json.map("content_status", 1L, "type", 5L, "reasoning_content", Json.write(Json.map("thinking_title", "正在检索法规与案例"))));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> l : laws)
            found.add(Json.map("title", l.get("law_title"), "scheme_url", Backend.detailScheme(base, "law", l.get("law_id"), l.get("law_title"))));
        for (Map<String, Object> c : cases)
            found.add(Json.map("title", c.get("case_title"), "case_title", c.get("case_title"), "scheme_url", Backend.detailScheme(base, "case", c.get("case_id"), c.get("case_title"))));
        add(Json.map("content_status", 1L, "type", 6L, "reasoning_content", Json.write(Json.map("thinking_title",
                "找到 " + laws.size() + " 部法规、" + cases.size() + " 个案例", "items", found))));
        for (int i = 0; i < reasoning.length(); i += 12)
            add(Json.map("content_status", 1L, "type", 7L, "reasoning_content", reasoning.substring(i, Math.min(reasoning.length(), i + 12))));
        for (int i = 0; i < text.length(); i += 16)
            add(Json.map("content_status", 1L, "type", 8L, "content", text.substring(i, Math.min(text.length(), i + 16))));
        List<Object> refer = new ArrayList<>();
        if (!laws.isEmpty()) refer.add(Json.map("title", "参考法规", "type", "LAW_INFO", "items", aboutLaws(base), "scheme_url", ""));
        if (!cases.isEmpty()) refer.add(Json.map("title", "参考案例", "type", "CASE_INFO", "items", aboutCases(base), "scheme_url", ""));
        add(Json.map("content_status", 0L, "type", 8L, "content", text, "thinking_elapsed_secs", 1L,
                "stream_refer_items", refer, "refer_summary", Json.map("summary",
                        "引用 " + laws.size() + " 部法规、" + cases.size() + " 个案例", "icon_list", new ArrayList<>(), "scheme_url", ""),
                "download_file", null));
    }

    private void add(Map<String, Object> e) {
        events.add(e);
    }

    /** Rows that share words with the question, best first; the words found are added to found. */
    static List<Map<String, Object>> rank(List<Map<String, Object>> rows, String q, Set<String> found) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            int score = 0;
            for (Object k : Json.list(row.get("keywords")))
                if (q.contains((String) k)) {
                    score += 3;
                    found.add((String) k);
                }
            String all = Json.write(row);
            for (int i = 0; i + 2 <= q.length(); i++) if (all.contains(q.substring(i, i + 2))) score++;
            if (score >= 3) {
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) at++;
                scores.add(at, score);
                out.add(at, row);
            }
        }
        return out;
    }

    static String bestArticle(Map<String, Object> law, Set<String> words) {
        String best = "";
        int bestHits = -1;
        for (String line : ((String) law.get("law_content")).split("\n")) {
            int hits = 0;
            for (String w : words) if (line.contains(w)) hits++;
            if (hits > bestHits) {
                best = line;
                bestHits = hits;
            }
        }
        return best;
    }

    static List<Object> tags(Map<String, Object> row) {
        List<Object> out = new ArrayList<>();
        List<Object> src = Json.list(row.get("tags"));
        if (src.isEmpty() && row.get("legal_character") != null) src.add(row.get("legal_character"));
        for (Object t : src) out.add(Json.map("tag_name", t, "tag_background_color", "#EAF0FF", "tag_font_color", "#396AF6"));
        return out;
    }

    List<Object> aboutLaws(String base) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : laws) {
            List<Object> items = new ArrayList<>();
            for (String line : ((String) l.get("law_content")).split("\n")) {
                int sp = line.indexOf(' ');
                items.add(Json.map("item", sp < 0 ? "" : line.substring(0, sp), "item_content", line.substring(sp + 1)));
            }
            out.add(Json.map("title", l.get("law_title"), "tags", tags(l), "legal_character", l.get("legal_character"),
                    "formulating_authority", l.get("formulating_authority"), "effect_date", l.get("effect_date"),
                    "law_items", items, "scheme_url", Backend.detailScheme(base, "law", l.get("law_id"), l.get("law_title"))));
        }
        return out;
    }

    List<Object> aboutCases(String base) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cases)
            out.add(Json.map("case_title", c.get("case_title"), "tags", tags(c), "case_no", c.get("case_no"),
                    "court", c.get("court"), "judge_date", day((Long) c.get("judge_date")), "judge_reason", c.get("judge_reason"),
                    "case_fact", c.get("case_fact"), "judge_result", c.get("judge_result"),
                    "scheme_url", Backend.detailScheme(base, "case", c.get("case_id"), c.get("case_title"))));
        return out;
    }

    static String day(Long ms) {
        return ms == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /**
     * Sends the events after the one numbered `after` (0 for all). Stops early when the answer is
     * cancelled; returns how many events (counted from the first) have gone out.
     */
    static int stream(HttpExchange ex, Answer a, int after, java.util.function.BooleanSupplier cancelled) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        // standin.sse.drop.after = n > 0: a first connection breaks off after n events, its declared
        // length unmet, as a dropped network would leave it; a resumed one runs to the end.
        int drop = after > 0 ? 0 : Integer.getInteger("standin.sse.drop.after", 0);
        ex.sendResponseHeaders(200, drop > 0 ? 1 << 20 : 0);
        long pause = Long.getLong("standin.sse.delay.ms", 20);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = Math.max(after, 0); i < a.events.size(); i++) {
                if (cancelled.getAsBoolean() || i == drop && drop > 0) return i;
                out.write(("id:" + (i + 1) + "\ndata:" + Json.write(a.events.get(i)) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (pause > 0 && i + 1 < a.events.size()) {
                    try {
                        Thread.sleep(pause);
                    } catch (InterruptedException e) {
                        return i + 1;
                    }
                }
            }
        }
        return a.events.size();
    }

    /** The answer text carried by the first `count` events, as a stopped answer keeps it. */
    String partial(int count) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> e : events.subList(0, Math.min(count, events.size() - 1)))
            if (e.get("content") != null) b.append(e.get("content"));
        return b.toString();
    }
}
