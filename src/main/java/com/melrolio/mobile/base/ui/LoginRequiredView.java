package com.melrolio.mobile.base.ui;

/**
 * A view that reacts when the server says the session is gone; requestCode tells which call it was.
 */
public interface LoginRequiredView extends BaseView {

    /**
     * Runs before the callback's onNoLogin. requestCode is the one the ResponseCallback was built
     * with.
     */
    void onLoginRequired(int requestCode);
}
