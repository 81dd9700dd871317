package com.melrolio.mobile;

import android.os.Bundle;
import android.view.View;

import cn.pelravex.shop.R;

/**
 * The cart on its own screen (from the goods page): the main screen on its cart tab, without the
 * tab bar.
 */
public class CartActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the tab bar, so only the cart page shows.
        findViewById(R.id.navigation).setVisibility(View.GONE);
        // 4 is the cart in the 1-based tab order.
        selectTab(4);
    }
}
