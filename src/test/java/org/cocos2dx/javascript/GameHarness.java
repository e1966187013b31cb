package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.app.Fragment;
import android.net.NetworkCapabilities;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.lanbero.gamesdk.common.utils.SpannableAgreeDialog;
import com.selbeza.fejsf.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Runs the program as it starts: the server stand-in on loopback, LaunchActivity and its consent
 * dialog, then AppActivity; the game's side sends JSON through AppActivity's JS entry and reads
 * every HSDK.onMessage that comes back.
 */
public final class GameHarness {

    public final StubServer server = new StubServer();
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    private final Consumer<String> listener = scripts::add;
    public LaunchActivity launch;
    public AppActivity activity;

    public LaunchActivity launch() throws Exception {
        server.start();
        device();
        validatedNetwork();
        Cocos2dxJavascriptJavaBridge.addListener(listener);
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return launch;
    }

    /**
     * What a device always has and Robolectric's host lacks: an ANDROID_ID, a network with a
     * type name, a battery level.
     */
    private static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }

    /** The device is online: its active network is connected and validated (as a real one is). */
    public static void validatedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Agrees to the QC SDK's privacy dialog when it is showing, as the player would; true if it did. */
    public boolean agreeQcPrivacy() {
        if (activity == null) {
            return false;
        }
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("WelcomeFragmentDialog");
        if (fragment instanceof WelcomeFragmentDialog && fragment.isAdded()
                && ((WelcomeFragmentDialog) fragment).okButton != null) {
            ((WelcomeFragmentDialog) fragment).okButton.performClick();
            pump();
            return true;
        }
        return false;
    }

    /** Taps a button of the consent dialog: R.id.agreeBtn or R.id.disagreeBtn. */
    public void tapConsent(int buttonId) {
        // The consent dialog itself: a late reply of an earlier test may have shown another one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SpannableAgreeDialog && dialog.isShowing()) {
                dialog.findViewById(buttonId).performClick();
            }
        }
        pump();
    }

    /** Agrees to the consent dialog and starts the AppActivity that LaunchActivity asked for. */
    public AppActivity agreeAndStart() throws Exception {
        launch();
        tapConsent(R.id.agreeBtn);
        Intent next = shadowOf(launch).getNextStartedActivity();
        activity = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        pump();
        return activity;
    }

    public void close() {
        Cocos2dxJavascriptJavaBridge.removeListener(listener);
        server.stop();
    }

    private ShadowActivity.PermissionsRequest answered;

    /**
     * Answers AppActivity's latest permission request, if it has not been answered yet, as the user
     * would in the system dialog: grants or denies every permission asked for.
     */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // As the system's result dispatch does, the activity may ask again afterwards.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        pump();
    }

    /** Sends one action the way the game's JS does. */
    public void send(String json) {
        AppActivity.receiveMsgFromJS(json);
        pump();
    }

    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps the main looper until a message for the action arrives, and returns it. */
    public JSONObject await(String action, long timeoutMs) {
        return await(m -> action.equals(m.getString("action")), timeoutMs);
    }

    public JSONObject await(Predicate<JSONObject> match, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int seen = 0;
        while (true) {
            pump();
            for (; seen < scripts.size(); seen++) {
                JSONObject message = parse(scripts.get(seen));
                if (match.test(message)) {
                    scripts.remove(seen);
                    return message;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no message matched; got " + scripts);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The JSON inside HSDK.onMessage('sdk', '...'). */
    public static JSONObject parse(String script) {
        String prefix = "HSDK.onMessage('sdk', '";
        String body = script.substring(prefix.length(), script.length() - "');".length());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '\\' && i + 1 < body.length()) {
                char n = body.charAt(++i);
                if (n == 'n') {
                    out.append('\n');
                } else if (n == 'r') {
                    out.append('\r');
                } else if (n == 'u') {
                    out.append((char) Integer.parseInt(body.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(n);
                }
            } else {
                out.append(c);
            }
        }
        return JSON.parseObject(out.toString());
    }
}
