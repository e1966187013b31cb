/*
 * Holds the product id, product type and attach string of an order; with no setters, the values
 * come only from parsing.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * googlePayInfo of the order reply.
 */
public class GooglePayInfo {

    private String goodsID;
    private String goodsType;
    private String attach;

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getAttach() {
        return attach;
    }
}
