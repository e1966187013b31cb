package com.lanbero.gamesdk.common.beans;

/**
 * data of the order reply: platType says which of the two infos is filled.
 */
public class PayOrderData {

    private String platType;
    private QCPayInfo qcPayInfo;
    private GooglePayInfo googlePayInfo;

    public String getPlatType() {
        return platType;
    }

    public QCPayInfo getQcPayInfo() {
        return qcPayInfo;
    }

    public GooglePayInfo getGooglePayInfo() {
        return googlePayInfo;
    }
}
