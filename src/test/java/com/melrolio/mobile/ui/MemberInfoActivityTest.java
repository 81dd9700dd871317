/*
 * Tests the member profile screen opened from the personal tab's header. It covers changing the
 * avatar by camera or album, crop and upload; editing nickname, sex and birthday in dialogs;
 * refusing empty input; and signing out. Every test calls openProfile first, which signs in and
 * sets main and started; the sign-out test later uses both to pass the profile's result back to
 * the main screen. member reads the first member stored on the server to check what the app saved.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melrolio.mobile.testing.Screens.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.fragment.NavigationFragment;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;
import com.melrolio.mobile.utils.FileUtils;
import com.melrolio.mobile.utils.HttpUtils;
import com.melrolio.mobile.utils.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Set by openProfile, and used after the profile closes to hand its result back.
     */
    private MainActivity main;
    /**
     * The intent that opened the profile, replayed to main with the profile's result code.
     */
    private Intent started;

    /** Opens the profile as the personal tab's header does. */
    private MemberInfoActivity openProfile() throws Exception {
        Screens.signIn();
        main = Screens.openPersonalTab();
        main.findViewById(R.id.personal_for_login).performClick();
        started = shadowOf(main).getNextStartedActivity();
        // Built from the recorded intent, since Robolectric does not launch the activity itself.
        return Robolectric.buildActivity(MemberInfoActivity.class, started).setup().get();
    }

    @Test
    public void newAvatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        // Storage permission is granted and external storage mounted before the profile opens, so
        // the camera choice goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MemberInfoActivity profile = openProfile();
        ImageView head = (ImageView) profile.findViewById(R.id.user_head_img);
        // Waits for the loaded face, so oldFace is that image and not a placeholder.
        ShopServerRule.waitFor(() -> head.getDrawable() instanceof GlideDrawable);
        Drawable oldFace = head.getDrawable();
        profile.findViewById(R.id.user_head_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();

        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a content URI to write to, not a file path.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Nothing stands in for the camera, so the test writes the picture where the app expects
        // it before delivering the result.
        writePicture(FileUtils.createCaptureFile());
        // No result data is needed, because the picture is already in the output file.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        writePicture(FileUtils.getCropFile());
        // An empty result intent; the crop file written just before is what gets uploaded.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The server stores the upload under a path starting /images/face-1-, and the file can
        // then be fetched with content.
        ShopServerRule.waitFor(() -> member().get("face").getAsString().startsWith("/images/face-1-"));
        assertTrue(HttpUtils.get(member().get("face").getAsString()).length() > 0);
        // The new face must be a different loaded drawable, not the one captured before the
        // change.
        ShopServerRule.waitFor(() -> head.getDrawable() instanceof GlideDrawable && head.getDrawable() != oldFace);
        // The progress dialog shown during the upload is closed once it ends.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedAvatarUploadIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MemberInfoActivity profile = openProfile();
        profile.findViewById(R.id.user_head_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_on_album).performClick();
        Intent album = shadowOf(profile).getNextStartedActivity();
        // The album returns a content URI, which goes straight to cropping.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        writePicture(FileUtils.getCropFile());
        // the shop cannot be reached while the avatar uploads
        shop.server.stop();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // With the server stopped, the upload fails, the app shows its network toast, and the
        // dialog still closes.
        ShopServerRule.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nicknameSexAndBirthdayAreSavedAndShown() throws Exception {
        MemberInfoActivity profile = openProfile();
        // The stored member starts as male.
        assertEquals("男", text(profile, R.id.user_gender_txv));

        profile.findViewById(R.id.user_nick_view).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_nickname_edt)).setText("小红");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_nickname_btn).performClick();
        ShopServerRule.waitFor(() -> "小红".equals(text(profile, R.id.user_nike_txv)));

        profile.findViewById(R.id.user_gender_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.woman_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_gender_btn).performClick();
        ShopServerRule.waitFor(() -> "女".equals(text(profile, R.id.user_gender_txv)));

        profile.findViewById(R.id.user_birthday_view).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        // Picks day 15 by its text in the date picker's current month; findText finds the first
        // view showing "15".
        findText(birthday.findViewById(R.id.main_dp), "15").performClick();
        birthday.findViewById(R.id.save_date_btn).performClick();
        ShopServerRule.waitFor(() -> "生日修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Calendar now = Calendar.getInstance();
        // The screen shows the month unpadded while the server stores it padded: with
        // Calendar.MONTH 2, the screen reads "-3-15" and the store "-03-15".
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-15", text(profile, R.id.user_birthday_txv));

        assertEquals("小红", member().get("nickname").getAsString());
        // Choosing the woman option stores sex 2.
        assertEquals(2, member().get("sex").getAsInt());
        assertEquals(String.format("%d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), member().get("birthday").getAsString());
    }

    @Test
    public void anEmptyNicknameOrAnUnpickedBirthdayIsRefused() throws Exception {
        MemberInfoActivity profile = openProfile();
        profile.findViewById(R.id.user_nick_view).performClick();
        // Saving with no nickname typed is refused and the dialog stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_nickname_btn).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Runs pending main-thread work from the first dialog before opening the next one.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.user_birthday_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_date_btn).performClick();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither refusal reached the server: the stored nickname and birthday are unchanged.
        assertEquals("小明", member().get("nickname").getAsString());
        assertEquals("1990-01-01", member().get("birthday").getAsString());
    }

    @Test
    public void signOutFromTheProfileEndsTheSessionAndGoesHome() throws Exception {
        MemberInfoActivity profile = openProfile();
        profile.findViewById(R.id.logout_txv).performClick();
        ShopServerRule.waitFor(profile::isFinishing);

        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertTrue(!BaseActivity.getUserInfo().isLogin());
        // Sign-out ends the session in memory and in the stored preferences (log type 0).
        assertEquals(0, UserPrefs.loadUser(profile).getLogType());
        // The server has ended the session too: its user-info call now answers with errorCode 201.
        assertTrue(HttpUtils.get("/api/mobile/member!userInfo.do").contains("\"errorCode\":\"201\""));
        // Delivers the profile's result to main as the system would, after which main switches to
        // the home tab.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        NavigationFragment navigation = (NavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation);
        assertEquals(R.id.tab_item_home, navigation.currentTab);
    }

    private JsonObject member() {
        return shop.server.getStore().list("members").get(0).getAsJsonObject();
    }

    private static View findText(View root, String text) {
        // Depth-first in child order, returning the first TextView whose text matches, or null
        // when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void writePicture(File file) throws Exception {
        // A solid-colour 120×120 bitmap saved as JPEG at quality 90; any existing file is
        // overwritten.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
