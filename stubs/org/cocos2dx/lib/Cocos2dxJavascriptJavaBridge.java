// Stand-in for the Cocos2d-x JavaScript bridge (the engine is not rebuilt here): evalString hands
// the script to whoever listens instead of a JS engine.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Consumer<String> listener) {
        listeners.add(listener);
    }

    public static void removeListener(Consumer<String> listener) {
        listeners.remove(listener);
    }

    public static int evalString(String script) {
        for (Consumer<String> listener : listeners) {
            listener.accept(script);
        }
        return 0;
    }
}
