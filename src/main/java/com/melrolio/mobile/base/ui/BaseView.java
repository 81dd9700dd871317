/*
 * What a presenter may ask of its screen: toasts and a loading dialog.
 */
package com.melrolio.mobile.base.ui;

public interface BaseView {

    void showToast(String message);

    void showLoading(String message);

    void hideLoading();
}
