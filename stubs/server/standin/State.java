package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in servers (test side): the state that the app's backends would keep, held in memory for
 * one run. Users, dialogues, messages, uploads, invites, tasks and push registrations are made by
 * the requests; laws, cases, penalties, organisations, config entries and task kinds come from
 * the data file standin-data.json beside this folder. Records are plain maps with the JSON field
 * names the app reads.
 */
final class State {
    final Map<String, Object> data;
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> dialogues = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> messages = new LinkedHashMap<>();
    /** The built answer per reply message id. */
    final Map<String, Answer> answers = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    final Map<String, byte[]> fileBytes = new LinkedHashMap<>();
    final Map<String, String> qrLogins = new LinkedHashMap<>();
    /** The passport's last sign-in code per phone number. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Reply ids whose answer the user stopped. */
    final java.util.Set<String> cancelled = new java.util.LinkedHashSet<>();
    final Map<String, List<Object>> shares = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> pushRegistrations = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Set by a test's own call only (StandIn.payOrdersFromNowOn): new orders count as paid. */
    boolean paying;
    /** What the monitoring collector received, in arrival order. */
    final List<Map<String, Object>> collected = new CopyOnWriteArrayList<>();
    private final java.util.Random random = new java.util.Random();
    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

    State(Path dataFile) throws IOException {
        data = Json.obj(Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
    }

    String newId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Copies, so a handler may change what it hands out without touching the data file's rows.
        for (Object o : Json.list(Json.parse(Json.write(data.get(name))))) out.add(Json.obj(o));
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user behind a userid header; an id this run has not seen yet gets a fresh record. */
    synchronized Map<String, Object> user(String id) {
        Map<String, Object> u = users.get(id);
        if (u == null) {
            u = Json.map("user_id", id, "account", "user" + id, "nickname", "用户" + id, "identity", "",
                    "office_name", "", "office_id", "", "sex", 0L, "avatar_url", "", "grade", "normal",
                    "invite_code", newInviteCode(),
                    "invited_by", null, "invited_at", null, "new_user", Boolean.TRUE,
                    "tasks_done", new ArrayList<>(), "tasks_awarded", new ArrayList<>(), "orgs", new ArrayList<>());
            users.put(id, u);
        }
        return u;
    }

    private String newInviteCode() {
        while (true) {
            String code = Long.toString(46656 + random.nextInt(1632960), 36).toUpperCase();
            boolean used = false;
            for (Map<String, Object> u : users.values()) used |= code.equals(u.get("invite_code"));
            if (!used) return code;
        }
    }

    /** Marks a task kind done for the user (only kinds listed in the data file count). */
    synchronized void taskDone(Map<String, Object> user, String task) {
        List<Object> done = Json.list(user.get("tasks_done"));
        if (!done.contains(task)) done.add(task);
    }

    synchronized Map<String, Object> addDialogue(String userId, String title) {
        String id = newId("d");
        Map<String, Object> d = Json.map("dialogue_id", id, "dialogue_type", "chat", "dialogue_title", title,
                "dialogue_tag", new ArrayList<>(), "dialogue_source", "app", "updated_at", now(),
                "file_list", new ArrayList<>(), "pin_top_status", "0", "message_content", "",
                "_owner", userId, "_pinned_at", 0L, "_touched", seq.get());
        dialogues.put(id, d);
        return d;
    }

    /** The user's dialogue with this id, or null when it is unknown, deleted or someone else's. */
    synchronized Map<String, Object> dialogue(String userId, String id) {
        Map<String, Object> d = id == null ? null : dialogues.get(id);
        return d != null && userId.equals(d.get("_owner")) ? d : null;
    }

    /** The user's dialogues, pinned first (latest pin first), then by last activity. */
    synchronized List<Map<String, Object>> dialoguesOf(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : dialogues.values()) if (userId.equals(d.get("_owner"))) out.add(d);
        out.sort((a, b) -> {
            int pin = ((String) b.get("pin_top_status")).compareTo((String) a.get("pin_top_status"));
            if (pin != 0) return pin;
            long ka = "1".equals(a.get("pin_top_status")) ? (Long) a.get("_pinned_at") : (Long) a.get("_touched");
            long kb = "1".equals(b.get("pin_top_status")) ? (Long) b.get("_pinned_at") : (Long) b.get("_touched");
            return Long.compare(kb, ka);
        });
        return out;
    }

    synchronized void touch(Map<String, Object> d, String lastContent) {
        d.put("updated_at", now());
        d.put("_touched", seq.incrementAndGet());
        if (lastContent != null) d.put("message_content", lastContent);
    }

    synchronized Map<String, Object> addMessage(String id, String dialogueId, String type, String subType,
                                                String direction, String content, String intent) {
        Map<String, Object> m = Json.map("dialogue_id", dialogueId, "message_id", id, "message_type", type,
                "message_sub_type", subType, "message_direction", direction, "message_content", content,
                "message_component", Json.map("regenerate_show_flag", "RECEIVE".equals(direction),
                        "regenerate_limit_count", 3L, "copy_show_flag", true, "share_show_flag", true,
                        "like_show_flag", "RECEIVE".equals(direction), "download_show_flag", "CARD".equals(type),
                        "like_status", "0"),
                "send_time", System.currentTimeMillis(), "message_intent", intent);
        messages.put(id, m);
        return m;
    }

    synchronized List<Map<String, Object>> messagesOf(String dialogueId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messages.values()) if (dialogueId.equals(m.get("dialogue_id"))) out.add(m);
        return out;
    }

    /** A message the user may see: it must belong to one of the user's dialogues. */
    synchronized Map<String, Object> message(String userId, String id) {
        Map<String, Object> m = id == null ? null : messages.get(id);
        return m != null && dialogue(userId, (String) m.get("dialogue_id")) != null ? m : null;
    }

    synchronized void deleteDialogue(String id) {
        dialogues.remove(id);
        messages.values().removeIf(m -> id.equals(m.get("dialogue_id")));
    }
}
