// Stand-in routes for the QC SDK's LINE group and push token servers (part of the local server
// stand-in, see StubServer). Bodies NetSec-encrypted like the other QC routes (QcRoutes).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QcMiscRoutes {
    /** The LINE group the game's community uses; /line_group_url answers it. */
    public static volatile String lineGroupUrl = "https://line.me/R/ti/g/stub-group";
    /** push tokens received by /message/push/token, in order */
    public static final List<String> pushTokens = Collections.synchronizedList(new ArrayList<>());

    private QcMiscRoutes() {
    }

    /** A QC server answer {status:true, message, data:{}} (NetSec-encrypted), for routes a test puts in place. */
    public static StubServer.Response statusOk() throws Exception {
        return QcRoutes.answer(QcRoutes.statusData(new LinkedHashMap<>()));
    }

    static void register(StubServer s) {
        s.route("/line_group_url", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", lineGroupUrl);
            return QcRoutes.answer(QcRoutes.codeData(data));
        });
        s.route("/message/push/token", r -> {
            pushTokens.add(QcRoutes.params(r).get("token"));
            return QcRoutes.answer(QcRoutes.codeData(new LinkedHashMap<>()));
        });
    }
}
