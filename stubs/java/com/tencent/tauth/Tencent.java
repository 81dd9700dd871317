/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), a sign-in and share service that cannot be
 * had here. There is no QQ app to hand the user to: sign-in and sharing answer "cancelled", unless
 * a test's own call has handed it an identity with signInAs, which the next sign-in then answers
 * with (as the SDK does: {"ret": 0, "openid", "access_token", "expires_in"}).
 * A share goes, as with the SDK, through QQ's screen started for a result (AssistActivity, request
 * code 10103 for QQ, 10104 for Qzone), whose answer the app hands to onActivityResultData: cancelled,
 * unless a test's own call has handed it a response with shareAnswers.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.connect.common.AssistActivity;

public class Tencent {

    private static JSONObject identity;
    private static JSONObject shareResponse;

    /** For tests: the QQ user that the next sign-in answers with. */
    public static void signInAs(String openId, String accessToken) {
        try {
            identity = new JSONObject().put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests: the response that QQ gives the next share, e.g. {"ret": 0}. */
    public static void shareAnswers(JSONObject response) {
        shareResponse = response;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * The listener is answered before login returns, unlike the SDK, whose answer comes later
     * through onActivityResult.
     */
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

    /**
     * Keeps nothing, unlike the SDK, which stores the openid for later calls.
     */
    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, 10104);
    }

    private static void share(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AssistActivity.class);
        if (shareResponse != null) {
            intent.putExtra(AssistActivity.RESPONSE, shareResponse.toString());
            shareResponse = null;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void releaseResource() {
    }

    /** Hands a share's answer from QQ's screen to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 10103 && requestCode != 10104) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(AssistActivity.RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
