/*
 * Contract for progress views that have a known maximum and a current value.
 */
package com.lanbero.gamesdk.common.utils.loading;

public interface Determinate {
    void setMax(int maxProgress);
    void setProgress(int progress);
}
