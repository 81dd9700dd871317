package com.melrolio.mobile.base.ui;

import com.melrolio.mobile.network.ApiService;
import com.melrolio.mobile.network.RetrofitClient;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenters call the shop's API through api and subscribe: the call runs on the io scheduler
 * and answers on the main thread, and detachView drops the calls still running.
 */
public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {

    protected V view;

    /**
     * Each presenter makes its own ApiService from the shared Retrofit client.
     */
    protected ApiService api = RetrofitClient.getInstance().create(ApiService.class);

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // clear() unsubscribes the running calls but keeps the set usable for later subscribe
        // calls, unlike unsubscribe(). view is left as it was.
        subscriptions.clear();
    }

    protected <T> void subscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        // Every call is tracked, so detachView can drop it.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
