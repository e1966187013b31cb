// Stand-in routes for the QC SDK's pay server (part of the local server stand-in, see StubServer):
// the order before a Play purchase (v3/pay/precharge), the purchase notice that verifies it
// (v3/pay/notify) and the birthday the age check asks for (gameservice user/update). Bodies are
// NetSec-encrypted like the other QC routes. The pay check, verify and order query of SdkUtil have
// blank paths in the code, so they have no route here.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QcPayRoutes {

    /** Orders made by precharge, by the game's order id (trade_no). */
    static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Play order ids already accepted by pay notify. */
    static final List<String> notified = Collections.synchronizedList(new ArrayList<>());
    /** Every pay notify received, in order. */
    public static final List<Map<String, String>> notices = Collections.synchronizedList(new ArrayList<>());
    /** Birthdays received by user/update, in order. */
    public static final List<String> birthdays = Collections.synchronizedList(new ArrayList<>());

    private QcPayRoutes() {
    }

    static void register(StubServer s) {
        s.route("/v3/pay/precharge", QcPayRoutes::precharge);
        s.route("/v3/pay/notify", QcPayRoutes::notify);
    }

    private static Map<String, String> form(StubServer.Request r) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : QcRoutes.params(r).entrySet()) {
            out.put(e.getKey(), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8.name()));
        }
        return out;
    }

    private static Map<String, Object> refused(String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", false);
        out.put("message", message);
        return out;
    }

    private static boolean signedIn(StubServer.Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        return auth.startsWith("Bearer ") && auth.length() > "Bearer ".length() && !auth.equals("Bearer null");
    }

    private static StubServer.Response precharge(StubServer.Request r) throws Exception {
        if (!signedIn(r)) {
            return QcRoutes.answer(refused("not signed in"));
        }
        Map<String, String> p = form(r);
        String tradeNo = p.getOrDefault("trade_no", "");
        if (tradeNo.isEmpty() || p.getOrDefault("product_id", "").isEmpty()) {
            return QcRoutes.answer(refused("trade_no and product_id are required"));
        }
        if (orders.containsKey(tradeNo)) {
            return QcRoutes.answer(refused("order " + tradeNo + " exists"));
        }
        orders.put(tradeNo, p);
        return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
    }

    /** Accepts a purchase only for an order made by precharge, for the same product, once. */
    private static StubServer.Response notify(StubServer.Request r) throws Exception {
        Map<String, String> p = form(r);
        notices.add(p);
        if (!signedIn(r)) {
            return QcRoutes.answer(refused("not signed in"));
        }
        Map<String, String> order = orders.get(p.getOrDefault("trade_no", ""));
        if (order == null) {
            return QcRoutes.answer(refused("unknown order " + p.get("trade_no")));
        }
        if (!order.get("product_id").equals(p.get("product_id"))) {
            return QcRoutes.answer(refused("order " + p.get("trade_no") + " is for " + order.get("product_id")));
        }
        String playOrder = p.getOrDefault("purchases_token", "");
        if (playOrder.isEmpty() || notified.contains(playOrder)) {
            return QcRoutes.answer(refused("purchase " + playOrder + " already used"));
        }
        notified.add(playOrder);
        return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
    }

    /** The birthday the age check asks for (yyyy-MM-dd, not in the future; reached through QcBindRoutes' /user/update). */
    static StubServer.Response userUpdate(StubServer.Request r) throws Exception {
        if (!signedIn(r)) {
            return QcRoutes.answer(refused("not signed in"));
        }
        String birthday = form(r).getOrDefault("birthday", "");
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")
                || java.time.LocalDate.parse(birthday).isAfter(java.time.LocalDate.now())) {
            return QcRoutes.answer(refused("a birthday (yyyy-MM-dd) is required"));
        }
        birthdays.add(birthday);
        return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
    }
}
