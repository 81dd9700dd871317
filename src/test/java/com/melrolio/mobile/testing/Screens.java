package com.melrolio.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.melrolio.mobile.LoginActivity;
import com.melrolio.mobile.MainActivity;
import com.melrolio.mobile.SplashActivity;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.utils.StringUtils;
import com.tencent.tauth.Tencent;

import cn.pelravex.shop.R;

/**
 * Runs the app as a user starts it, and reads what its screens show.
 */
public class Screens {

    /**
     * Starts the launcher screen and follows it to the screen it opens; fails after ten seconds.
     */
    public static Activity startApp() throws Exception {
        // setup() runs the splash up to resumed; the next screen is started later, so it is waited
        // for.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The array is a holder, because a lambda can only capture effectively final locals; it
        // keeps the intent that ended the wait.
        ShopServerRule.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // a start is also queued among the starts for a result: the test reads the app's later ones
        shadowOf(splash).clearNextStartedActivities();
        // The next screen is built from the very intent the splash started, so its extras reach
        // it.
        return Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
    }

    /**
     * Signs in through LoginActivity with the seed data's member, as a user types it in; the session
     * cookie and the stored user stay for the rest of the test.
     */
    public static void signIn() throws Exception {
        // These must match the member in the server's seed data.
        signIn("buyer", "shop123");
    }

    public static LoginActivity signIn(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edt)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        // Clears earlier toasts, so that an old toast cannot end the wait below at once.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        // The wait ends on success (login finishes) or on a refusal toast; the caller tells which
        // from the returned activity.
        ShopServerRule.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /**
     * Signs in through LoginActivity's QQ button as the QQ user openId, whom the QQ stand-in answers with.
     */
    public static LoginActivity signInWithQq(String openId) throws Exception {
        // Set before the login screen is built, so the QQ button's sign-in answers as this user.
        Tencent.signInAs(openId, "qq-token");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        ShopServerRule.waitFor(login::isFinishing);
        return login;
    }

    /**
     * Starts the app (signed in before) and opens the personal tab; returns once the tab has the member's profile
     * from the server.
     */
    public static MainActivity openPersonalTab() throws Exception {
        MainActivity main = (MainActivity) startApp();
        main.findViewById(R.id.tab_item_personal).performClick();
        // The name stays empty until the profile arrives from the server; this needs a sign-in
        // earlier in the test.
        ShopServerRule.waitFor(() -> !StringUtils.isEmpty(BaseActivity.getUserInfo().getUname()));
        return main;
    }

    /** The text of the TextView id under parent, an Activity or a View. */
    public static String text(Object parent, int id) {
        // Parent must be an Activity or a View, and id a TextView; anything else throws
        // ClassCastException.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The texts that show on the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent: with no component, getComponent() is null and this throws
        // NullPointerException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * The texts of the views under root that show on the screen, in screen order, and the address of each visible
     * web page.
     */
    public static void collectTexts(View root, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so the whole subtree is
        // skipped.
        if (!root.isShown()) {
            return;
        }
        // Empty texts are skipped, and so is a view that is visible but lies wholly off the
        // screen. The walk is depth-first, in child order.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0 && root.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof WebView) {
            texts.add("[web page " + shadowOf((WebView) root).getLastLoadedUrl() + "]");
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collectTexts(((ViewGroup) root).getChildAt(i), texts);
            }
        }
    }
}
