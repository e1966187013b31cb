/*
 * Holds per-placement state for an ad and reports ad lifecycle steps in two ways: back to the
 * caller through ActionCenter, using one reusable returnAction, and as an sdk_ad analytics event
 * built by handlerEvent. The constructor copies placementId and adId from the request into
 * returnAction. requestAd and showAd then retarget its action name before callbacks fire.
 * errorCallback and normalCallback set callbackName on returnAction and send it. normalCallback
 * always logs an event, while errorCallback logs one only for AD_PLAY_ERROR.
 */
package com.lanbero.gamesdk.common;

import android.app.ActivityManager;
import android.content.Context;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

public class AdBase {

    public String placementID;
    public String mAdId;

    /**
     * Not set in this class; whatever value it holds at callback time is copied into each
     * analytics event as ad_channel.
     */
    public String ad_channel;

    public Action returnAction;

    private static final String CALL = "call";
    private static final String ACTIVITY = "actvity";
    private static final String FAIL = "fail";
    private static final String CLOSE = "close";
    private static final String SUCCESS = "success";

    public final String AD_START_LOAD = "yh_startLoad";
    public final String AD_LOAD_SUCCESS = "yh_loadSuccess";
    public final String AD_LOAD_FAILED = "yh_loadFailed";
    public final String AD_CLICK = "yh_click";
    public final String AD_READY_SHOW = "yh_ready_show";
    public final String AD_PLAY_START = "yh_adStart";
    public final String AD_PLAY_ERROR = "yh_adPlayError";
    public final String AD_PLAY_FINISH = "yh_adFinish";
    public final String AD_CLOSE = "yh_adClose";
    public final String AD_REWARD = "yh_adReward";

    /**
     * returnAction is built once here and reused by every later callback of this object, so keys
     * such as callbackName and param stay in its extra map until overwritten.
     */
    public AdBase(Action act){
        placementID = SafeMap.transformTo(act.extra, "placementId", "");
        mAdId = SafeMap.transformTo(act.extra, "adId", "");
        HashMap<String, Object> extra = new HashMap<String, Object>();
        Action.ActionMeta m = new Action.ActionMeta(0, StrUtils.getString(0));
        returnAction = new Action(act.action, 2, extra);
        returnAction.meta = m;
        returnAction.extra.put("placementId",placementID);
        returnAction.extra.put("adId",mAdId);
    }

    //获取当前正在显示的Activity的名称
    private String getCurrentActivityName(){
        // Reads the class name of the top activity of the most recent task at the moment it is
        // called.
        ActivityManager manager = (ActivityManager) AppSDK.getInstance().getActContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String cmpNameTemp = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return cmpNameTemp;
    }

    //构建事件统计内容和上报数据
    private void handlerEvent(String callbackName,String... errorMessage){
        // Every call logs an sdk_ad event typed rewardAd. Only the five names in the switch add
        // ad_state, so names such as AD_CLICK or AD_CLOSE are logged with just ids and channel.
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("ad_placeid",placementID);
        map.put("ad_id",mAdId);
        map.put("ad_channel",ad_channel);
        map.put("sdk_ad_type","rewardAd");
        switch (callbackName){
            case AD_READY_SHOW:
                map.put("ad_state",CALL);
                break;
            case AD_PLAY_START:
                map.put("ad_state",ACTIVITY);
                // top_activity records which activity was on top when playback started.
                map.put("top_activity",getCurrentActivityName());
                break;
            case AD_PLAY_FINISH:
                map.put("ad_state",CLOSE);
                break;
            case AD_PLAY_ERROR:
                map.put("ad_state",FAIL);
                // Reads errorMessage[0], so this case expects a message argument; errorCallback
                // supplies one.
                map.put("ad_callback",errorMessage[0]);
                break;
            case AD_REWARD:
                map.put("ad_state",SUCCESS);
                break;
        }
        HTLogUtils.htLogEvent("sdk_ad",map,null);
    }

    /**
     * Code and message travel as Base64 of the ActionMeta JSON in param. For example,
     * errorCallback(AD_PLAY_ERROR, 3, "timeout") sends that and logs ad_state fail with
     * ad_callback "error code:3 error Message:timeout". Other callback names are sent but not
     * logged.
     */
    public void errorCallback(String callbackName,int errorCode,String errMsg){
        returnAction.extra.put("callbackName", callbackName);
        Action.ActionMeta meta = new Action.ActionMeta(errorCode, errMsg);
        returnAction.extra.put("param", Utils.encodeBase64(Utils.objectToJson(meta)));
        ActionCenter.getInstance().responseActionToCaller(returnAction);
        if (callbackName.equals(AD_PLAY_ERROR)){
            handlerEvent(AD_PLAY_ERROR,"error code:"+errorCode+" error Message:"+errMsg);
        }
    }

    /**
     * Unlike errorCallback, this always logs through handlerEvent, adding no param of its own.
     */
    public void normalCallback(String callbackName){
        returnAction.extra.put("callbackName", callbackName);
        ActionCenter.getInstance().responseActionToCaller(returnAction);
        handlerEvent(callbackName);
    }

    /**
     * Only retargets the reply to the incoming action name, so callbacks fired afterwards answer
     * under that name.
     */
    public void requestAd(Action act){
        returnAction.action = act.action;
    }

    public void showAd(Action act){
        returnAction.action = act.action;
    }
}
