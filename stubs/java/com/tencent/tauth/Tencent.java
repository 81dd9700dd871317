/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in and share service that cannot be
 * had here. There is no QQ app to hand the user to: sign-in and sharing answer "cancelled", unless
 * a test's own call has handed it an identity with signInAs, which the next sign-in then answers
 * with (as the SDK does: {"ret": 0, "openid", "access_token", "expires_in"}).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static JSONObject identity;

    /** For tests: the QQ user that the next sign-in answers with. */
    public static void signInAs(String openId, String accessToken) {
        try {
            identity = new JSONObject().put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = identity;
        identity = null;
        if (answer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
        return 0;
    }

    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void releaseResource() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
