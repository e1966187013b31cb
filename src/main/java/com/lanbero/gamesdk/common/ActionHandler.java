/*
 * Host-side receiver that AppSDK.onActionCallback forwards response actions to.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface ActionHandler {
    void onAction(Action act);
}
