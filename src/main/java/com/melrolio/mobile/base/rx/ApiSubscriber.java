package com.melrolio.mobile.base.rx;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Hands an API call's events to its ResultCallback. After an error onComplete runs as well, so
 * callers that wait for onComplete always go on.
 */
public class ApiSubscriber<T> extends Subscriber<T> {

    private final ResultCallback<T> callback;

    public ApiSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(T t) {
        // This goes through ResultCallback.onNext, which diverts a no-login answer before
        // onSuccess.
        callback.onNext(t);
    }

    @Override
    public void onCompleted() {
        callback.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // For example, a 500 answer gives code 500 and "服务器异常(500)".
            callback.onError(((HttpException) e).code(), "服务器异常(" + ((HttpException) e).code() + ")");
        } else if (e instanceof IOException) {
            // Codes -1 (network) and -2 (anything else) never clash with HTTP codes.
            callback.onError(-1, "网络连接失败，请检查网络");
        } else {
            // A null message becomes the text "null".
            callback.onError(-2, String.valueOf(e.getMessage()));
        }
        // Rx never calls onCompleted after onError. This call stands in for it.
        callback.onComplete();
    }
}
