package com.melrolio.mobile.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.melrolio.mobile.model.UserInfo;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: holds the signed-in user for the whole app, binds the screen's views
 * after setContentView, and shows toasts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A single shared instance. Sign-in and sign-out change it in place, so a reference from
     * getUserInfo stays current.
     */
    private static final UserInfo userInfo = new UserInfo();

    static {
        // The process starts signed out.
        userInfo.cleanUserInfo();
    }

    private ProgressDialog loadingDialog;

    /**
     * The signed-in user; logged out (logType 0) when nobody is signed in.
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static String getUserNickname() {
        return userInfo.getNickname();
    }

    public static String getUserLvname() {
        return userInfo.getLvname();
    }

    public static String getUserFace() {
        return userInfo.getFace();
    }

    /**
     * Signs the user out in memory; the stored user is cleared by UserPrefs.
     */
    public static void clearUserInfo() {
        userInfo.cleanUserInfo();
    }

    public boolean isLogin() {
        return userInfo.isLogin();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView so the views exist. setContentView(View)
        // overloads are not bound here.
        ButterKnife.bind(this);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so only hideLoading closes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        // A finishing activity gets no dialog window. The dialog and its message are still
        // prepared.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes, and views are unbound so they are not held
        // after destroy.
        hideLoading();
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
