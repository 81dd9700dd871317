/*
 * Covers writing a review of a completed order's line, with photos from the album or the camera,
 * and reviewing from the shop's order web page through the JS bridge. The photo helpers fake what
 * the device supplies. They grant the storage permission, mount storage, register a media-store
 * provider, tap a source in the photo dialog, and write a JPEG where the screen asked for one. The
 * result then goes back through receiveResult. Each test signs in and opens CommentActivity from
 * the goods picker. After submitting, it checks both the screen and the server's stored comments
 * and order lines.
 */
package com.melrolio.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.ShopWebView;
import com.melrolio.mobile.SimpleWebViewActivity;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cn.pelravex.shop.R;
import cn.pelravex.shop.ShopJsBridge;

/**
 * A fixed screen size gives laid-out views a visible area; Screens.texts only collects texts whose
 * global visible rect is non-empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /** Writes a picture of width x height pixels, as the camera or the album would hold it. */
    static File picture(File file, int width, int height) throws Exception {
        // The camera's output path may point into a folder that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough: only the file's dimensions and JPEG format matter to the
            // screen.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's media store (Robolectric has none): a scanned file keeps its own address. */
    public static class MediaStoreStub extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The user picks the source in the photo dialog; answers what the screen asks of the camera or album. */
    static Intent askPhoto(Activity screen, boolean camera) {
        // All three setup steps must happen before the dialog tap, since the screen checks them
        // when it builds the camera or album request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        // Drains earlier requests so the one read at the end is the one this tap started.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // screens started before
        }
        // Lets the dialog appear before its button is looked up.
        OrderTesting.settle();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.take_picture : R.id.select_on_album).performClick();
        OrderTesting.settle();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** The camera takes a picture into the file that the screen asked for. */
    static void takePicture(Intent asked) throws Exception {
        // The camera answers by writing to EXTRA_OUTPUT, so its result intent carries no data;
        // 3000x2000 is far larger than the album's 800x600 picture.
        picture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 3000, 2000);
    }

    /** The user picks the source in the photo dialog; the camera or album answers with a picture. */
    static void addPhoto(Activity screen, boolean camera) throws Exception {
        Intent asked = askPhoto(screen, camera);
        Intent answer = new Intent();
        if (camera) {
            takePicture(asked);
        } else {
            // The album answers with the picked file's URI as the intent's data.
            answer.setData(Uri.fromFile(picture(new File(screen.getCacheDir(), "album.jpg"), 800, 600)));
        }
        // The result must go back with the intent that asked, so the screen can match its request.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    private static CommentActivity openComment(int row) throws Exception {
        // Taps the comment label of the given row; the picker finishes and starts CommentActivity,
        // which then fills the goods name from the server.
        SelectGoodsListActivity picker = OrderTesting.openPicker(R.id.bottom_btn_txt1);
        ((ViewGroup) picker.findViewById(R.id.item_context_layout)).getChildAt(row).findViewById(R.id.comment_txt).performClick();
        assertTrue(picker.isFinishing());
        CommentActivity comment = (CommentActivity) OrderTesting.next(picker);
        ShopServerRule.waitFor(() -> Screens.text(comment, R.id.goods_name_txt).length() > 0);
        return comment;
    }

    private static int photos(Activity screen, int id) {
        // In the editing grid the count is photos plus one add tile: one photo gives 2, two give
        // 3. The display grid counts only photos.
        return ((RecyclerView) screen.findViewById(id)).getAdapter().getItemCount();
    }

    /** The shop's page of the completed order sends a review of its first line through the bridge. */
    private static void reviewOnPage(String content) throws Exception {
        // Opens the web page for order 202405010004.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class).putExtra("url", "/chakan_wuliu.html?ordersn=202405010004");
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, order).setup().get();
        WebView web = (WebView) ((ShopWebView) page.findViewById(R.id.web_view)).getRefreshableView();
        ((ShopJsBridge) shadowOf(web).getJavascriptInterface("app")).addComment(1, "4", content);
        ShopServerRule.waitFor(page::isFinishing);
    }

    @Test
    public void aReviewWithPhotosIsStoredAndShownOnTheReviewedLine() throws Exception {
        Screens.signIn();
        SelectGoodsListActivity picker = OrderTesting.openPicker(R.id.bottom_btn_txt1);
        ViewGroup rows = (ViewGroup) picker.findViewById(R.id.item_context_layout);
        // Row 0 is not yet reviewed and shows the review label; row 1 already is, so it offers to
        // view its review instead.
        assertEquals(Arrays.asList("赤霞珠干红葡萄酒", "375ml 2019", "¥72.00", "x1", "评价"), Screens.texts(rows.getChildAt(0)));
        assertEquals("查看评价", ((android.widget.TextView) rows.getChildAt(1).findViewById(R.id.comment_txt)).getText().toString());

        CommentActivity comment = openComment(0);
        ((EditText) comment.findViewById(R.id.comment_content_edt)).setText("酒很好喝");
        RecyclerView grid = (RecyclerView) comment.findViewById(R.id.comment_img_rcv);
        // Child 0 is the add tile while the grid is empty; once the album photo takes slot 0, the
        // add tile moves to child 1.
        grid.getChildAt(0).findViewById(R.id.img_0_layout).performClick();
        addPhoto(comment, false);
        ShopServerRule.waitFor(() -> photos(comment, R.id.comment_img_rcv) == 2);
        // Lets the grid lay out its new child before child 1 is looked up.
        OrderTesting.settle();
        grid.getChildAt(1).findViewById(R.id.img_0_layout).performClick();
        addPhoto(comment, true);
        ShopServerRule.waitFor(() -> photos(comment, R.id.comment_img_rcv) == 3);
        OrderTesting.settle();
        comment.findViewById(R.id.submit_btn).performClick();
        ShopServerRule.waitFor(comment::isFinishing);
        assertEquals("提交评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CommSuccessActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());

        JsonObject line = OrderTesting.stored(shop.server, "202405010004-1").getAsJsonArray("items").get(0).getAsJsonObject();
        assertTrue(line.get("commented").getAsBoolean());
        JsonArray comments = shop.server.getStore().list("comments");
        // New comments are appended, so the last one in the list is the one just submitted.
        JsonObject stored = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("酒很好喝", stored.get("content").getAsString());
        assertEquals(2, stored.getAsJsonArray("images").size());
        // Images keep the order they were added in, so index 1 is the camera picture; its stored
        // name starts with "compressed_".
        assertTrue(stored.getAsJsonArray("images").get(1).getAsJsonObject().get("name").getAsString().startsWith("compressed_"));

        // Reopening the reviewed line shows the stored review with its two photos and hides the
        // editing layout.
        CommentActivity shown = openComment(0);
        ShopServerRule.waitFor(() -> photos(shown, R.id.show_comment_img_rcv) == 2);
        assertEquals("酒很好喝", Screens.text(shown, R.id.comment_context_txt));
        assertFalse(shown.findViewById(R.id.comment_layout).isShown());
    }

    @Test
    public void anEmptyReviewOrASecondReviewOfTheLineIsRefused() throws Exception {
        Screens.signIn();
        CommentActivity comment = openComment(0);
        int before = shop.server.getStore().list("comments").size();
        // Empty content is refused on the screen before any request, so the count stays at before.
        comment.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入您的评价内容", ShadowToast.getTextOfLatestToast());

        // the line is reviewed meanwhile on the shop's web page, through the bridge
        reviewOnPage("好酒");
        assertEquals("提交成功,等待管理员审核！", ShadowToast.getTextOfLatestToast());
        // The page's review added exactly one comment.
        assertEquals(before + 1, shop.server.getStore().list("comments").size());
        ((EditText) comment.findViewById(R.id.comment_content_edt)).setText("再评一次");
        OrderTesting.settle();
        comment.findViewById(R.id.submit_btn).performClick();
        // The second review of the line is refused by the server, so the toast is waited for and
        // the count stays at before + 1.
        ShopServerRule.waitFor(() -> "您已评价过该商品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
        assertEquals(before + 1, shop.server.getStore().list("comments").size());
    }

    @Test
    public void aReviewFromTheShopPageIsStoredWithItsSpacesAndAmpersands() throws Exception {
        Screens.signIn();
        // Spaces, an ampersand and a hash must reach the server intact, whatever encoding carries
        // them there.
        reviewOnPage("香气足 & 回味长 #1");
        JsonArray comments = shop.server.getStore().list("comments");
        assertEquals("香气足 & 回味长 #1", comments.get(comments.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aSecondTapOnThePhotoBeingRemovedIsIgnored() throws Exception {
        Screens.signIn();
        CommentActivity comment = openComment(0);
        RecyclerView grid = (RecyclerView) comment.findViewById(R.id.comment_img_rcv);
        grid.getChildAt(0).findViewById(R.id.img_0_layout).performClick();
        addPhoto(comment, false);
        ShopServerRule.waitFor(() -> photos(comment, R.id.comment_img_rcv) == 2);
        OrderTesting.settle();
        // With one photo the grid holds 2 items: the photo at child 0 and the add tile at child 1.
        View delete = grid.getChildAt(0).findViewById(R.id.delete_img_0);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click; the grid still removes the photo
        delete.performClick();
        OrderTesting.settle();
        // A count of 1 means only the add tile is left: the second tap removed nothing more.
        assertEquals(1, photos(comment, R.id.comment_img_rcv));
        assertFalse(comment.isFinishing());
    }
}
