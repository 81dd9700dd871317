package com.melrolio.mobile.base.rx;

import com.melrolio.mobile.base.BaseActivity;

/**
 * A callback whose no-login answer signs the user out of the app.
 */
public abstract class LogoutCallback<T> extends ResultCallback<T> {

    @Override
    public void onNoLogin() {
        // This signs out in memory only. No login screen is opened from here.
        BaseActivity.clearUserInfo();
    }
}
