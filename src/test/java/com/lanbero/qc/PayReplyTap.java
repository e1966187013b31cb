package com.lanbero.qc;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: listens to native-qc-pay-reply, as the pay module does, and keeps every reply. */
public class PayReplyTap extends ActionResponse {

    public final List<Action> replies = new CopyOnWriteArrayList<>();

    public PayReplyTap() throws SingletonException {
    }

    /** Registers the tap (once per JVM) and forgets earlier replies. */
    public static PayReplyTap attach() throws Exception {
        PayReplyTap tap = ActionResponse.getInstance(PayReplyTap.class);
        tap.registerAction();
        tap.replies.clear();
        return tap;
    }

    @Override
    public void registerAction() {
        ActionCenter.getInstance().addAction("native-qc-pay-reply", this);
    }

    @Override
    public void onAction(Action action) {
    }

    @Override
    public void onNativeAction(Action action) {
        if ("native-qc-pay-reply".equals(action.action)) {
            replies.add(action);
        }
    }
}
