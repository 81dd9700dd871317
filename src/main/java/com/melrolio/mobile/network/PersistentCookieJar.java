/*
 * Keeps cookies in memory, copies the persistent ones into SharedPreferences as Base64 text of a
 * serialized OkHttpCookies, and passes each received cookie to the WebView CookieManager. The
 * constructor reloads what was stored, so a persistent session survives a restart. Both CookieJar
 * methods are synchronized because OkHttp may call them from several threads.
 */
package com.melrolio.mobile.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.CookieManager;

import com.melrolio.mobile.network.modle.OkHttpCookies;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The app's cookie store: cookies the shop sets are kept in prefs "cookies" (as OkHttpCookies)
 * across restarts, and handed to the WebViews' CookieManager so that the web pages share the
 * session.
 */
public class PersistentCookieJar implements CookieJar {

    private final SharedPreferences prefs;
    /**
     * The key is domain + path + "|" + name; for example, cookie sid for example.com on path /
     * gets key example.com/|sid, so a newer cookie with the same key replaces the old one.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieJar(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // An entry that fails to decode gives null and is skipped, but it stays in prefs.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> responseCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : responseCookies) {
            String key = cookie.domain() + cookie.path() + "|" + cookie.name();
            // An expiry already in the past is how a server deletes a cookie, so the cookie is
            // removed from both memory and prefs instead of being stored.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                // Session cookies stay in memory only and are gone after a restart.
                if (cookie.persistent()) {
                    editor.putString(key, encode(cookie));
                }
            }
            // Every cookie is passed on, deleting ones included, so WebView pages see the same
            // session as the API.
            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
        }
        // All changes from one response go into a single edit, which apply writes in the
        // background.
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            // Cookies loaded from prefs can stay in the map past their expiry, so this check keeps
            // them out of requests.
            if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private static String encode(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new OkHttpCookies(cookie));
            out.close();
            // NO_WRAP keeps the text on one line, and decode must use the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    private static Cookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // Any failure, from bad Base64 to a class that does not match, gives null instead of
            // throwing.
            return ((OkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            return null;
        }
    }
}
