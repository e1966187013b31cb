package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Lifecycle calls that AppSDK forwards from the host activity to every registered response.
 */
public interface ActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);
}
