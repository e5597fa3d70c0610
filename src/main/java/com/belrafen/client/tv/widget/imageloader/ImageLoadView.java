/*
 * Image view that starts Glide loads into itself, with each method choosing the source, priority,
 * caching and placeholder for one use. Methods that take an Activity, or a Context they cast to
 * one, return early when that Activity is finishing. Most of them then build the request on the
 * application Context. Resized and cornered loads append a width and height query to the URL and
 * decode to the same size. loadWithListener hands a Bitmap to a caller's target instead of this
 * view, and the two blur methods apply a chain of transformations.
 */
package com.belrafen.client.tv.widget.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belrafen.client.tv.GlideImageLoader;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.RoundedCornersTransformation;
import com.belrafen.client.tv.service.image.CustomImageSizeModel;

/**
 * 图片加载view，封装了各个场景下的图片加载方式
 */

public class ImageLoadView extends android.support.v7.widget.AppCompatImageView {


    /**
     * 根据需求场景需要进行图片的裁剪处理
     */
    private static final String QUERY_PREFIX = "?imageView2/1/";//裁剪时的路径
    /**
     * The four pieces are joined in order with width and height between them; loadResized and
     * loadCornered build the same query.
     */
    private static final String WIDTH_PREFIX = "w/";
    private static final String HEIGHT_PREFIX = "/h/";
    private static final String QUALITY_SUFFIX = "/100!";


    /**
     * Only this code-built constructor forces FIT_XY; views inflated from XML keep the scale type
     * from their attributes or the default.
     */
    public ImageLoadView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Puts icon_home_album_more_see in the view as both placeholder and error image, so it shows
     * while the request runs and after it fails. Unlike the Activity-based methods, no finishing
     * check is made.
     */
    public void setSubjectDefaultMore(Context context) {
        Glide.with(context.getApplicationContext())
                .load("")
                .placeholder(R.drawable.icon_home_album_more_see)
                .error(R.drawable.icon_home_album_more_see)
                //以high优先级进行加载
                .priority(Priority.HIGH)
                .into(this);
    }

    /**
     * Same as setSubjectDefaultMore, using the icon_home_subject_more_see drawable.
     */
    public void setHomeSubjectDefaultMore(Context context){
        Glide.with(context.getApplicationContext())
                .load("")
                .placeholder(R.drawable.icon_home_subject_more_see)
                .error(R.drawable.icon_home_subject_more_see)
                //以high优先级进行加载
                .priority(Priority.HIGH)
                .into(this);
    }


    /**
     * Wraps the URL in CustomImageSizeModel and skips the memory cache, so each call decodes
     * again. It loads at low priority with no placeholder.
     */
    public void loadImage(Activity activity, String url) {
        //检测当前的activity是否关闭
        if (activity.isFinishing()) {
            return;
        }
        CustomImageSizeModel customSize = new CustomImageSizeModel(url);
        Glide.with(activity.getApplicationContext())
                .load(customSize).skipMemoryCache(true)
                .priority(Priority.LOW)
                .into(this);
    }


    /**
     * Same request as loadThumbnail: a tenth-size version is shown first, then the full image, at
     * high priority.
     */
    public void loadBlurred(Activity activity,String url){
        if(activity.isFinishing()){
            return;
        }
        CustomImageSizeModel customSize = new CustomImageSizeModel(url);
        Glide.with(activity.getApplicationContext())
                .load(customSize).skipMemoryCache(true).thumbnail((float) 0.1)
                .priority(Priority.HIGH)
                .into(this);
    }

    public void loadThumbnail(Activity activity, String url) {
        //检测当前的activity是否关闭
        if (activity.isFinishing()) {
            return;
        }
        CustomImageSizeModel customSize = new CustomImageSizeModel(url);
        Glide.with(activity.getApplicationContext())
                .load(customSize).skipMemoryCache(true)
                .thumbnail((float) 0.1)
                .priority(Priority.HIGH)
                .into(this);
    }

    /**
     * 裁剪后加载
     *
     * @param context
     * @param relativeWidth     缩放时宽度
     * @param relativeHeight    缩放时高度
     * @param resizeUrl         资源地址
     */
    public void loadResized(Context context, String resizeUrl, int relativeWidth, int relativeHeight) {
        //检测当前的activity是否关闭
        Activity activity = (Activity) context;
        // Throws ClassCastException when context is not an Activity, so callers must pass one.
        if (activity.isFinishing()) {
            return;
        }

        // Example: url a.jpg with 300 and 200 gives a.jpg?imageView2/1/w/300/h/200/100!. override
        // then decodes at 300 x 200, and only the transformed resource is kept on disk.
        String finalUrl = resizeUrl + QUERY_PREFIX + WIDTH_PREFIX + relativeWidth + HEIGHT_PREFIX + relativeHeight + QUALITY_SUFFIX;
        Log.i("ImageLoadView","finalUrl = " + finalUrl);
        GlideImageLoader.with(context.getApplicationContext())
               //传递图片
                .load(finalUrl)
                .skipMemoryCache(true)
                //以high优先级进行加载
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(relativeWidth, relativeHeight)
                .into(this);
    }


    /**
     * 获取图片回调
     *
     * @param context                 资源上下文
     * @param resizeUrl               url地址
     * @param simpleTarget            执行回调
     */
    public void loadWithListener(Context context, String resizeUrl, SimpleTarget<Bitmap> simpleTarget) {
        //检测当前的activity是否关闭
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        Log.i("ImageLoadView","url = " + resizeUrl);
        // The bitmap, and the splash placeholder and error drawables, go to simpleTarget, not to
        // this view.
        GlideImageLoader.with(context.getApplicationContext())
                .asBitmap()
                //传递图片
                .load(resizeUrl)
                .skipMemoryCache(true)
                //以high优先级进行加载
                .priority(Priority.HIGH)
                .placeholder(R.drawable.splash)
                .error(R.drawable.splash)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(simpleTarget);
    }



    /**
     * 裁剪后加载
     *
     * @param context
     * @param relativeWidth     缩放时宽度
     * @param relativeHeight    缩放时高度
     * @param resizeUrl         资源地址
     * @param cornersRadius     圆角
     */
    public void loadCornered(Context context, String resizeUrl, int relativeWidth, int relativeHeight, int cornersRadius, ImageCategory category) {
        //检测当前的activity是否关闭
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }

        //默认图片的处理样式
        int defaultImage = R.drawable.corners_bg_for_poster_default;
        // The default image is the poster background unless category names one of the two subject
        // sizes; a null category keeps the poster default.
        if (category == ImageCategory.SUBJECT_465X240) {
            defaultImage = R.drawable.corners_bg_for_subject_default;
        } else if (category == ImageCategory.SUBJECT_465X288) {
            defaultImage = R.drawable.corners_bg_for_subject_default_big;
        }

        String finalUrl = resizeUrl + QUERY_PREFIX + WIDTH_PREFIX + relativeWidth + HEIGHT_PREFIX + relativeHeight + QUALITY_SUFFIX;
        Log.i("ImageLoadView","finalUrl = " + finalUrl + "  ,corners = " + cornersRadius);
        RequestOptions options;
        // POSTER rounds corners with RoundedCornersTransformation; every other category, including
        // null, uses Glide's RoundedCorners with the same radius in pixels.
        if(category == ImageCategory.POSTER){
            options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(cornersRadius));
        }else{
            options = RequestOptions.bitmapTransform(new RoundedCorners(cornersRadius));
        }
        // Unlike the other loads here, this one passes the given context itself to
        // GlideImageLoader rather than the application context.
        GlideImageLoader.with(context).load(finalUrl)
                //设置圆角
                .apply(options)
                .skipMemoryCache(true)
                .placeholder(defaultImage)
                .error(defaultImage)
                //以high优先级进行加载
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(relativeWidth, relativeHeight)
                .into(this);
    }


    /**
     * 高斯模糊的背景处理
     *
     * @param context
     * @param resizeUrl
     * @param relativeWidth
     * @param relativeHeight
     */
    public void loadBlurredBackground(Context context, String resizeUrl, int relativeWidth, int relativeHeight) {
        //检测当前的activity是否关闭
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // The two transformations run in the listed order on the decoded bitmap, and the second is
        // given black at alpha 160 of 255. The result is sized relativeWidth by relativeHeight,
        // and new_home_bg covers both loading and failure.
        com.bumptech.glide.load.MultiTransformation which = new com.bumptech.glide.load.MultiTransformation<>(
                new b.a.a.a.b_2(25, 4),
                new b.a.a.a.d(Color.argb(160, 0, 0, 0)));
        RequestOptions options = new RequestOptions().centerCrop();
        options = RequestOptions.bitmapTransform(which).override(relativeWidth, relativeHeight);

        GlideImageLoader.with(context.getApplicationContext())
                .load(resizeUrl)
                .apply(options)
                .error(R.drawable.new_home_bg)
                .placeholder(R.drawable.new_home_bg)
                .priority(Priority.HIGH)
                .into(this);
    }

    /**
     * 高斯模糊的背景处理，加载本地资源图片
     *
     * @param context
     * @param resource
     * @param relativeWidth
     * @param relativeHeight
     */
    public void loadBlurredResource(Context context, int resource, int relativeWidth, int relativeHeight) {
        //检测当前的activity是否关闭
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // A single transformation with arguments 16 and 1; no placeholder or error image is set,
        // and the load runs at low priority.
        com.bumptech.glide.load.MultiTransformation which = new com.bumptech.glide.load.MultiTransformation<>(
                new b.a.a.a.b_2(16, 1));
        RequestOptions options = new RequestOptions().centerCrop();
        options = RequestOptions.bitmapTransform(which).override(relativeWidth, relativeHeight);

        // The resource id is boxed to Integer so Glide resolves it as a drawable resource rather
        // than a URL string.
        GlideImageLoader.with(context.getApplicationContext())
                .load(Integer.valueOf(resource))
                .apply(options)
                .priority(Priority.LOW)
                .into(this);
    }


    /**
     * Drawing exceptions are logged instead of crashing the UI.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回收图片
     */
    public void recycleBitmap() {
        // Every bitmap shown here belongs to Glide, which loaded it, or to the resources, so none
        // is recycled: Glide takes its image off the view and keeps or frees the bitmap itself.
        Glide.with(getContext().getApplicationContext()).clear(this);
    }

    /**
     * Chooses the default image in loadCornered (poster, 465x240 subject or 465x288 subject) and,
     * for POSTER only, the corner transformation.
     */
    public enum ImageCategory {
        POSTER,
        SUBJECT_465X240,
        SUBJECT_465X288,
    }


}
