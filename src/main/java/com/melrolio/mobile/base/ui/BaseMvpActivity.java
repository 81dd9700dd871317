package com.melrolio.mobile.base.ui;

import android.os.Bundle;

import com.melrolio.mobile.base.BaseActivity;

/**
 * A screen with a presenter, made by createPresenter when the screen is created.
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made right after super.onCreate. Attaching the view is left to the subclass.
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        // createPresenter may return null.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
