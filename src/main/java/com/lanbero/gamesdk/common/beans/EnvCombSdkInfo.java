/*
 * Has the same six fields as CombSdkInfo and a setter for each, so it can be filled by hand as
 * well as parsed. Only uniqueId and originalChannel can be read back through getters.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * envCombSdkInfo of the login reply, stored as "sdk_last_info" (built from CombSdkInfo when the
 * reply has none).
 */
public class EnvCombSdkInfo {

    /**
     * Field names must match the JSON keys, because the default Gson maps keys by field name.
     */
    private String uniqueId;
    private boolean isNewUser;
    private boolean realName;
    private String birthday;
    private String loginTp;
    private String originalChannel;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }

    public String getOriginalChannel() {
        return originalChannel;
    }

    public void setOriginalChannel(String originalChannel) {
        this.originalChannel = originalChannel;
    }
}
