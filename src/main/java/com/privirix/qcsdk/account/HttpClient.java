/*
 * Blocking HTTP and HTTPS client over URLConnection that delivers results to an HttpCallback2.
 * requestAsync just runs request on a fresh thread. request rewrites the URL through
 * ServerOverride, applies timeouts, headers, method and body, reads the whole reply as one string,
 * optionally passes a 200 reply through a ResponseDecoder, and reports success or a coded error.
 * hostVerifier restricts HTTPS peers when options are supplied, buildQuery formats maps as query
 * strings, and timeoutMs is shared static state read on every request.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.network.ServerOverride;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class HttpClient {

    /**
     * Returns immediately; the callback then fires on the new thread, not on the caller's.
     */
    public static void requestAsync(final String url, final Map<String, String> headers, final String data,
                                    final HttpMethod2 method, final ResponseDecoder decoder, final HttpsOptions httpsOptions,final HttpCallback2 callback)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, headers, data, method, decoder, httpsOptions, callback);
            }
        }).start();
    }
    public static void request(String url, Map<String, String> headers, String data, HttpMethod2 method, ResponseDecoder decoder, HttpsOptions httpsOptions, HttpCallback2 callback) {
        URLConnection urlConn = null;
        BufferedReader responseReader = null;
        try {
            // The server setting (selbeza.server) redirects the request; the host it was meant
            // for goes along in ServerOverride.HEADER.
            URL u = new URL(ServerOverride.apply(url));
            // Only http and https are accepted, compared case-insensitively; any other scheme
            // throws here and is reported as onError code 0.
            Protocol protocol = Protocol.HTTPS;
            if (u.getProtocol().toLowerCase().equals("https")) {
                protocol = Protocol.HTTPS;
            }
            else if (u.getProtocol().toLowerCase().equals("http")) {
                protocol = Protocol.HTTP;
            }
            else {
                throw new Exception("Unsupported protocol " + u.getProtocol());
            }


            urlConn = u.openConnection();
            // The read timeout comes from the shared timeoutMs (3500 ms unless changed), while the
            // connect timeout is fixed at 3000 ms; hitting either is reported as 408.
            urlConn.setReadTimeout(timeoutMs);
            urlConn.setConnectTimeout(3000);
            urlConn.setUseCaches(false);
            if (protocol == Protocol.HTTPS && httpsOptions != null) {
                ((HttpsURLConnection) urlConn).setHostnameVerifier(hostVerifier);
            }
            String originalHost = ServerOverride.originalHost(url);
            if (originalHost != null) {
                urlConn.setRequestProperty(ServerOverride.HEADER, originalHost);
            }
            // Caller headers are set after the override header, so a caller header with the same
            // name replaces it.
            if (headers != null)
            {
                for (final String key: headers.keySet())
                {
                    urlConn.setRequestProperty(key, headers.get(key));
                }

            }
            // GET needs no call because it is the HttpURLConnection default; only POST and PUT set
            // the method explicitly.
            if (method == HttpMethod2.POST || method == HttpMethod2.PUT) {
                String postMethod = "POST";
                if (method == HttpMethod2.POST) {
                    postMethod = "POST";
                }
                else {
                    postMethod = "PUT";
                }
                if (protocol == Protocol.HTTPS) {
                    ((HttpsURLConnection)urlConn).setRequestMethod(postMethod);
                }
                else {
                    ((HttpURLConnection)urlConn).setRequestMethod(postMethod);
                }
            }

            // A null data sends no body; otherwise the text is written as UTF-8 before the
            // response is requested.
            if (data != null) {
                urlConn.setDoOutput(true);
                urlConn.getOutputStream().write(data.getBytes("UTF-8"));
                urlConn.getOutputStream().flush();
                urlConn.getOutputStream().close();
            }

            InputStream in = null;
            int respCode = 0;
            if (protocol == Protocol.HTTPS) {
                respCode = ((HttpsURLConnection)urlConn).getResponseCode();
            }
            else {
                respCode = ((HttpURLConnection)urlConn).getResponseCode();
            }
            // Only 200 counts as success; every other code, including other 2xx values, is read
            // from the error stream instead and, when that read succeeds, ends in onError with
            // that code and the body.
            if (HttpURLConnection.HTTP_OK == respCode) {
                in = urlConn.getInputStream();
            }
            else {
                if (protocol == Protocol.HTTPS) {
                    in = ((HttpsURLConnection)urlConn).getErrorStream();
                }
                else {
                    in = ((HttpURLConnection)urlConn).getErrorStream();
                }
            }
            StringBuilder response = new StringBuilder();
            String readLine;
            // Lines are joined without separators, so a body of two lines "a" and "b" arrives as
            // "ab".
            responseReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while ((readLine = responseReader.readLine()) != null) {
                response.append(readLine);
            }
            // The connection is disconnected here and again in finally; the second call covers
            // exits through an exception.
            if (urlConn instanceof HttpsURLConnection) {
                ((HttpsURLConnection)urlConn).disconnect();
            }
            else {
                ((HttpURLConnection)urlConn).disconnect();
            }
            String resp = response.toString();
            if (callback != null) {
                if (HttpURLConnection.HTTP_OK == respCode) {
                    if (decoder != null) {
                        // decoder must be an HttpClient.ResponseDecoder. A null decode result
                        // throws and reaches onError with code 0.
                        resp = ((HttpClient.ResponseDecoder) decoder).decode(resp);
                        if (resp != null) {
                            callback.onSuccess(resp);
                        }
                        else {
                            throw new RuntimeException("Decode message failed");
                        }
                    }
                    else {
                        callback.onSuccess(resp);
                    }

                }
                else {
                    callback.onError(respCode, resp,  new Exception("Response code " + respCode));
                }
            }
        }
        catch (TimeoutException | SocketTimeoutException exp) {
            if (callback != null) {
                callback.onError(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "Request timeout", exp);
            }
        }
        catch (UnknownHostException exp) {
            if (callback != null) {
                callback.onError(-1, exp.getLocalizedMessage(), exp);
            }
        }
        catch (Exception e) {
            if (callback != null) {
                callback.onError(0, e.getLocalizedMessage(), e);
            }
        }
        finally {
            // Closing errors are swallowed so they never replace the outcome already reported.
            if (responseReader != null) {
                try {
                    responseReader.close();
                }
                catch (IOException ignored) {
                }
            }
            if (urlConn instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConn).disconnect();
            }
        }
    }

    /**
     * Hosts accepted by exact match before any SDK host rules apply.
     */
    public static final String[] allowedHosts = new String[] {
          "graph.facebook.com"
    };
    /**
     * Beyond allowedHosts, it accepts the fixed publisher host only on an exact match. Otherwise
     * it accepts only the regional SDK hosts, whose prefix depends on whether AppConfig.region is
     * None. Empty names are rejected.
     */
    public static final HostnameVerifier hostVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            // The standard certificate-name check must pass first, so the lists below can only
            // narrow what the platform would accept.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                return false;
            }
            if (!Arrays.asList(allowedHosts).contains(hostname)) {
                // With region None only names such as "sdk-hw.vendor.example" pass below,
                // otherwise names such as "sdk-sg.vendor.example"; other prefixes are rejected.
                String domain = (AppConfig.Region.None == AppConfig.region) ? "sdk-hw" : "sdk-sg";

                // Any name containing the publisher host is decided here: an exact match passes,
                // while "x.sdk.publisher-tw.example" is rejected without reaching the suffix list.
                if (hostname.contains("sdk.publisher-tw.example")) {
                    if ("sdk.publisher-tw.example".equals(hostname)) {
                        return true;
                    } else {
                        return false;
                    }
                }
                // The regional SDK hosts the code builds (SdkUtil.buildUrl fills the prefix).
                String[] sdkHosts = {".vendor.example", ".gameservice.example", ".sdk-service.example",
                        ".gamesdk.example", ".gameapi.example", ".sdk-vendor.example", ".privirix.com"};
                for (String suffix : sdkHosts) {
                    if (hostname.equals(domain + suffix)) {
                        return true;
                    }
                }
                return false;
            }

            return true;
        }
    };

    public enum Protocol {
        HTTP,
        HTTPS
    }

    public enum HttpMethod2 {
        GET,
        POST,
        PUT
    }
    /**
     * statusCode in onError is the HTTP status for non-200 replies, 408 for timeouts, -1 for
     * unknown hosts and 0 for any other failure; onSuccess receives the body after any decoding.
     */
    public interface HttpCallback2 {
        void onError(int statusCode, String error, Exception e);
        void onSuccess(String response);
    }
    /**
     * Decodes a response body. Any non-null HttpsOptions turns on hostVerifier.
     */
    public interface ResponseDecoder {
        String decode(String text);

    }
    /**
     * Marker interface with no methods; request only checks whether the value is null.
     */
    public interface HttpsOptions {

    }

    public static HttpsOptions defaultOptions =  new HttpsOptions() {

    };

    /**
     * Static and mutable; changing it affects every later request in the process.
     */
    public static int timeoutMs = 3500;

    /**
     * Joins entries as key=value pairs with '&' in the map's iteration order and drops the
     * trailing separator, so an empty map gives "". With urlEncode, null values are skipped and
     * keys and values are UTF-8 form-encoded; without it, nothing is escaped and nulls appear as
     * "null". For example, {a: "x y", b: null} gives "a=x+y" encoded and "a=x y&b=null" raw.
     */
    public static String buildQuery(Map<String, Object> dict, boolean urlEncode) {
        StringBuilder queryBuilder = new StringBuilder();

        if (urlEncode) {
            for (String key : dict.keySet()) {
                Object val = dict.get(key);
                if (val != null) {
                    String encodedKey = null;
                    try {
                        encodedKey = URLEncoder.encode(key, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String encodedVal = null;
                    try {
                        encodedVal = URLEncoder.encode(val.toString(), "UTF-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    queryBuilder.append(encodedKey);
                    queryBuilder.append("=");
                    queryBuilder.append(encodedVal);
                    queryBuilder.append("&");
                }
            }
        }
        else {
            for (String key: dict.keySet()) {
                queryBuilder.append(key);
                queryBuilder.append("=");
                queryBuilder.append(dict.get(key));
                queryBuilder.append("&");
            }
        }

        if (queryBuilder.length() > 0 && queryBuilder.charAt(queryBuilder.length() - 1) == '&') {
            queryBuilder.deleteCharAt(queryBuilder.length() - 1);
        }
        return queryBuilder.toString();
    }
}
