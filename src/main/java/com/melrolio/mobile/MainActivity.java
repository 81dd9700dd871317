package com.melrolio.mobile;

import android.content.Intent;
import android.os.Bundle;

import cn.pelravex.shop.R;

import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.fragment.NavigationFragment;

/**
 * The main screen: the tab pages above the tab bar (NavigationFragment). An intent with action
 * "toIndex" selects the tab "index" (1-based: home, goods list, find, cart, personal), handing
 * the goods list its "param"; action "clickAd" opens the start-up ad's page.
 */
public class MainActivity extends BaseActivity {

    /**
     * The order matches the 1-based index: selectTab(i) shows TABS[i - 1].
     */
    private static final int[] TABS = {R.id.tab_item_home, R.id.tab_item_goods_list, R.id.tab_item_find,
            R.id.tab_item_cart, R.id.tab_item_personal};

    protected NavigationFragment navigationFragment;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Taken from the layout. It must exist before handleIntent, because selectTab uses it.
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigation);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest delivery.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The command is the extra named "action", not the Intent's own action.
        String action = intent.getStringExtra("action");
        if ("toIndex".equals(action)) {
            if (intent.hasExtra("param")) {
                // Replaced only when the extra is present. Otherwise the previous param stays.
                setParam(intent.getStringExtra("param"));
            }
            // Without "index" the home tab is shown.
            selectTab(intent.getIntExtra("index", 1));
        } else if ("clickAd".equals(action)) {
            SimpleWebViewActivity.start(this, intent.getStringExtra("ad_title"), intent.getStringExtra("ad_url"));
        }
    }

    /**
     * Shows the tab at index, counted from 1.
     */
    public void selectTab(int index) {
        // An index outside 1..5 throws ArrayIndexOutOfBoundsException.
        navigationFragment.showTab(TABS[index - 1]);
    }

    /**
     * The query the goods list tab loads with, e.g. "?cat=5".
     */
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Shows the cart count on the cart tab.
     */
    public void showCartCount(int count) {
        navigationFragment.showCartCount(count);
    }
}
