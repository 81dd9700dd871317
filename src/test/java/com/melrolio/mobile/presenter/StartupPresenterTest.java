/*
 * Drives StartupPresenter.checkVersion against the per-test shop server and records what it hands
 * to its view. Each test waits until showAd has been called, because each of the three paths
 * tested ends there: with an update, without one, and with no server answering. Only then does it
 * read what showVersion and showAd received. The tests vary two inputs: the server's stored
 * version object, and the shop.base.url property that ShopServerRule sets.
 */
package com.melrolio.mobile.presenter;

import static com.melrolio.mobile.testing.ShopServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrolio.mobile.network.modle.AdInfo;
import com.melrolio.mobile.network.modle.VersionInfo;
import com.melrolio.mobile.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartupPresenterTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final RecordingView view = new RecordingView();

    @Test
    public void newerVersionOnServerShowsUpdate() throws Exception {
        // Raising the stored versionCode to 2 is what makes the presenter call showVersion; the
        // other tests keep the seed value and see null.
        shop.server.getStore().object("version").addProperty("versionCode", 2);

        new StartupPresenter(view).checkVersion();
        // Even with an update the presenter goes on to showAd, so adShown is the flag to wait on
        // here too.
        waitFor(() -> view.adShown);

        // Only the suffix is checked, since the host part carries the rule's per-test free port.
        assertTrue(view.version.getUrl().endsWith("/download/shop.apk"));
        assertFalse(view.version.getForceUpdate());
    }

    @Test
    public void noUpdateLoadsAndShowsTheAd() throws Exception {
        new StartupPresenter(view).checkVersion();
        waitFor(() -> view.adShown);

        // The field starts null, so null means showVersion was never called.
        assertNull(view.version);
        assertFalse(view.ad.isAdDisable());
        assertEquals("新品上市", view.ad.getAname());
        // The image address is built on the per-test base URL, so it is compared against
        // getBaseUrl rather than a fixed host.
        assertEquals(shop.server.getBaseUrl() + "/images/ad1.png", view.ad.getAtturl());
    }

    @Test
    public void serverThatDoesNotAnswerStillEndsInShowAdNull() throws Exception {
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so every call to it fails to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the address the rule set in before(); the rule's after() clears the property
        // again.
        System.setProperty("shop.base.url", "http://127.0.0.1:" + closedPort);

        new StartupPresenter(view).checkVersion();
        waitFor(() -> view.adShown);

        assertNull(view.version);
        // A failed load still reaches showAd, but with null.
        assertNull(view.ad);
    }

    /**
     * Keeps the last arguments; adShown is separate because a null ad cannot tell "not called"
     * from "called with null".
     */
    static class RecordingView implements StartupPresenter.StartupView {
        VersionInfo version;
        AdInfo ad;
        boolean adShown;

        @Override
        public void showVersion(VersionInfo version) {
            this.version = version;
        }

        @Override
        public void showAd(AdInfo ad) {
            this.ad = ad;
            adShown = true;
        }

        /**
         * Toasts and loading indicators are not asserted, so these do nothing.
         */
        @Override
        public void showToast(String message) {
        }

        @Override
        public void showLoading(String message) {
        }

        @Override
        public void hideLoading() {
        }
    }
}
