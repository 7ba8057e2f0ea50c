package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in servers (test side): the search across a user's dialogues (/app/dialogue_history/search).
 * A dialogue is a hit when its title or the readable text of one of its messages holds the keyword;
 * the hit carries the title and that message's text (from just before the keyword) with the keyword marked {@code <em>…</em>}, the
 * mark the app's rich text highlights.
 */
final class DialogueSearch {
    private DialogueSearch() {
    }

    static List<Object> hits(State st, String userId, String keyword) {
        List<Object> hits = new ArrayList<>();
        if (keyword.isEmpty()) return hits;
        for (Map<String, Object> d : st.dialoguesOf(userId)) {
            String title = (String) d.get("dialogue_title");
            String found = null;
            for (Map<String, Object> m : st.messagesOf((String) d.get("dialogue_id"))) {
                String text = text((String) m.get("message_content"));
                if (found == null && text.contains(keyword)) found = text;
            }
            if (found == null && !title.contains(keyword)) continue;
            Map<String, Object> hit = Backend.view(d);
            hit.put("dialogue_title", mark(title, keyword));
            hit.put("message_content", found == null ? "" : mark(snippet(found, keyword), keyword));
            hits.add(hit);
        }
        return hits;
    }

    /** What a message shows: a question's or text's content, an answer card's first answer. */
    private static String text(String content) {
        Object parsed;
        try {
            parsed = Json.parse(content);
        } catch (RuntimeException e) {
            return content == null ? "" : content;
        }
        if (!(parsed instanceof Map)) return content;
        Map<String, Object> c = Json.obj(parsed);
        if (c.get("answer_list") != null && !Json.list(c.get("answer_list")).isEmpty())
            c = Json.obj(Json.list(c.get("answer_list")).get(0));
        return c.get("content") == null ? "" : String.valueOf(c.get("content"));
    }

    /** The message's text from a little before the keyword, so a row's two lines show the hit. */
    private static String snippet(String text, String keyword) {
        int start = Math.max(0, text.indexOf(keyword) - 12);
        return (start > 0 ? "…" : "") + text.substring(start);
    }

    private static String mark(String text, String keyword) {
        return text.replace(keyword, "<em>" + keyword + "</em>");
    }
}
