/*
 * Hosts the Cocos2d-x game and wires it to AppSDK. onCreate configures the SDK from build
 * constants, records itself as the static target for JS calls, and starts the SDK with a handler
 * that turns each SDK action into a JS string evaluated on the GL thread. receiveMsgFromJS goes
 * the other way, moving the game's JSON onto the UI thread before handing it to the SDK. Each
 * lifecycle, result, permission, key and focus callback is passed to the SDK: after the default
 * handling, except for keys, where the SDK comes first.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.ActionHandler;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.selbeza.fejsf.BuildConfig;
import com.selbeza.fejsf.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's host activity: starts the SDK, forwards the lifecycle to it, and bridges the game's
 * JS. The JS calls {@link #receiveMsgFromJS(String)} through jsb.reflection; replies go back as
 * HSDK.onMessage('sdk', '<json>') on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity {

    private static AppActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the SDK starts, so receiveMsgFromJS has an activity to post to; a later
        // instance replaces it.
        current = this;
        AppSDK sdk = AppSDK.getInstance();
        AppSDKConfig config = sdk.getAppSDKConfig();
        // The config is filled in before startSDK, so the SDK starts with these values.
        config.ServerArea = BuildConfig.severArea;
        config.GameID = BuildConfig.gameId;
        config.Channel = BuildConfig.channel;
        config.NetWorkCheckState = BuildConfig.NetWorkCheckState;
        config.AD_IRONSOURCE_KEY = BuildConfig.IRONSOURCE_KEY;
        sdk.fullScreenForActivityOnCreate(this);
        sdk.startSDK(this, new ActionHandler() {
            @Override
            public void onAction(Action act) {
                // The conversion happens on the calling thread; only the evaluation moves, because
                // the JS engine must be used on the GL thread.
                final String js = AppSDK.getInstance().actionToMessage(act);
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        });
        sdk.onCreate(savedInstanceState);
        sdk.LAUNCH_CLASS = AppActivity.class;
        AppSDK.ICON = R.mipmap.ic_launcher;
        AppSDK.SMALL_ICON = R.mipmap.ic_launcher;
        // Checks the launching intent for a push launch; onNewIntent repeats this for intents
        // delivered later.
        AppSDK.isPushLaunch(getIntent());
    }

    /**
     * The JS entry: hands the game's JSON action to the SDK on the UI thread.
     */
    public static void receiveMsgFromJS(final String json) {
        // jsb.reflection calls arrive on the GL thread, so the work is posted to the UI thread.
        current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppSDK.getInstance().receiveMsgFromHSDK(json);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent for code that reads it later, such as on
        // resume.
        setIntent(intent);
        AppSDK.isPushLaunch(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees the key first; the activity's default handling runs only if the SDK does
        // not consume it.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
