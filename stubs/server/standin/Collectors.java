package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandIn.Reply;
import standin.StandIn.Req;

/**
 * Stand-in for the monitoring collectors (collector: switch, strategy, base_info, error_log,
 * perf_metric, online_event; trace; hung_log; crash_log). Every request is kept as it came. The
 * strategy hands out this stand-in's own RSA public key (made at class load, nothing fixed), so
 * an upload wrapped with it (AES key RSA-wrapped in a_key, body AES/CBC with the key as IV, maybe
 * gzipped) is unwrapped again and kept as "content". Uploads under any other key stay unread.
 */
final class Collectors {
    static final String KEY_ID = "standin-key";
    private static final KeyPair KEYS = newKeys();
    private static final String ALL = "\"sampling_rate\":1000000,\"aggre_count\":1,\"aggre_time\":60";

    private Collectors() {
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply handle(Req r) throws java.io.IOException {
        Map<String, Object> got = Json.map("host", r.host, "path", r.path, "method", r.method, "query", r.query,
                "content_type", r.header("Content-Type"), "body", r.text(), "params", r.p);
        Object wrapped = r.p.containsKey("base_info") ? r.p.get("base_info")
                : r.p.containsKey("msgs") ? r.p.get("msgs") : r.p.get("metrics");
        if (wrapped instanceof String && r.p.get("a_key") instanceof String)
            got.put("content", unwrap((String) r.p.get("a_key"), (String) wrapped));
        StandIn.state.collected.add(got);
        // every gather bit on (base, hang, web, http …)
        if (r.path.endsWith("/get_switch_config"))
            return Reply.ok(Json.map("switch", 1L, "gather_switch", 255L, "up_switch", 1L));
        if (r.path.endsWith("/get_threshold_config")) {
            List<Object> configs = new ArrayList<>();
            for (String[] m : new String[][]{{"base", "\"interval\":5"}, {"event", "\"openStatus\":1"},
                    {"launch", "\"openStatus\":1"}, {"online", "\"status\":1"}, {"http", "\"slow_load_threshold\":1000"},
                    {"web", "\"slow_load_threshold\":3000,\"white_screen_threshold\":90"},
                    {"hang", "\"lag_threshold\":1,\"is_record_stack\":true,\"stack_collect_rate\":1000"}})
                configs.add(Json.map("module", m[0], "config", "{" + ALL + "," + m[1] + "}"));
            return Reply.ok(Json.map("pub_key", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()),
                    "pub_key_id", KEY_ID, "configs", configs));
        }
        // the hang log's sender reads its own envelope
        return r.path.endsWith("/hung_log") ? Reply.json(Json.map("code", 0L, "msg", "")) : Reply.ok(null);
    }

    /** The upload's text, or null when its key was not wrapped with this stand-in's public key. */
    static String unwrap(String aKey, String body) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(aKey));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] plain = aes.doFinal(Base64.getDecoder().decode(body));
            if (plain.length > 2 && (plain[0] & 0xff) == 0x1f && (plain[1] & 0xff) == 0x8b)
                plain = new GZIPInputStream(new ByteArrayInputStream(plain)).readAllBytes();
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
