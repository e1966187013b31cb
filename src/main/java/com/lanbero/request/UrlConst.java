/*
 * Holds the server path constants; the two package-private ones are read by request classes in
 * this package.
 */
package com.lanbero.request;

public class UrlConst {

    static final String GET_GOODS_IDS = "/comb-pay-server/api/v1/goods/multi_plat_type";

    static final String translation_path = "/sapi/v1/translate";

    public final static String UP_LOAD_REFERENCE = "/ucenter-app-server/api/vcomb/user/install/source";
}
