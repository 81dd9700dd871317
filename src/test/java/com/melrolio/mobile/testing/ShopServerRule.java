package com.melrolio.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrolio.mobile.base.BaseActivity;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import shopserver.ShopServer;

/**
 * Starts the replacement shop server on a free port for each test and points the app's server
 * setting at it.
 */
public class ShopServerRule extends ExternalResource {

    public ShopServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port, so tests never compete for one.
        server = ShopServer.start(0);
        // Set before the test builds any screen or presenter, so they reach this test's server.
        System.setProperty("shop.base.url", server.getBaseUrl());
        // the signed-in user is held in a static, which outlives one test's application
        BaseActivity.clearUserInfo();
        // so is ButterKnife's guard against double taps, shut by a tap until a runnable that the tap
        // posted runs: a test that ends before that would leave every later tap ignored
        Field tapsEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private and static, hence setAccessible and the null target.
        tapsEnabled.setAccessible(true);
        tapsEnabled.setBoolean(null, true);
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so that a later test without this rule does not reach a stopped server.
        System.clearProperty("shop.base.url");
    }

    /**
     * Runs the main looper until the condition holds, while the app's calls answer on their own
     * threads; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline: 10000 ms, ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Runs what the app's threads posted to the main thread; the sleep gives those threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs work posted just as the condition came true; waitFor(() -> true) is
        // therefore a single pass.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
