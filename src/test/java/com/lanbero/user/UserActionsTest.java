package com.lanbero.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class UserActionsTest {

    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        UserFlow.useServerCodeBook();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private int errCode(String action) {
        return game.await(action, 10000).getJSONObject("meta").getIntValue("errCode");
    }

    /**
     * The QC code goes to the login server in the code-book encoding and an account is made; the
     * job stops at storing it: Utils.stringToMd5 has a blank algorithm, so nothing is cached and
     * responseUserIdToCaller finds no sdk_info.
     */
    @Test
    public void dialogLoginSignsInAtTheServerAndStopsWhereStorageStops() throws Exception {
        int before = UserRoutes.receivedUploads.size();
        String[] gameId = new String[1];
        game.server.route("/comb-login-server/api/v1/login", r -> {
            gameId[0] = r.query.get("gameId");
            return UserRoutes.login(r);
        });
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        UserFlow.qcReplies("qc-code-login", 0);
        assertThrows(NullPointerException.class, () -> game.await("user_login_show_dialog", 10000));
        assertNotNull(UserRoutes.account("app-qc", "qc-code-login"));
        // The signed URL carries the build's game id, as no sub game id is stored.
        assertEquals("fejsf_japan", gameId[0]);
        // native-user-login went out before the stop: its upload reaches the user centre.
        UserFlow.waitFor(game, () -> UserRoutes.receivedUploads.size() > before, 5000);
    }

    @Test
    public void loginErrorsReachTheGameOrTheUser() {
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        UserFlow.qcReplies("", 0);
        assertEquals(20003, errCode("user_login_show_dialog"));

        // QC login failed or cancelled: the dialog flow shows it to the user, no reply.
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        UserFlow.qcReplies("x", -2);
        game.pump();
        assertEquals("LoginFail", ShadowToast.getTextOfLatestToast());
        assertTrue(game.scripts.stream().noneMatch(s -> s.contains("user_login_show_dialog")));

        // The login server answers without an error and without login data: the game is told.
        game.server.route("/comb-login-server/api/v1/login", r -> StubServer.ok(null));
        game.send("{\"action\":\"user_login_show_dialog\",\"extra\":{}}");
        UserFlow.qcReplies("qc-code-empty", 0);
        assertEquals(10016, errCode("user_login_show_dialog"));
    }

    @Test
    public void withNoStoredUserTokenLoginUserInfoAndLogoutAnswer() {
        game.send("{\"action\":\"user-tokenlogin\",\"extra\":{}}");
        assertEquals(10018, errCode("user-tokenlogin"));
        game.send("{\"action\":\"user-getuserinfo\",\"extra\":{}}");
        JSONObject info = game.await("user-getuserinfo", 5000);
        assertEquals(2, info.getIntValue("tag"));
        assertEquals(10048, info.getJSONObject("meta").getIntValue("errCode"));
        game.send("{\"action\":\"user-logout\",\"extra\":{}}");
        assertEquals(0, errCode("user-logout"));
    }

    @Test
    public void userLoginUploadsTheAgeRecord() throws Exception {
        int before = UserRoutes.receivedUploads.size();
        Map<String, Object> extra = Collections.singletonMap("age", (Object) 20);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-user-login", 0, new java.util.HashMap<>(extra)));
        UserFlow.waitFor(game, () -> UserRoutes.receivedUploads.size() > before, 5000);
        Map<String, Object> upload = UserRoutes.receivedUploads.get(before);
        assertEquals(20, ((Number) upload.get("age")).intValue());
        assertEquals(game.activity.getPackageName(), upload.get("packageName"));
    }
}
