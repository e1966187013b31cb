package com.lanbero.gamesdk.common.utils.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

/**
 * Full screen for the game activity: status and navigation bars hidden (immersive sticky), and on
 * API 28+ the content laid out into the notch area (short edges). The notch height is read from
 * the window's DisplayCutout once the window is attached; 0 when there is none.
 */
public class NotchTools {

    private static NotchTools sFullScreenTools;

    private NotchTools() {
    }

    public static NotchTools getFullScreenTools() {
        if (sFullScreenTools == null) {
            sFullScreenTools = new NotchTools();
        }
        return sFullScreenTools;
    }

    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack notchCallBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        hideSystemBars(window);

        if (notchCallBack != null) {
            final View decorView = window.getDecorView();
            // The insets are known only after the window is attached; a posted Runnable runs then.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    notchCallBack.onNotchPropertyCallback(new NotchProperty(getNotchHeight(decorView)));
                }
            });
        }
    }

    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        // The system shows the bars again after some events (dialogs, swipes); hide them again.
        hideSystemBars(activity.getWindow());
    }

    private static void hideSystemBars(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static int getNotchHeight(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            }
        }
        return 0;
    }
}
