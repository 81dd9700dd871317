package com.melrolio.mobile.utils;

import com.melrolio.mobile.base.Constants;
import com.melrolio.mobile.network.RetrofitClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls to the shop by path (relative to Constants.getBaseUrl()), sharing the API's
 * session. Each answers the body text, or "" when the call fails. Call them off the main thread.
 */
public class HttpUtils {

    public static String get(String path) {
        return execute(new Request.Builder().url(Constants.getBaseUrl() + path).build());
    }

    public static String request(String path) {
        return get(path);
    }

    public static String post(String path, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return execute(new Request.Builder().url(Constants.getBaseUrl() + path).post(form.build()).build());
    }

    private static String execute(Request request) {
        try (Response response = RetrofitClient.getClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (IOException e) {
            Logger.logError(String.valueOf(e.getMessage()));
            return "";
        }
    }
}
