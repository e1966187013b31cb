/*
 * Holds the goods id, extra string and notify url that the order reply puts under qcPayInfo.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * qcPayInfo of the order reply.
 */
public class QCPayInfo {

    private String goodsId;
    private String extra;
    private String notifyUrl;

    public String getGoodsId() {
        return goodsId;
    }

    public String getExtra() {
        return extra;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
