// Stand-in routes for the SDK core's servers (part of the local server stand-in, see StubServer):
// code book (crypt rule), custom switches, notices, network monitor, login switches, pay config
// and file downloads. State lives in memory for the JVM's life.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class CoreRoutes {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /** The crypt rule handed out by the code book request, made once per JVM. */
    static final String CODE_BOOK = randomCodeBook();
    static final int KEY_OFFSET = 2;
    static final int KEY_SKIP = 3;
    static final int SWAP_TIMES = 2;

    /** Switch name -> status (1 on, 0 off); unknown names are off. */
    static final Map<String, Integer> SWITCHES = new ConcurrentHashMap<>();
    /** Notices shown to every game: {noticeId, title, content}. */
    static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();
    /** Network monitor reports as received (JSON bodies). */
    static final List<Map<String, Object>> NET_REPORTS = new CopyOnWriteArrayList<>();
    /** Files under /download/ by name. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static {
        SWITCHES.put("notice", 1);
        SWITCHES.put("customerService", 1);
        SWITCHES.put("share", 0);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("noticeId", 1);
        notice.put("title", "Maintenance");
        notice.put("content", "Server maintenance on Monday 03:00-05:00 (JST).");
        NOTICES.add(notice);
        byte[] pack = new byte[48 * 1024];
        new SecureRandom().nextBytes(pack);
        FILES.put("update.bin", pack);
    }

    private CoreRoutes() {
    }

    static void register(StubServer server) {
        server.route("/comb-login-server/api/v1/login/crypt/mix", CoreRoutes::codeBook);
        server.route("/comb-custom-switch-server/api/v1/switch/multi/status", CoreRoutes::switches);
        server.route("/capi/v1/notice/app", CoreRoutes::notice);
        server.route("/network-monitor-server/api/v1/net", CoreRoutes::netMonitor);
        server.route("/ucenter-app-server/api/v3/appLoginSwitch", CoreRoutes::loginSwitch);
        server.route("/pay-app-server/api/v1/gameconfigs", CoreRoutes::payConfig);
        server.route("/download/", CoreRoutes::download);
    }

    private static String randomCodeBook() {
        SecureRandom random = new SecureRandom();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            out.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return out.toString();
    }

    private static StubServer.Response codeBook(StubServer.Request r) {
        String gameId = r.param("combGameId");
        if (gameId == null || gameId.isEmpty()) {
            return StubServer.error(40001, "combGameId is required");
        }
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("codeBook", CODE_BOOK);
        rule.put("keyOffset", KEY_OFFSET);
        rule.put("keySkip", KEY_SKIP);
        rule.put("swapTimes", SWAP_TIMES);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cryptRule", rule);
        data.put("subGameId", gameId);
        data.put("appGameUrl", "");
        data.put("appVersion", r.param("version"));
        return StubServer.ok(data);
    }

    private static StubServer.Response switches(StubServer.Request r) {
        Map<String, Object> body = r.json();
        if (body.get("gameId") == null) {
            return StubServer.error(40001, "gameId is required");
        }
        List<Integer> states = new ArrayList<>();
        for (Object value : body.values()) {
            if (value instanceof Collection) {
                for (Object name : (Collection<?>) value) {
                    states.add(SWITCHES.getOrDefault(String.valueOf(name), 0));
                }
            }
        }
        return StubServer.ok(states);
    }

    private static StubServer.Response notice(StubServer.Request r) {
        if (r.param("gameId") == null || r.param("gameId").isEmpty()) {
            return StubServer.error(40001, "gameId is required");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> notice : NOTICES) {
            list.add(new LinkedHashMap<>(notice));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tp", r.param("tp"));
        data.put("list", list);
        return StubServer.ok(data);
    }

    private static StubServer.Response netMonitor(StubServer.Request r) {
        Map<String, Object> body = r.json();
        if (body.get("gameId") == null) {
            return StubServer.error(40001, "gameId is required");
        }
        NET_REPORTS.add(body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("intervalTime", 600000);
        return StubServer.ok(data);
    }

    private static StubServer.Response loginSwitch(StubServer.Request r) {
        if (r.param("gameId") == null || r.param("gameId").isEmpty()) {
            return StubServer.error(40001, "gameId is required");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("visitor", 1);
        data.put("google", 1);
        data.put("facebook", 1);
        data.put("twitter", 1);
        return StubServer.ok(data);
    }

    private static StubServer.Response payConfig(StubServer.Request r) {
        if (r.param("gameId") == null || r.param("gameId").isEmpty()) {
            return StubServer.error(40001, "gameId is required");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gameId", r.param("gameId"));
        data.put("payTypes", new String[] {"googlePay"});
        return StubServer.ok(data);
    }

    private static StubServer.Response download(StubServer.Request r) {
        byte[] file = FILES.get(r.path.substring("/download/".length()));
        if (file == null) {
            return StubServer.Response.status(404, "no file " + r.path);
        }
        return StubServer.Response.bytes("application/octet-stream", file);
    }
}
