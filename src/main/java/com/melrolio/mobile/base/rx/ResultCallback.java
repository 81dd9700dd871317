package com.melrolio.mobile.base.rx;

import com.melrolio.mobile.network.modle.Response;

/**
 * Receives the outcome of one API call through ApiSubscriber. onComplete also runs after an
 * error, so it is the place to close a loading dialog.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(int code, String message);

    public abstract void onComplete();

    /**
     * The server answered errorCode "201": the session is gone.
     */
    public void onNoLogin() {
    }

    /**
     * Package-private: ApiSubscriber calls it, and only classes in this package can override it.
     */
    void onNext(T t) {
        // The raw Response check works for any T, so a no-login answer never reaches onSuccess.
        if (t instanceof Response && ((Response) t).isNoLogin()) {
            onNoLogin();
        } else {
            onSuccess(t);
        }
    }
}
