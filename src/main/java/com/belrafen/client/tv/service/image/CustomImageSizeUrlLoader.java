/*
 * Lets Glide load an ImageSizeModel by asking the model for a URL that fits the requested target
 * size, then handing that URL to the GlideUrl stream loader it wraps. The nested Factory is what
 * Glide's registry calls to build the loader, passing in that wrapped loader.
 */
package com.belrafen.client.tv.service.image;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

/**
 * 按目标宽高向 ImageSizeModel 取图片地址再加载
 */
public class CustomImageSizeUrlLoader extends BaseGlideUrlLoader<ImageSizeModel> {

    public CustomImageSizeUrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(urlLoader);
    }

    @Override
    protected String getUrl(ImageSizeModel model, int width, int height, Options options) {
        // width and height are the size Glide resolved for the target; the model's buildSizedUrl
        // turns them into the address, which the base class then loads through the wrapped loader.
        return model.buildSizedUrl(width, height);
    }

    @Override
    public boolean handles(@NonNull ImageSizeModel model) {
        // Accepting every model sends all ImageSizeModel loads through this loader.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<ImageSizeModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ImageSizeModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Asks Glide for its GlideUrl-to-stream loader, so the actual download stays with
            // Glide's own network stack.
            return new CustomImageSizeUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        /**
         * Nothing to release, since the factory keeps no state.
         */
        @Override
        public void teardown() {
        }
    }
}
