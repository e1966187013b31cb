/*
 * Exposes one process-wide StringCache through a static field. Its addEntry is synchronized on the
 * cache, so concurrent callers update entries one at a time.
 */
package com.privirix.qcsdk.account;

import java.util.ArrayList;

public class SharedStringCacheHolder {

    // 静态引用字段
    public static StringCache sharedCache = new StringCache();

    // 字符串缓存类
    public static class StringCache {
        public ArrayList<String> entries = new ArrayList(2);
        public ArrayList<String> history = new ArrayList(2);
        public ArrayList<String> recent = new ArrayList(1);

        /**
         * Empty strings are appended on every call, while any other value is appended only if
         * absent. Adding "a" twice keeps one "a", and adding "" twice keeps two.
         */
        public synchronized void addEntry(String data) {
            // 传入为""
            if ("".equals(data)) {
                // 直接添加
                this.entries.add(data);
            } else {
                // 向缓存列表 非"" 添加
                if (!this.entries.contains(data)) {
                    this.entries.add(data);
                }
            }
        }
    }
}
