package com.lanbero.gamesdk.common.network;

/**
 * The one switch that points the code's server hosts elsewhere (a local stand-in): when the
 * system property selbeza.server is set (for example http://127.0.0.1:18080), the scheme, host
 * and port of a URL are replaced by it; path and query stay. Requests that are redirected this
 * way carry the host they were meant for in header X-Original-Host.
 */
public class ServerOverride {

    public static final String PROPERTY = "selbeza.server";
    public static final String HEADER = "X-Original-Host";

    /**
     * Returns url with its scheme://host[:port] replaced by the selbeza.server value, or url
     * unchanged when the property is not set or url has no scheme.
     */
    public static String apply(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int end = authorityEnd(url);
        if (end < 0) {
            return url;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }

    /**
     * The host[:port] of url when apply would redirect it, else null.
     */
    public static String originalHost(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return null;
        }
        int end = authorityEnd(url);
        if (end < 0) {
            return null;
        }
        String authority = url.substring(url.indexOf("://") + 3, end);
        int at = authority.lastIndexOf('@');
        return at >= 0 ? authority.substring(at + 1) : authority;
    }

    private static int authorityEnd(String url) {
        int start = url.indexOf("://");
        if (start <= 0) {
            return -1;
        }
        for (int i = 0; i < start; i++) {
            char c = url.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return -1;
            }
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return end;
    }
}
