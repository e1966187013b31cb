// Stand-in for the Facebook SDK (not the real library): one local account made here, sharing through
// the system share sheet, events to the device log; nothing reaches Facebook.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Routes activity results to the SDK screen that started them, by request code. */
public class CallbackManager {
    /** Stand-in internal: handles the result of one request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Makes the manager the app hands its activity results to. */
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    /** Stand-in internal: used by the share dialog to get its results back. */
    public void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** True when the result belonged to a registered screen. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
