/*
 * Drives the shop's pages inside real activities under Robolectric, with ShopServerRule serving
 * them, and checks where each tap leads. A tap goes through WebPages into a page's WebView, and
 * the WebView's client then either starts a native screen or switches a tab of MainActivity. A
 * started screen's intent is read back from the shadow of the activity that started it. A tab
 * switch that goes through an intent must be handed back with deliverTo before the new tab is
 * checked. listOpenedBy and goodsOf rebuild a started goods list and read its goods links, and
 * webOf unwraps the refreshable WebView of SimpleWebViewActivity.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ShopWebView;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.testing.WebPages;
import com.melrolio.mobile.ui.H5ShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

/**
 * The shop's pages in the app: their links go to the app's own screens (UrlRouter through
 * PageWebViewClient), their scripts call the bridge "app".
 */
@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test; its server's getBaseUrl
     * is the host every loaded URL below starts with.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void linksToGoodsListsArticlesAndHomeGoToTheirNativeScreens() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the home tab is laid out
        // before the first tap; the controller is kept because deliverTo needs it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);

        WebPages.tap(home, "明前龙井绿茶");
        // getNextStartedActivity removes the intent it returns, so each read sees only what was
        // started since the previous read.
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The default 0 makes a missing goods_id fail rather than match.
        assertEquals(2, goods.getIntExtra("goods_id", 0));

        // A category link starts no new screen of its own: its intent targets MainActivity, and
        // the list tab only shows once deliverTo hands that intent to the running instance.
        WebPages.tap(home, "零食");
        deliverTo(controller);
        WebView list = (WebView) main.findViewById(R.id.goodsListWebView);
        assertTrue(list.isShown());
        // The goods list loads an absolute URL on the server's base URL, unlike article intents,
        // which carry only the path.
        assertEquals(shop.server.getBaseUrl() + "/goods_list.html?cat=3", shadowOf(list).getLastLoadedUrl());
        // A list page's links come in this order: the three categories, then the goods with their
        // prices, then the back link; goodsOf depends on that order.
        assertEquals(Arrays.asList("葡萄酒", "茶叶", "零食", "手工坚果礼盒 ¥59.90", "黑糖话梅 ¥19.90", "返回首页"), WebPages.links(list));

        WebPages.tap(list, "返回首页");
        deliverTo(controller);
        // The same home WebView read at the start is checked, so going home has to show that view
        // again, not a replacement.
        assertTrue(home.isShown());

        WebPages.tap(home, "更多文章");
        deliverTo(controller);
        WebView find = (WebView) main.findViewById(R.id.findWebView);
        assertTrue(find.isShown());

        WebPages.tap(find, "春茶上新");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(H5ShareActivity.class.getName(), article.getComponent().getClassName());
        // sourceUrl holds only the path and query, without the server's base URL.
        assertEquals("/findArticles/articles_detail.html?id=2", article.getStringExtra("sourceUrl"));

        // The client is called directly: a page outside the routed set returns false, which leaves
        // the WebView to load it itself, and the next assert checks that no screen was started.
        assertFalse(shadowOf(find).getWebViewClient().shouldOverrideUrlLoading(find, shop.server.getBaseUrl() + "/member/return_agree.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anArticleLinkNamingAGoodsInItsQueryOpensTheArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);

        // The query names a goods item, yet the link still counts as an article, and its whole
        // path with the query goes into sourceUrl.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home,
                shop.server.getBaseUrl() + "/findArticles/articles_detail.html?id=2&from=goods-3"));

        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(H5ShareActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("/findArticles/articles_detail.html?id=2&from=goods-3", article.getStringExtra("sourceUrl"));
    }

    @Test
    public void theHomePagesEntriesOpenGoodsListsGoodsAndSharedPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);

        WebPages.tap(home, "西湖茶社");
        // The brand entry starts a goods list loaded with ?brand=2, and that list shows only the
        // two goods of the brand.
        assertEquals(Arrays.asList("明前龙井绿茶 ¥88.00", "手工坚果礼盒 ¥59.90"), goodsOf(listOpenedBy(main, "?brand=2")));

        WebPages.tap(home, "限时秒杀");
        GoodsListActivity seckill = listOpenedBy(main, "?seckill=1");
        assertEquals(Arrays.asList("手工坚果礼盒 ¥39.90"), goodsOf(seckill));
        WebPages.tap((WebView) seckill.findViewById(R.id.goodsListWebView), "手工坚果礼盒");
        Intent goods = shadowOf(seckill).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(3, goods.getIntExtra("goods_id", 0));

        // The keyword search is started from a hand-built intent, not a tap; the list filters by
        // its keyword extra.
        Intent search = new Intent(main, GoodsListActivity.class).putExtra("keyword", "礼盒");
        GoodsListActivity found = Robolectric.buildActivity(GoodsListActivity.class, search).setup().get();
        assertEquals(Arrays.asList("手工坚果礼盒 ¥59.90"), goodsOf(found));

        WebPages.tap(home, "春茶上新");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("/findArticles/articles_detail.html?id=2", article.getStringExtra("sourceUrl"));
        // Passing the opposite default proves the extra is really set: true here for the article,
        // false below for the invitation.
        assertTrue(article.getBooleanExtra("iconShow", false));
        WebPages.tap(home, "邀请好友");
        Intent invitation = shadowOf(main).getNextStartedActivity();
        assertEquals(H5ShareActivity.class.getName(), invitation.getComponent().getClassName());
        assertEquals("/invitation.html?activityIdt=11111&activityIdb=11112", invitation.getStringExtra("sourceUrl"));
        assertFalse(invitation.getBooleanExtra("iconShow", true));

        WebPages.tap(home, "全部商品");
        // No deliverTo is needed, so this entry shows the goods list tab without a new intent
        // having to be handed back.
        assertTrue(main.findViewById(R.id.goodsListWebView).isShown());
    }

    @Test
    public void anArticlesEntriesOpenItsGoodsAndItsCategory() throws Exception {
        // The article screen is built straight from an intent carrying a relative sourceUrl, the
        // form routed article links produce.
        H5ShareActivity page = Robolectric.buildActivity(H5ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                H5ShareActivity.class).putExtra("sourceUrl", "/findArticles/articles_detail.html?id=1")).setup().get();
        // Here web_view is a plain WebView, unlike the wrapped one in SimpleWebViewActivity that
        // webOf unwraps.
        WebView web = (WebView) page.findViewById(R.id.web_view);

        WebPages.tap(web, "赤霞珠干红葡萄酒");
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("goods_id", 0));

        WebPages.tap(web, "更多葡萄酒");
        // The article's category link opens a list loaded with ?cat=1 that shows only that wine.
        assertEquals(Arrays.asList("赤霞珠干红葡萄酒 ¥128.00"), goodsOf(listOpenedBy(page, "?cat=1")));
    }

    @Test
    public void openUrlShowsAPageThatCanRefreshGoHomeAndClose() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);

        WebPages.tap(home, "在线客服");
        // This entry is started for a result with request code 101, so it is read with
        // getNextStartedActivityForResult and the screen is built from that intent.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, opened.requestCode);
        SimpleWebViewActivity service = Robolectric.buildActivity(SimpleWebViewActivity.class, opened.intent).setup().get();
        assertEquals("在线客服", ((TextView) service.findViewById(R.id.title_text)).getText().toString());
        WebView serviceWeb = webOf(service);
        assertEquals(shop.server.getBaseUrl() + "/api/mobile/order!customerJudge.do", shadowOf(serviceWeb).getLastLoadedUrl());
        // fetch asks the server for the same URL to check what the loaded page holds.
        assertTrue(WebPages.fetch(shadowOf(serviceWeb).getLastLoadedUrl()).contains("客服电话：400-800-1234"));

        ((ShopJsBridge) shadowOf(home).getJavascriptInterface("app")).openUrl("goods-3.html", "");
        ShopServerRule.waitFor(() -> true);
        // The bridge's openUrl, given a goods page name, routes like a tapped link and opens goods
        // 3.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("goods_id", 0));

        Intent ad = new Intent(main, SimpleWebViewActivity.class).putExtra("title", "新品上市")
                .putExtra("url", "/findArticles/articles_detail.html?id=1");
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, ad).setup().get();
        WebPages.tap(webOf(page), "刷新");
        // Tapping 刷新 reloads the WebView exactly once, as counted by the shadow.
        assertEquals(1, shadowOf(webOf(page)).getReloadInvocations());

        WebPages.tap(webOf(page), "回到首页");
        Intent toHome = shadowOf(page).getNextStartedActivity();
        assertEquals("toIndex", toHome.getStringExtra("action"));
        assertEquals(1, toHome.getIntExtra("index", 0));
        // 回到首页 starts a screen with action toIndex and index 1, and also finishes this page.
        assertTrue(page.isFinishing());

        // A fresh page is built from the same intent because the first one is finishing.
        SimpleWebViewActivity again = Robolectric.buildActivity(SimpleWebViewActivity.class, ad).setup().get();
        WebPages.tap(webOf(again), "关闭");
        assertTrue(again.isFinishing());
        // 关闭 finishes the page with RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void aSecureShopPageLoadsNoPlainHttpResource() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);
        Intent ad = new Intent(main, SimpleWebViewActivity.class).putExtra("title", "新品上市")
                .putExtra("url", "/findArticles/articles_detail.html?id=1");
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, ad).setup().get();

        // Both the home WebView and the SimpleWebViewActivity one must refuse plain http resources
        // on a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, home.getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webOf(page).getSettings().getMixedContentMode());
    }

    /** Hands the intent that the last tap started to the running main screen (it is singleTask). */
    private static void deliverTo(ActivityController<MainActivity> main) throws Exception {
        // The tap's intent targets MainActivity, which is singleTask, so newIntent delivers it to
        // the running instance as onNewIntent would on a device.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        // The condition is always true, so this returns at waitFor's first check.
        ShopServerRule.waitFor(() -> true);
    }

    private static WebView webOf(SimpleWebViewActivity page) {
        // web_view is a ShopWebView wrapper; getRefreshableView returns the WebView inside it that
        // loads pages and takes taps.
        return (WebView) ((ShopWebView) page.findViewById(R.id.web_view)).getRefreshableView();
    }

    /** The goods list screen that the last tap opened, loaded with query. */
    private GoodsListActivity listOpenedBy(Activity from, String query) {
        // Builds the list from the intent the last tap left and checks that it loaded the list
        // page with query appended exactly as given, so query must start with ?.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(shop.server.getBaseUrl() + "/goods_list.html" + query,
                shadowOf((WebView) list.findViewById(R.id.goodsListWebView)).getLastLoadedUrl());
        return list;
    }

    /** The goods that the list shows. */
    private static List<String> goodsOf(GoodsListActivity list) throws Exception {
        List<String> links = WebPages.links((WebView) list.findViewById(R.id.goodsListWebView));
        // Drops the three category links in front and the back link at the end: for six links with
        // two goods, subList(3, 5) keeps those two. Fewer than four links make subList throw.
        return links.subList(3, links.size() - 1);
    }
}
