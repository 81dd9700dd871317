/*
 * Robolectric tests of the main screen's tabs against the rule's server. Each check reaches a tab
 * through tab(), which taps it, waits and asserts that its web view is shown, and reads the
 * selected tab from NavigationFragment's currentTab. Pages are checked through the last URL
 * Robolectric records on each WebView, compared with the server's base URL. Besides switching, the
 * tests cover what a recreated screen shows, the sign-in asked for by the personal tab, the cart
 * badge, pull-to-refresh and the search and back buttons.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.melrolio.mobile.fragment.NavigationFragment;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.testing.WebPages;
import com.melrolio.mobile.ui.SearchGoodsActivity;
import com.melrolio.mobile.utils.CartManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.pelravex.shop.R;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The main screen: the tab bar and the home, category and find tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void theTabsSwitchAndKeepTheirPages() throws Exception {
        MainActivity main = (MainActivity) Screens.startApp();
        // Home loads on start; moving to the category tab must hide it.
        WebView home = tab(main, R.id.tab_item_home, R.id.homeWebView);
        WebView list = tab(main, R.id.tab_item_goods_list, R.id.goodsListWebView);
        assertFalse(home.isShown());
        // A category link tapped inside the page loads the filtered list; the URL check at the end
        // shows it is still there after visiting other tabs.
        WebPages.tap(list, "茶叶");
        WebView find = tab(main, R.id.tab_item_find, R.id.findWebView);
        assertFalse(list.isShown());
        // The cart tab has no web view checked here, so it is tapped directly and confirmed
        // through the navigation fragment.
        main.findViewById(R.id.tab_item_cart).performClick();
        // The condition is already true; the call is there for the looper work waitFor runs before
        // it checks.
        ShopServerRule.waitFor(() -> true);
        assertEquals(R.id.tab_item_cart, navigation(main).currentTab);
        assertFalse(find.isShown());

        // Coming back gives the very same WebView instance, so the category tab's page was kept,
        // not rebuilt.
        assertEquals(list, tab(main, R.id.tab_item_goods_list, R.id.goodsListWebView));

        // Each tab still holds its own last page: cat=2 from the earlier tap, not a reload of the
        // plain list.
        assertEquals(shop.server.getBaseUrl() + "/goods_list.html?cat=2", shadowOf(list).getLastLoadedUrl());
        assertEquals(shop.server.getBaseUrl() + "/findArticles/articles_list.html", shadowOf(find).getLastLoadedUrl());
        assertEquals(shop.server.getBaseUrl() + "/mobile/index.html", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedMainScreenShowsTheHomeTabAlone() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tab(controller.get(), R.id.tab_item_goods_list, R.id.goodsListWebView);
        tab(controller.get(), R.id.tab_item_find, R.id.findWebView);

        // Two other tabs were opened before recreation; afterwards only the home tab's content may
        // be on screen.
        controller.recreate();
        ShopServerRule.waitFor(() -> true);

        // Screens.texts lists the texts shown under the content view, with a web view given as its
        // URL; nothing from the category or find tabs appears.
        assertEquals(Arrays.asList("Shop", "搜索", "[web page " + shop.server.getBaseUrl() + "/mobile/index.html]"),
                Screens.texts(controller.get().findViewById(R.id.content)));
    }

    @Test
    public void personalAsksForSignInAndShowsThePersonalTabAfterIt() throws Exception {
        MainActivity main = (MainActivity) Screens.startApp();

        main.findViewById(R.id.tab_item_personal).performClick();
        // The personal tab does not open yet; LoginActivity is started for a result instead.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A cancelled sign-in falls back to the home tab with its page shown.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        ShopServerRule.waitFor(() -> true);
        assertEquals(R.id.tab_item_home, navigation(main).currentTab);
        assertTrue(main.findViewById(R.id.homeWebView).isShown());

        main.findViewById(R.id.tab_item_personal).performClick();
        login = shadowOf(main).getNextStartedActivityForResult();
        // Signs in the default user before the OK result arrives, so the personal tab can open.
        Screens.signIn();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShopServerRule.waitFor(() -> true);

        assertEquals(R.id.tab_item_personal, navigation(main).currentTab);
        // The invite layout shown and the home page hidden stand for the personal tab being on
        // screen.
        assertTrue(main.findViewById(R.id.invite_layout).isShown());
        assertFalse(main.findViewById(R.id.homeWebView).isShown());
    }

    @Test
    public void theCartBadgeShowsTheLocalCountAndHidesAtZero() throws Exception {
        final MainActivity empty = (MainActivity) Screens.startApp();
        ShopServerRule.waitFor(() -> true);
        // With an empty cart the cart tab shows only its label, no count.
        assertEquals("[购物车]", SplashActivityTest.cartTabTexts(empty).toString());

        // Quantities 2 and 1 add up to the badge value 3, seen on a second main screen started
        // after the cart change.
        CartManager.getInstance().addItem("11", 2);
        CartManager.getInstance().addItem("21", 1);
        final MainActivity main = (MainActivity) Screens.startApp();

        // The badge is set after loading, so the check waits for it instead of asserting once.
        ShopServerRule.waitFor(() -> SplashActivityTest.cartTabTexts(main).toString().equals("[3, 购物车]"));
    }

    @Test
    public void pullingATabReloadsItsPage() throws Exception {
        MainActivity main = (MainActivity) Screens.startApp();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);
        // Blanking the page first means the URL check proves the pull loaded the home page again.
        home.loadUrl("about:blank");
        pull(main);
        assertEquals(shop.server.getBaseUrl() + "/mobile/index.html", shadowOf(home).getLastLoadedUrl());

        WebView list = tab(main, R.id.tab_item_goods_list, R.id.goodsListWebView);
        // The tap filters the list to cat=3; the pull then loads the plain list, dropping the
        // filter.
        WebPages.tap(list, "零食");
        assertEquals(shop.server.getBaseUrl() + "/goods_list.html?cat=3", shadowOf(list).getLastLoadedUrl());
        pull(main);
        assertEquals(shop.server.getBaseUrl() + "/goods_list.html", shadowOf(list).getLastLoadedUrl());

        WebView find = tab(main, R.id.tab_item_find, R.id.findWebView);
        find.loadUrl("about:blank");
        pull(main);
        assertEquals(shop.server.getBaseUrl() + "/findArticles/articles_list.html", shadowOf(find).getLastLoadedUrl());
    }

    @Test
    public void searchEntriesOpenSearchAndBackOnCategoryOrFindGoesHome() throws Exception {
        MainActivity main = (MainActivity) Screens.startApp();
        main.findViewById(R.id.search_icon).performClick();
        // The home tab's search icon opens the search screen.
        assertEquals(SearchGoodsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tab(main, R.id.tab_item_goods_list, R.id.goodsListWebView);
        // On the category tab the search bar opens the same screen.
        main.findViewById(R.id.search_layout).performClick();
        assertEquals(SearchGoodsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShopServerRule.waitFor(() -> true);
        // The back button on the category tab switches to home rather than leaving the screen.
        main.findViewById(R.id.btn_back).performClick();
        ShopServerRule.waitFor(() -> true);
        assertEquals(R.id.tab_item_home, navigation(main).currentTab);

        tab(main, R.id.tab_item_find, R.id.findWebView);
        // Find's title back button also goes home, with the home page shown again.
        main.findViewById(R.id.title_back).performClick();
        ShopServerRule.waitFor(() -> true);
        assertEquals(R.id.tab_item_home, navigation(main).currentTab);
        assertTrue(main.findViewById(R.id.homeWebView).isShown());
    }

    /** Taps the tab and gives its web view, which then shows. */
    static WebView tab(MainActivity main, int tab, int webView) throws Exception {
        // A wait follows each tap, so the fragment switch has run before the view is looked up.
        main.findViewById(tab).performClick();
        ShopServerRule.waitFor(() -> true);
        WebView view = (WebView) main.findViewById(webView);
        // Fails at once if the tapped tab did not bring its web view on screen.
        assertTrue(view.isShown());
        return view;
    }

    static NavigationFragment navigation(MainActivity main) {
        // The navigation fragment sits at R.id.navigation and keeps the selected tab id in
        // currentTab.
        return (NavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation);
    }

    /** Pulls the shown tab's page down until it refreshes. */
    private static void pull(MainActivity main) throws Exception {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a shown fragment that has a pull-to-refresh frame is pulled; hidden tabs are
            // left alone.
            if (fragment != null && !fragment.isHidden() && fragment.getView() != null && fragment.getView().findViewById(R.id.ptr_frame_layout) != null) {
                PtrFrameLayout frame = (PtrFrameLayout) fragment.getView().findViewById(R.id.ptr_frame_layout);
                // no animation: Robolectric's clock stands still while the looper idles
                frame.setDurationToClose(0);
                frame.setDurationToCloseHeader(0);
                // Starts the refresh as a pull would, with no time given to the header's opening.
                frame.autoRefresh(true, 0);
            }
        }
        // Lets the refresh and the page load it starts run before the caller checks the URL.
        ShopServerRule.waitFor(() -> true);
    }
}
