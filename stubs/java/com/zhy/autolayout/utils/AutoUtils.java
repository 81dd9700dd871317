/*
 * Stand-in for AndroidAutoLayout (com.zhy.autolayout), which no registry serves: only the members
 * this app calls. Sizes are given for a 1334 px high design and scaled to this screen's height.
 */
package com.zhy.autolayout.utils;

import android.content.res.Resources;

public class AutoUtils {

    /**
     * Fixed here, unlike the library, which reads the design size from the manifest's meta-data.
     */
    private static final int DESIGN_HEIGHT = 1334;

    public static int getPercentHeightSize(int designSize) {
        return designSize * Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }
}
