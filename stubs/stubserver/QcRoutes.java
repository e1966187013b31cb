// Stand-in routes for the QC SDK's servers (part of the local server stand-in, see StubServer).
// Bodies travel AES-256-CBC encrypted like NetSec does it: the request body is "i=<Base64>" of the
// form-encoded parameters, the answer is the Base64 of the JSON. Key and IV are the settings
// qcsdk.net.key / qcsdk.net.iv (set here to a fresh random pair when absent).
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the QC routes on a StubServer. The fixed-content routes answer canned settings,
 * /activation gives each X-Device-AndroidId header one device id that stays the same for later
 * calls, and /error and /referrer record what they receive in the public lists. Every answer goes
 * through answer(): the map is turned into JSON, AES/CBC encrypted and Base64-encoded. params()
 * undoes this for a request body of the form "i=<Base64>" and returns an empty map for any other
 * body. ensureKeys() has to run before anything is encrypted or decrypted, because cipher() reads
 * the key and IV from system properties, and it fills in only the properties that are missing.
 */
public final class QcRoutes {

    static final String KEY_PROPERTY = "qcsdk.net.key";
    static final String IV_PROPERTY = "qcsdk.net.iv";

    /** device id per Android id (X-Device-AndroidId), handed out by /activation */
    static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** messages received by /error */
    public static final List<String> errorLogs = Collections.synchronizedList(new ArrayList<>());
    /** parameters received by /referrer */
    public static final List<Map<String, String>> referrers = Collections.synchronizedList(new ArrayList<>());

    private QcRoutes() {
    }

    static void register(StubServer s) {
        ensureKeys();
        s.route("/check/verified", r -> answer(codeData(verified())));
        s.route("/v2/game/agreement", r -> answer(codeData(agreement())));
        s.route("/v2/language/config", r -> {
            // No downloadable language pack here: lang_url stays empty, so the SDK uses its own texts.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("lang_version", "1");
            data.put("lang_const", r.headers.getOrDefault("accept-language", "en-us"));
            data.put("lang_url", "");
            data.put("company_flag", "");
            Map<String, Object> out = codeData(data);
            out.put("status", true);
            return answer(out);
        });
        s.route("/config", r -> answer(statusData(config())));
        s.route("/activation", r -> {
            String androidId = r.headers.getOrDefault("x-device-androidid", "");
            String deviceId = devices.computeIfAbsent(androidId, k -> UUID.randomUUID().toString());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_id", deviceId);
            return answer(statusData(data));
        });
        s.route("/error", r -> {
            errorLogs.add(params(r).get("message"));
            return answer(statusData(new LinkedHashMap<>()));
        });
        s.route("/referrer", r -> {
            referrers.add(params(r));
            return answer(statusData(new LinkedHashMap<>()));
        });
    }

    static Map<String, Object> verified() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_verified", 1);
        data.put("audit_language", null);
        return data;
    }

    static Map<String, Object> agreement() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("service_url", "https://law.game-studio.example/en-us/service_agreement.html");
        data.put("service_name", "End User License Agreement (EULA)");
        data.put("privacy_url", "https://law.game-studio.example/en-us/privacy_policy.html");
        data.put("privacy_name", "Privacy Policy");
        data.put("commercial_law_url", null);
        data.put("commercial_law_name", null);
        data.put("economic_law_url", null);
        data.put("economic_law_name", null);
        data.put("is_korea_agreement", false);
        return data;
    }

    static Map<String, Object> config() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("qiyu_switch", false);
        data.put("aihelp_switch", false);
        data.put("worksheet_switch", false);
        data.put("guest_switch", true);
        data.put("line_switch", false);
        data.put("is_verified", 1);
        return data;
    }

    static Map<String, Object> codeData(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("message", "success");
        out.put("data", data);
        return out;
    }

    static Map<String, Object> statusData(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", true);
        out.put("message", "success");
        out.put("data", data);
        return out;
    }

    static void ensureKeys() {
        SecureRandom random = new SecureRandom();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        if (System.getProperty(KEY_PROPERTY) == null) {
            System.setProperty(KEY_PROPERTY, randomText(random, chars, 32));
        }
        if (System.getProperty(IV_PROPERTY) == null) {
            System.setProperty(IV_PROPERTY, randomText(random, chars, 16));
        }
    }

    private static String randomText(SecureRandom random, String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode,
                new SecretKeySpec(System.getProperty(KEY_PROPERTY).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(System.getProperty(IV_PROPERTY).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** The request's parameters: the body "i=<encrypted form>" decrypted and split. */
    static Map<String, String> params(StubServer.Request r) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        String body = r.bodyText();
        if (!body.startsWith("i=")) {
            return out;
        }
        String form = decrypt(URLDecoder.decode(body.substring(2), "UTF-8"));
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    static StubServer.Response answer(Object json) throws Exception {
        return StubServer.Response.bytes("text/plain; charset=utf-8",
                encrypt(StubServer.GSON.toJson(json)).getBytes(StandardCharsets.UTF_8));
    }
}
