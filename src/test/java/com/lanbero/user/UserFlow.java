package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.config.CodeConfig;

import org.cocos2dx.javascript.GameHarness;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.UserRoutes;

/** Test steps for the user tests: the code book and the QC side's reply to native-qc-getcode. */
public final class UserFlow {

    private UserFlow() {
    }

    /** The code book the login stand-in decodes with (game-init would fetch it). */
    public static void useServerCodeBook() {
        CodeConfig code = AppSDK.getInstance().getCodeConfig();
        code.CodeBook = UserRoutes.CODE_BOOK;
        code.KeyStart = UserRoutes.KEY_OFFSET;
        code.KeyOffset = UserRoutes.KEY_SKIP;
        code.Times = UserRoutes.SWAP_TIMES;
    }

    /** The native reply QCActionResponse sends for a login the game asked for (loginSuccessRsult/loginFaile). */
    public static void qcReplies(String qcAuthCode, int errCode) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("get_code_from", "user_login_show_dialog");
        extra.put("login_type", "privirix");
        extra.put("type", "privirix");
        extra.put("qcAuthCode", qcAuthCode);
        extra.put("is_privirix_email", false);
        Action reply = new Action("native-reply-qc-getcode", 2, extra);
        reply.meta = new Action.ActionMeta(errCode, errCode == 0 ? "" : "LoginFail");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(reply);
    }

    /** Pumps the main looper until the server stand-in shows what the test waits for. */
    public static void waitFor(GameHarness game, BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the server stand-in did not get it in time");
            }
            game.pump();
            Thread.sleep(20);
        }
    }
}
