/*
 * Keeps a process-wide registry from action names to lists of ActionResponse handlers, plus a
 * separate list holding every handler that also implements ActivityCallback. addAction fills both;
 * removeRespones removes a handler from every action list and from the callback list. The dispatch
 * methods look up the list by Action.action and call each handler in registration order. Actions
 * are turned into JSON for the game side, and responseActionToCaller passes results to AppSDK.
 * Both collections are static, so all callers share one registry.
 */
package com.lanbero.gamesdk.common.action;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ActionCenter {
    private static final String TAG = "ActionCenter";
    private static ActionCenter actionCenter;



    private static final Object objectLock = new Object();

    private ActionCenter() {
    }

    /**
     * The instance is created on first use; the lock makes sure that callers racing on the first
     * call still build only one instance.
     */
    public static ActionCenter getInstance() {

        if (actionCenter == null) {
            synchronized (objectLock) {
                if (actionCenter == null) {
                    actionCenter = new ActionCenter();
                }
            }
        }
        return actionCenter;
    }



    /* ####################################################
     * ##                Action Bucket                   ##
     * #################################################### */

    private static final ConcurrentHashMap<String, ArrayList<ActionResponse>> actionBucket = new ConcurrentHashMap<>();
    /**
     * Single calls on this list are synchronized, but anyone iterating it through getAllCallbacks
     * must synchronize on it themselves.
     */
    private static final List<ActivityCallback> activityCallbackList = Collections.synchronizedList(new ArrayList<ActivityCallback>());


    /**
     * Action --> Json
     */
    public String actionToEgretMessage(Action action) {
        try {
            String ret = JSON.toJSONString(action);
            Log.d(TAG, "SDK send : " + ret);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String actionToMessage(Action action) {
        try {
            String ret = JSON.toJSONString(action);
            Log.d(TAG, "SDK send : " + ret);
            // The JSON is placed inside a single-quoted JS string, so it is escaped first.
            // Example: JSON containing it's becomes it\'s inside 'sdk', '…'.
            return "HSDK.onMessage('sdk', '" + escapeJsString(ret) + "');";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Each character is handled once, so a backslash added for a quote is never escaped again.
     * U+2028 and U+2029 are escaped because a raw line separator breaks a JS string literal.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == 0x2028) {
                sb.append("\\u2028");
            } else if (c == 0x2029) {
                sb.append("\\u2029");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * add one action.
     */
    public int addAction(String action, ActionResponse actionResponse) {
        Log.i(TAG, "Action=" + action);
        // Return codes: 0 means added, 1 means this handler is already registered for the action,
        // and 2 means a null argument.
        if (actionResponse == null || action == null) {
            return 2;
        }

        if (isHaveAction(action)) {
            ArrayList<ActionResponse> list = actionBucket.get(action);
            // A key that exists with an empty list is treated like a new action and given a fresh
            // list.
            if (list == null || list.size() <= 0) {
                list = new ArrayList<>();
                list.add(actionResponse);
                addResponseCallback(actionResponse);
                actionBucket.put(action, list);
                return 0;
            } else {
                for (ActionResponse item : list) {
                    // Duplicates are found with equals. The same handler may still be registered
                    // under other actions, and addResponseCallback keeps it in the callback list
                    // only once.
                    if (item.equals(actionResponse)) {
                        return 1;
                    }
                }
                list.add(actionResponse);
                addResponseCallback(actionResponse);
                return 0;
            }
        } else {
            ArrayList<ActionResponse> list = new ArrayList<>();
            list.add(actionResponse);
            actionBucket.put(action, list);
            addResponseCallback(actionResponse);
            return 0;
        }

    }

    /**
     * Returns 0 when added, 1 when already present, and 2 when the response is not an
     * ActivityCallback.
     */
    public int addResponseCallback(ActionResponse response) {
        if (response instanceof ActivityCallback) {
            ActivityCallback activityCallback = (ActivityCallback) response;
            int ret = isHaveResponseInCallback(activityCallback);
            if (ret == 1) {
                activityCallbackList.add(activityCallback);
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }

    public void dispatchActionToNatvieResponses(Action action) {
        // An action with no registered list is only logged, and no handler runs.
        ArrayList<ActionResponse> list = actionBucket.get(action.action);
        boolean _is_action_promise = false;
        if (list != null) {
            _is_action_promise = true;
            for (ActionResponse item : list) {
                Log.d(TAG, "处理 Acton=" + action.action);
                item.onNativeAction(action);
            }
        }

        if (!_is_action_promise) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);

        }
    }

    public void dispatchActionToResponses(Action action) {
        ArrayList<ActionResponse> list = actionBucket.get(action.action);
        boolean _is_action_promise = false;
        if (list != null) {
            _is_action_promise = true;
            for (ActionResponse item : list) {
                Log.d(TAG, "处理 Acton=" + action.action + "=====" + item.getClass());
                item.onAction(action);
            }
        }

        if (!_is_action_promise) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);

        }
    }

    public Collection<ArrayList<ActionResponse>> getAllActionResponses() {
        // These are live views of the map, so they reflect later additions and removals.
        return actionBucket.values();
    }

    public Enumeration<String> getAllActions() {
        return actionBucket.keys();
    }

    public List<ActivityCallback> getAllCallbacks() {
        return activityCallbackList;
    }

    public boolean isHaveAction(String action) {
        if (actionBucket.containsKey(action))
            return true;
        return false;
    }

    /**
     * The result is inverted from what a boolean would suggest: 0 means present, and 1 means
     * absent or null.
     */
    public int isHaveResponseInCallback(ActivityCallback callback) {
        if (callback == null) {
            return 1;
        }
        if (activityCallbackList.contains(callback)) {
            return 0;
        }
        return 1;
    }

    public int removeRespones(ActionResponse actionResponse) {
        if (actionResponse == null) {
            return 1;
        }
        Collection<ArrayList<ActionResponse>> rs = getAllActionResponses();
        for (ArrayList<ActionResponse> item : rs) {
            if (item == null || item.size() <= 0) {
                continue;
            }
            for (ActionResponse res : item) {
                if (res == null) {
                    continue;
                }
                if (res.equals(actionResponse)) {
                    // The break is required: removing from the list inside a for-each would make
                    // the next iteration throw ConcurrentModificationException. So only the first
                    // equal entry in each list is removed.
                    item.remove(actionResponse);
                    // The callback entry is dropped at the first match, even while lists for other
                    // actions are still being scanned.
                    removeResponseCallback(actionResponse);
                    break;
                }
            }
        }
        return 0;
    }

    public int removeResponseCallback(ActionResponse response) {
        if (response instanceof ActivityCallback) {
            ActivityCallback activityCallback = (ActivityCallback) response;
            int ret = isHaveResponseInCallback(activityCallback);
            if (ret == 0) {
                activityCallbackList.remove(activityCallback);
                return 0;
            }
            return 1;
        }
        return 2;
    }

    /**
     * return the action result to the caller through AppSDK.
     */
    public void responseActionToCaller(Action action) {
        // Results reach the caller through AppSDK.onActionCallback.
        AppSDK.getInstance().onActionCallback(action);
    }

}
