// Stand-in routes for the QC SDK's account servers (part of the local server stand-in, see
// StubServer): guest, login, register, socialite (phone and platform logins), game-token, refresh,
// user/info and password. Bodies travel NetSec-encrypted as in QcRoutes. Accounts and tokens are
// kept in memory for one server run (shared with the binding routes through the statics below). The captcha request
// has a blank URL in the code (a hidden string), so no code is ever sent: register, phone login
// and password change check the code against `codes`, which only a sent code would fill.
package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class QcLoginRoutes {

    /** One QC account. */
    public static final class Account {
        public final long userId;
        /** "account", "guest", "sms", "google", "facebook", ... (the way it was made) */
        public final String type;
        public String account;
        public String password;
        public String email = "";
        public String phone = "";
        public String birthday;
        /** channel -> oauth id of the platforms bound to the account */
        public final Map<String, String> platforms = new ConcurrentHashMap<>();
        /** channel -> display name of the bound platform */
        public final Map<String, String> platformNames = new ConcurrentHashMap<>();
        public final long createdAt = System.currentTimeMillis() / 1000L;
        boolean tokenIssued;

        Account(long userId, String type) {
            this.userId = userId;
            this.type = type;
        }
    }

    /** A session: the SDK access token and how the account logged in with it. */
    public static final class Session {
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public final Account account;
        public final String loginType;
        public long expiresIn;

        Session(Account account, String loginType, long expiresIn) {
            this.account = account;
            this.loginType = loginType;
            this.expiresIn = expiresIn;
        }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(100001);
    /** seconds an access token lives */
    static final long TOKEN_LIFE = 7 * 24 * 3600;

    /** account name (account or e-mail) -> account */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** "<channel>:<oauth id>" -> account */
    public static final Map<String, Account> socialites = new ConcurrentHashMap<>();
    /** SDK access token (the Bearer value) -> session */
    public static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** game token -> auth code handed to the game */
    public static final Map<String, String> gameTokens = new ConcurrentHashMap<>();
    /** verification codes sent, by e-mail / phone / account (filled only by a sent code) */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();

    private QcLoginRoutes() {
    }

    static void register(StubServer s) {
        QcRoutes.ensureKeys();
        // A new server starts with no accounts and no sessions.
        accounts.clear();
        socialites.clear();
        sessions.clear();
        gameTokens.clear();
        codes.clear();
        // Players who already have a password account: -Dqc.accounts=name:password[,name:password]
        for (String entry : System.getProperty("qc.accounts", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                addAccount(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
        s.route("/guest", r -> {
            Account acct = newAccount("guest");
            acct.account = "guest" + acct.userId;
            acct.password = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            accounts.put(acct.account, acct);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("account", acct.account);
            data.put("password", acct.password);
            return QcRoutes.answer(QcRoutes.statusData(data));
        });
        s.route("/login", r -> {
            Map<String, String> p = QcRoutes.params(r);
            Account acct = accounts.get(String.valueOf(p.get("account")));
            if (acct == null || !acct.password.equals(p.get("password"))) {
                return QcRoutes.answer(failure("Account or password is incorrect"));
            }
            Session session = newSession(acct, acct.type);
            Map<String, Object> userInfo = new LinkedHashMap<>();
            userInfo.put("type", acct.type);
            userInfo.put("login_type", acct.type);
            Map<String, Object> data = tokenData(session);
            data.put("user_info", userInfo);
            return QcRoutes.answer(QcRoutes.statusData(data));
        });
        s.route("/register", r -> {
            Map<String, String> p = QcRoutes.params(r);
            String name = p.get("account");
            if (name == null || name.isEmpty() || p.get("password") == null) {
                return QcRoutes.answer(failure("Account and password are required"));
            }
            if (accounts.containsKey(name)) {
                return QcRoutes.answer(failure("The account already exists"));
            }
            if (!codeMatches(name, p.get("code"))) {
                return QcRoutes.answer(failure("Verification code is incorrect"));
            }
            addAccount(name, p.get("password"));
            return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
        });
        s.route("/socialite", r -> {
            Map<String, String> p = QcRoutes.params(r);
            String channel = p.get("channel");
            String oauthId = p.get("oauth_id");
            if (channel == null || oauthId == null || oauthId.isEmpty()) {
                return QcRoutes.answer(failure("oauth_id and channel are required"));
            }
            if ("sms".equals(channel) && !codeMatches(oauthId, p.get("code"))) {
                return QcRoutes.answer(failure("Verification code is incorrect"));
            }
            // A Play Games login is the Google platform.
            String platform = "google_game".equals(channel) ? "google" : channel;
            Account acct = socialites.computeIfAbsent(platform + ":" + oauthId, k -> {
                Account a = newAccount(platform);
                a.platforms.put(platform, oauthId);
                a.platformNames.put(platform, QcBindRoutes.empty(p.get("name")) ? oauthId : p.get("name"));
                if ("sms".equals(channel)) {
                    a.phone = oauthId;
                }
                return a;
            });
            return QcRoutes.answer(QcRoutes.statusData(tokenData(newSession(acct, channel))));
        });
        s.route("/game-token", r -> {
            Session session = bearer(r);
            if (session == null) {
                return QcRoutes.answer(failureCode(401, "Login expired, please log in again"));
            }
            Account acct = session.account;
            String token = UUID.randomUUID().toString();
            String authCode = UUID.randomUUID().toString().replace("-", "");
            gameTokens.put(token, authCode);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            data.put("created_at", String.valueOf(acct.createdAt));
            data.put("is_new", !acct.tokenIssued);
            data.put("auth_code", authCode);
            data.put("login_type", session.loginType);
            acct.tokenIssued = true;
            return QcRoutes.answer(QcRoutes.statusData(data));
        });
        s.route("/refresh", r -> {
            Session session = bearer(r);
            if (session == null) {
                return QcRoutes.answer(failureCode(401, "Login expired, please log in again"));
            }
            sessions.remove(session.token);
            return QcRoutes.answer(QcRoutes.statusData(tokenData(newSession(session.account, session.loginType))));
        });
        s.route("/user/info", r -> {
            Session session = bearer(r);
            if (session == null) {
                return QcRoutes.answer(failureCode(401, "Login expired, please log in again"));
            }
            return QcRoutes.answer(QcRoutes.statusData(userInfo(session)));
        });
        s.route("/password", r -> {
            Map<String, String> p = QcRoutes.params(r);
            Account acct = accounts.get(String.valueOf(p.get("account")));
            if (acct == null || "guest".equals(acct.type)) {
                return QcRoutes.answer(failure("The account does not exist"));
            }
            if (!codeMatches(acct.account, p.get("code"))) {
                return QcRoutes.answer(failure("Verification code is incorrect"));
            }
            acct.password = p.get("password");
            // Every session of the account ends with the old password.
            sessions.values().removeIf(x -> x.account == acct);
            return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
        });
    }

    /** A password account the player already has (made by an earlier registration). */
    public static Account addAccount(String name, String password) {
        Account acct = newAccount("account");
        acct.account = name;
        acct.password = password;
        if (name.contains("@")) {
            acct.email = name;
        }
        accounts.put(name, acct);
        return acct;
    }

    static Account newAccount(String type) {
        return new Account(NEXT_ID.getAndIncrement(), type);
    }

    static Session newSession(Account acct, String loginType) {
        Session session = new Session(acct, loginType, System.currentTimeMillis() / 1000L + TOKEN_LIFE);
        sessions.put(session.token, session);
        return session;
    }

    static Map<String, Object> tokenData(Session session) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", session.token);
        data.put("expires_in", session.expiresIn);
        return data;
    }

    /** The live session named by "Authorization: Bearer <token>", else null. */
    public static Session bearer(StubServer.Request r) {
        String header = r.headers.getOrDefault("authorization", "");
        if (!header.startsWith("Bearer ")) {
            return null;
        }
        Session session = sessions.get(header.substring("Bearer ".length()));
        if (session == null || session.expiresIn < System.currentTimeMillis() / 1000L) {
            return null;
        }
        return session;
    }

    /** What /user/info answers for a session (the binding screens read the same fields). */
    public static Map<String, Object> userInfo(Session session) {
        Account acct = session.account;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", acct.email);
        data.put("phone", acct.phone);
        data.put("type", session.loginType);
        data.put("login_type", session.loginType);
        data.put("user_id", String.valueOf(acct.userId));
        for (String channel : new String[]{"google", "amazon", "huawei", "facebook", "twitter"}) {
            data.put(channel + "_name", acct.platformNames.getOrDefault(channel, ""));
        }
        data.put("privirix", acct.account != null && !"guest".equals(acct.type));
        for (String channel : new String[]{"google", "amazon", "huawei", "facebook", "twitter"}) {
            data.put(channel, acct.platforms.containsKey(channel));
        }
        data.put("disable_url", "");
        return data;
    }

    static boolean codeMatches(String target, String code) {
        String sent = codes.get(target);
        return sent != null && sent.equals(code);
    }

    static Map<String, Object> failure(String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", false);
        out.put("message", message);
        out.put("data", Collections.emptyMap());
        return out;
    }

    static Map<String, Object> failureCode(int code, String message) {
        Map<String, Object> out = failure(message);
        out.put("code", code);
        return out;
    }
}
