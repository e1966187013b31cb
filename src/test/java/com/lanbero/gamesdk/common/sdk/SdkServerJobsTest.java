/*
 * Drives the SDK's server-backed actions from end to end. Each test sends a JSON action through
 * the game harness; the SDK calls the harness's HTTP server, and the test blocks until the SDK
 * posts its reply under a named action. Tests that call game.server.route replace the default
 * answer for one path, which lets them reach the failure branches. Replies are fastjson objects
 * whose meta.errCode is 0 on success and a numeric code on failure.
 */
package com.lanbero.gamesdk.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** SDKActionResponse jobs that talk to the servers, sent through AppActivity's JS entry. */
@RunWith(RobolectricTestRunner.class)
public class SdkServerJobsTest {

    /**
     * Path of the code-book request that game-init makes; the failure test routes it to an error
     * body and then to an HTTP 500.
     */
    private static final String CODE_BOOK = "/comb-login-server/api/v1/login/crypt/mix";
    /**
     * JUnit builds a new test instance for each test method, so each test starts with a fresh
     * harness.
     */
    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        // Runs the harness start-up before every test so that AppActivity's JS entry is ready to
        // accept actions.
        game.agreeAndStart();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /**
     * Sends the raw JSON and waits up to 10 s for the first reply under the given name. That name
     * can differ from the one sent; for example, a successful download_file is answered as
     * download_end.
     */
    private JSONObject call(String json, String action) {
        game.send(json);
        return game.await(action, 10000);
    }

    /**
     * fastjson's getIntValue reads a missing errCode as 0, but a reply with no meta object throws
     * here.
     */
    private static int err(JSONObject reply) {
        return reply.getJSONObject("meta").getIntValue("errCode");
    }

    @Test
    public void gameInitFetchesCodeBookAndAnswersAfterLoginSwitch() {
        // Clears the cached code book so that game-init has to fetch it from the server instead of
        // reusing one left by an earlier test.
        AppSDK.getInstance().getCodeConfig().CodeBook = null;
        JSONObject reply = call("{\"action\":\"game-init\",\"extra\":{\"gameId\":\"fejsf_japan\",\"env\":\"test\"}}", "game-init");
        assertEquals(0, err(reply));
        assertEquals("fejsf_japan", reply.getJSONObject("extra").getString("gameID"));
        // The "test" env string must end up as env value 1 in the SDK config.
        assertEquals(1, AppSDK.getInstance().getAppSDKConfig().env);
        assertNotNull(AppSDK.getInstance().getCodeConfig().CodeBook);
        assertEquals("fejsf_japan", AppSDK.getInstance().getAppSDKConfig().GameID);
    }

    @Test
    public void gameInitFailsWhenTheCodeBookCannotBeHad() {
        AppSDK.getInstance().getCodeConfig().CodeBook = null;
        game.server.route(CODE_BOOK, r -> StubServer.error(50001, "crypt rule unavailable"));
        // A server error code in the body and a plain HTTP 500 both end in the same 10101 reply.
        assertEquals(10101, err(call("{\"action\":\"game-init\",\"extra\":{}}", "game-init")));
        game.server.route(CODE_BOOK, r -> StubServer.Response.status(500, "down"));
        assertEquals(10101, err(call("{\"action\":\"game-init\",\"extra\":{}}", "game-init")));
    }

    @Test
    public void noticeListComesBase64() {
        JSONObject reply = call("{\"action\":\"get-notice-info\",\"extra\":{\"tp\":1,\"p1\":\"x\"}}", "get-notice-info");
        String content = reply.getJSONObject("extra").getJSONArray("list").getJSONObject(0).getString("content");
        // The notice content arrives Base64-encoded, and decoding it as UTF-8 must give readable
        // text.
        String plain = new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(plain, plain.startsWith("Server maintenance"));

        // When the notice endpoint fails, the reply carries 10096.
        game.server.route("/capi/v1/notice/app", r -> StubServer.Response.status(500, "down"));
        assertEquals(10096, err(call("{\"action\":\"get-notice-info\",\"extra\":{}}", "get-notice-info")));
    }

    @Test
    public void switchesAnswerStatesWithTheSequence() {
        JSONObject reply = call("{\"action\":\"get-check-switchs\",\"extra\":{\"sequence\":7,\"keys\":[\"notice\",\"share\"]}}",
                "get-check-switchs");
        assertEquals(0, err(reply));
        // Each requested key gets one state, in request order: with the default route, notice maps
        // to 1 and share maps to 0.
        assertEquals("[1,0]", reply.getJSONObject("extra").getJSONArray("data").toJSONString());
        // The caller's sequence is echoed back, which lets the game match each answer to its
        // request.
        assertEquals(7, reply.getJSONObject("extra").getIntValue("sequence"));

        game.server.route("/comb-custom-switch-server/api/v1/switch/multi/status", r -> StubServer.error(40002, "no such game"));
        reply = call("{\"action\":\"get-check-switchs\",\"extra\":{\"sequence\":8}}", "get-check-switchs");
        // A server error becomes 10000, the server's message is appended to errMsg, and the
        // sequence is still echoed.
        assertEquals(10000, err(reply));
        assertTrue(reply.getJSONObject("meta").getString("errMsg").endsWith("no such game"));
        assertEquals(8, reply.getJSONObject("extra").getIntValue("sequence"));

        // A body that holds only a data list, with no status fields, is also refused with 10000.
        game.server.route("/comb-custom-switch-server/api/v1/switch/multi/status",
                r -> StubServer.Response.json(Collections.singletonMap("data", Collections.singletonList(1))));
        reply = call("{\"action\":\"get-check-switchs\",\"extra\":{\"sequence\":9}}", "get-check-switchs");
        assertEquals(10000, err(reply));
        assertEquals(9, reply.getJSONObject("extra").getIntValue("sequence"));
    }

    @Test
    public void downloadSavesIntoTheAppsDownloadDir() {
        JSONObject reply = call("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":"
                + "\"https://cdn.service.example/download/update.bin\",\"saveFile\":\"u.bin\"}}", "download_end");
        assertEquals(0, err(reply));
        File file = new File(game.activity.getExternalFilesDir(null), "download/u.bin");
        // The default route serves 48 × 1024 = 49,152 bytes, which are saved under download/ in
        // the app's external files dir.
        assertEquals(48 * 1024, file.length());

        game.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":"
                + "\"https://cdn.service.example/download/none.bin\",\"saveFile\":\"n.bin\"}}");
        // A failure is reported under download_file rather than download_end, so the predicate
        // waits for a reply with a non-zero code and skips any with 0.
        assertEquals(10095, err(game.await(m -> "download_file".equals(m.getString("action")) && err(m) != 0, 10000)));
    }

    @Test
    public void downloadOutsideTheDirIsRefused() {
        // A saveFile name whose .. segments climb out of the download dir is refused with 10095.
        assertEquals(10095, err(call("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":"
                + "\"https://cdn.service.example/download/update.bin\",\"saveFile\":\"../../x.bin\"}}", "download_file")));
    }

    @Test
    public void loginStartsBothNetworkProbes() {
        List<String> hosts = new CopyOnWriteArrayList<>();
        // Records the x-original-host header and the num field of each probe request, so the test
        // can see which probes ran.
        game.server.route("/network-monitor-server/api/v1/net", r -> {
            hosts.add(r.headers.get("x-original-host") + " " + r.json().get("num"));
            return StubServer.ok(Collections.singletonMap("intervalTime", 600000));
        });
        // Dispatches the native login action straight to the native responders, without going
        // through the JS entry.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-user-login", 1));
        // Advances the paused main looper by 1 s so that any work the login posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long end = System.currentTimeMillis() + 10000;
        // Probe requests arrive on the server's thread, so the harness is pumped until two have
        // been recorded or 10 s have passed.
        while (hosts.size() < 2 && System.currentTimeMillis() < end) {
            game.pump();
        }
        assertEquals(hosts.toString(), 2, hosts.size());
        // One probe must target the platform host and the other the game-specific host.
        assertTrue(hosts.toString(), hosts.stream().anyMatch(h -> h.contains("platform-net")));
        assertTrue(hosts.toString(), hosts.stream().anyMatch(h -> h.contains("fejsf-japan-net")));
    }
}
