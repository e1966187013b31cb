/*
 * Holds the code book reply: the nested crypt rule plus the sub-game id, game url and app version
 * strings, all filled from the data object.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * data of the code book reply (/comb-login-server/api/v1/login/crypt/mix).
 */
public class NewCodeBook {

    private CryptRule cryptRule;
    private String subGameId;
    private String appGameUrl;
    private String appVersion;

    public CryptRule getCryptRule() {
        return cryptRule;
    }

    public String getSubGameId() {
        return subGameId;
    }

    public String getAppGameUrl() {
        return appGameUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The four values of the rule. A missing numeric key leaves 0, and a missing codeBook leaves
     * null.
     */
    public static class CryptRule {
        private String codeBook;
        private int keyOffset;
        private int keySkip;
        private int swapTimes;

        public String getCodeBook() {
            return codeBook;
        }

        public int getKeyOffset() {
            return keyOffset;
        }

        public int getKeySkip() {
            return keySkip;
        }

        public int getSwapTimes() {
            return swapTimes;
        }
    }
}
