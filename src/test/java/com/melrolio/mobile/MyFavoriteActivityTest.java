/*
 * Robolectric tests of the favourites list, opened from the personal tab after favourites are
 * written straight into the rule's server store. Rows are read through the RecyclerView, with
 * row() waiting until a position has a view holder and name() reading the goods name from it.
 * Pull-to-refresh is driven by synthetic touch events; because the header animates over time,
 * animateUntil steps the main looper while advancing Robolectric's clock instead of relying on
 * ShopServerRule.waitFor.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** Opens the favourites as the personal tab does, with the member's favourites (goods ids) in the store. */
    private MyFavoriteActivity openFavorites(int... goodsIds) throws Exception {
        // Favourites go into the store before sign-in, so the first load of the list already has
        // them.
        for (int goodsId : goodsIds) {
            favor(goodsId);
        }
        Screens.signIn();
        MainActivity main = Screens.openPersonalTab();
        main.findViewById(R.id.my_collect).performClick();
        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The list loads from the server after the screen starts and is ready once the adapter has
        // one row per id.
        ShopServerRule.waitFor(() -> rows(favorites).getAdapter().getItemCount() == goodsIds.length);
        return favorites;
    }

    @Test
    public void listShowsTheFavouritesNewestFirstAndOpensAGoodsPage() throws Exception {
        // Goods 1 is stored before goods 3; the list is expected with goods 3 on top and goods 1
        // second.
        MyFavoriteActivity favorites = openFavorites(1, 3);

        assertEquals("手工坚果礼盒", name(favorites, 0));
        assertEquals("赤霞珠干红葡萄酒", name(favorites, 1));
        row(favorites, 1).findViewById(R.id.item_context_layout).performClick();
        Intent goods = shadowOf(favorites).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The goods page gets the id in the goods_id extra; row 1 is goods 1.
        assertEquals(1, goods.getIntExtra("goods_id", 0));
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        MyFavoriteActivity favorites = openFavorites(1);
        // Goods 2 is added after the list loaded, so only a reload can show it.
        favor(2);
        PtrFrameLayout frame = (PtrFrameLayout) favorites.findViewById(R.id.ptr_frame_layout);
        pullDown(frame);

        // the list is loaded again and the header has closed
        animateUntil(() -> rows(favorites).getAdapter().getItemCount() == 2 && !frame.isRefreshing()
                && shadowOf(Looper.getMainLooper()).isIdle());
        // The newly added goods 2 comes first after the reload.
        assertEquals("明前龙井绿茶", name(favorites, 0));
    }

    @Test
    public void removingFavouritesUpdatesTheListUntilTheEmptyViewLeadsToShopping() throws Exception {
        MyFavoriteActivity favorites = openFavorites(1, 3);

        // Removing the top row (goods 3) updates both the list and the server store, which keeps
        // one favourite.
        row(favorites, 0).findViewById(R.id.cancel_favorite).performClick();
        ShopServerRule.waitFor(() -> rows(favorites).getAdapter().getItemCount() == 1);
        assertEquals("赤霞珠干红葡萄酒", name(favorites, 0));
        assertEquals(1, shop.server.getStore().list("favorites").size());
        row(favorites, 0).findViewById(R.id.cancel_favorite).performClick();
        ShopServerRule.waitFor(() -> rows(favorites).getAdapter().getItemCount() == 0);

        assertEquals(0, shop.server.getStore().list("favorites").size());
        // With no favourites the empty view takes the place of the pull-to-refresh frame.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorite_empty).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.ptr_frame_layout).getVisibility());
        // The empty view's button leads home: MainActivity with the toIndex action, and the
        // favourites screen finishes.
        favorites.findViewById(R.id.favorite_index_btn).performClick();
        Intent home = shadowOf(favorites).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("toIndex", home.getStringExtra("action"));
        assertTrue(favorites.isFinishing());
    }

    private void favor(int goodsId) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("member_id", 1);
        favorite.addProperty("goods_id", goodsId);
        // favorite_time is in whole seconds since the epoch.
        favorite.addProperty("favorite_time", System.currentTimeMillis() / 1000);
        JsonArray favorites = shop.server.getStore().list("favorites");
        // The add is made while holding the store object's monitor, so it cannot interleave with
        // other code holding that lock.
        synchronized (shop.server.getStore()) {
            favorites.add(favorite);
        }
    }

    private static RecyclerView rows(MyFavoriteActivity favorites) {
        return (RecyclerView) favorites.findViewById(R.id.product_list);
    }

    private static View row(MyFavoriteActivity favorites, int position) throws Exception {
        // A row's view holder exists only once the RecyclerView has laid it out, so the lookup
        // waits for it.
        ShopServerRule.waitFor(() -> rows(favorites).findViewHolderForAdapterPosition(position) != null);
        return rows(favorites).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(MyFavoriteActivity favorites, int position) throws Exception {
        return ((TextView) row(favorites, position).findViewById(R.id.goods_name_txt)).getText().toString();
    }

    /**
     * Runs the main looper a task at a time while the clock moves on, until the condition holds: the pull's header
     * scrolls by posting itself again until its time is up, which a looper idling at a standing clock never reaches.
     */
    private static void animateUntil(Callable<Boolean> condition) throws Exception {
        // A 10-second wall-clock limit, separate from the Robolectric clock advanced below.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            // Each pass moves the clock 16 ms, about one frame, so the header's reposted scroll
            // steps come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // Nothing is due on the looper yet, so the loop sleeps briefly in real time before
                // checking again.
                Thread.sleep(10);
            } else {
                // One task at a time, so the condition is rechecked between the header's steps.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** A finger drags the view down by half the screen and lets go. */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        // The finger goes down at x 100, y 50.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Fifteen moves, y from 100 to 800 in steps of 50, each timed y milliseconds after the
        // down event.
        for (int y = 100; y <= 800; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Released at y 800, 900 ms after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, 100, 800, 0));
    }
}
