/*
 * A presenter tied to its view from attachView until detachView.
 */
package com.melrolio.mobile.base.ui;

public interface Presenter<V> {

    void attachView(V view);

    void detachView();
}
