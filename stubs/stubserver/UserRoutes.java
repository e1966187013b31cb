// Stand-in routes for the login, user-centre, order, goods, translation and log servers (part of
// the local server stand-in, see StubServer). Accounts, tokens, orders and received logs are kept
// in memory so that login -> check -> user info -> order agree.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class UserRoutes {

    /** The crypt rule CoreRoutes hands out with the code book; login bodies are decoded with it. */
    public static final String CODE_BOOK = CoreRoutes.CODE_BOOK;
    public static final int KEY_OFFSET = CoreRoutes.KEY_OFFSET;
    public static final int KEY_SKIP = CoreRoutes.KEY_SKIP;
    public static final int SWAP_TIMES = CoreRoutes.SWAP_TIMES;

    /** Goods sold by the pay server: sku -> price (the game's money) and the funcIds that sell it. */
    static final Map<String, Integer> GOODS_PRICE = new LinkedHashMap<>();
    static final Map<String, String[]> GOODS_FUNC_IDS = new LinkedHashMap<>();

    static {
        goods("jp.fejsf.gem120", 120, "CUR 1,120");
        goods("jp.fejsf.gem600", 600, "CUR 1,600");
        goods("jp.fejsf.gem1200", 1200, "CUR 1,1200");
    }

    private static void goods(String sku, int price, String... funcIds) {
        GOODS_PRICE.put(sku, price);
        GOODS_FUNC_IDS.put(sku, funcIds);
    }

    static final class Account {
        String uniqueId;
        String loginTp;
        long timestamp;
        boolean isNew;
        Object age;
    }

    static final class Order {
        String serverOrderId;
        String gameOrderId;
        String uniqueId;
        String sku;
    }

    /** Accounts by login identity (tp + the code or device it came with) and by uniqueId. */
    private static final Map<String, Account> accountsByKey = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Account> accountsById = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every log the log servers received, in order (batch logs and promptly reports). */
    public static final List<Map<String, Object>> receivedLogs = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, Object>> receivedActive = Collections.synchronizedList(new ArrayList<>());
    /** Every login record (packageName, uniqueId, age) the user centre received. */
    public static final List<Map<String, Object>> receivedUploads = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong ids = new AtomicLong(100000);

    private UserRoutes() {
    }

    /**
     * What the servers hold for the account a login (tp and its QC code or device id) signed in to:
     * uniqueId, timestamp (its token) and age; null when there is none.
     */
    public static Map<String, Object> account(String tp, String identity) {
        Account account = accountsByKey.get(tp + ":" + identity);
        if (account == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uniqueId", account.uniqueId);
        out.put("timestamp", account.timestamp);
        out.put("age", account.age);
        return out;
    }

    /** The sku of the order the pay server created for a game order id, or null. */
    public static String orderSku(String gameOrderId) {
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (order.gameOrderId.equals(gameOrderId)) {
                    return order.sku;
                }
            }
        }
        return null;
    }

    static void register(StubServer s) {
        s.route("/comb-login-server/api/v1/login", UserRoutes::login);
        s.route("/comb-login-server/api/v1/login/check", UserRoutes::check);
        s.route("/ucenter-app-server/api/vcomb/user/verify/record", UserRoutes::upload);
        s.route("/comb-pay-server/api/v1/order/create", UserRoutes::order);
        s.route("/comb-pay-server/api/v1/goods/multi_plat_type", UserRoutes::goodsIds);
        s.route("/sapi/v1/translate", UserRoutes::translate);
        s.route("/htlog/api/v1/log/comb", UserRoutes::logBatch);
        s.route("/wxlog/api/v1/log/app/promptly", UserRoutes::promptly);
    }

    // ---- code book (the same rule the SDK's Utils.codeBase64 applies) ----

    static String transCode(String codeBook, int times) {
        if (times > 0) {
            int half = codeBook.length() / 2;
            return transCode(codeBook.substring(half), times - 1) + transCode(codeBook.substring(0, half), times - 1);
        }
        return codeBook;
    }

    static String xor(String message, String key) {
        char[] out = new char[message.length()];
        int offset = key.length() >> KEY_OFFSET;
        for (int i = 0; i < out.length; i++, offset++) {
            if (offset >= key.length()) {
                offset = 0;
            }
            out[i] = (char) (message.charAt(i) ^ key.charAt(offset));
        }
        return new String(out);
    }

    static String codeKey() {
        String book = transCode(CODE_BOOK, SWAP_TIMES);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < book.length() / KEY_SKIP; i++) {
            key.append(book.charAt(i * KEY_SKIP));
        }
        return key.toString();
    }

    /** Undoes encodeBase64(codeBase64(json)); null when the body is not encoded with this code book. */
    static Map<String, Object> decodeBody(StubServer.Request request) {
        try {
            String outer = new String(Base64.getDecoder().decode(request.bodyText().trim()), StandardCharsets.UTF_8);
            String inner = xor(outer, codeKey());
            String json = new String(Base64.getDecoder().decode(inner), StandardCharsets.UTF_8);
            Map<String, Object> map = StubServer.GSON.fromJson(json, Map.class);
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- login server ----

    public static StubServer.Response login(StubServer.Request request) {
        Map<String, Object> body = decodeBody(request);
        if (body == null) {
            return StubServer.error(20001, "request body can not be decoded");
        }
        String tp = str(body.get("tp"));
        String identity;
        if ("app-qc".equals(tp)) {
            identity = str(body.get("qcAuthCode"));
        } else if ("app-visitor".equals(tp)) {
            identity = str(body.get("deviceId"));
        } else {
            return StubServer.error(20002, "unknown login type " + tp);
        }
        if (identity.isEmpty()) {
            return StubServer.error(20003, "login code missing");
        }
        Account account;
        synchronized (accountsByKey) {
            account = accountsByKey.get(tp + ":" + identity);
            if (account == null) {
                account = new Account();
                account.uniqueId = String.valueOf(ids.incrementAndGet());
                account.loginTp = tp;
                account.isNew = true;
                accountsByKey.put(tp + ":" + identity, account);
                accountsById.put(account.uniqueId, account);
            } else {
                account.isNew = false;
            }
            // A new login replaces the token (timestamp) of the last one.
            account.timestamp = Math.max(System.currentTimeMillis(), account.timestamp + 1);
        }
        Map<String, Object> combUser = new LinkedHashMap<>();
        combUser.put("timestamp", account.timestamp);
        Map<String, Object> sdkInfo = new LinkedHashMap<>();
        sdkInfo.put("uniqueId", account.uniqueId);
        sdkInfo.put("isNewUser", account.isNew);
        sdkInfo.put("loginTp", account.loginTp);
        sdkInfo.put("realName", false);
        sdkInfo.put("birthday", "");
        sdkInfo.put("originalChannel", str(body.get("channel")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("combUser", combUser);
        data.put("combSdkInfo", sdkInfo);
        return StubServer.ok(data);
    }

    /** True only when the token (timestamp) is the latest one given to the account in loginInfo. */
    @SuppressWarnings("unchecked")
    private static StubServer.Response check(StubServer.Request request) {
        Map<String, Object> body = decodeBody(request);
        if (body == null) {
            return StubServer.error(20001, "request body can not be decoded");
        }
        Object loginInfo = body.get("loginInfo");
        if (!(loginInfo instanceof Map)) {
            return StubServer.ok(false);
        }
        Object sdkInfo = ((Map<String, Object>) loginInfo).get("combSdkInfo");
        String uniqueId = sdkInfo instanceof Map ? str(((Map<String, Object>) sdkInfo).get("uniqueId")) : "";
        Account account = accountsById.get(uniqueId);
        Object ts = body.get("timestamp");
        boolean valid = account != null && ts instanceof Number && ((Number) ts).longValue() == account.timestamp;
        return StubServer.ok(valid);
    }

    // ---- user centre ----

    private static StubServer.Response upload(StubServer.Request request) {
        Map<String, Object> body = request.json();
        receivedUploads.add(body);
        Account account = accountsById.get(str(body.get("uniqueId")));
        if (account == null) {
            return StubServer.error(20004, "unknown user");
        }
        account.age = body.get("age");
        return StubServer.ok(true);
    }

    // ---- pay server ----

    private static StubServer.Response order(StubServer.Request request) {
        Map<String, Object> body = request.json();
        Account account = accountsById.get(str(body.get("uniqueId")));
        if (account == null) {
            return StubServer.error(20004, "unknown user");
        }
        String gameOrderId = str(body.get("orderId"));
        if (gameOrderId.isEmpty()) {
            return StubServer.error(20005, "orderId missing");
        }
        if (!"qcPay".equals(str(body.get("platType")))) {
            return StubServer.error(20006, "unsupported platType");
        }
        for (Order o : orders.values()) {
            if (o.gameOrderId.equals(gameOrderId) && o.uniqueId.equals(account.uniqueId)) {
                return StubServer.error(20007, "order already created");
            }
        }
        String sku = skuForOrder(gameOrderId);
        if (sku == null) {
            return StubServer.error(20008, "no goods for order " + gameOrderId);
        }
        Order order = new Order();
        order.serverOrderId = "SO" + ids.incrementAndGet();
        order.gameOrderId = gameOrderId;
        order.uniqueId = account.uniqueId;
        order.sku = sku;
        orders.put(order.serverOrderId, order);
        Map<String, Object> qcPayInfo = new LinkedHashMap<>();
        qcPayInfo.put("goodsId", sku);
        qcPayInfo.put("extra", order.serverOrderId);
        qcPayInfo.put("notifyUrl", System.getProperty(StubServer.PROPERTY, "") + "/comb-pay-server/api/v1/order/notify/qc");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("platType", "qcPay");
        data.put("qcPayInfo", qcPayInfo);
        return StubServer.ok(data);
    }

    /** The game's order names the goods it sells: "<sku>" or "<sku>:<anything>". */
    static String skuForOrder(String gameOrderId) {
        String sku = gameOrderId.contains(":") ? gameOrderId.substring(0, gameOrderId.indexOf(':')) : gameOrderId;
        return GOODS_PRICE.containsKey(sku) ? sku : null;
    }

    private static StubServer.Response goodsIds(StubServer.Request request) {
        if (!"qcPay".equals(request.param("platType"))) {
            return StubServer.ok(new LinkedHashMap<>());
        }
        return StubServer.ok(GOODS_FUNC_IDS);
    }

    // ---- translation ----

    /** No translator is at hand here: the text comes back as it was sent. */
    private static StubServer.Response translate(StubServer.Request request) {
        Map<String, Object> body = request.json();
        String text = str(body.get("text"));
        if (text.isEmpty() || str(body.get("target")).isEmpty()) {
            return StubServer.error(20009, "text and target are required");
        }
        return StubServer.ok(text);
    }

    // ---- log servers ----

    @SuppressWarnings("unchecked")
    private static StubServer.Response logBatch(StubServer.Request request) {
        Map<String, Object> body = request.json();
        Object logs = body.get("logs");
        if (!(logs instanceof List)) {
            return StubServer.error(20010, "logs missing");
        }
        for (Object log : (List<Object>) logs) {
            if (log instanceof Map) {
                Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) log);
                if (body.containsKey("accountId")) {
                    entry.put("accountId", body.get("accountId"));
                    entry.put("isForce", body.get("isForce"));
                }
                receivedLogs.add(entry);
            }
        }
        return StubServer.ok(null);
    }

    private static StubServer.Response promptly(StubServer.Request request) {
        Map<String, Object> body = request.json();
        if (!(body.get("logType") instanceof Number)) {
            return StubServer.error(20011, "logType missing");
        }
        receivedActive.add(body);
        return StubServer.ok("success");
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
