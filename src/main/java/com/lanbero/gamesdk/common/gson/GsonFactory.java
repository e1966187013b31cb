package com.lanbero.gamesdk.common.gson;

import com.google.gson.Gson;

/**
 * The one Gson the SDK uses for its stored objects and for the server's JSON replies.
 */
public class GsonFactory {

    private static volatile Gson sGson;

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
