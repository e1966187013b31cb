/*
 * Holds the account details of the login reply; most fields have no setter and are filled from the
 * JSON by field name.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * combSdkInfo of the login reply, stored as "sdk_info".
 */
public class CombSdkInfo {

    private String uniqueId;
    private boolean isNewUser;
    private boolean realName;
    private String birthday;
    private String loginTp;
    private String originalChannel;

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * getIsNewUser and isNewUser return the same field; setIsNewUser is the only setter, so
     * isNewUser is the one value code can change after parsing.
     */
    public boolean getIsNewUser() {
        return isNewUser;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public boolean isRealName() {
        return realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLoginTp() {
        return loginTp;
    }

    public String getOriginalChannel() {
        return originalChannel;
    }
}
