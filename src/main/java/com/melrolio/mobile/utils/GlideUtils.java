/*
 * Builds Glide image requests for URLs. A request can go into an ImageView with default or given
 * placeholder and error images, cache settings, a gif mode or a circular crop, or it can go to a
 * Bitmap or status callback. Glide.with binds each request to the Context or Fragment passed in.
 * The one shared instance comes from getInstance and keeps no state of its own. Results come back
 * through ImageLoadCallback, and CircleTransformation squares and rounds bitmaps for both circle
 * loaders.
 */
package com.melrolio.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import cn.pelravex.shop.R;

public class GlideUtils {
    private static GlideUtils instance;
    private GlideUtils(){}
    /**
     * loadImageByTag compares tags with equals, so a caller may pass these constants or equal
     * strings.
     */
    public static String TAG_LOAD_BITMAP = "GLIDEUTILS_GLIDE_LOAD_BITMAP";
    public static String TAG_LOAD_GIF = "GLIDEUTILS_GLIDE_LOAD_GIF";


    /**
     * Creates the instance on first call; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static GlideUtils getInstance(){
        if(instance == null){
            synchronized (GlideUtils.class){
                if(instance == null){
                    instance = new GlideUtils();
                }
            }
        }
        return instance;
    }

    /**
     * @param size 加载bitmap 时候指定目标尺寸
     */
    public void loadBitmap(Context context, final String imgUrl, final int size, final ImageLoadCallback callback){
        // The SimpleTarget asks Glide to decode for a size by size target rather than a view, so
        // the bitmap arrives only through the callback; onLoadSucceeded is never called on this
        // path.
        Glide.with(context).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>(size,size) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onResourceLoaded(resource);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                callback.onLoadFailed();
            }


            @Override
            public void onStop() {
                super.onStop();
            }
        });
    }

    public void loadImage(Context context, String imgUrl, ImageView imageView){
        // The same default_bg image serves as the placeholder while loading and as the error
        // image.
        Glide.with(context).load(imgUrl).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).crossFade().into(imageView);
    }

    public void loadImage(Context context, String imgUrl, ImageView imageView, int placeholder, int errorHolder, DiskCacheStrategy diskCacheStrategy, boolean cacheInMemory){
        // skipMemoryCache takes the inverse flag: cacheInMemory true keeps the memory cache in
        // use, false bypasses it for this request.
        Glide.with(context).load(imgUrl).dontAnimate().diskCacheStrategy(diskCacheStrategy).skipMemoryCache(!cacheInMemory).placeholder(placeholder).error(errorHolder).crossFade().into(imageView);
    }

    public void loadImageByTag(Context context, String imgUrl, ImageView imageView, int placeholder, int errorHolder, String loadTag){
        // A null tag or TAG_LOAD_BITMAP takes the plain load with the given holders; TAG_LOAD_GIF
        // loads a gif with no placeholder or error image; any other tag, such as "x", starts no
        // request and leaves the view unchanged.
        if(loadTag != null && !loadTag.equals(TAG_LOAD_BITMAP)){
            if(loadTag.equals(TAG_LOAD_GIF)){
                Glide.with(context).load(imgUrl).asGif().crossFade().into(imageView);
            }
        }else{
            Glide.with(context).load(imgUrl).placeholder(placeholder).error(errorHolder).crossFade().into(imageView);
        }
    }

    public void loadImage(Context context, String imgUrl, ImageView imageView, DiskCacheStrategy diskCacheStrategy, boolean cacheInMemory){
        Glide.with(context).load(imgUrl).dontAnimate().diskCacheStrategy(diskCacheStrategy).skipMemoryCache(!cacheInMemory).placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).crossFade().into(imageView);
    }

    public void loadCircleImage(Context context, String url, ImageView imageView, DiskCacheStrategy diskCacheStrategy, boolean cacheInMemory, int placeholderId, int errorHolderId){
        // An empty or null url starts no request, so the view keeps its current image and does not
        // show the placeholder.
        if(!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).dontAnimate().diskCacheStrategy(diskCacheStrategy).skipMemoryCache(!cacheInMemory).placeholder(placeholderId).error(errorHolderId).bitmapTransform(new CircleTransformation(context)).into(imageView);
        }
    }

    public void loadImageWithCallback(Context context, String imgUrl, ImageView imageView, final ImageLoadCallback callback){
        // Both listener methods return false so Glide still sets the loaded or error drawable on
        // the view; the callback only learns the outcome.
        Glide.with(context).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return handleFailure(e,model,target,isFirstResource);
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                return handleSuccess(resource,model,target,isFromMemoryCache,isFirstResource);
            }

            private boolean handleFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                callback.onLoadFailed();
                return false;
            }

            private boolean handleSuccess(GlideDrawable resource,String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                callback.onLoadSucceeded();
                return false;
            }
        }).crossFade().into(imageView);
    }

    /**
     * Each loader uses part of this: loadBitmap calls onResourceLoaded or onLoadFailed, and
     * loadImageWithCallback calls onLoadSucceeded or onLoadFailed.
     */
    public interface ImageLoadCallback{
        /**
         * bitmap 加载完毕的回调
         */
        void onResourceLoaded(Bitmap bitmap);

        /**
         * 图片加载失败回调
         */
        void onLoadFailed();

        /**
         * 图片加载成功回调
         */
        void onLoadSucceeded();
    }

    public void loadCircleImage(Fragment context, String url, ImageView imageView, DiskCacheStrategy diskCacheStrategy, boolean cacheInMemory, int placeholderId, int errorHolderId){
        // Unlike the Context overload, this one starts a request even for an empty url, and it
        // binds the request to the fragment's lifecycle.
        Glide.with(context).load(url).dontAnimate().diskCacheStrategy(diskCacheStrategy).skipMemoryCache(!cacheInMemory).placeholder(placeholderId).error(errorHolderId).bitmapTransform(new CircleTransformation(context.getContext())).into(imageView);
    }

    public class CircleTransformation extends BitmapTransformation {

        public CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; each side of the output equals the source's
            // shorter side.
            return cropToCircle(pool, toTransform);
        }

        private Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
            if (source == null)
                return null;

            int width = source.getWidth();
            int height = source.getHeight();
            int size = Math.min(width, height);
            // The square is centred: a 300x200 source gives size 200, x 50 and y 0, cutting 50
            // pixels from each side.
            int x = (width - size) / 2;
            int y = (height - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled bitmap of matching size and config is reused when one is free; otherwise a
            // new one is made.
            Bitmap cropped = pool.get(size, size, Bitmap.Config.ARGB_4444);

            if (cropped == null) {
                cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(cropped);

            Paint paint = new Paint();
            // The shader paints the squared bitmap from the canvas origin, so a circle of radius r
            // centred at (r, r) lines up with it and only pixels inside the circle are drawn.
            BitmapShader shader = new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return cropped;

        }

        @Override
        public String getId() {
            // Glide keys cached transformed results by this id; it is the same for every instance
            // since the class has no settings.
            return getClass().getName();
        }
    }
}
