package com.melrolio.mobile.base.rx;

import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.network.modle.Response;

/**
 * Splits a Response: data of a successful one goes to onDataReceived, a failed one to onFailure.
 * A no-login answer asks the view to log in with this callback's request code, then calls
 * onNoLogin.
 */
public abstract class ResponseCallback<T> extends ResultCallback<Response<T>> {

    private final LoginRequiredView view;
    private final int requestCode;

    /**
     * requestCode is handed back in onLoginRequired so the view can tell which call needs a login.
     */
    public ResponseCallback(LoginRequiredView view, int requestCode) {
        this.view = view;
        this.requestCode = requestCode;
    }

    public abstract void onFailure(Response<T> response);

    public abstract void onDataReceived(T data);

    @Override
    public void onSuccess(Response<T> response) {
        // A response that is neither successful nor a no-login answer goes to onFailure.
        if (response.isSuccess()) {
            onDataReceived(response.getData());
        } else {
            onFailure(response);
        }
    }

    @Override
    void onNext(Response<T> response) {
        // The view is asked to log in first, then onNoLogin runs. Neither onSuccess nor onFailure
        // sees a no-login answer.
        if (response.isNoLogin()) {
            view.onLoginRequired(requestCode);
            onNoLogin();
        } else {
            onSuccess(response);
        }
    }

    /**
     * Errors and completion are ignored by default. Override onComplete to hide a loading dialog.
     */
    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onComplete() {
    }
}
