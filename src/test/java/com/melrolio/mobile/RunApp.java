package com.melrolio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melrolio.mobile.testing.Screens;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * Starts the app as the README says: the replacement shop server on 127.0.0.1 (port: system
 * property "shop.port", default a free one), the app's server setting pointed at it, then the
 * launcher screen in Robolectric, followed to the screen it opens. Prints that screen's texts and
 * leaves its picture in target/screenshots/app.png. Not a test (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    public static void main(String[] args) {
        // A value given with -D on the command line is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // JUnitCore runs the method under the Robolectric runner and its sandbox, which a plain
        // call from main would not have.
        Result result = new JUnitCore().run(Request.method(RunApp.class, "run"));
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran OK" : "app FAILED");
        // The exit code is 1 on failure so scripts can tell. System.exit also ends any threads
        // left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port.
        ShopServer server = ShopServer.start(Integer.getInteger("shop.port", 0));
        // This is set before the app starts so the app's server setting reads it.
        System.setProperty("shop.base.url", server.getBaseUrl());
        System.out.println("shop server: " + server.getBaseUrl());
        try {
            Activity screen = Screens.startApp();
            // Queued main-thread work runs so that the screen is laid out before it is read and
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            View root = screen.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            Screens.collectTexts(root, texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
            // The size follows the @Config qualifiers: 360×640 dp at xhdpi (×2) is 720×1280 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/app.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            // The server is stopped even when the run fails.
            server.stop();
        }
    }
}
