// Stand-in routes for the QC account server's bind and unbind (part of the local server stand-in,
// see StubServer; bodies NetSec-encrypted like QcRoutes). They work on the accounts and sessions
// that QcLoginRoutes keeps in memory, so socialite -> game-token -> user/info -> bind/unbind agree.
package stubserver;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.QcLoginRoutes.Account;
import stubserver.QcLoginRoutes.Session;

public final class QcBindRoutes {

    static final String[] PLATFORMS = {"google", "amazon", "huawei", "facebook", "twitter"};

    private QcBindRoutes() {
    }

    static void register(StubServer s) {
        routes(s);
    }

    static void routes(StubServer s) {
        s.route("/socialite/bind", r -> {
            Session session = QcLoginRoutes.bearer(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            Map<String, String> p = form(r);
            String channel = channel(p);
            if (channel == null || empty(p.get("oauth_id"))) {
                return fail(422, "oauth_id and channel are required");
            }
            String key = channel + ":" + p.get("oauth_id");
            Account owner = QcLoginRoutes.socialites.putIfAbsent(key, session.account);
            if (owner != null && owner != session.account) {
                return fail(422, "This " + channel + " account is already bound to another player.");
            }
            session.account.platforms.put(channel, p.get("oauth_id"));
            session.account.platformNames.put(channel, name(p));
            return QcRoutes.answer(QcRoutes.statusData(QcLoginRoutes.tokenData(
                    QcLoginRoutes.newSession(session.account, session.loginType))));
        });
        s.route("/socialite/unbind", r -> {
            Session session = QcLoginRoutes.bearer(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            String channel = channel(form(r));
            Account a = session.account;
            if (channel == null || !a.platforms.containsKey(channel)) {
                return fail(422, "Nothing to unbind.");
            }
            if (a.platforms.size() < 2 && a.account == null) {
                return fail(422, "The last sign-in of an account cannot be unbound.");
            }
            a.platforms.remove(channel);
            a.platformNames.remove(channel);
            QcLoginRoutes.socialites.entrySet().removeIf(e -> e.getValue() == a && e.getKey().startsWith(channel + ":"));
            return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
        });
        s.route("/user/bind", r -> {
            Session session = QcLoginRoutes.bearer(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            Map<String, String> p = form(r);
            String account = p.get("account");
            if (empty(account) || empty(p.get("password"))) {
                return fail(422, "account and password are required");
            }
            Account a = session.account;
            if (a.account != null) {
                return fail(422, "A password account is already bound.");
            }
            if (QcLoginRoutes.accounts.putIfAbsent(account, a) != null) {
                return fail(422, "This account is already in use.");
            }
            a.account = account;
            a.password = p.get("password");
            if (account.contains("@")) {
                a.email = account;
            }
            return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
        });
        s.route("/user/update", r -> {
            Map<String, String> p = form(r);
            if (!empty(p.get("birthday"))) {
                // The age check before a purchase.
                return QcPayRoutes.userUpdate(r);
            }
            Session session = QcLoginRoutes.bearer(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            // An email or phone is bound with the verification code sent to it; no code has been
            // sent by this server, so none is accepted.
            return fail(422, "The verification code is invalid.");
        });
    }

    /** The request's form parameters, values decoded. */
    static Map<String, String> form(StubServer.Request r) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : QcRoutes.params(r).entrySet()) {
            out.put(URLDecoder.decode(e.getKey(), "UTF-8"), URLDecoder.decode(e.getValue(), "UTF-8"));
        }
        return out;
    }

    /** The platform named by the request (Play Games is the Google platform; "sms" is not kept here). */
    static String channel(Map<String, String> p) {
        String channel = p.get("channel");
        if ("google_game".equals(channel)) {
            return "google";
        }
        for (String platform : PLATFORMS) {
            if (platform.equals(channel)) {
                return channel;
            }
        }
        return null;
    }

    static String name(Map<String, String> p) {
        return empty(p.get("name")) ? p.get("oauth_id") : p.get("name");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static StubServer.Response fail(int code, String message) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", false);
        out.put("code", code);
        out.put("message", message);
        out.put("data", null);
        return QcRoutes.answer(out);
    }
}
