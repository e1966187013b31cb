/*
 * Callback that receives the notch property once it has been resolved.
 */
package com.lanbero.gamesdk.common.utils.notchtools.core;

public interface OnNotchCallBack {

    void onNotchPropertyCallback(NotchProperty notchProperty);
}
