package com.melrolio.mobile.network;

import com.melrolio.mobile.base.App;
import com.melrolio.mobile.base.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit for the shop's API, on the base URL of Constants.getBaseUrl(), and the one
 * OkHttpClient, whose cookie jar keeps the session for the API, HttpUtils and the web pages.
 * Both are made anew when the base URL or the application changes.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static OkHttpClient client;
    private static String builtForUrl;
    private static App builtForApp;

    public static synchronized Retrofit getInstance() {
        String baseUrl = Constants.getBaseUrl();
        // Rebuilding also makes a new cookie jar. Persisted cookies reload from prefs, but
        // in-memory session cookies are lost.
        if (retrofit == null || !baseUrl.equals(builtForUrl) || builtForApp != App.getInstance()) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(App.getInstance()))
                    .build();
            // Retrofit rejects a base URL that does not end in "/", so one is appended.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            builtForUrl = baseUrl;
            builtForApp = App.getInstance();
        }
        return retrofit;
    }

    public static synchronized OkHttpClient getClient() {
        // Builds or refreshes first, so the client returned always belongs to the current
        // Retrofit.
        getInstance();
        return client;
    }
}
