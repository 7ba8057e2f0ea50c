package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone makers' push services stand in here (host push-gateway.example): the push SDK stand-ins (stubs/pushlink)
 * pull the messages held for their install's token; the backend (or a test in its place) sends one with send(). A
 * message is a data message handed to the app's own service or receiver, or a notification message the SDK shows,
 * whose tap opens the activity it names.
 */
public final class PushGateway {
    private static final Map<String, List<Map<String, Object>>> queued = new HashMap<>();

    private PushGateway() {
    }

    /** Queues a data message (the payload as the app's parser reads it) for the token. */
    public static void sendData(String token, String payload) {
        send(token, Json.map("kind", "data", "data", payload));
    }

    /** Queues a notification message: shown by the SDK with title and content; its tap opens activity with the payload. */
    public static void sendNotification(String token, String title, String content, String activity, String payload) {
        send(token, Json.map("kind", "notification", "title", title, "content", content, "intent", activity, "data", payload));
    }

    private static void send(String token, Map<String, Object> message) {
        synchronized (queued) {
            queued.computeIfAbsent(token, t -> new ArrayList<>()).add(message);
            queued.notifyAll();
        }
    }

    /** GET /pull?token=…: the messages held for the token, waiting up to 5 s for one when none is held. */
    static StandIn.Reply pull(StandIn.Req r) throws InterruptedException {
        String token = r.s("token", "");
        long until = System.currentTimeMillis() + 5000;
        synchronized (queued) {
            while (queued.getOrDefault(token, List.of()).isEmpty() && System.currentTimeMillis() < until) {
                queued.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            List<Map<String, Object>> out = queued.remove(token);
            return StandIn.Reply.json(out == null ? new ArrayList<>() : out);
        }
    }
}
