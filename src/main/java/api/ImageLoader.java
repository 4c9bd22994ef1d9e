/*
 * Wraps Glide image loading for views, through a lazily created shared loader. It offers GIF
 * loading, bitmap loading to a callback, and display methods that end in displayImageFull. That
 * method skips views whose Activity is finishing or destroyed, picks a fallback resource when the
 * URL is empty, and sets the disk cache policy, placeholder and error drawable. It then renders
 * the result itself, optionally as a circle, and reports success and failure to optional
 * listeners. One shared RequestListener logs the outcome of each display request.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calradex.android.speakout.listener.ResponseErrorListener;
import com.calradex.android.speakout.listener.ResponseListener;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.Glide;

import app.AppContext;
import app.DisplayOptions;

import app.util.EmptyChecks;
import app.util.LogUtil;

import com.bumptech.glide.request.target.Target;

public class ImageLoader {


    protected static ImageLoader instance;

    /**
     * Shared by every displayImageFull request. Both methods return false, which tells Glide the
     * event was not handled, so the target's own success and failure code still runs.
     */
    private RequestListener<Object, Bitmap> requestListener = new RequestListener<Object, Bitmap> () {

        @Override
        public boolean onException(Exception e, Object model, Target<Bitmap>
                target, boolean isFirstResource) {
            LogUtil.error("ImageManager", "onException: " + e);


            LogUtil.error("ImageManager", "onException: url=" + model + " isrun=" + target.getRequest().isRunning());

            return false;
        }
        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap>
                target, boolean isFromMemoryCache, boolean isFirstResource) {


            if(AppContext.getInstance().isDebug())
            {
                LogUtil.debug("ImageManager", "isFromMemoryCache: "+isFromMemoryCache+" model= "+model);
            }

            return false;
        }
    };

    protected ImageLoader() {

    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ImageLoader getInstance() {

        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    /**
     * A plain case-sensitive suffix test: "a.gif" gives true, while "a.GIF" and "a.gif?v=1" give
     * false.
     */
    public static boolean isGifUrl(String url) {
        if (url == null)
            return false;
        return url.endsWith(".gif");
    }


    /**
     * Returns without loading when the view is null, when its Activity is finishing, or, from API
     * 17 where isDestroyed exists, when that Activity is destroyed. SOURCE caches only the
     * original downloaded data on disk.
     */
    public void loadGif(Context context, Object url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if(imageView.getContext() instanceof Activity)
        {
            if(((Activity) imageView.getContext()).isFinishing())
            {
                return;
            }
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if(((Activity) imageView.getContext()).isDestroyed())
                {
                    return;
                }
            }

        }


        Glide
                .with(context)
                .load(url)
                .asGif()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .into(imageView);
    }


    /**
     * An empty url returns with no callback. Only onResourceReady is overridden, so a failed load
     * never reaches responseListener.
     */
    public void loadBitmap(Context context, String url, final ResponseListener responseListener) {

        if (EmptyChecks.isCharSequenceEmpty(url)) {
            return;
        }

        Glide
                .with(context)
                .load(url)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap result, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {


                        if (responseListener != null) {
                            responseListener.onResponse(result);
                        }
                    }
                });
    }

    /**
     * Goes through displayImageUncached with circle false, which always passes isCache false, so
     * the disk cache is skipped.
     */
    public void displayImage(String url, ImageView imageView,
                             DisplayOptions displayOptions, int defaultResId) {
        displayImageUncached(url, imageView, displayOptions, defaultResId,
                false);
    }
    // isCache 为false，则可以达到不缓存磁盘的目的

    public void displayImageFull(String url,
                                 final ImageView imageView,
                                 DisplayOptions displayOptions,
                                 int defaultResId,
                                 final int defaultUrlResId,
                                 final ResponseListener responseListener,
                                 final ResponseErrorListener errorListener,
                                 boolean isCache,
                                 com.bumptech.glide.load.Transformation<Bitmap> transformation,
                                 final boolean circle) {

        // Same lifecycle guard as loadGif. A null view returns silently and no listener is
        // called.
        if(imageView == null)
        {
            return;
        }

        if(imageView.getContext() instanceof Activity)
        {
            if(((Activity) imageView.getContext()).isFinishing())
            {
                return;
            }
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if(((Activity) imageView.getContext()).isDestroyed())
                {
                    return;
                }
            }

        }


        // Declared as Object so it can hold either the url string or an Integer resource id.
        Object loadUrl = url;


        // For an empty url the fallback order is defaultUrlResId, then defaultResId. For example
        // url "", defaultUrlResId 0 and defaultResId 5 loads resource 5. With neither above zero,
        // responseListener gets null and errorListener is not called.
        if (EmptyChecks.isCharSequenceEmpty(url)) {
            if (defaultUrlResId > 0) {
                loadUrl = defaultUrlResId;
            } else if (defaultResId > 0) {
                loadUrl = defaultResId;

            } else {
                LogUtil.error("ImageManager", "loadImage url is empty and blankbitmap <=0 && loadingbitmap <= 0  无法显示  return");
                if (responseListener != null) {
                    responseListener.onResponse(null);
                }
                return;
            }

        }


        // With isCache false the disk cache is not used (NONE). With true, both the source and the
        // transformed result are cached (ALL).
        com.bumptech.glide.BitmapRequestBuilder<Object, Bitmap> builder = !isCache
                ? Glide
                .with(imageView.getContext())
                .load(loadUrl)
                .asBitmap()
                .listener(requestListener)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                : Glide
                .with(imageView.getContext())
                .load(loadUrl)
                .asBitmap()
                .listener(requestListener)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);


        if(transformation != null)
        {
            builder.transform(transformation);
        }

        // No fade is applied, and the target below sets each bitmap directly.
        builder.dontAnimate();

        if (defaultResId > 0) {
            builder.placeholder(defaultResId);
        }
        // With defaultUrlResId 0 no error drawable is set, so onLoadFailed receives null and the
        // non-circle branch clears the view.
        if (defaultUrlResId > 0) {
            builder.error(defaultUrlResId);
        }


        // On success the bitmap is shown, as a circle when circle is set, and responseListener
        // receives it. On failure, circle mode shows the launcher icon as a circle, otherwise the
        // error drawable is shown, and errorListener receives the exception.
        builder.into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(imageView) {
            @Override
            protected void setResource(Bitmap resource) {

                // Circle drawables go through setDrawableSafely, which catches exceptions, while
                // the plain branch calls setImageBitmap directly.
                if (circle)
                {
                    // Show the bitmap as a circle
                    androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                            androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    setDrawableSafely(imageView,circularBitmapDrawable);
                }
                else
                {
                    imageView.setImageBitmap(resource);

                }

                // Called after the view is updated, and even in circle mode it receives the plain
                // bitmap, not the circular drawable.
                if (responseListener != null) {
                    responseListener.onResponse(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                LogUtil.debug("ImageManager","onLoadFailed:"+e);
                // The launcher icon is decoded from resources on each failure, and Glide's error
                // drawable is not used in this branch.
                if (circle)
                {
                    androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                            androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(imageView.getResources(),
                                    BitmapFactory
                                            .decodeResource(imageView.getResources(), com.calradex.android.speakout.R.mipmap.ic_launcher));
                    circularBitmapDrawable.setCircular(true);
                    setDrawableSafely(imageView,circularBitmapDrawable);

                }
                else
                {
                    setDrawableSafely(imageView,errorDrawable);

                }

                if (errorListener != null) {
                    errorListener.onErrorResponse(e);
                }
            }
        });

    }

    /**
     * Fixes isCache to false, so this path never uses the disk cache.
     */
    public void displayImageUncached(String url, ImageView imageView,
                                   DisplayOptions displayOptions, int defaultResId, boolean circle) {

        displayImageWithOptions(url, imageView, displayOptions, defaultResId, circle, false);

    }


    /**
     * defaultResId serves both as the placeholder and as the empty-url and error fallback. No
     * listeners or transformation are passed.
     */
    public void displayImageWithOptions(String url, ImageView imageView,
                                        DisplayOptions displayOptions, int defaultResId, boolean circle, boolean isCache) {
        displayImageFull(url, imageView, displayOptions, defaultResId, defaultResId, null, null, isCache, null, circle);


    }

    /**
     * Any exception from setImageDrawable is logged and not rethrown.
     */
    public void setDrawableSafely(ImageView imageView, Drawable drawable) {
        try {
            imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            LogUtil.error("ImageManager", "safeSetImageView error=" + e.getMessage());
        }
    }
}
