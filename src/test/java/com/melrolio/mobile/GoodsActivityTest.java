/*
 * Drives GoodsActivity under Robolectric against the test shop server, whose goods the class
 * comment lists. Each test opens the page through open, which waits until the price and either the
 * stock or the off-shelf label are shown. Views are tapped through click, which lets the screen
 * handle each tap before the next step. The choose helper taps a spec chip and waits for the
 * selection text to change. The page helper fetches the same HTML the web view would, with the
 * app's cookie, so tests can check what the server renders. signInForResult answers the sign-in
 * screens and must run before waitForStarted reads the next plain start.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.CartManager;
import com.melrolio.mobile.web.GoodsJsBridge;
import com.melrolio.mobile.widget.BadgeView;
import com.tencent.connect.common.AssistActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pelravex.shop.R;

/**
 * The goods page (GoodsActivity) against the replacement server: goods 1 has two spec groups
 * (容量 750ml/375ml, 年份 2018/2019; 375ml 2018 has no stock, 375ml 2019 has 3), goods 2 one group
 * of one value, goods 3 no specs, goods 4 is off the shelf and goods 5 out of stock.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void goodsLinkOnHomeOpensThePageWithServerStockAndTheSpecSheet() throws Exception {
        Activity main = Screens.startApp();
        WebView home = (WebView) main.findViewById(R.id.homeWebView);
        // Hands the goods link to the home web view's client as if the page had navigated to it,
        // and the main screen starts GoodsActivity for it.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, shop.server.getBaseUrl() + "/goods-1.html");
        GoodsActivity goods = open(shadowOf(main).getNextStartedActivity());

        // The goods screen loads that same link in its own web view.
        assertEquals(shop.server.getBaseUrl() + "/goods-1.html", shadowOf(webView(goods)).getLastLoadedUrl());
        assertTrue(page(1).contains("赤霞珠干红葡萄酒"));
        // Add to cart with no specs chosen opens the spec sheet, which shows the price range over
        // all specs and the total stock of 18.
        click(goods.findViewById(R.id.goods_detail_bottom_add_to_cart_btn));
        List<String> texts = Screens.texts(goods.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¥68.00-¥138.00", "库存18件", "容量", "750ml",
                "375ml", "年份", "2018", "2019")));
        // The state label stays hidden for goods that are on sale and in stock.
        assertFalse(goods.findViewById(R.id.hid_txt).isShown());
    }

    @Test
    public void offTheShelfAndOutOfStockShowTheCodesWordsAndTheServerRefusesThem() throws Exception {
        Screens.signIn();
        // Goods 4 shows its state word from the server data. Taps on add and buy still reach the
        // server, which refuses them with a toast, and the cart stays empty.
        GoodsActivity off = open(4);
        assertEquals("已下架", text(off, R.id.hid_txt));
        assertTrue(page(4).contains("已下架"));
        click(off.findViewById(R.id.goods_detail_bottom_add_to_cart_btn));
        ShopServerRule.waitFor(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        GoodsActivity none = open(5);
        assertEquals("缺货", text(none, R.id.hid_txt));
        click(none.findViewById(R.id.goods_detail_bottom_buy_btn));
        ShopServerRule.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shop.server.getStore().list("cart").size());
    }

    @Test
    public void choosingSpecsAndQuantityUpdatesPriceStockAndThePage() throws Exception {
        final GoodsActivity goods = open(1);
        // Choosing 375ml and 2019 and adding one more gives 2 at ¥72.00 from a stock of 3.
        choose(goods, 0, 1);
        choose(goods, 1, 1);
        click(goods.findViewById(R.id.cart_single_product_num_add));

        assertEquals("¥72.00", text(goods, R.id.goods_price_txt));
        assertEquals("库存3件", text(goods, R.id.store_txt));
        assertEquals("2", text(goods, R.id.cart_single_product_et_num));
        assertEquals("已选择：375ml,2019 x2", text(goods, R.id.spec_txt));
        // The choice reaches the page through a javaScript: URL that calls setSpecStr.
        assertEquals("javaScript:setSpecStr('已选择：375ml,2019 x2')", shadowOf(webView(goods)).getLastLoadedUrl());
    }

    @Test
    public void quantityStaysWithinOneAndTheChosenSkusStock() throws Exception {
        GoodsActivity goods = open(1);
        // Reducing at 1 does nothing, since 1 is the floor.
        click(goods.findViewById(R.id.cart_single_product_num_reduce));
        assertEquals("1", text(goods, R.id.cart_single_product_et_num));
        choose(goods, 0, 1);
        choose(goods, 1, 1);
        // Five taps from 1 stop at 3, the stock of 375ml 2019.
        for (int i = 0; i < 5; i++) {
            click(goods.findViewById(R.id.cart_single_product_num_add));
        }
        assertEquals("3", text(goods, R.id.cart_single_product_et_num));
        assertEquals("已选择：375ml,2019 x3", text(goods, R.id.spec_txt));
    }

    @Test
    public void combinationsWithoutStockAreGreyedAndCannotBeChosen() throws Exception {
        GoodsActivity goods = open(1);
        // Before a 容量 value is chosen, 2018 is not greyed. Choosing 375ml greys it, because 375ml
        // 2018 has no stock.
        assertFalse(greyed(chip(goods, 1, 0)));
        choose(goods, 0, 1);
        // the presenter works out the greyed values off the main thread
        ShopServerRule.waitFor(() -> greyed(chip(goods, 1, 0)));
        assertFalse(greyed(chip(goods, 1, 1)));

        // Tapping the greyed chip selects nothing, and the sheet text stays at 375ml alone.
        click((View) chip(goods, 1, 0).getParent());
        assertFalse(chip(goods, 1, 0).isSelected());
        assertEquals("已选择：375ml", text(goods, R.id.spec_txt));
    }

    @Test
    public void aOneValueGroupIsPreselected() throws Exception {
        GoodsActivity goods = open(2);
        // Goods 2 has one group with one value. Once the page has loaded that value is selected,
        // with quantity 1 and stock 20.
        pageFinished(goods);

        assertTrue(chip(goods, 0, 0).isSelected());
        assertEquals("已选择：250g x1", text(goods, R.id.spec_txt));
        assertEquals("库存20件", text(goods, R.id.store_txt));
    }

    @Test
    public void aMissingSpecOpensTheSheetThenNamesTheGroup() throws Exception {
        GoodsActivity goods = open(1);
        // The first buy tap opens the sheet. A second tap with nothing chosen names the first
        // unchosen group, and after 750ml is chosen it names the next one; nothing reaches the
        // cart.
        click(goods.findViewById(R.id.goods_detail_bottom_buy_btn));
        assertTrue(goods.findViewById(R.id.spec_layout).isShown());
        click(goods.findViewById(R.id.goods_detail_bottom_buy_btn));
        assertEquals("请选择:容量", ShadowToast.getTextOfLatestToast());
        choose(goods, 0, 0);
        click(goods.findViewById(R.id.goods_detail_bottom_add_to_cart_btn));
        assertEquals("请选择:年份", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartManager.getInstance().getCartCount());
    }

    @Test
    public void addToCartGoesToTheLocalCartSignedOutAndToTheServersSignedIn() throws Exception {
        GoodsActivity goods = open(1);
        // 750ml and 2018 with quantity 2. Signed out, the local cart maps product id 11 to 2, and
        // the badge shows 2.
        choose(goods, 0, 0);
        choose(goods, 1, 0);
        click(goods.findViewById(R.id.cart_single_product_num_add));
        click(goods.findViewById(R.id.goods_detail_bottom_add_to_cart_btn));
        assertEquals(Integer.valueOf(2), CartManager.getInstance().getCartMap().get("11"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", badge(goods).getText().toString());
        assertTrue(Screens.texts(goods.getWindow().getDecorView()).contains("购物车"));

        Screens.signIn();
        // Signed in, goods 3 has no specs, so add goes straight to the server cart as product 31,
        // one piece, for member 1.
        final GoodsActivity signedIn = open(3);
        click(signedIn.findViewById(R.id.goods_detail_bottom_add_to_cart_btn));
        // The badge appears only after the server answers, so the wait checks that it exists
        // first.
        ShopServerRule.waitFor(() -> badge(signedIn) != null && badge(signedIn).isShown());
        JsonObject line = line(0);
        assertEquals(31, line.get("product_id").getAsInt());
        assertEquals(1, line.get("num").getAsInt());
        assertEquals("1", badge(signedIn).getText().toString());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyNowSignedOutSignsInThenFillsTheBuyNowCartAndOpensCheckout() throws Exception {
        // An older buy-now line (cartType 1) for the member, which buying now must replace.
        shop.server.getStore().list("cart").add(new JsonParser().parse(
                "{cart_id: 7, member_id: 1, cartType: 1, goods_id: 3, product_id: 31, num: 1, selected: 1}"));
        GoodsActivity goods = open(1);
        choose(goods, 0, 0);
        choose(goods, 1, 1);
        click(goods.findViewById(R.id.cart_single_product_num_add));
        click(goods.findViewById(R.id.goods_detail_bottom_buy_btn));

        // Buying while signed out started sign-in with request code 110. After it, the buy-now
        // cart holds only product 12 ×2, and checkout opens on cart type 1.
        signInForResult(goods, 110);
        Intent checkout = waitForStarted(goods);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(1, checkout.getIntExtra("cartItems", 0));
        assertEquals(1, shop.server.getStore().list("cart").size());
        JsonObject line = line(1);
        assertEquals(12, line.get("product_id").getAsInt());
        assertEquals(2, line.get("num").getAsInt());
    }

    @Test
    public void favouriteSignedOutAsksForSignInThenTheServerAndPageHaveIt() throws Exception {
        GoodsActivity goods = open(1);
        // The page's bridge object, registered under the name app. The page calls
        // app.collectGoods(1,1) to favourite goods 1.
        GoodsJsBridge bridge = (GoodsJsBridge) shadowOf(webView(goods)).getJavascriptInterface("app");
        assertTrue(page(1).contains("app.collectGoods(1,1)"));
        bridge.collectGoods(1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.message_txt)).getText().toString());
        click(dialog.findViewById(R.id.confirm_btn));

        // Confirming the sign-in prompt started LoginActivity with request code 112. Once signed
        // in, the favourite is sent and the page reloads to show it.
        signInForResult(goods, 112);
        ShopServerRule.waitFor(() -> shadowOf(webView(goods)).getReloadInvocations() == 1);
        assertEquals(1, shop.server.getStore().list("favorites").size());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page(1).contains("已收藏"));

        // A 0 as the second argument removes the favourite, and the second reload shows the
        // favourite call on the page again.
        bridge.collectGoods(1, 0);
        ShopServerRule.waitFor(() -> shadowOf(webView(goods)).getReloadInvocations() == 2);
        assertEquals(0, shop.server.getStore().list("favorites").size());
        assertTrue(page(1).contains("app.collectGoods(1,1)"));
    }

    @Test
    public void shareTakesThePagesDataIntoThePanel() throws Exception {
        GoodsActivity goods = open(1);
        click(goods.findViewById(R.id.share_icon));
        // Before the page has handed over its share data, sharing only gives a toast.
        assertEquals("分享地址未获取", ShadowToast.getTextOfLatestToast());
        WebView webView = webView(goods);
        // When the page finishes loading, the screen asks it for the share data through
        // getShareInfo and then sends the spec text.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("javaScript:getShareInfo()", shadowOf(webView).getLastLoadedUrl());
        ShopServerRule.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javaScript:setSpecStr("));
        // Reads the four arguments that the page's getShareInfo passes to app.getShareParame, and
        // calls the bridge with them as the web view would.
        Matcher share = Pattern.compile("function getShareInfo\\(\\)\\{app.getShareParame\\('(.*?)','(.*?)','(.*?)','(.*?)'\\)").matcher(page(1));
        assertTrue(share.find());
        ((GoodsJsBridge) shadowOf(webView(goods)).getJavascriptInterface("app"))
                .getShareParame(share.group(1), share.group(2), share.group(3), share.group(4));

        click(goods.findViewById(R.id.share_icon));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        List<String> texts = new ArrayList<>();
        Screens.collectTexts(panel.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("微信好友", "朋友圈", "QQ", "QQ空间", "复制链接")));
        click(panel.findViewById(R.id.share_weChat_friends));
        // With no WeChat client installed, sharing gives a toast.
        assertEquals("未安装客户端", ShadowToast.getTextOfLatestToast());
        click(panel.findViewById(R.id.share_qq));
        // QQ sharing starts the SDK's AssistActivity. Its result, with no QQ to answer, comes back
        // as a cancelled share.
        ShadowActivity.IntentForResult toQq = shadowOf(goods).getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(AssistActivity.class, toQq.intent).setup().get();
        shadowOf(goods).receiveResult(toQq.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        assertEquals("取消了分享", ShadowToast.getTextOfLatestToast());
        // Copy link puts the goods page URL on the clipboard.
        click(panel.findViewById(R.id.copy_link));
        ClipboardManager clipboard = (ClipboardManager) goods.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shop.server.getBaseUrl() + "/goods-1.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功，你可以去粘贴分享了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReloadsThePageAndRebuildsTheSheetFromTheServer() throws Exception {
        final GoodsActivity goods = open(1);
        choose(goods, 0, 1);
        pageFinished(goods);
        // Emptying products index 3, the 375ml 2019 product with 3 in stock, leaves 375ml with no
        // stock at all and the total at 18 − 3 = 15.
        shop.server.getStore().list("products").get(3).getAsJsonObject().addProperty("store", 0);
        // the pull itself: the frame hands a pull past the header to its handler (its scroll animation needs a real clock)
        PtrFrameLayout frame = (PtrFrameLayout) goods.findViewById(R.id.ptr_frame_layout);
        // The frame keeps its handler in a private field, which is read by reflection.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(frame);
        assertTrue(handler.checkCanDoRefresh(frame, webView(goods), frame.getHeaderView()));
        handler.onRefreshBegin(frame);
        // Waits for the rebuilt sheet: the new stock text, and the chip present again, since chip
        // returns null while groups are missing.
        ShopServerRule.waitFor(() -> "库存15件".equals(text(goods, R.id.store_txt)) && chip(goods, 0, 1) != null);

        // 375ml is now greyed and deselected, so the price is back to the range and the web view
        // has reloaded the goods URL.
        assertTrue(greyed(chip(goods, 0, 1)));
        assertFalse(chip(goods, 0, 1).isSelected());
        assertEquals("¥68.00-¥138.00", text(goods, R.id.goods_price_txt));
        assertEquals(shop.server.getBaseUrl() + "/goods-1.html", shadowOf(webView(goods)).getLastLoadedUrl());
    }

    // ---- helpers

    private GoodsActivity open(int goodsId) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("goods_id", goodsId));
    }

    private GoodsActivity open(Intent intent) throws Exception {
        final GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        // Off-shelf and out-of-stock goods show the visible label instead of stock, so either one
        // ends the wait.
        ShopServerRule.waitFor(() -> text(goods, R.id.goods_price_txt).length() > 0
                && (text(goods, R.id.store_txt).length() > 0 || goods.findViewById(R.id.hid_txt).getVisibility() == View.VISIBLE));
        return goods;
    }

    /** Taps the chip of the value in the spec group (both by index), as a user does, and waits for the sheet to follow. */
    private void choose(final GoodsActivity goods, int group, int value) throws Exception {
        final String before = text(goods, R.id.spec_txt);
        // Taps the view that holds the chip, then waits until the selection text differs from its
        // earlier value.
        click((View) chip(goods, group, value).getParent());
        ShopServerRule.waitFor(() -> !before.equals(text(goods, R.id.spec_txt)));
    }

    private static TextView chip(GoodsActivity goods, int group, int value) {
        ViewGroup specs = (ViewGroup) goods.findViewById(R.id.spec_layout);
        // Returns null while the sheet has fewer groups than asked, so waits can poll for the
        // sheet being rebuilt.
        if (specs.getChildCount() <= group) {
            return null;
        }
        ViewGroup flow = (ViewGroup) specs.getChildAt(group).findViewById(R.id.spec_flow_layout);
        // Each value in the flow layout is a view group whose first child is the chip's text.
        return (TextView) ((ViewGroup) flow.getChildAt(value)).getChildAt(0);
    }

    private static boolean greyed(TextView chip) {
        // A chip counts as greyed when it is drawn in the hint text colour.
        return chip.getCurrentTextColor() == ContextCompat.getColor(chip.getContext(), R.color.login_edit_hint_text_color);
    }

    /** The web view tells the screen that its page has loaded. */
    private static void pageFinished(GoodsActivity goods) throws Exception {
        WebView webView = webView(goods);
        // Calls the client's onPageFinished with the loaded URL. The screen answers by sending
        // setSpecStr, which ends the wait.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ShopServerRule.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javaScript:setSpecStr("));
    }

    private static WebView webView(GoodsActivity goods) {
        return (WebView) goods.findViewById(R.id.goodsWebView);
    }

    private static BadgeView badge(View root) {
        // A depth-first search of the view tree that returns the first BadgeView, or null if there
        // is none.
        if (root instanceof BadgeView) {
            return (BadgeView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BadgeView badge = badge(((ViewGroup) root).getChildAt(i));
                if (badge != null) {
                    return badge;
                }
            }
        }
        return null;
    }

    private static BadgeView badge(Activity activity) {
        return badge(activity.getWindow().getDecorView());
    }

    /** The signed-in member's only cart line of the cart type. */
    private JsonObject line(int cartType) {
        JsonObject found = null;
        for (JsonElement element : shop.server.getStore().list("cart")) {
            if (element.getAsJsonObject().get("cartType").getAsInt() == cartType) {
                // A second matching line fails the test, so exactly one line may have the cart
                // type.
                assertEquals(null, found);
                found = element.getAsJsonObject();
            }
        }
        assertNotNull(found);
        // The line must belong to member 1, the member the tests sign in as.
        assertEquals(1, found.get("member_id").getAsInt());
        return found;
    }

    /** The goods page as the page's web view gets it, with the app's session cookie. */
    private String page(int goodsId) throws Exception {
        String url = shop.server.getBaseUrl() + "/goods-" + goodsId + ".html";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookie the web view holds for the URL when there is one, so the page is
        // rendered for that session; with no cookie it is fetched without one.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // \A matches only at the start of the input, so the single token is the whole
            // response.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Signs in through the LoginActivity that the screen started for the request code, and hands its result back. */
    private static void signInForResult(Activity screen, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The start must be LoginActivity, with the given request code.
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Removes the same start from the plain started list, so a later waitForStarted sees the
        // screen started after sign-in.
        shadowOf(screen).getNextStartedActivity();
        LoginActivity login = Screens.signIn("buyer", "shop123");
        assertTrue(login.isFinishing());
        // Hands the sign-in result back, and the screen goes on from there.
        shadowOf(screen).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static Intent waitForStarted(final Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        // The array slot lets the lambda keep the intent it took, since each
        // getNextStartedActivity call removes it.
        ShopServerRule.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view as a user does, and lets the screen handle it (a second tap comes only after that). */
    static void click(View view) throws Exception {
        view.performClick();
        // A condition that already holds, so the wait only lets the screen handle the tap.
        ShopServerRule.waitFor(() -> true);
    }
}
