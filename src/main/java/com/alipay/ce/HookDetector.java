package com.alipay.ce;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Hook check run at each game-init: isHooked() is true when a hooking framework (Xposed and its
 * forks, Cydia Substrate, Frida) is present in this process. The caller then reports sdk_hook and
 * exits.
 * It looks at three things: the framework's classes can be loaded, its frames sit on the current
 * call stack, and its libraries or jars are mapped into the process (/proc/self/maps), plus
 * Frida's script thread among the process's threads.
 */
public class HookDetector {

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers",
            "com.saurik.substrate.MS",
    };

    private static final String[] HOOK_FRAMES = {
            "de.robv.android.xposed.",
            "com.saurik.substrate.",
            "LSPHooker_",
            "EdHooker_",
    };

    private static final String[] HOOK_MAPS = {
            "XposedBridge",
            "libxposed",
            "liblspd",
            "libriru_edxp",
            "libsubstrate",
            "com.saurik.substrate",
            "frida-agent",
            "frida-gadget",
            "libfrida",
    };

    // Name of the thread Frida's agent runs its scripts on.
    private static final String FRIDA_THREAD = "gum-js-loop";

    public boolean isHooked() {
        return hasHookClass() || hasHookFrame() || hasHookMapping() || hasFridaThread();
    }

    private boolean hasHookClass() {
        ClassLoader[] loaders = {HookDetector.class.getClassLoader(), ClassLoader.getSystemClassLoader()};
        for (String name : HOOK_CLASSES) {
            for (ClassLoader loader : loaders) {
                try {
                    Class.forName(name, false, loader);
                    return true;
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
        }
        return false;
    }

    private boolean hasHookFrame() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            for (String frame : HOOK_FRAMES) {
                if (className.contains(frame)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasHookMapping() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String name : HOOK_MAPS) {
                    if (line.contains(name)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    private boolean hasFridaThread() {
        File[] tasks = new File("/proc/self/task").listFiles();
        if (tasks == null) {
            return false;
        }
        for (File task : tasks) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(task, "comm")))) {
                String name = reader.readLine();
                if (name != null && name.trim().equals(FRIDA_THREAD)) {
                    return true;
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }
}
