/*
 * Cookie jar keyed by the exact request host. Saving replaces any stored cookie with the same
 * name, domain and path. Loading prunes expired cookies from the store while it returns the ones
 * that match the URL. Both methods are synchronized, so concurrent calls never touch the shared
 * map and lists at the same time.
 */
package com.lanbero.gamesdk.common.network.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory for the life of the process, per host.
 */
public class CookiesManager implements CookieJar {

    private final Map<String, List<Cookie>> mCookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> saved = mCookies.get(url.host());
        if (saved == null) {
            saved = new ArrayList<>();
            mCookies.put(url.host(), saved);
        }
        // Remove-then-add lets a newer cookie with the same name, domain and path replace the
        // older one, while a cookie with a different path is kept beside it.
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = saved.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            saved.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> saved = mCookies.get(url.host());
        if (saved == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = saved.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are dropped here, when they are next loaded, not at save time. A
            // cookie whose expiry equals the current millisecond still passes.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
