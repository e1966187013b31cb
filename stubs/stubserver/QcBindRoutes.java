// Stand-in routes for the QC account server's social sign-in, bind and unbind (part of the local
// server stand-in, see StubServer; bodies NetSec-encrypted like QcRoutes). Accounts, their bound
// platforms and the access tokens are kept in memory, so socialite -> game-token -> user/info ->
// bind/unbind agree with each other.
package stubserver;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class QcBindRoutes {

    static final String[] PLATFORMS = {"google", "amazon", "huawei", "facebook", "twitter"};

    /** One QC account: its bound platforms (channel -> shown name), password account, email. */
    static final class Account {
        final long userId;
        final Map<String, String> names = new ConcurrentHashMap<>();
        String account;
        String password;
        String email = "";
        String phone = "";
        String birthday;

        Account(long userId) {
            this.userId = userId;
        }
    }

    /** A login session: the account and the channel it signed in with. */
    static final class Session {
        final Account account;
        final String channel;

        Session(Account account, String channel) {
            this.account = account;
            this.channel = channel;
        }
    }

    /** The state of one server: kept for as long as it runs. */
    final AtomicLong nextUserId = new AtomicLong(80000001);
    /** "channel:oauth_id" -> account */
    final Map<String, Account> identities = new ConcurrentHashMap<>();
    /** access token -> session */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private QcBindRoutes() {
    }

    static void register(StubServer s) {
        new QcBindRoutes().routes(s);
    }

    void routes(StubServer s) {
        s.route("/socialite", r -> {
            Map<String, String> p = form(r);
            String channel = channel(p);
            if (channel == null || empty(p.get("oauth_id"))) {
                return fail(422, "oauth_id and channel are required");
            }
            Account account = identities.computeIfAbsent(channel + ":" + p.get("oauth_id"), k -> {
                Account a = new Account(nextUserId.getAndIncrement());
                a.names.put(channel, name(p));
                return a;
            });
            // The session keeps the channel as sent: a Play Games login is "google_game".
            return QcRoutes.answer(QcRoutes.statusData(newToken(account, p.get("channel"))));
        });
        s.route("/game-token", r -> {
            Session session = session(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", UUID.randomUUID().toString().replace("-", ""));
            data.put("created_at", String.valueOf(System.currentTimeMillis() / 1000L));
            data.put("is_new", false);
            data.put("auth_code", UUID.randomUUID().toString().replace("-", ""));
            data.put("login_type", session.channel);
            return QcRoutes.answer(QcRoutes.statusData(data));
        });
        s.route("/user/info", r -> {
            Session session = session(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            Account a = session.account;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("email", a.email);
            data.put("phone", a.phone);
            data.put("type", session.channel);
            data.put("login_type", session.channel);
            data.put("user_id", String.valueOf(a.userId));
            for (String platform : PLATFORMS) {
                data.put(platform + "_name", a.names.getOrDefault(platform, ""));
            }
            data.put("privirix", a.account != null);
            for (String platform : PLATFORMS) {
                data.put(platform, a.names.containsKey(platform));
            }
            data.put("disable_url", "");
            return QcRoutes.answer(QcRoutes.statusData(data));
        });
        s.route("/socialite/bind", r -> {
            Session session = session(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            Map<String, String> p = form(r);
            String channel = channel(p);
            if (channel == null || empty(p.get("oauth_id"))) {
                return fail(422, "oauth_id and channel are required");
            }
            String key = channel + ":" + p.get("oauth_id");
            Account owner = identities.putIfAbsent(key, session.account);
            if (owner != null && owner != session.account) {
                return fail(422, "This " + channel + " account is already bound to another player.");
            }
            session.account.names.put(channel, name(p));
            return QcRoutes.answer(QcRoutes.statusData(newToken(session.account, session.channel)));
        });
        s.route("/socialite/unbind", r -> {
            Session session = session(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            String channel = channel(form(r));
            Account a = session.account;
            if (channel == null || !a.names.containsKey(channel)) {
                return fail(422, "Nothing to unbind.");
            }
            if (a.names.size() < 2 && a.account == null) {
                return fail(422, "The last sign-in of an account cannot be unbound.");
            }
            a.names.remove(channel);
            identities.entrySet().removeIf(e -> e.getValue() == a && e.getKey().startsWith(channel + ":"));
            return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
        });
        s.route("/user/bind", r -> {
            Session session = session(r);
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
            if (identities.putIfAbsent("account:" + account, a) != null) {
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
            Session session = session(r);
            if (session == null) {
                return fail(401, "Unauthenticated.");
            }
            Map<String, String> p = form(r);
            if (!empty(p.get("birthday"))) {
                session.account.birthday = p.get("birthday");
                return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
            }
            // An email or phone is bound with the verification code sent to it; no code has been
            // sent by this server, so none is accepted.
            return fail(422, "The verification code is invalid.");
        });
    }

    Map<String, Object> newToken(Account account, String channel) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, channel));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("expires_in", System.currentTimeMillis() / 1000L + 7 * 24 * 3600);
        return data;
    }

    Session session(StubServer.Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        return auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;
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
