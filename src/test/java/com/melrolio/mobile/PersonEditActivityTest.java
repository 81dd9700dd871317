/*
 * Checks PersonEditActivity, the member profile form, against the shop server: loading the
 * signed-in member, choosing a region, validation and refusals when no profile is loaded. openForm
 * signs in, builds the form and polls until the name field shows the stored name, which marks the
 * load as finished. Region choice runs SelectAddressActivity on its own: pickRegion clicks one
 * list level at a time, and the picker's result intent is handed back to the form with
 * receiveResult. Saved values are read back from the server's "members" store.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class PersonEditActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Fields fill asynchronously; reading them before the name appears would see empty text.
     */
    private PersonEditActivity openForm() throws Exception {
        Screens.signIn();
        PersonEditActivity form = Robolectric.buildActivity(PersonEditActivity.class).setup().get();
        // Polling on the name alone assumes the other fields are filled in the same step.
        ShopServerRule.waitFor(() -> "王小明".equals(text(form, R.id.name_et)));
        return form;
    }

    @Test
    public void formLoadsTheMemberTakesARegionFromTheServerAndSaves() throws Exception {
        PersonEditActivity form = openForm();
        assertEquals("广东省深圳市南山区", text(form, R.id.province_et));
        assertEquals("1990-01-01", text(form, R.id.birthday_et));
        assertEquals("518000", text(form, R.id.zipcode_et));

        // The click starts the picker; getNextStartedActivity consumes that intent, and it is
        // reused at the receiveResult call so the result matches the request.
        form.findViewById(R.id.province_layout).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
        // "北京市" appears on two levels in a row, which is why pickRegion waits for the list to
        // change; otherwise the second click would hit the first level's item again.
        for (String name : new String[]{"北京市", "北京市", "海淀区"}) {
            pickRegion(select, name);
        }
        assertTrue(select.isFinishing());
        // Robolectric does not return results by itself, so the picker's result intent is
        // delivered to the form here.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("北京市北京市海淀区", text(form, R.id.province_et));

        ((Spinner) form.findViewById(R.id.sex_spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.address_et)).setText("中关村大街1号");
        form.findViewById(R.id.change_btn).performClick();
        // Saving is asynchronous and the form finishes only on success, so finishing is the signal
        // to check the server.
        ShopServerRule.waitFor(form::isFinishing);

        assertEquals("修改资料成功！", ShadowToast.getTextOfLatestToast());
        JsonObject member = shop.server.getStore().list("members").get(0).getAsJsonObject();
        assertEquals("北京市", member.get("province").getAsString());
        assertEquals(212, member.get("region_id").getAsInt());
        assertEquals("中关村大街1号", member.get("address").getAsString());
        // Spinner position 1 is stored as sex 2.
        assertEquals(2, member.get("sex").getAsInt());
        // The birthday was not touched, so the loaded value is saved back unchanged.
        assertEquals("1990-01-01", member.get("birthday").getAsString());
    }

    @Test
    public void formRefusesAnEmptyNameABadZipAndABadOrMissingPhone() throws Exception {
        PersonEditActivity form = openForm();
        // Columns are name, zip, mobile, tel and the expected toast. Each row breaks one rule from
        // an otherwise valid set: empty name, a five-digit zip, both phones empty, a ten-digit
        // mobile.
        String[][] cases = {
                {"", "518000", "13800138000", "", "姓名不能为空！"},
                {"王小明", "51800", "13800138000", "", "请输入正确的邮政编码！"},
                {"王小明", "518000", "", "", "电话和手机必须填写一项！"},
                {"王小明", "518000", "1380013800", "", "请输入正确的手机号码！"},
        };
        for (String[] entry : cases) {
            ((EditText) form.findViewById(R.id.name_et)).setText(entry[0]);
            ((EditText) form.findViewById(R.id.zipcode_et)).setText(entry[1]);
            ((EditText) form.findViewById(R.id.mobile_et)).setText(entry[2]);
            ((EditText) form.findViewById(R.id.tel_et)).setText(entry[3]);
            form.findViewById(R.id.change_btn).performClick();
            // Validation answers at once, so the toast is read without waiting.
            assertEquals(entry[4], ShadowToast.getTextOfLatestToast());
        }
        // No row passes validation, so the form never finishes.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void withoutALoadedProfileSavingAndABirthdayAreRefused() throws Exception {
        // signed out, the profile does not load
        PersonEditActivity form = Robolectric.buildActivity(PersonEditActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.name_et)).setText("王小明");
        ((EditText) form.findViewById(R.id.zipcode_et)).setText("518000");
        ((EditText) form.findViewById(R.id.mobile_et)).setText("13800138000");
        // The fields pass validation, yet with no profile loaded the save is refused.
        form.findViewById(R.id.change_btn).performClick();
        assertEquals("未获取到个人资料，请稍后重试！", ShadowToast.getTextOfLatestToast());

        // Reset so the birthday check cannot pass on the toast from the save.
        ShadowToast.reset();
        form.findViewById(R.id.birthday_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog's button posted before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取到个人资料，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    /** Picks the region by name once the list shows it; then waits for the next level (or the end). */
    private static void pickRegion(SelectAddressActivity select, String name) throws Exception {
        // Count and first item are recorded before the click; a change in either, or the picker
        // finishing after its last level, shows the click was handled.
        ListView list = (ListView) select.findViewById(R.id.select_address_list);
        ShopServerRule.waitFor(() -> indexOf(list, name) >= 0);
        int count = list.getCount();
        Object first = list.getItemAtPosition(0);
        list.performItemClick(null, indexOf(list, name), 0);
        // first is compared by reference, so a new list whose first entry is an equal but
        // different object still counts as changed.
        ShopServerRule.waitFor(() -> select.isFinishing() || list.getCount() != count || list.getItemAtPosition(0) != first);
    }

    private static int indexOf(ListView list, String name) {
        // Returns the first match by equals, or -1, which keeps waitFor polling until the level
        // has loaded.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }
}
