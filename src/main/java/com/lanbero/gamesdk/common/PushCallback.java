/*
 * Receiver for push actions; AppSDK only stores and returns it.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface PushCallback {
    void onPushAction(Action act);
}
