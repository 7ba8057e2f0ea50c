package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in servers (test side) for the app's backends, which can't be had here: the app backend
 * at each environment's base URL + /open/law_gpt (Backend), the user-info host, the passport
 * (login page, cookie refresh, cookie sync), push registration, the monitoring collectors (they
 * store what arrives), pay (billing is not rebuilt: it always answers unpaid) and the login
 * callback page. One router on 127.0.0.1 serves plain http on port 80 and https on 443, routing
 * by Host header and path; the JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) points the
 * app's *.example hosts here.
 * <p>
 * https uses the self-signed certificate in stubs/server/standin.p12 (PKCS12, password
 * "standin", alias "standin", made with the JDK's keytool for every host in stubs/hosts). A run
 * trusts it with -Djavax.net.ssl.trustStore=stubs/server/standin.p12
 * -Djavax.net.ssl.trustStorePassword=standin.
 * <p>
 * Settings (system properties): standin.dir (folder holding standin.p12 and standin-data.json,
 * default stubs/server), standin.address (127.0.0.1, where stubs/hosts points), standin.http.port (80), standin.https.port (443), standin.sse.delay.ms
 * (pause between streamed events, 20), standin.sse.drop.after (0: a first stream breaks off after so many events).
 */
public final class StandIn {
    public static final String PASSWORD = "standin";
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    static State state;

    private StandIn() {
    }

    /** Starts both listeners with a fresh state; does nothing while they already run. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            Path dir = Paths.get(System.getProperty("standin.dir", "stubs/server"));
            state = new State(dir.resolve("standin-data.json"));
            InetAddress local = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(dir.resolve("standin.p12").toFile())) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(local, Integer.getInteger("standin.https.port", 443)), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http = HttpServer.create(new InetSocketAddress(local, Integer.getInteger("standin.http.port", 80)), 64);
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StandIn::route);
                s.setExecutor(pool);
                s.start();
            }
            SpeechServer.start(local, pool);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in servers did not start: " + e, e);
        }
    }

    /** Stops both listeners; does nothing when they are not running. The next start() begins a fresh state. */
    public static synchronized void stop() {
        SpeechServer.stop();
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    public static synchronized boolean isRunning() {
        return http != null;
    }

    /**
     * What the monitoring collectors received so far, oldest first. Each entry has host, path,
     * method, query, content_type, body (text, gunzipped when it came compressed) and params (the
     * body's fields when it was JSON or a form). Still readable after stop(), until the next start().
     */
    public static List<Map<String, Object>> collected() {
        return state == null ? new ArrayList<>() : new ArrayList<>(state.collected);
    }

    /** The collected uploads whose path contains pathPart, e.g. "error_log" or "crash_log". */
    public static List<Map<String, Object>> collected(String pathPart) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : collected()) if (((String) m.get("path")).contains(pathPart)) out.add(m);
        return out;
    }

    /**
     * A test's own call, the only way an order gets paid: orders made from now on count as paid by their payer (a
     * fresh start is unpaid again).
     */
    public static void payOrdersFromNowOn() {
        synchronized (state) {
            state.paying = true;
        }
    }

    /** The orders the pay API made, oldest first. */
    public static List<Map<String, Object>> orders() {
        synchronized (state) {
            return new ArrayList<>(state.orders.values());
        }
    }

    /** The message ids the app shared under a share id, or null. */
    public static List<Object> sharedMessages(String shareId) {
        synchronized (state) {
            return state.shares.get(shareId);
        }
    }

    /** The push registrations the backend keeps, by user id: the fields the app sent (devicetoken, device …). */
    public static Map<String, Map<String, Object>> pushRegistrations() {
        synchronized (state) {
            return new LinkedHashMap<>(state.pushRegistrations);
        }
    }

    /** Set-up for a run that needs history older than itself: a new dialogue of the user (the userid header's id). */
    public static String addDialogue(String userId, String title) {
        return (String) state.addDialogue(userId, title).get("dialogue_id");
    }

    /**
     * Set-up, and a message that reaches a dialogue from elsewhere: a plain-text message (direction
     * SEND or RECEIVE) appended to the dialogue as sent at sendTime (epoch ms). Returns its id.
     */
    public static String addMessage(String dialogueId, String direction, String text, long sendTime) {
        synchronized (state) {
            Map<String, Object> m = state.addMessage(state.newId("m"), dialogueId, "TEXT", "", direction,
                    Json.write(Json.map("content", text)), "");
            m.put("send_time", sendTime);
            state.touch(state.dialogues.get(dialogueId), text);
            return (String) m.get("message_id");
        }
    }

    /**
     * Set-up for history older than the app's streamed cards: question and its answer of the older streamed style
     * (CARD 10), finished or cut off while streaming, built from the question as the stand-in answers it.
     */
    public static void addOldAnswer(String dialogueId, String question, boolean finished) {
        synchronized (state) {
            String id = addMessage(dialogueId, "SEND", question, System.currentTimeMillis());
            Cards.oldAnswer(state, state.messages.get(id), finished);
        }
    }

    /** The sign-in code the passport last sent to a phone number (what its text message would show), or null. */
    public static String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** A PC's scan login as the stand-in recorded it: "2:userId" once scanned, "3:userId" once confirmed, or null. */
    public static String scanLogin(String qrid) {
        synchronized (state) {
            return state.qrLogins.get(qrid);
        }
    }

    /** A test's own call, as a paid order would do: the user is a member for the given days. */
    public static void grantVip(String userId, int days) {
        synchronized (state) {
            state.user(userId).put("vip_until", System.currentTimeMillis() + days * 86_400_000L);
        }
    }

    /** Whether an app account of that login name (a phone number for the carrier login) exists. */
    public static boolean hasAccount(String account) {
        synchronized (state) {
            for (Map<String, Object> u : state.users.values()) if (account.equals(u.get("account"))) return true;
            return false;
        }
    }

    /** Runs the stand-in alone until the process ends (for the README's start command). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in servers on 127.0.0.1:" + http.getAddress().getPort() + " (http) and "
                + https.getAddress().getPort() + " (https)");
        Thread.currentThread().join();
    }

    // ---- routing ----

    private static void route(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Reply reply;
            String h = r.host;
            if (r.path.endsWith("/app/auth/operator_login")) {
                reply = Carrier.tokenLogin(r);
            } else if (h.endsWith("counsel.example") || h.equals("wealth.bankfin-test.portal.example")
                    || h.equals("api.devhost.example")) {
                reply = Backend.handle(r);
            } else if (r.path.startsWith("/myWealth/api/v1/user/info")) {
                reply = Side.userInfo(r, r.path.substring("/myWealth/api/v1/user/info".length()));
            } else if (h.startsWith("upass")) {
                reply = Side.passport(r);
            } else if (h.equals("pay.portal.example") || r.path.startsWith("/pay/")) {
                reply = Side.pay(r, r.path);
            } else if (r.path.equals("/register") && (h.equals("push.portal.example") || h.equals("testm.portal.example"))) {
                reply = Side.push(r);
            } else if (h.equals("push-gateway.example") && r.path.equals("/pull")) {
                reply = PushGateway.pull(r);
            } else if (h.equals("collector.example") || h.equals("staging.example") || h.equals("review.example")
                    || h.equals("beta.example") || h.equals("crash.example")) {
                reply = Collectors.handle(r);
            } else if (h.equals("doh.example")) {
                reply = DohEndpoint.answer(r);
            } else if (h.equals("login-callback.example") || h.equals("legal-app.example")
                    || h.equals("robot.helpdesk.example")) {
                reply = Reply.html(h, "<p>" + esc(h + r.path) + "</p>");
            } else if (h.equals("api.account-sdk.example") || h.equals("account.example")) {
                reply = Carrier.handle(r);
            } else {
                reply = Reply.fail(404, "no stand-in for " + h + r.path).status(404);
            }
            if (reply != null) reply.send(ex);
        } catch (Exception e) {
            Reply.fail(500, String.valueOf(e)).status(500).send(ex);
        } finally {
            ex.close();
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /** One request: host, path, and every parameter from the query, a JSON, form or multipart body. */
    static final class Req {
        final HttpExchange ex;
        final String host, method, path, query;
        final byte[] body;
        final Map<String, Object> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String[]> fileInfo = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            host = (hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "")).toLowerCase();
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            body = ex.getRequestBody().readAllBytes();
            form(query);
            String type = header("Content-Type");
            type = type == null ? "" : type;
            if (type.contains("json")) {
                Object o = Json.parse(text());
                if (o instanceof Map) p.putAll(Json.obj(o));
            } else if (type.contains("x-www-form-urlencoded")) {
                form(text());
            } else if (type.contains("multipart/")) {
                multipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        String text() throws IOException {
            boolean gz = "gzip".equalsIgnoreCase(header("Content-Encoding"))
                    || (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b);
            byte[] b = gz ? new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes() : body;
            return new String(b, StandardCharsets.UTF_8);
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.put(name, content);
                    String ct = head.replaceAll("(?si).*content-type:\\s*([^\\r\\n]+).*", "$1");
                    fileInfo.put(name, new String[]{head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"),
                            ct.equals(head) ? "application/octet-stream" : ct.trim()});
                } else {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String s(String key) {
            Object v = p.get(key);
            return v == null ? null : v instanceof Map || v instanceof List ? Json.write(v) : String.valueOf(v);
        }

        String s(String key, String def) {
            String v = s(key);
            return v == null ? def : v;
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (RuntimeException e) {
                return def;
            }
        }

        String cookie(String name) {
            String all = header("Cookie");
            if (all == null) return null;
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) return kv[1];
            }
            return null;
        }

        /** The signed-in user: the app sends the id of its login user in the userid header. */
        String uid() {
            String id = header("userid");
            return id == null || id.trim().isEmpty() ? null : id.trim();
        }
    }

    /** A reply: a status, a type, a body and extra headers. */
    static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        final List<String[]> headers = new ArrayList<>();

        static Reply of(String type, byte[] body) {
            Reply r = new Reply();
            r.type = type;
            r.body = body;
            return r;
        }

        static Reply json(Object o) {
            return of("application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        /** The app backend's envelope, as BaseData reads it. */
        static Reply ok(Object data) {
            return json(Json.map("status_code", 0L, "status_msg", "", "data", data));
        }

        static Reply fail(int code, String msg) {
            return json(Json.map("status_code", (long) code, "status_msg", msg, "data", null));
        }

        static Reply html(String title, String bodyHtml) {
            return of("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + esc(title) + "</title></head><body>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }

        Reply status(int s) {
            status = s;
            return this;
        }

        Reply header(String k, String v) {
            headers.add(new String[]{k, v});
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            for (String[] h : headers) ex.getResponseHeaders().add(h[0], h[1]);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
