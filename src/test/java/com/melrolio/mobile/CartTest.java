/*
 * Checks the cart screen under Robolectric against ShopServerRule's server. For a signed-in member
 * it covers totals, quantity limits, selection and checkout; when signed out it covers the local
 * CartManager cart; and it covers how that local cart is sent to the server at sign-in. Server
 * lines are seeded with cartLine before a screen opens, and openCart waits until the expected
 * number of rows is shown. The tall qualifier lets all seeded rows be laid out at once, which
 * openCart's child count and row() rely on.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melrolio.mobile.adapter.CartRcvAdapter;
import com.melrolio.mobile.model.CartItem;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.CartManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import cn.pelravex.shop.R;

/**
 * The cart: the server's cart when signed in, the local one when signed out, and the sync at sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void theServerCartChangesQuantitySelectionAndLinesAndOpensGoods() throws Exception {
        Screens.signIn();
        cartLine(shop.server, 1, 11, 2);
        cartLine(shop.server, 2, 21, 1);
        CartActivity cart = openCart(2);
        // Product 11 costs 128 and product 21 costs 88: 2 × 128 + 88 = 344. After the add, 3 × 128
        // + 88 = 472.
        assertEquals("合计:¥344.00", text(cart, R.id.cart_total));
        assertEquals("山谷酒庄", text(row(cart, 0), R.id.goods_type_name));

        row(cart, 0).findViewById(R.id.cart_single_product_num_add).performClick();
        ShopServerRule.waitFor(() -> "3".equals(text(row(cart, 0), R.id.cart_single_product_et_num)));
        // The quantity change reaches the server's line, not just the row.
        assertEquals(3, line(0).get("num").getAsInt());
        assertEquals("合计:¥472.00", text(cart, R.id.cart_total));

        row(cart, 1).findViewById(R.id.cart_single_product_select).performClick();
        // Unchecking product 21 removes its 88 from the total: 472 − 88 = 384. The select-all box
        // turns off because one line is now unchecked.
        assertEquals("合计:¥384.00", text(cart, R.id.cart_total));
        assertFalse(((CheckBox) cart.findViewById(R.id.select_all_cb)).isChecked());

        row(cart, 1).findViewById(R.id.delete_txt).performClick();
        ShopServerRule.waitFor(() -> list(cart).getAdapter().getItemCount() == 1);
        assertEquals(1, shop.server.getStore().list("cart").size());

        row(cart, 0).findViewById(R.id.context_layout).performClick();
        Intent goods = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // goods_id is product 11 divided by 10, as cartLine seeds it.
        assertEquals(1, goods.getIntExtra("goods_id", 0));

        row(cart, 0).findViewById(R.id.delete_txt).performClick();
        // Removing the last line shows the empty view and hides the bottom checkout bar.
        ShopServerRule.waitFor(() -> cart.findViewById(R.id.nodata).isShown());
        assertFalse(cart.findViewById(R.id.shopping_cart_bottom).isShown());
    }

    @Test
    public void signedOutTheLocalCartShowsAndChanges() throws Exception {
        CartManager.getInstance().addItem("21", 2);
        CartActivity cart = openCart(1);
        assertEquals("明前龙井绿茶", text(row(cart, 0), R.id.cart_name));
        // Signed out, the total comes from the local cart, 2 × 88 = 176. The reduce below lowers
        // CartManager's count directly.
        assertEquals("合计:¥176.00", text(cart, R.id.cart_total));

        row(cart, 0).findViewById(R.id.cart_single_product_num_reduce).performClick();
        assertEquals(1, (int) CartManager.getInstance().getCartMap().get("21"));
        assertEquals("合计:¥88.00", text(cart, R.id.cart_total));

        row(cart, 0).findViewById(R.id.delete_txt).performClick();
        assertTrue(CartManager.getInstance().getCartMap().isEmpty());
        assertTrue(cart.findViewById(R.id.nodata).isShown());
    }

    @Test
    public void quantityStaysWithinOneAndTheStock() throws Exception {
        Screens.signIn();
        cartLine(shop.server, 1, 14, 3);
        cartLine(shop.server, 2, 21, 1);
        CartActivity cart = openCart(2);

        ShadowToast.reset();
        row(cart, 0).findViewById(R.id.cart_single_product_num_add).performClick();
        ShopServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Product 14 is seeded at 3 and its stock is 3, so the add is refused with a toast and the
        // row keeps 3.
        assertEquals("抱歉，库存只有3件", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(row(cart, 0), R.id.cart_single_product_et_num));

        row(cart, 1).findViewById(R.id.cart_single_product_num_reduce).performClick();
        // A line at 1 cannot go lower. The server quantities stay [3, 1].
        assertEquals("抱歉，最少需要一件商品", ShadowToast.getTextOfLatestToast());
        assertEquals("[3, 1]", "[" + line(0).get("num") + ", " + line(1).get("num") + "]");
    }

    @Test
    public void theTotalTakesOnlySelectedLinesAndAnOutOfStockLineCannotBeSelected() throws Exception {
        Screens.signIn();
        cartLine(shop.server, 1, 11, 1);
        cartLine(shop.server, 2, 13, 1);
        cartLine(shop.server, 3, 31, 2);
        CartActivity cart = openCart(3);
        assertEquals("缺货", text(row(cart, 1), R.id.pre_sale_txt));
        // Product 13 shows as out of stock and does not count toward the total: 128 + 2 × 59.90 =
        // 247.80.
        assertEquals("合计:¥247.80", text(cart, R.id.cart_total));
        assertTrue(((CheckBox) cart.findViewById(R.id.select_all_cb)).isChecked());

        cart.findViewById(R.id.cart_select_all_layout).performClick();
        assertEquals("合计:¥0.00", text(cart, R.id.cart_total));
        // Tapping the out-of-stock line's checkbox does not select it, so the total stays 0.
        row(cart, 1).findViewById(R.id.cart_single_product_select).performClick();
        assertEquals("合计:¥0.00", text(cart, R.id.cart_total));
        ShadowToast.reset();
        cart.findViewById(R.id.cart_checkout).performClick();
        assertEquals("您还没选择商品哦", ShadowToast.getTextOfLatestToast());

        row(cart, 2).findViewById(R.id.goods_head_layout).performClick();
        assertEquals("合计:¥119.80", text(cart, R.id.cart_total));
        cart.findViewById(R.id.cart_checkout).performClick();
        ShopServerRule.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        assertEquals(CheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[0, 0, 1]", "[" + line(0).get("selected") + ", " + line(1).get("selected") + ", " + line(2).get("selected") + "]");
    }

    @Test
    public void aCartLineStaysBuyableAndSelectedThroughAParcel() throws Exception {
        Screens.signIn();
        cartLine(shop.server, 1, 11, 1);
        CartActivity cart = openCart(1);
        Parcel parcel = Parcel.obtain();
        ((CartRcvAdapter) list(cart).getAdapter()).getItem(0).writeToParcel(parcel, 0);
        // The read must start at the beginning of what was written.
        parcel.setDataPosition(0);
        assertTrue(CartItem.CREATOR.createFromParcel(parcel).isChecked());
    }

    @Test
    public void signingInFromTheCartSendsTheLocalCartAndGoesOnToCheckout() throws Exception {
        CartManager.getInstance().addItem("21", 2);
        MainActivity main = (MainActivity) Screens.startApp();
        main.findViewById(R.id.tab_item_cart).performClick();
        // list(main) stays null until the cart tab's view exists, so it is checked before its
        // adapter is read.
        ShopServerRule.waitFor(() -> list(main) != null && list(main).getAdapter().getItemCount() == 1);

        main.findViewById(R.id.cart_checkout).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Clears the login start, so the later peek can see only what follows the sign-in.
        shadowOf(main).clearNextStartedActivities();
        Screens.signIn();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShopServerRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(CheckoutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CartManager.getInstance().getCartMap().isEmpty());
        assertEquals(21, line(0).get("product_id").getAsInt());
        assertEquals(2, line(0).get("num").getAsInt());
        assertEquals(1, line(0).get("selected").getAsInt());
    }

    @Test
    public void signingInFromThePersonalTabSendsTheLocalCart() throws Exception {
        cartLine(shop.server, 1, 21, 1);
        CartManager.getInstance().addItem("21", 2);
        CartManager.getInstance().addItem("31", 1);
        MainActivity main = (MainActivity) Screens.startApp();
        main.findViewById(R.id.tab_item_personal).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        Screens.signIn();
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // The local cart empties once its lines have been sent.
        ShopServerRule.waitFor(() -> CartManager.getInstance().getCartMap().isEmpty());

        assertEquals(2, shop.server.getStore().list("cart").size());
        // The local 2 of product 21 joins the server's 1 to make 3, and product 31, which was not
        // on the server, becomes a new line.
        assertEquals(3, line(0).get("num").getAsInt());
        assertEquals(31, line(1).get("product_id").getAsInt());
        main.findViewById(R.id.tab_item_cart).performClick();
        ShopServerRule.waitFor(() -> list(main) != null && list(main).getAdapter().getItemCount() == 2);
    }

    /** Adds a selected line of the product to member 1's cart (cartType 0). */
    static JsonObject cartLine(ShopServer server, int cartId, int productId, int num) {
        // goods_id is productId / 10; for example, 21 gives 2. selected 1 makes each seeded line
        // start checked, which the full totals above rely on.
        JsonObject line = new JsonObject();
        line.addProperty("cart_id", cartId);
        line.addProperty("member_id", 1);
        line.addProperty("cartType", 0);
        line.addProperty("goods_id", productId / 10);
        line.addProperty("product_id", productId);
        line.addProperty("num", num);
        line.addProperty("selected", 1);
        server.getStore().list("cart").add(line);
        return line;
    }

    private JsonObject line(int index) {
        return shop.server.getStore().list("cart").get(index).getAsJsonObject();
    }

    private static CartActivity openCart(int rows) throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The wait counts attached child views, so every row must be on screen.
        ShopServerRule.waitFor(() -> list(cart).getChildCount() == rows);
        return cart;
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.shopping_cart_list);
    }

    static View row(Activity activity, int position) {
        // Runs posted work first so the view holder for the position exists and is bound.
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }
}
