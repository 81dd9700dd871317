/*
 * Gives a tab page a presenter from onCreate to onDestroy. It lets the page act as a view by
 * passing toasts and the loading dialog on to the host activity.
 */
package com.melrolio.mobile.base.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.BaseFragment;

/**
 * A tab page with a presenter; toasts and the loading dialog go through the host activity.
 */
public abstract class BaseMvpFragment<P extends Presenter> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made before the page's view exists, so createPresenter cannot rely on
        // bound views.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        // For a BasePresenter, detachView drops its running API calls, so none of them answers
        // into a destroyed page.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public void showToast(String message) {
        // activity is only set in onAttach, so before then the toast is skipped.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading(String message) {
        // Only a BaseActivity host has a loading dialog; with any other host nothing is shown.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(message);
        }
    }

    public void hideLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }
}
