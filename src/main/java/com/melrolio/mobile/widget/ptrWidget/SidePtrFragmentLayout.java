package com.melrolio.mobile.widget.ptrWidget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh frame of a page's list; the page gives it its header and handler.
 */
public class SidePtrFragmentLayout extends PtrFrameLayout {

    public SidePtrFragmentLayout(Context context) {
        super(context);
    }

    public SidePtrFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SidePtrFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
