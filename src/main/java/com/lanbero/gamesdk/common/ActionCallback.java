/*
 * Callback interface through which a finished Action is handed back.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface ActionCallback {
        void onActionCallback(Action action);
    }
