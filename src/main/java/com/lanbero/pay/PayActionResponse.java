/*
 * Runs in-game payments dispatched through ActionCenter and routes the native replies back to the
 * original caller. A show-pay-dialog request checks for stored user info and validates orderId and
 * money. It then asks the server to create an order and forwards the resulting pay request to the
 * native side. Wx, ali and paypal requests are renamed and passed straight to native responders.
 * The volatile pendingAction field works as a one-request lock: it is set when a request starts
 * and cleared on validation failure or when a matching native reply arrives, and while it is set
 * new requests are refused with code 10083. Each stage records an "sdk_c_pay" analytics event.
 */
package com.lanbero.pay;

import android.text.TextUtils;

import com.alipay.f.kk.PayDialog;
import com.alipay.f.kk.OrderCreateRequest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.GooglePayInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.QCPayInfo;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Instances are obtained through getInstance; the public constructor declares
 * ActionResponse.SingletonException from the base class.
 */
public class PayActionResponse extends ActionResponse {
    private static final String TAG = "PayActionResponse";
    /**
     * Holds the request awaiting a native reply; its action name and tag decide how onNativeAction
     * answers. The field is volatile, so a value written on one thread is visible when a reply is
     * handled on another.
     */
    private volatile Action pendingAction = null;
    /**
     * Dismissed whenever a pay reply or native-pay-finish arrives, if it is non-null.
     */
    private PayDialog dialog = null;
    /**
     * Passed to report events by getPayType; logPayEvent leaves out pay_type while it is empty.
     */
    private String payType = "";

    public PayActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Returns null if the base lookup throws, which is why the HTTP callbacks wrap the result in
     * Objects.requireNonNull.
     */
    public static PayActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(PayActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(Action act) {
        // Each request type first refuses to start while another request is pending, replying
        // error 10083 under its own action name and logging the refusal.
        switch (act.action) {
            case "show-pay-dialog": {
                if (pendingAction != null) {//已经请求支付，未返回之前不可再请求作，返回
                    String errCb = StrUtils.getString(10083);
                    replyActionError("show-pay-dialog", act.getTag(), 10083, errCb);
                    logPayState("sdkfail", act, errCb);
                    return;
                }
                // The dialog flow keeps the caller's act object itself, because its name is not
                // overwritten here; validateAndStartPay builds a separate native action.
                pendingAction = act;
                checkUserAndPay(act);
            }
            break;
            case "wx-pay": {
                if (pendingAction != null) {//已经请求支付，未返回之前不可再请求作，返回
                    String errCb = StrUtils.getString(10083);
                    replyActionError("wx-pay", act.getTag(), 10083, errCb);
                    logPayFail("wxPay", act);
                    return;
                }
                // A copy is stored because the next line renames act before dispatch. Example:
                // "ali-pay" with tag 7 stores ("ali-pay", 7), and the act goes out as
                // "native-alipay-req"; the copy lets the reply be matched back to "ali-pay" and
                // tag 7.
                pendingAction = new Action(act.action, act.getTag(), act.extra);
                act.action = "native-wechat-pay-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
            }
            break;
            case "ali-pay": {
                if (pendingAction != null) {//已经请求支付，未返回之前不可再请求作，返回
                    String errCb = StrUtils.getString(10083);
                    replyActionError("ali-pay", act.getTag(), 10083, errCb);
                    logPayFail("aliPay", act);
                    return;
                }
                pendingAction = new Action(act.action, act.getTag(), act.extra);
                act.action = "native-alipay-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
            }
            break;
            case "paypal-pay": {
                if (pendingAction != null) {//已经请求支付，未返回之前不可再请求作，返回
                    String errCb = StrUtils.getString(10083);
                    replyActionError("paypal-pay", act.getTag(), 10083, errCb);
                    logPayFail("paypal", act);
                    return;
                }
                pendingAction = new Action(act.action, act.getTag(), act.extra);
                act.action = "native-paypal-pay-req";
                ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
            }
            break;
            default:
        }
    }


    @Override
    public void onNativeAction(Action act) {
        Log.d("PayActionResponse", "NativeActionResult=" + Utils.objectToJson(act));
        switch (act.action) {
            case "native-one-store-pay-reply":
            case "native-google-pay-reply":
            case "native-qc-pay-reply": {
                // For a dialog request the native reply is renamed and sent as is, keeping its own
                // tag, which came from the caller's act through payAction. For google-pay or
                // one-store-pay, the pending tag is used with the reply's extra. Any other pending
                // name gets no reply, but the lock is still released below.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        act.action = "show-pay-dialog";
                        replyAction(act);//共用返回内容，所以这里返回的和请求的都是act
                    } else if (pendingAction.action.equals("google-pay") || pendingAction.action.equals("one-store-pay")) {
                        replyAction(pendingAction.action, pendingAction.getTag(), act.extra);
                    }

                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Clearing the lock here is what lets the next pay request pass the 10083 check in
                // onAction.
                pendingAction = null;
            }
            break;
            case "native-alipay-reply": {
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        act.action = "show-pay-dialog";
                        replyAction(act);//共用返回内容，所以这里返回的和请求的都是act
                    } else if (pendingAction.action.equals("ali-pay")) {
                        replyAction("ali-pay", pendingAction.getTag(), act.extra);

                    } else if (pendingAction.action.equals("wx-pay")) {
                        replyAction("wx-pay", pendingAction.getTag(), act.extra);

                    }

                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                pendingAction = null;
            }

            case "native-paypal-pay-reply": {
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        act.action = "show-pay-dialog";
                        replyAction(act);//共用返回内容，所以这里返回的和请求的都是act
                    } else if (pendingAction.action.equals("paypal-pay")) {
                        replyAction("paypal-pay", pendingAction.getTag(), act.extra);
                    }

                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                pendingAction = null;
            }
            break;
            case "native-wechat-pay-reply": {
                if (pendingAction != null) {
                    // Whatever the pending name was ("wx-pay" or another), the reply takes it and
                    // the stored tag, so the caller sees a reply under the name it sent.
                    act.action = pendingAction.action;
                    act.tag = pendingAction.getTag();
                    replyAction(act);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                pendingAction = null;
            }
            break;
            case "native-create-pay-reply": {//请求服务器后，请求支付，无论支付成功还是失败都关闭窗口
                // This reply is produced by requestPayOrder's failure paths, carrying the error
                // meta, so it ends the request for the original caller.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        act.action = "show-pay-dialog";
                        replyAction(act);
                    } else {
                        act.action = pendingAction.action;
                        act.tag = pendingAction.getTag();
                        replyAction(act);
                    }

                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                pendingAction = null;
            }
            break;
            // Only the dialog is closed; pendingAction is left as is.
            case "native-pay-finish": {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
            break;
            case "native-pay-real-auth-reply": {
                // Without a pending request the reply still goes out as show-pay-dialog, with tag
                // 0.
                if (pendingAction != null) {
                    act.action = "show-pay-dialog";
                    act.tag = pendingAction.getTag();
                    replyAction(act);
                } else {
                    act.action = "show-pay-dialog";
                    act.tag = 0;
                    replyAction(act);
                }
                pendingAction = null;
            }
            break;
            default:
        }

    }

    @Override
    public void registerAction() {
        PayActionResponse instance = PayActionResponse.getInstance();
        ActionCenter.getInstance().addAction("wx-pay", instance);
        ActionCenter.getInstance().addAction("ali-pay", instance);
        ActionCenter.getInstance().addAction("show-pay-dialog", instance);
        ActionCenter.getInstance().addAction("paypal-pay", instance);

        ActionCenter.getInstance().addAction("native-wechat-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-pay-finish", instance);
        ActionCenter.getInstance().addAction("native-alipay-reply", instance);
        ActionCenter.getInstance().addAction("native-pay-real-auth-reply", instance);
        ActionCenter.getInstance().addAction("native-paypal-pay-req", instance);
        ActionCenter.getInstance().addAction("native-paypal-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-create-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-google-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-qc-pay-reply", instance);

    }


    /**
     * 支付埋点
     *
     * @param payState 支付状态 sdksuccess|sdkfail|ordersuccess|orderfail|payfail
     * @param payType  支付方式
     * @param orderId  订单id
     * @param money    金额
     * @param payCb    错误信息
     */
    public static void reportPayEvent(PayActionResponse payInstance, String payState, String payType, String orderId, int money, String payCb) {
        // Delegates to the instance's private logPayEvent; the order HTTP callbacks report through
        // it.
        payInstance.logPayEvent(payState, payType, orderId, money, payCb);
    }

    /**
     * 检查用户信息，若已有用户信息则开始支付
     */
    private void checkUserAndPay(final Action action) {
        // Without a stored "userinfo" the request fails with 10048 and the lock is released, since
        // no native reply will follow.
        if (Utils.getObjectByKey("userinfo", UserInfo.class) == null) {
            //用户信息是空
            replyActionError("show-pay-dialog", action.getTag(), 10048, StrUtils.getString(10048));
            String errCb = StrUtils.getString(10048);
            logPayState("sdkfail", action, errCb);
            pendingAction = null;
        } else {
            validateAndStartPay(action);
        }
    }


    /**
     * Builds the native request "native-qc-pay-req" with the caller's tag. Its extra is the same
     * map object as the caller's, so entries added later in requestPayOrder also show in
     * action.extra.
     */
    private void validateAndStartPay(final Action action) {
        final Action payAction = new Action();
        payAction.extra = action.extra;
        payAction.tag = action.tag;
        payAction.action = "native-qc-pay-req";

        Map<String, Object> extra = action.extra;
        // orderId defaults to null and money to 0. Both of these defaults count as invalid.
        // Example: {orderId:"A1", money:600} passes; {money:600} or {orderId:"A1", money:0} fails
        // with 10082.
        final String orderId = SafeMap.transformTo(extra, "orderId", null);
        // Any Number is accepted and cut to int, so 600.0 becomes 600 and 6.9 becomes 6.
        final int money = ((Number) SafeMap.transformTo(extra, "money", 0)).intValue();

        if (orderId == null || money == 0) {
            replyActionError(action.action, action.getTag(), 10082, StrUtils.getString(10082));
            pendingAction = null;
            String errCb = StrUtils.getString(10082);
            logPayState("sdkfail", action, errCb);
        } else {
            logPayState("sdksuccess", action, null);
            // The platform sent to the server is always "qcPay"; the server reply's platType still
            // chooses the branch in the callback.
            requestPayOrder("qcPay", payAction);
        }
    }


    /**
     * Logs a refused wx, ali or paypal request. The callback text is fixed to message 10083
     * because this is only called on the busy check. order_id and pay_amount are added only when
     * extra is non-null.
     */
    private void logPayFail(String payType, Action action) {
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> extra = action.extra;
        if (extra != null) {
            String orderId = SafeMap.transformTo(extra, "orderId", "");
            map.put("pay_amount", ((Number) SafeMap.transformTo(extra, "money", 0)).intValue());
            map.put("order_id", orderId == null ? "" : orderId);
        }
        map.put("pay_type", payType);
        map.put("pay_state", "payfail");
        map.put("pay_callback", StrUtils.getString(10083));
        HTLogUtils.htLogEvent("sdk_c_pay", map, null);
    }

    private void replyPendingError() {
        // Replies error 10092 under the pending request's action name and tag.
        if (pendingAction != null) {
            replyActionError(pendingAction.action, pendingAction.getTag(), 10092, StrUtils.getString(10092));
        } else {
            replyActionError(pendingAction.action, 0, 10092, StrUtils.getString(10092));
        }
    }

    /**
     * Unlike logPayFail, no pay_type is logged. pay_callback is added only for a non-empty errCb,
     * so "sdksuccess" events carry none.
     */
    private void logPayState(String payStatus, Action action, String errCb) {
        String orderId = null;
        int money = 0;
        Map<String, Object> extra = action.extra;
        orderId = SafeMap.transformTo(extra, "orderId", "");
        money = ((Number) SafeMap.transformTo(extra, "money", 0)).intValue();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pay_amount", money);
        map.put("order_id", orderId == null ? "" : orderId);
        map.put("pay_state", payStatus);
        if (!TextUtils.isEmpty(errCb)) {
            map.put("pay_callback", errCb);
        }
        HTLogUtils.htLogEvent("sdk_c_pay", map, null);
    }

    /**
     * Posts an order-creation request and, on success, fills payAction with the platform fields
     * and sends it to the native side. Every failure path is turned into a native-create-pay-reply
     * carrying an error meta. Nothing is sent when platType is empty.
     */
    private void requestPayOrder(String platType, Action payAction) {

        final String orderId = SafeMap.transformTo(payAction.extra, "orderId", null);
        final int money = ((Number) SafeMap.transformTo(payAction.extra, "money", 0)).intValue();

        if (!TextUtils.isEmpty(platType)) {
            // uniqueId is included only when "sdk_info" is stored, and orderId only when present.
            CombSdkInfo sdkInfo = (CombSdkInfo) Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
            HashMap<String, Object> map = new HashMap<>();
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            map.put("system", "android");
            if (sdkInfo != null) {
                map.put("uniqueId", sdkInfo.getUniqueId());
            }


            if (orderId != null) {
                map.put("orderId", orderId);
            }

            map.put("platType", platType);
            map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String json = Utils.mapToJson(map);
            Log.d("PayActionResponse", "StartPay=" + json);
            ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new OrderCreateRequest()).json(json)).request(new OnHttpListener<HttpData<PayOrderData>>() {
                @Override
                public void onSucceed(HttpData<PayOrderData> result) {
                    // A null result is reported as order failure 10085. The reply goes out as
                    // native-create-pay-reply, a name this class registers and handles in
                    // onNativeAction.
                    if (result == null) {
                        Action act = new Action("native-create-pay-reply", getPendingAction(PayActionResponse.this).getTag());
                        act.meta = new Action.ActionMeta(10085, StrUtils.getString(10085));
                        Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(act);
                        String errCb = StrUtils.getString(10085);
                        reportPayEvent(PayActionResponse.this, "orderfail", getPayType(PayActionResponse.this), orderId, money, errCb);
                        return;
                    }
                    if (result.getMeta() != null) {
                        // An errCode of 0 means the order was created; "ordersuccess" is logged
                        // before the native pay request is sent.
                        if (result.getMeta().getErrCode() == 0) {
                            try {
                                PayActionResponse.reportPayEvent(PayActionResponse.this, "ordersuccess", getPayType(PayActionResponse.this), orderId, money, null);
                                // The server's platType selects the fields added. qcPay fills sku,
                                // extra, notify, orderId and money; googlePay fills goodsId,
                                // goodsType and attach. For any other value no native request is
                                // sent.
                                switch (result.getData().getPlatType()) {
                                    case "qcPay": {
                                        QCPayInfo qcPayInfo = result.getData().getQcPayInfo();
                                        payAction.extra.put("sku", qcPayInfo.getGoodsId());
                                        payAction.extra.put("extra", qcPayInfo.getExtra());
                                        payAction.extra.put("notify", qcPayInfo.getNotifyUrl());
                                        payAction.extra.put("orderId", qcPayInfo.getExtra());
                                        // money is put back as the int read earlier, so a Double
                                        // such as 600.0 taken from JSON reaches the native side as
                                        // 600.
                                        payAction.extra.put("money", money);
                                        replyActionToNative(payAction);
                                    }
                                    break;
                                    case "googlePay": {
                                        GooglePayInfo googlePayInfo = result.getData().getGooglePayInfo();
                                        if (payAction.extra == null) {
                                            payAction.extra = new HashMap<>();
                                        }
                                        payAction.extra.put("goodsId", googlePayInfo.getGoodsID());
                                        payAction.extra.put("goodsType", googlePayInfo.getGoodsType());
                                        payAction.extra.put("attach", googlePayInfo.getAttach());
                                        replyActionToNative(payAction);
                                    }
                                    break;
                                    default:
                                        break;
                                }

                            } catch (Exception e) {
                                // Any exception while reading the server data, such as a missing
                                // qcPayInfo, becomes an order failure. The meta code here is the
                                // server's errCode, which is 0 on this path, and the message is
                                // the exception text.
                                String errCb = e.toString();
                                reportPayEvent(PayActionResponse.this, "orderfail", getPayType(PayActionResponse.this), orderId, money, errCb);
                                Action act = new Action("native-create-pay-reply", getPendingAction(PayActionResponse.this).getTag());
                                act.meta = new Action.ActionMeta(result.getMeta().getErrCode(), errCb);
                                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(act);
                            }
                        } else {
                            //订单创建失败
                            String errCb = result.getMeta().getMessage();
                            reportPayEvent(PayActionResponse.this, "orderfail", getPayType(PayActionResponse.this), orderId, money, errCb);
                            Action act = new Action("native-create-pay-reply", getPendingAction(PayActionResponse.this).getTag());
                            act.meta = new Action.ActionMeta(result.getMeta().getErrCode(), errCb);
                            Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(act);
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Action act = new Action("native-create-pay-reply", getPendingAction(PayActionResponse.this).getTag());
                    act.meta = new Action.ActionMeta(10081, StrUtils.getString(10081));
                    Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(act);
                    String errCb = StrUtils.getString(10081);
                    reportPayEvent(PayActionResponse.this, "orderfail", getPayType(PayActionResponse.this), orderId, money, errCb);
                }
            });
        }
    }

    /**
     * 统一支付log
     */
    private void logPayEvent(String payStatus, String payType, String orderId, int money, String payCb) {
        // pay_type and pay_callback are optional keys. order_id falls back to "" so the event
        // always has it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pay_state", payStatus);
        map.put("order_id", orderId == null ? "" : orderId);
        map.put("pay_amount", money);
        if (!TextUtils.isEmpty(payType)) {
            map.put("pay_type", payType);
        }

        if (!TextUtils.isEmpty(payCb)) {
            map.put("pay_callback", payCb);
        }

        HTLogUtils.htLogEvent("sdk_c_pay", map, null);
    }

    /**
     * Static accessors let the anonymous HTTP listener read this instance's state through
     * PayActionResponse.this.
     */
    public static String getPayType(PayActionResponse payInstance) {
        return payInstance.payType;
    }

    public static Action getPendingAction(PayActionResponse payInstance) {
        return payInstance.pendingAction;
    }

}
