// Stand-in routes for the push-message server (template detail) and the share scheme server
// (share texts by share type); part of the local server stand-in, see StubServer.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PushShareRoutes {

    private PushShareRoutes() {
    }

    /** Push templates this server knows, by templateId. */
    private static final Map<String, Map<String, Object>> TEMPLATES = new LinkedHashMap<>();
    /** Share texts by shareTypeNameEn: each a list of {shareTitle, shareLinkUrl}. */
    private static final Map<String, List<Map<String, Object>>> SHARE_SCHEMES = new LinkedHashMap<>();

    static {
        template("daily_bonus", "Daily bonus", "Your daily bonus is ready to collect.");
        template("stamina_full", "Stamina full", "Your stamina is full. Come back and play!");
        share("invite", "Join me in the game!", "https://game.example/invite");
        share("invite", "Come and play with me", "https://game.example/invite");
        share("result", "I just cleared a new stage!", "https://game.example/result");
    }

    private static void template(String templateId, String title, String content) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("templateId", templateId);
        t.put("title", title);
        t.put("content", content);
        TEMPLATES.put(templateId, t);
    }

    private static void share(String type, String title, String link) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("shareTitle", title);
        s.put("shareLinkUrl", link);
        SHARE_SCHEMES.computeIfAbsent(type, k -> new ArrayList<>()).add(s);
    }

    static void register(StubServer server) {
        // GET ?gameId&templateId -> the template, or an error for one this server does not know.
        server.route("/push_message/v1/push_message/detail", request -> {
            Map<String, Object> template = TEMPLATES.get(request.param("templateId"));
            if (template == null) {
                return StubServer.error(40400, "template not found");
            }
            return StubServer.ok(template);
        });
        // GET ?gameId -> {shareTypeNameEn: [{shareTitle, shareLinkUrl}, ...]}
        server.route("/comb-share/server/v1/scheme", request -> StubServer.ok(SHARE_SCHEMES));
    }
}
