/*
 * Keeps a mutable placement map with no setter; callers fill and read it through the returned map
 * itself.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.beans.AdData;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad placements by placement id.
 */
public class AdConfig {
    private final Map<String, AdData> adDataMap = new HashMap<>();

    public Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }
}
