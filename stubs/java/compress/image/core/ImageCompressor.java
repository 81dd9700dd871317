/*
 * Stand-in for the image compressor library the app was built with, which no registry serves:
 * only the members this app calls. It really scales the picture down and writes it again as a
 * JPEG; a higher level shrinks it more.
 */
package compress.image.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

public class ImageCompressor {

    private final File cacheDir;
    private File source;
    private int level = 1;

    private ImageCompressor(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static ImageCompressor get(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        source = file;
        return this;
    }

    /**
     * 1 (light) to 3 (strong): the longer side goes down to 1920, 1600 or 1280 pixels and the JPEG
     * quality to 80, 70 or 60.
     */
    public ImageCompressor setLevel(int level) {
        this.level = Math.max(1, Math.min(3, level));
        return this;
    }

    /**
     * Emits the compressed file, or an error when the picture cannot be read or written.
     */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }
        });
    }

    private File compress() throws IOException {
        int maxSide = 1920 - 320 * (level - 1);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File target = new File(cacheDir, "compressed_" + System.currentTimeMillis() + "_" + source.getName());
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90 - 10 * level, out);
        }
        return target;
    }

    /** Reads the picture through a stream of its own (decodeFile's own closing fails on a desktop JVM). */
    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
