/*
 * Handles the game's share request by opening the system share chooser, with either an image file
 * or a text message built from the share config. It logs each text share as an `sdk_c_share` event
 * and, when the chooser returns, replies success to the stored share action. The object is reached
 * through the base class singleton, and `registerAction` binds it to the share action and to the
 * game init action. On game init it asks the share config to fetch its data, which `getShareInfo`
 * later reads per share type. Two fields carry state between calls: `shareDlgAction` is set by
 * `onAction` and read by `onActivityResult`, and `newFile` is created by the image share and
 * deleted after the result.
 */
package com.lanbero.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareActionResponse extends ActionResponse implements ActivityCallback {

    public ShareActionResponse() throws SingletonException {
    }

    /**
     * Any exception from the base class lookup is swallowed and turned into null.
     */
    public static ShareActionResponse getInstance() {
        try {
            return getInstance(ShareActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
    private Action currentAction = null;
    /**
     * Holds the latest share request so that `onActivityResult` can reply to it; each new share
     * replaces it, so only the latest request gets the reply.
     */
    private Action shareDlgAction = null;
    private String currentActionString = null;
    private String shareTypeNameEn = null;

    /**
     * `Math.random()` lies in [0,1), so the result lies in [0, count-1]. For example, a count of 3
     * gives 0, 1 or 2.
     */
    private int getRandom(int count) {
        return (int)(Math.random()*count);
    }

    private void requestShareData(Action action) {
        AppSDK.getInstance().getShareConfig().requestShareData(null);
    }

    /**
     * A null position is sent as "", and `share_callback` is added only when it is non-empty, so
     * success events carry no callback key.
     */
    private void sendShareEvent(String shareState, String sharePos, String shareType, String shareCallback) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("share_state", shareState);
        if (null == sharePos) {
            sharePos = "";
        }
        extraMap.put("share_pos", sharePos);
        extraMap.put("share_type", shareType);
        if (!TextUtils.isEmpty(shareCallback))
            extraMap.put("share_callback", shareCallback);

        HTLogUtils.htLogEvent("sdk_c_share", extraMap, null);
    }

    /**
     * Holds the renamed screenshot from the last image share until `onActivityResult` deletes it.
     */
    private File newFile;
    private String newPath;

    private void shareImageToSystem(String path) {
        Activity actContext = AppSDK.getInstance().actContext;
        File shareImageFile = new File(path);
        // The file gets a new name in the app cache directory, made unique by the current time in
        // milliseconds. `renameTo` moves it rather than copying it, so after a successful move the
        // caller's path no longer exists.
        newFile = new File(actContext.getCacheDir(), "screenshot" + System.currentTimeMillis() + ".png");
        shareImageFile.renameTo(newFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(actContext, actContext.getPackageName() + ".fileProvider", newFile);
        } else {
            uri = Uri.fromFile(newFile);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooseIntent = Intent.createChooser(intent, "Share:");
        // This request code is what `onActivityResult` matches to reply to the share.
        actContext.startActivityForResult(chooseIntent, 9986);
    }

    private void shareToSystem(String textContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        Intent chooseIntent = Intent.createChooser(intent, "Share:");
        Activity actContext = AppSDK.getInstance().actContext;
        // It uses the same request code as the image share, so a closed text chooser is also
        // answered in `onActivityResult`.
        actContext.startActivityForResult(chooseIntent, 9986);
    }

    /**
     * 分享时传入的shareTypeNameEn参数用于选取分享配置和统计上报
     */
    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "user-share-by-view":
                shareDlgAction = action;
                shareTypeNameEn = SafeMap.transformTo(action.extra, "shareTypeNameEn", null);
                String imagePath = SafeMap.transformTo(action.extra, "imagePath", "");
                String shareTitle = SafeMap.transformTo(action.extra, "shareTitle", "");
                // The image branch logs no event and sends no reply here; the reply comes only
                // through `onActivityResult`.
                if (!TextUtils.isEmpty(imagePath)) {
                    shareImageToSystem(imagePath);
                } else {
                    // When the config has entries for this share type, one of them is picked at
                    // random.
                    ArrayList<Map<String, Object>> shareInfo = AppSDK.getInstance().getShareConfig().getShareInfo(shareTypeNameEn);
                    if (null != shareInfo && shareInfo.size() > 0) {
                        int random = getRandom(shareInfo.size());
                        Map<String, Object> shareData = shareInfo.get(random);
                        // A title passed by the caller takes precedence; the config entry's title
                        // is used only when the caller gave none.
                        if (TextUtils.isEmpty(shareTitle)) {
                            if (shareData == null) {
                                shareTitle = "";
                            } else {
                                shareTitle = SafeMap.transformTo(shareData, "shareTitle", "");
                            }
                        }
                        // When the title has no "http" in it, the entry's link is appended after a
                        // space. For example, "Join me" with link "L" gives "Join me L". With an
                        // empty link, "Join me" becomes "Join me " with a trailing space.
                        if (!shareTitle.contains("http")) {
                            String url = shareData == null ? "" : SafeMap.transformTo(shareData, "shareLinkUrl", "");
                            shareTitle = shareTitle + " " + url;
                        }
                    }
                    // The message is empty only when the caller gave no title and the config had
                    // no entry for the type. In that case error 100 is sent and a failed event is
                    // logged.
                    if (TextUtils.isEmpty(shareTitle)) {
                        replyActionError(action.action, action.getTag(), 100 , "no share message");
                        sendShareEvent("fail", null, shareTypeNameEn, "no share message");
                        return;
                    }
                    shareToSystem(shareTitle);
                    // Success is logged as soon as the chooser opens, before the user picks a
                    // target.
                    sendShareEvent("success", null, shareTypeNameEn, "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            // On game init the share config data is fetched.
            case "native-game-init":
                requestShareData(action);
                break;
        }
    }

    @Override
    public void registerAction() {
        ShareActionResponse actionResponse = ShareActionResponse.getInstance();
        ActionCenter.getInstance().addAction("user-share-by-view", actionResponse);
        ActionCenter.getInstance().addAction("native-game-init", actionResponse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, replies success with an empty map. The cached
        // screenshot is then deleted, and any exception from either step is swallowed.
        if (requestCode == 9986) {
            try {
                replyActionSuccess(shareDlgAction.action, shareDlgAction.getTag(), new HashMap<String, Object>());
                if (null != newFile && newFile.exists()) {
                    newFile.delete();
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
