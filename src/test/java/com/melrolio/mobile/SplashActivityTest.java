package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melrolio.mobile.fragment.NavigationFragment;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void startGoesFromSplashToTheHomeTab() throws Exception {
        Activity screen = Screens.startApp();

        assertTrue(screen instanceof MainActivity);
        NavigationFragment navigation = (NavigationFragment) ((MainActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.navigation);
        assertEquals(R.id.tab_item_home, navigation.currentTab);
        WebView home = (WebView) screen.findViewById(R.id.homeWebView);
        assertTrue(home.isShown());
        assertEquals(shop.server.getBaseUrl() + "/mobile/index.html", shadowOf(home).getLastLoadedUrl());
    }
}
