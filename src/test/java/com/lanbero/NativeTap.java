package com.lanbero;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: listens to native-htlog, as the log module does, and keeps every HTLog sent. */
public class NativeTap extends ActionResponse {

    public final List<HTLog> logs = new CopyOnWriteArrayList<>();

    public NativeTap() throws SingletonException {
    }

    /** Registers the tap (once per JVM) and forgets earlier logs. */
    public static NativeTap attach() throws Exception {
        NativeTap tap = ActionResponse.getInstance(NativeTap.class);
        tap.registerAction();
        tap.logs.clear();
        return tap;
    }

    /** Starts the modules' game init the way the SDK does after a successful game-init. */
    public static void gameInit() {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(
                new Action("native-game-init", 1, new java.util.HashMap<String, Object>()));
    }

    /** The extras of every logged event with this name. */
    public List<Map<String, Object>> events(String eventName) {
        List<Map<String, Object>> out = new CopyOnWriteArrayList<>();
        for (HTLog log : logs) {
            if (eventName.equals(log.eventName)) {
                out.add(log.extra);
            }
        }
        return out;
    }

    @Override
    public void registerAction() {
        ActionCenter.getInstance().addAction("native-htlog", this);
    }

    @Override
    public void onAction(Action action) {
    }

    @Override
    public void onNativeAction(Action action) {
        if ("native-htlog".equals(action.action)) {
            logs.add((HTLog) action.extra.get("htlog"));
        }
    }
}
