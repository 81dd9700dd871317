/*
 * Robolectric tests of the return request form, reached the way a user reaches it: details of the
 * completed package, its return button, the goods picker, then the form. Tests set the stored
 * goods lines of package 202405010004-1 through line and drive the form with click and
 * chooseReason. They then check toasts, the screens started and the sellbacks the server stores.
 * The form's controller is kept where Android must recreate the form, so a camera answer can be
 * delivered to the new instance.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.ShopWebView;
import com.google.gson.JsonObject;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.testing.WebPages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SalesReturnActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The picker's goods rows, one child per line of the package; openPicker waits until there are
     * two of them.
     */
    private static ViewGroup rows(SelectGoodsListActivity picker) {
        return (ViewGroup) picker.findViewById(R.id.item_context_layout);
    }

    /** The form for the first line of the completed package, with what Android runs it by. */
    private static ActivityController<SalesReturnActivity> formController(SelectGoodsListActivity picker) {
        // Pending frames run before the tap because the picker was just set up. Ticking the first
        // line and pressing next finishes the picker and starts the form with its intent.
        OrderTesting.settle();
        rows(picker).getChildAt(0).findViewById(R.id.goods_item_layout).performClick();
        OrderTesting.settle();
        picker.findViewById(R.id.next_button).performClick();
        assertTrue(picker.isFinishing());
        // The controller is returned after setup so that a test can recreate the form later.
        return Robolectric.buildActivity(SalesReturnActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
    }

    private static SalesReturnActivity openForm(SelectGoodsListActivity picker) {
        return formController(picker).get();
    }

    private static void click(SalesReturnActivity form, int id) {
        OrderTesting.settle(); // ButterKnife takes one click per frame
        form.findViewById(id).performClick();
    }

    /**
     * The reason dialog's view is a NumberPicker whose value is the reason's index, where index 2
     * gives 商品质量问题; the positive button takes the value.
     */
    private static void chooseReason(SalesReturnActivity form, int reason) {
        click(form, R.id.select_reason_txt);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(reason);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderTesting.settle();
    }

    /**
     * The stored goods line at index of the completed package; tests change its num and return_num
     * to set how much the server allows to be returned.
     */
    private static JsonObject line(ShopServerRule shop, int index) {
        return OrderTesting.stored(shop.server, "202405010004-1").getAsJsonArray("items").get(index).getAsJsonObject();
    }

    @Test
    public void aReturnRequestIsSentAndItsProgressOpens() throws Exception {
        Screens.signIn();
        SalesReturnActivity form = openForm(OrderTesting.openPicker(R.id.bottom_btn_txt3));
        assertEquals("张三", ((EditText) form.findViewById(R.id.name_edt)).getText().toString());
        assertEquals("13800138000", ((EditText) form.findViewById(R.id.phone_edt)).getText().toString());
        // services_type1 reaches the stored sellback as service_type 1.
        click(form, R.id.services_type1);
        chooseReason(form, 2);
        assertEquals("商品质量问题", Screens.text(form, R.id.select_reason_txt));
        ((EditText) form.findViewById(R.id.detail_message_edt)).setText("瓶口漏酒");
        click(form, R.id.add_picture_img);
        CommentActivityTest.addPhoto(form, false);
        ShopServerRule.waitFor(() -> form.findViewById(R.id.img_0_layout).isShown());
        click(form, R.id.submit_btn);
        // The form finishes only once the request completes, which happens off the main looper, so
        // the test polls for it.
        ShopServerRule.waitFor(form::isFinishing);

        ExchangeProgressActivity progress = (ExchangeProgressActivity) OrderTesting.next(form);
        // The progress screen gets the new request's id as recId and loads one log entry from the
        // server.
        assertEquals("2", progress.getIntent().getStringExtra("recId"));
        ShopServerRule.waitFor(() -> ((ViewGroup) progress.findViewById(R.id.return_info_layout)).getChildCount() == 1);
        assertEquals("退换申请已提交，等待客服审核", Screens.text(progress, R.id.log_content_txt));
        JsonArray sellbacks = shop.server.getStore().list("sellbacks");
        JsonObject stored = sellbacks.get(sellbacks.size() - 1).getAsJsonObject();
        assertEquals(Arrays.asList("商品质量问题", "1", "瓶口漏酒", "张三", "13800138000"), Arrays.asList(stored.get("reason").getAsString(),
                stored.get("service_type").getAsString(), stored.get("remark").getAsString(), stored.get("sndto").getAsString(),
                stored.get("tel").getAsString()));
        assertEquals(1, stored.getAsJsonArray("images").size());
        String photo = stored.getAsJsonArray("images").get(0).getAsJsonObject().get("path").getAsString();
        assertTrue(WebPages.fetch(shop.server.getBaseUrl() + photo).length() > 0);
        assertEquals(4001, stored.getAsJsonObject("goods").get("item_id").getAsInt());
        assertEquals(1, line(shop, 0).get("return_num").getAsInt());
    }

    @Test
    public void theReturnPolicyOpensFromTheForm() throws Exception {
        Screens.signIn();
        SalesReturnActivity form = openForm(OrderTesting.openPicker(R.id.bottom_btn_txt3));
        click(form, R.id.return_info_txt);
        SimpleWebViewActivity page = (SimpleWebViewActivity) OrderTesting.next(form);
        assertEquals("退货政策", Screens.text(page, R.id.title_text));
        // The loaded URL is read off the WebView inside the pull-to-refresh wrapper, then fetched
        // to check the policy text the server serves.
        String url = WebPages.pageOf((WebView) ((ShopWebView) page.findViewById(R.id.web_view)).getRefreshableView());
        assertEquals(shop.server.getBaseUrl() + "/member/return_agree.html", url);
        String html = WebPages.fetch(url);
        assertTrue(html, html.contains("签收之日起7天内") && html.contains("示例商城售后部"));
    }

    @Test
    public void theItemQuantityAndReasonAreChecked() throws Exception {
        Screens.signIn();
        // a line of three pieces; the other line was returned already
        line(shop, 0).addProperty("num", 3);
        SelectGoodsListActivity picker = OrderTesting.openPicker(R.id.bottom_btn_txt3);
        assertTrue(rows(picker).getChildAt(1).findViewById(R.id.return_status_txt).isShown());
        rows(picker).getChildAt(1).findViewById(R.id.goods_item_layout).performClick();
        OrderTesting.settle();
        picker.findViewById(R.id.next_button).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        SalesReturnActivity form = openForm(picker);
        // Starting from 1, three adds go to 2 and then 3, and the third is refused with the
        // over-purchase toast, leaving 3. Three reduces then go from 3 to 2 to 1, and the third is
        // refused with the at-least-one toast.
        for (int i = 0; i < 3; i++) {
            click(form, R.id.product_num_add);
        }
        assertEquals("退货商品数量不能大于购买数量", ShadowToast.getTextOfLatestToast());
        assertEquals("3", Screens.text(form, R.id.product_et_num));
        for (int i = 0; i < 3; i++) {
            click(form, R.id.product_num_reduce);
        }
        assertEquals("最少需要一件商品", ShadowToast.getTextOfLatestToast());
        // Back at 2 pieces with type 2 chosen, submitting without a reason is refused with a
        // toast.
        click(form, R.id.product_num_add);
        click(form, R.id.services_type2);
        click(form, R.id.submit_btn);
        assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());

        // two pieces were returned meanwhile, one is left
        line(shop, 0).addProperty("return_num", 2);
        chooseReason(form, 0);
        // The form now asks for 2 pieces while only 1 remains. The refusal comes with the server's
        // answer, hence the wait, and no sellback is added to the one already stored.
        click(form, R.id.submit_btn);
        ShopServerRule.waitFor(() -> "退货商品数量不能大于购买数量".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shop.server.getStore().list("sellbacks").size());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRecreatedFillsItsSlot() throws Exception {
        Screens.signIn();
        ActivityController<SalesReturnActivity> controller = formController(OrderTesting.openPicker(R.id.bottom_btn_txt3));
        click(controller.get(), R.id.add_picture_img);
        // askPhoto returns the intent the form started for the photo, and takePicture answers it
        // before the form is recreated.
        Intent asked = CommentActivityTest.askPhoto(controller.get(), true);
        CommentActivityTest.takePicture(asked);
        // Android drops the form while the camera is in front and makes it anew for the answer
        SalesReturnActivity form = controller.recreate().get();
        // The result reaches the new instance with an empty intent, so the photo must come from
        // what the form kept across recreation and not from the result data.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent());
        OrderTesting.settle();
        assertTrue(form.findViewById(R.id.img_0_layout).isShown());
        assertFalse(form.isFinishing());
    }
}
