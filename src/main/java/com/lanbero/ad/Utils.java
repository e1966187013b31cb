/*
 * Helpers for the ad code: looking up placement data in the SDK's ad configuration, writing sdk_ad
 * analytics events, and sending one-off replies to the caller. reportADLog and logEvent both send
 * an sdk_ad event whose ad_state comes from the constants here, and reportADLog also carries ad
 * details. callJS builds a new reply on each call instead of reusing one.
 */
package com.lanbero.ad;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.List;

public class Utils {
    /**
     * Values written as ad_state in sdk_ad events; RewardVideo picks one per SDK event.
     */
    protected final static String ACTIVITY = "actvity";
    protected final static String CAN_SHOW = "can_show";
    protected final static String SHOW_FAIL = "show_fail";
    protected final static String CALL = "call";
    protected final static String FAIL = "fail";
    protected final static String SUCCESS = "success";
    protected final static String CLOSE = "close";
    /**
     * Maps a placementId to the configured ad id. When the config, map, id or entry is missing, it
     * falls back to the placementId itself, so an unknown id x returns x.
     */
    static String getAdvId(String placementId){
        if (AppSDK.getInstance().getAdConfig()!=null && AppSDK.getInstance().getAdConfig().getAdDataMap()!=null && placementId!=null){
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null){
                Log.d("ad","广告ID:"+adData.getAppToponAdId());
                return adData.getAppToponAdId();
            }
        }
        return placementId;
    }

    /**
     * Same lookup as getAdvId, but returns null instead of the placementId when nothing matches.
     */
    static String getAdvType(String placementId){
        if (AppSDK.getInstance().getAdConfig()!=null && AppSDK.getInstance().getAdConfig().getAdDataMap()!=null && placementId!=null){
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if (adData != null){
                return adData.getAdShowTp();
            }
        }
        return null;
    }

    /**
     * The given map is changed in place: ad_state is added and the map is then passed on as the
     * event body.
     */
    static void reportADLog(String adState, String adCallback,HashMap<String, Object> extra) {
        if (extra == null){
            extra = new HashMap<>();
        }
        extra.put("ad_state", adState);
        // ad_callback is written only for non-empty text; null or empty leaves it out.
        if (!TextUtils.isEmpty(adCallback)){
            extra.put("ad_callback", adCallback.length() > 2048 ? adCallback.substring(0,2000) : adCallback);
        }
        HTLogUtils.htLogEvent("sdk_ad", extra, null);
    }

    /**
     * Like reportADLog, but without ad details and without shortening the message.
     */
    static void logEvent(String adState, String adCallback) {
        HashMap<String, Object> extra =  new HashMap<>();
        extra.put("ad_state", adState);
        if (!TextUtils.isEmpty(adCallback)){
            extra.put("ad_callback", adCallback);
        }
        HTLogUtils.htLogEvent("sdk_ad", extra, null);
    }


    static void callJS(String action, String callbackName, String errMsg,String placementId) {
        HashMap<String, Object> extra =  new HashMap<>();
        extra.put("callbackName", callbackName);
        extra.put("errMsg", errMsg);
        extra.put("placementId", placementId);
        // The errCode entry is filled after the meta is set, since it is read from that meta.
        Action returnAction = new Action(action, 2, extra);
        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        extra.put("errCode", returnAction.meta.errCode);
        ActionCenter.getInstance().responseActionToCaller(returnAction);
    }

    private static String getCurrentActivityName(){
        ActivityManager manager = (ActivityManager) AppSDK.getInstance().getActContext().getApplicationContext().getSystemService("activity");
        List<ActivityManager.RunningTaskInfo>runningTaskInfoList = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(0);
        ComponentName componentInfo = taskInfo.topActivity;
        String current = componentInfo.getClassName();
        return current;
    }
}
