/*
 * Contract for progress views with no known end, whose animation speed callers can scale.
 */
package com.lanbero.gamesdk.common.utils.loading;

public interface Indeterminate {
    void setAnimationSpeed(float scale);
}
