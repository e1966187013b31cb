/*
 * Keeps one responder per concrete subclass in a shared map and gives subclasses helpers that wrap
 * an action name, tag, extra map and result meta into an Action. Subclasses are built through
 * getInstance, which calls their no-argument constructor by reflection while holding a lock on the
 * map. The constructor's check finds no entry yet, so only a later direct construction throws. The
 * reply helpers take one of two routes, to the caller or to native responses, and every success
 * variant carries code 0 with StrUtils.getString(0) as its message.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every plug-in responder. One instance per class: getInstance creates it once, and a
 * second constructor call throws SingletonException. Replies to the caller go through
 * {@link ActionCenter#responseActionToCaller(Action)}, replies to other modules through
 * {@link ActionCenter#dispatchActionToNatvieResponses(Action)}.
 */
public abstract class ActionResponse {

    /**
     * Keyed by the concrete class, so each subclass gets its own entry; being concurrent lets the
     * constructor's containsKey run outside the getInstance lock.
     */
    private static final Map<Class<?>, ActionResponse> instances = new ConcurrentHashMap<>();

    public static class SingletonException extends Exception {
        public SingletonException(String message) {
            super(message);
        }
    }

    /**
     * getClass() is the subclass being built, so the check fails only when that exact class
     * already has an entry; getInstance stores the entry after construction, so its own first
     * build passes.
     */
    public ActionResponse() throws SingletonException {
        if (instances.containsKey(getClass())) {
            throw new SingletonException(getClass().getName() + " already exists");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) throws Exception {
        // Locking the map makes get, build and put one step, so two threads asking for the same
        // class cannot each create an instance.
        synchronized (instances) {
            ActionResponse response = instances.get(clazz);
            if (response == null) {
                // clazz must have an accessible no-argument constructor and must extend
                // ActionResponse; otherwise reflection or the cast throws, getInstance passes the
                // exception on, and no entry is stored.
                response = (ActionResponse) clazz.getDeclaredConstructor().newInstance();
                instances.put(clazz, response);
            }
            return (T) response;
        }
    }

    public abstract void registerAction();

    public abstract void onAction(Action action);

    public abstract void onNativeAction(Action action);

    /**
     * The unchecked cast lets callers pass any Map<String, ?>; a null extra stays null, as in the
     * error and no-extra success variants.
     */
    private static Action build(String action, int tag, Map<String, ?> extra, int code, String msg) {
        @SuppressWarnings("unchecked")
        Action act = new Action(action, tag, (Map<String, Object>) extra);
        act.meta = new Action.ActionMeta(code, msg);
        return act;
    }

    public void replyAction(Action action) {
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    public void replyAction(String action, int tag, Map<String, ?> extra) {
        replyAction(build(action, tag, extra, 0, StrUtils.getString(0)));
    }

    public void replyActionSuccess(String action, int tag) {
        replyActionSuccess(action, tag, null);
    }

    public void replyActionSuccess(String action, int tag, Map<String, ?> extra) {
        replyAction(build(action, tag, extra, 0, StrUtils.getString(0)));
    }

    /**
     * Error replies carry no extra map; code and msg go into the meta unchanged.
     */
    public void replyActionError(String action, int tag, int code, String msg) {
        replyAction(build(action, tag, null, code, msg));
    }

    public void replyActionToNative(Action action) {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    public void replyActionToNative(String action, int tag, Map<String, ?> extra) {
        replyActionToNative(build(action, tag, extra, 0, StrUtils.getString(0)));
    }

    /**
     * Same as replyActionToNative with a null extra; the three-argument form below passes its
     * extra through.
     */
    public void replyActionNativeSuccess(String action, int tag) {
        replyActionToNative(action, tag, null);
    }

    public void replyActionNativeSuccess(String action, int tag, Map<String, ?> extra) {
        replyActionToNative(action, tag, extra);
    }

    public void replyActionErrorToNative(String action, int tag, int code, String msg) {
        replyActionToNative(build(action, tag, null, code, msg));
    }
}
