/*
 * Exercises SearchGoodsActivity through its views only, against the shop server rule. The search
 * helper focuses the box, sets the text and fires the IME search action; chips and chip read the
 * history from history_flow_layout, where each chip is a container whose first child is the
 * TextView. Tests focus the box again before reading the chips, and click comes from
 * GoodsActivityTest. The screen is opened either from the main screen's search icon or built
 * directly.
 */
package com.melrolio.mobile;

import static com.melrolio.mobile.GoodsActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.ui.SearchGoodsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelravex.shop.R;

/**
 * The search screen, signed out: its keyword history (greenDAO, newest first, ten kept), history
 * chips, cancel and back, and the sort tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void searchKeySavesTheKeywordAndTheHistoryChipsFillTheBox() throws Exception {
        // Robolectric only records started activities, so the search screen is built here from the
        // intent the icon started.
        Activity main = Screens.startApp();
        click(main.findViewById(R.id.search_icon));
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_edt);
        // On opening, the box has focus and the tips area with the history shows.
        assertTrue(box.hasFocus());
        assertTrue(search.findViewById(R.id.search_tips_layout).isShown());
        // History is empty at the start of each test.
        assertEquals(Arrays.asList(), chips(search));

        search(search, "红酒");
        // A search hides the tips area and shows the results.
        assertFalse(search.findViewById(R.id.search_tips_layout).isShown());
        assertTrue(search.findViewById(R.id.search_result_layout).isShown());
        search(search, "绿茶");
        box.requestFocus();
        // The newer keyword comes first.
        assertEquals(Arrays.asList("绿茶", "红酒"), chips(search));

        // The click goes to the chip's container, not its TextView; it fills the box and searches
        // again, so 红酒 moves to the front.
        click((View) chip(search, 1).getParent());
        assertEquals("红酒", box.getText().toString());
        assertFalse(search.findViewById(R.id.search_tips_layout).isShown());
        box.requestFocus();
        assertEquals(Arrays.asList("红酒", "绿茶"), chips(search));

        // Cancel drops focus and hides both itself and the tips area.
        click(search.findViewById(R.id.cancel_txt));
        assertFalse(box.hasFocus());
        assertFalse(search.findViewById(R.id.cancel_txt).isShown());
        assertFalse(search.findViewById(R.id.search_tips_layout).isShown());
        // The back image finishes the screen.
        click(search.findViewById(R.id.search_back_img));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchShowsTheGoodsListWithoutTheEmptyView() throws Exception {
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        search(search, "红酒");
        // The goods list shows and the empty view is hidden.
        assertTrue(search.findViewById(R.id.search_goods_list).isShown());
        assertFalse(search.findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void historyKeepsTheTenNewestKeywords() throws Exception {
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        // Eleven keywords, one over the limit, then 词5 again. 词1 as the oldest is dropped, and 词5
        // moves to the front instead of appearing twice, which gives the ten-item list asserted
        // below.
        for (int i = 1; i <= 11; i++) {
            search(search, "词" + i);
        }
        search(search, "词5");
        ((EditText) search.findViewById(R.id.search_edt)).requestFocus();

        assertEquals(Arrays.asList("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), chips(search));
    }

    @Test
    public void sortTabsAndTheCategoryPopupChangeTheirState() throws Exception {
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        search(search, "茶");
        View icon = search.findViewById(R.id.search_price_sort_icon);
        // The first tap selects the price tab and its icon; the second turns the icon off.
        click(search.findViewById(R.id.price_sort_txt));
        assertTrue(search.findViewById(R.id.price_txt).isSelected());
        assertTrue(icon.isSelected());
        click(search.findViewById(R.id.price_sort_txt));
        assertFalse(icon.isSelected());
        // Choosing the composite tab clears the price tab.
        click(search.findViewById(R.id.composite_sort_txt));
        assertTrue(search.findViewById(R.id.composite_sort_txt).isSelected());
        assertFalse(search.findViewById(R.id.price_txt).isSelected());

        // The category tab takes the selection from composite and opens a popup window.
        click(search.findViewById(R.id.category_sort_txt));
        assertTrue(search.findViewById(R.id.category_sort_txt).isSelected());
        assertFalse(search.findViewById(R.id.composite_sort_txt).isSelected());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's first child holds the tags; each tag is a container whose first child is its
        // text, and index 1 is 居家.
        ViewGroup tags = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals("居家", ((TextView) ((ViewGroup) tags.getChildAt(1)).getChildAt(0)).getText().toString());
        // Choosing a tag marks its text selected and closes the popup.
        click(tags.getChildAt(1));
        assertTrue(((ViewGroup) tags.getChildAt(1)).getChildAt(0).isSelected());
        assertFalse(popup.isShowing());
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(SearchGoodsActivity search, String keyword) throws Exception {
        EditText box = (EditText) search.findViewById(R.id.search_edt);
        box.requestFocus();
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Without the pause, two searches could share one millisecond, and the newest-first order
        // could not be relied on.
        Thread.sleep(2); // each search is stamped with the clock's milliseconds
        ShopServerRule.waitFor(() -> true);
    }

    private static List<String> chips(SearchGoodsActivity search) {
        List<String> names = new ArrayList<>();
        ViewGroup flow = (ViewGroup) search.findViewById(R.id.history_flow_layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            names.add(chip(search, i).getText().toString());
        }
        return names;
    }

    private static TextView chip(SearchGoodsActivity search, int i) {
        // Indexes the flow layout's children, so i must be below its child count.
        return (TextView) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.history_flow_layout)).getChildAt(i)).getChildAt(0);
    }
}
