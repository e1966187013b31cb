/*
 * Generic envelope that Gson fills with the concrete T taken from the listener, so data becomes,
 * for example, a LoginData or a Map.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The servers' reply envelope: {"meta":{"errCode":0,"message":"..."},"data":...}. errCode 0 is
 * success.
 */
public class HttpData<T> {

    /**
     * Either field stays null when its key is missing, which is why callers check meta before
     * errCode.
     */
    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    public static class Meta {
        private int errCode;
        private String message;

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
