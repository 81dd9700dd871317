/*
 * Tests the paths from SplashActivity to MainActivity as set by the shop server's store: the "ads"
 * list decides whether an ad with its skip button shows, and the "version" object's versionCode
 * and forceUpdate decide whether an update dialog comes up. Each test edits the store before
 * building the splash, polls with ShopServerRule.waitFor for the ad image, the skip button or the
 * dialog, and then reads the started intents. Robolectric only records started activities, so
 * MainActivity and the ad page are built from those intents by hand.
 */
package com.melrolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.ShopWebView;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.fragment.NavigationFragment;
import com.melrolio.mobile.testing.Screens;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pelravex.shop.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void startGoesFromSplashToTheHomeTab() throws Exception {
        // startApp follows the splash to the screen it opens.
        Activity screen = Screens.startApp();

        assertTrue(screen instanceof MainActivity);
        NavigationFragment navigation = (NavigationFragment) ((MainActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.navigation);
        assertEquals(R.id.tab_item_home, navigation.currentTab);
        WebView home = (WebView) screen.findViewById(R.id.homeWebView);
        assertTrue(home.isShown());
        // The home WebView loads the server's base URL plus /mobile/index.html.
        assertEquals(shop.server.getBaseUrl() + "/mobile/index.html", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void tappingTheAdOpensItsPageOverTheMainScreen() throws Exception {
        SplashActivity splash = splashWithAdShown();
        assertNotNull(((ImageView) splash.findViewById(R.id.ad_image)).getDrawable());

        splash.findViewById(R.id.ad_image).performClick();

        // Tapping the ad finishes the splash and starts main with action clickAd; main then starts
        // the ad page itself, taken from main's started intents below.
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals("clickAd", toMain.getStringExtra("action"));
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        SimpleWebViewActivity adPage = Robolectric.buildActivity(SimpleWebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The title and URL of the page both come from the ad record.
        assertEquals("新品上市", ((TextView) adPage.findViewById(R.id.title_text)).getText().toString());
        WebView page = (WebView) ((ShopWebView) adPage.findViewById(R.id.web_view)).getRefreshableView();
        assertEquals(shop.server.getBaseUrl() + "/findArticles/articles_detail.html?id=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void skipLeavesForTheMainScreenAtOnce() throws Exception {
        SplashActivity splash = splashWithAdShown();

        splash.findViewById(R.id.btn_ad_skip).performClick();

        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Skip starts main with no action, so no ad page follows.
        assertNull(toMain.getStringExtra("action"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnAdTheSplashGoesStraightToMain() throws Exception {
        // With the first ad disabled, the splash finishes without ever showing the skip button.
        shop.server.getStore().list("ads").get(0).getAsJsonObject().addProperty("enabled", false);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ShopServerRule.waitFor(() -> splash.isFinishing());

        assertEquals(View.GONE, splash.findViewById(R.id.btn_ad_skip).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOptionalUpdateDownloadsWithTheDialogUpAndIgnoreGoesOn() throws Exception {
        // versionCode 2 on the server is enough to bring up the update dialog.
        shop.server.getStore().object("version").addProperty("versionCode", 2);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = updateDialogOverLoadedAd(splash);
        assertEquals("忽略", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Download opens the apk URL with ACTION_VIEW and leaves the optional dialog up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopServerRule.waitFor(() -> true);

        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(shop.server.getBaseUrl() + "/download/shop.apk", download.getDataString());
        assertTrue(dialog.isShowing());

        // Ignore closes the dialog and goes on to main.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShopServerRule.waitFor(() -> splash.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingAnAdThatLoadedAfterTheUpdateWasIgnoredOpensTheMainScreenOnce() throws Exception {
        shop.server.getStore().object("version").addProperty("versionCode", 2);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView ad = (ImageView) splash.findViewById(R.id.ad_image);
        // The dialog comes up before the ad image has loaded.
        ShopServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(ad.getDrawable());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final long ignored = System.currentTimeMillis();
        ShopServerRule.waitFor(() -> ad.getDrawable() != null);
        // Skip starts main at once, before the countdown runs out.
        splash.findViewById(R.id.btn_ad_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // the countdown that the ignore button started ends about three seconds after it
        ShopServerRule.waitFor(() -> System.currentTimeMillis() > ignored + 4000);

        // No second start of main once the countdown ends.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateKeepsTheSplashAndIgnoringItLeavesTheApp() throws Exception {
        JsonObject version = shop.server.getStore().object("version");
        version.addProperty("versionCode", 2);
        // forceUpdate makes the update compulsory.
        version.addProperty("forceUpdate", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = updateDialogOverLoadedAd(splash);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopServerRule.waitFor(() -> true);
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());
        // While the forced dialog is up, tapping the ad starts nothing.
        splash.findViewById(R.id.ad_image).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Ignoring a forced update finishes the splash without starting main.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShopServerRule.waitFor(() -> true);

        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.btn_ad_skip).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aUserSignedInEarlierIsSignedInAtStartWithTheServersCartCount() throws Exception {
        Screens.signIn();
        // Clearing the in-memory user makes startup restore the sign-in from storage.
        BaseActivity.clearUserInfo();
        JsonObject line = new JsonObject();
        line.addProperty("cart_id", 1);
        line.addProperty("member_id", 1);
        line.addProperty("cartType", 0);
        line.addProperty("goods_id", 2);
        line.addProperty("product_id", 21);
        line.addProperty("num", 3);
        line.addProperty("selected", 1);
        // The cart line with num 3 goes into the server's store, so the count the tab shows can
        // only come from the server.
        shop.server.getStore().list("cart").add(line);

        final MainActivity main = (MainActivity) Screens.startApp();

        assertTrue(main.isLogin());
        assertEquals("小明", BaseActivity.getUserNickname());
        // The count arrives asynchronously, so the tab's texts are polled.
        ShopServerRule.waitFor(() -> cartTabTexts(main).contains("3"));
    }

    /** The texts that the cart tab shows, its badge's count among them. */
    static List<String> cartTabTexts(Activity main) {
        List<String> texts = new ArrayList<>();
        Screens.collectTexts(main.findViewById(R.id.tab_item_cart), texts);
        return texts;
    }

    private static SplashActivity splashWithAdShown() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip button turning visible is the signal that the ad is shown.
        ShopServerRule.waitFor(() -> splash.findViewById(R.id.btn_ad_skip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_image).getVisibility());
        return splash;
    }

    private static AlertDialog updateDialogOverLoadedAd(final SplashActivity splash) throws Exception {
        final ImageView ad = (ImageView) splash.findViewById(R.id.ad_image);
        // Waits for both, so the dialog is checked over a loaded ad; the skip button stays hidden
        // while the dialog is up.
        ShopServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ad.getDrawable() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, splash.findViewById(R.id.btn_ad_skip).getVisibility());
        return dialog;
    }
}
