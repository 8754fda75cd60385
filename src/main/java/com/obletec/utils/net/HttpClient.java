/*
 * Builds Apache DefaultHttpClient instances with a 15-second connect timeout and a 60-second
 * socket read timeout. The overload that takes a CookiesManager builds the same client and then
 * copies the manager's cookies into the client's cookie store. Nothing here calls saveCookies.
 */
package com.obletec.utils.net;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.List;

/**
 * Builds the Apache HTTP clients used for requests. With a cookies manager, the client starts with
 * the manager's cookies.
 */
public class HttpClient {
    /**
     * Both timeouts are in milliseconds, as HttpConnectionParams expects, so 15000 ms gives 15 s
     * to open a connection.
     */
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int SOCKET_TIMEOUT = 60000;

    public interface CookiesManager {
        public List<Cookie> getCookies();
        public void saveCookies(List<Cookie> cookies);
    }

    public static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        return new DefaultHttpClient(params);
    }

    public static DefaultHttpClient createHttpClient(CookiesManager cookiesManager) {
        DefaultHttpClient client = createHttpClient();
        // A null manager or a null list leaves the store empty. getCookies is called twice, once
        // to check the list and once to copy it.
        if (cookiesManager != null && cookiesManager.getCookies() != null) {
            CookieStore store = client.getCookieStore();
            for (Cookie cookie : cookiesManager.getCookies()) {
                store.addCookie(cookie);
            }
        }
        return client;
    }
}
