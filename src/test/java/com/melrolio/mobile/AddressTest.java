/*
 * Drives the address screens under Robolectric against the server that ShopServerRule runs,
 * checking both the list rows and the server's stored address records. One test takes a single
 * list through add, set default, edit and delete in that order; each step waits for the rows to
 * reach the expected state before reading the store. The other test checks that a save without a
 * name is refused. fill plays the edit screen that the list opens for a result and hands that
 * result back.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrolio.mobile.model.Region;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelravex.shop.R;

/**
 * The member's addresses, managed from the personal tab's list: add, edit, set default and delete
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeletedOnTheServer() throws Exception {
        Screens.signIn();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // The first wait expects exactly one row, so the store must start with a single address.
        ShopServerRule.waitFor(() -> rows(list).getChildCount() == 1);
        assertEquals("浙江省, 杭州市, 西湖区, 文三路100号", text(rows(list).getChildAt(0), R.id.textview_address_address));

        list.findViewById(R.id.address_add_btn).performClick();
        fill(list, "小红", "13900139000", "天目山路1号");
        ShopServerRule.waitFor(() -> rows(list).getChildCount() == 2);
        // The new address is second in the store. Its region id is the county that fill picks, and
        // it is not the default.
        JsonObject added = address(1);
        assertEquals("小红 330106 0", added.get("name").getAsString() + " " + added.get("region_id") + " " + added.get("def_addr"));

        rows(list).getChildAt(1).findViewById(R.id.address_default_btn).performClick();
        ShopServerRule.waitFor(() -> "默认地址".equals(text(rows(list).getChildAt(1), R.id.address_default_txt)));
        // Making the second address the default clears the flag on the first one on the server.
        assertEquals(1, address(1).get("def_addr").getAsInt());
        assertEquals(0, address(0).get("def_addr").getAsInt());

        rows(list).getChildAt(0).findViewById(R.id.address_edit_btn).performClick();
        // A null mobile makes fill change only the name, so the street checked below must stay as
        // it was.
        fill(list, "小明明", null, null);
        ShopServerRule.waitFor(() -> "小明明".equals(text(rows(list).getChildAt(0), R.id.textview_address_name)));
        assertEquals("小明明 文三路100号", address(0).get("name").getAsString() + " " + address(0).get("addr").getAsString());

        rows(list).getChildAt(0).findViewById(R.id.address_del_btn).performClick();
        // Deleting asks for confirmation in a dialog, and the wait then needs the row to be gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ShopServerRule.waitFor(() -> rows(list).getChildCount() == 1);
        assertEquals(1, shop.server.getStore().list("addresses").size());
        assertEquals("小红", address(0).get("name").getAsString());
    }

    @Test
    public void anAddressWithoutNameIsRefused() throws Exception {
        // Only a mobile is entered, so saving must stop at the name check with a toast, and the
        // store keeps its one record.
        Screens.signIn();
        AddressModifyActivity modify = Robolectric.buildActivity(AddressModifyActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.address_mobile_et)).setText("13900139000");
        modify.findViewById(R.id.address_save_btn).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shop.server.getStore().list("addresses").size());
    }

    /**
     * Fills the address screen that the activity started (name, and for a new one mobile, region
     * and street), saves it and hands its answer back.
     */
    static void fill(Activity from, String name, String mobile, String addr) throws Exception {
        // Takes the next activity that the list started for a result, so each fill call handles
        // exactly one start. Its intent carries whatever the list passed for a new address or an
        // edit.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        AddressModifyActivity modify = Robolectric.buildActivity(AddressModifyActivity.class, started.intent).setup().get();
        ((EditText) modify.findViewById(R.id.address_name_et)).setText(name);
        if (mobile != null) {
            ((EditText) modify.findViewById(R.id.address_mobile_et)).setText(mobile);
            ((EditText) modify.findViewById(R.id.address_addr_et)).setText(addr);
            // The region picker is started by the tap and then answered directly with three Region
            // extras, so no picker screen runs.
            modify.findViewById(R.id.address_region_txt).performClick();
            Intent regions = new Intent().putExtra("province", region(330000, "浙江省")).putExtra("city", region(330100, "杭州市"))
                    .putExtra("county", region(330106, "西湖区"));
            shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK, regions);
        }
        modify.findViewById(R.id.address_save_btn).performClick();
        // The save goes to the server, and the screen is finishing only after that. Its result
        // code and intent are then replayed into the list as if it had returned.
        ShopServerRule.waitFor(modify::isFinishing);
        shadowOf(from).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    private static Region region(int id, String name) {
        // Builds a Region through Gson from the region_id and local_name fields.
        return new Gson().fromJson("{\"region_id\":" + id + ",\"local_name\":\"" + name + "\"}", Region.class);
    }

    private JsonObject address(int index) {
        return shop.server.getStore().list("addresses").get(index).getAsJsonObject();
    }

    private static ListView rows(Activity list) {
        // Runs the pending main-looper work first, so any posted adapter updates show in the rows
        // before they are counted or read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) list.findViewById(R.id.address_list);
    }
}
