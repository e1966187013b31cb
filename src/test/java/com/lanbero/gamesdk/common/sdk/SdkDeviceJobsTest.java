/*
 * Robolectric tests that send device and screen actions through GameHarness, as the game's JS
 * would, and check the JSON replies, mostly by their meta errCode. setUp starts the game and
 * clears the harness's recorded scripts. Tests then either use call to send and await in one step,
 * or send and drive the outcome themselves, answering permission prompts, delivering activity
 * results or clicking dialog buttons before awaiting. They cover device ids, brightness, network,
 * battery, keep-screen-on, clipboard, permissions, image files, the image picker, dialogs, web
 * pages and lifecycle events.
 */
package com.lanbero.gamesdk.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.selbeza.fejsf.R;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** SDKActionResponse jobs on the device and its screens, sent through AppActivity's JS entry. */
@RunWith(RobolectricTestRunner.class)
public class SdkDeviceJobsTest {

    private final GameHarness game = new GameHarness();

    @Before
    public void setUp() throws Exception {
        game.agreeAndStart();
        // Startup output is discarded, so each test begins with an empty script list.
        game.scripts.clear();
    }

    @After
    public void tearDown() {
        game.close();
    }

    private JSONObject call(String action, String extra) {
        game.send("{\"action\":\"" + action + "\",\"extra\":" + extra + "}");
        // The reply is awaited under the same action name, with up to 10 s allowed.
        return game.await(action, 10000);
    }

    private static int err(JSONObject reply) {
        // errCode sits under meta, not extra; the tests treat 0 as success.
        return reply.getJSONObject("meta").getIntValue("errCode");
    }

    private File png(String name) throws Exception {
        File file = new File(game.activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 ARGB bitmap written as PNG gives the image jobs a real, decodable file in the
            // cache dir.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void deviceIdJobsAnswer() {
        // The id store's digest algorithm is a blank literal (hidden string): nothing is stored.
        assertEquals("", call("get_deviceid", "{}").getJSONObject("extra").getString("deviceID"));
        // Setting an id does not succeed either; the reply carries error 10008.
        assertEquals(10008, err(call("set_deviceid", "{\"deviceID\":\"abc\"}")));
        assertEquals(10003, err(call("get_old_sdk_udid", "{}")));
    }

    @Test
    public void brightnessNetworkBatteryAndScreen() {
        // No reply is awaited here; the window attributes are checked directly.
        game.send("{\"action\":\"sdk-set-brightness\",\"extra\":{\"brightness\":0.4}}");
        assertEquals(0.4f, game.activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(call("sdk-get-brightness", "{}").getJSONObject("extra").getFloatValue("brightness") > 0);
        assertEquals("WiFi", call("sdk-get-network", "{}").getJSONObject("extra").getString("networkType"));
        assertEquals(80, call("sdk-get-battery", "{}").getJSONObject("extra").getIntValue("battery"));
        game.send("{\"action\":\"set-keep-screen-on\",\"extra\":{\"keepScreenOn\":false}}");
        // A cleared flag reads 0 after masking with FLAG_KEEP_SCREEN_ON.
        assertEquals(0, game.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void clipboardCopiesTextAndRefusesEmpty() {
        assertEquals(0, err(call("sdk-sync-passbord", "{\"text\":\"PW-1234\"}")));
        ClipboardManager clip = game.activity.getSystemService(ClipboardManager.class);
        assertEquals("PW-1234", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // An empty text is refused with -1 instead of being copied.
        assertEquals(-1, err(call("sdk-sync-passbord", "{\"text\":\"\"}")));
    }

    @Test
    public void permissionsGrantedDeniedOrMissing() {
        game.send("{\"action\":\"request_permissions\",\"extra\":{\"permissions\":[\"android.permission.CAMERA\"]}}");
        // The permission prompt is answered through the harness before the reply is awaited.
        game.answerPermissions(false);
        assertEquals(10099, err(game.await("request_permissions", 5000)));
        game.send("{\"action\":\"request_permissions\",\"extra\":{\"permissions\":[\"android.permission.CAMERA\"]}}");
        game.answerPermissions(true);
        assertEquals(0, err(game.await("request_permissions", 5000)));
        // Without a permissions list the job answers 10098 at once, so call can await directly.
        assertEquals(10098, err(call("request_permissions", "{}")));
        game.send("{\"action\":\"sdk-request-phone-state-permission\",\"extra\":{}}");
        game.answerPermissions(false);
        // A denied phone-state request answers with its own code, 10002.
        assertEquals(10002, err(game.await("sdk-request-phone-state-permission", 5000)));
    }

    @Test
    public void imageFilesShareAndSave() throws Exception {
        String path = png("shot.png").getAbsolutePath();
        assertEquals(path, call("cp_share_img_sdcard", "{\"filePath\":\"" + path + "\"}").getJSONObject("extra").getString("filePath"));
        // A missing file gives 10003 instead of a path.
        assertEquals(10003, err(call("cp_share_img_sdcard", "{\"filePath\":\"/none.png\"}")));
        assertEquals(0, err(call("save-image", "{\"imagePath\":\"" + path + "\"}")));
        // save-image without imagePath also gives 10003.
        assertEquals(10003, err(call("save-image", "{}")));
    }

    @Test
    public void readImagePicksOrCancels() throws Exception {
        String path = png("pick.png").getAbsolutePath();
        game.send("{\"action\":\"sdk-read-image\",\"extra\":{}}");
        // The picker is started for a result, so the test takes its intent and feeds a result back
        // with receiveResult.
        Intent picker = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picked file URI is expected to come back as the plain file path.
        shadowOf(game.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        assertEquals(path, game.await("sdk-read-image", 10000).getJSONObject("extra").getString("imagePath"));
        game.send("{\"action\":\"sdk-read-image\",\"extra\":{}}");
        // The same picker intent is reused for the cancelled result, which is expected to give
        // 10025.
        shadowOf(game.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(10025, err(game.await("sdk-read-image", 5000)));
    }

    @Test
    public void alertAndLoadingDialogs() {
        game.send("{\"action\":\"sdk-alert\",\"extra\":{\"title\":\"Update\",\"message\":\"New data\",\"cancel\":true}}");
        // disagreeBtn is clicked as the cancel choice, and the reply names it "cancel".
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        assertEquals("cancel", game.await("sdk-alert", 5000).getJSONObject("extra").getString("action"));
        game.send("{\"action\":\"show_loading\",\"extra\":{\"title\":\"Loading\"}}");
        // The loading view is the latest dialog; hide_loading must dismiss that same dialog.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        game.send("{\"action\":\"hide_loading\",\"extra\":{}}");
        assertFalse(hud.isShowing());
    }

    @Test
    public void webPagesOpenInAppOrOutside() {
        game.send("{\"action\":\"sdk_open_webview\",\"extra\":{\"url\":\"https://help.service.example/faq\"}}");
        Intent web = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
        assertEquals("https://help.service.example/faq", web.getStringExtra("url"));
        // Robolectric only records the start intent without launching it, so the page activity is
        // built separately from that intent.
        WebBrowser page = Robolectric.buildActivity(WebBrowser.class, web).setup().get();
        assertEquals("https://help.service.example/faq", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // backImg finishes the page.
        page.findViewById(R.id.backImg).performClick();
        assertTrue(page.isFinishing());
        // Without a url the job fails with -1.
        assertEquals(-1, err(call("sdk_open_webview", "{}")));
        game.send("{\"action\":\"weibo-user-profile-page\",\"extra\":{\"httpUrl\":\"https://weibo.example/u/1\"}}");
        // An httpUrl leads to a started activity whose data is that link.
        assertEquals(Uri.parse("https://weibo.example/u/1"), shadowOf(game.activity).getNextStartedActivity().getData());
        game.send("{\"action\":\"weibo-user-profile-page\",\"extra\":{\"schemeUrl\":\"app-settings:notifications\"}}");
        // SDKActionResponse skips it; the push module opens the app's notification settings.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(game.activity).getNextStartedActivity().getAction());
        // After the settings screen no further activity was started, so the scheme link opened
        // nothing else.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void lifecycleEventsReachTheGame() {
        AppSDK.getInstance().onPause(game.activity);
        // onPause is called on the SDK directly, as AppActivity would forward it.
        assertEquals(0, err(game.await("app-activity-pause", 5000)));
        // The intent's query parameters become the extra of send-url-param on resume; code=42
        // gives code "42".
        game.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fejsf://open?code=42&from=mail")));
        AppSDK.getInstance().onResume(game.activity);
        assertEquals("42", game.await("send-url-param", 5000).getJSONObject("extra").getString("code"));
        assertEquals(0, err(game.await("app-activity-resume", 5000)));
        // A link with no query still resumes the game, with no parameters.
        game.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fejsf://open")));
        AppSDK.getInstance().onResume(game.activity);
        assertTrue(game.await("send-url-param", 5000).getJSONObject("extra").isEmpty());
        assertEquals(0, err(game.await("app-activity-resume", 5000)));
        // Back goes through AppActivity.onKeyDown, which offers the key to the SDK first.
        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The tag sits at the reply's top level, not in extra.
        assertEquals(2, game.await("sdk-app-back", 5000).getIntValue("tag"));
    }
}
