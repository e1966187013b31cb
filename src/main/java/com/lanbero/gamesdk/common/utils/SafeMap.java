/*
 * Reads a map entry as a typed value and falls back to the given default when the map is null, the
 * key is absent or the value is null.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public class SafeMap {

    /**
     * The cast is unchecked because of generic erasure, so a value of the wrong type passes
     * through here and fails later at the caller's assignment.
     */
    public static <T> T transformTo (Map<String, Object> map, String key, T defaultVar) {
        if (map == null) {
            return defaultVar;
        }
        try {

            if (map.get(key) != null) {
                return (T) map.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVar;
    }

    public static <T> T transformTo (Map<String, Object> map, String key, T defaultVar, Class<T> cls) {
        if (map == null) {
            return defaultVar;
        }
        try {
            Object obj = map.get(key);
            // Here a type mismatch gives the default: for {"n": 5} with String.class and default
            // "x", the Integer fails isInstance and "x" is returned.
            if (obj != null && cls.isInstance(obj)) {
                return (T) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVar;
    }


}
