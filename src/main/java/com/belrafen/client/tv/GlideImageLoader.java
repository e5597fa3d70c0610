package com.belrafen.client.tv;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Glide 生成的入口类（glideName 为 GlideImageLoader），返回 GlideRequests
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Glide builds its request managers through GeneratedAppGlideModuleImpl's factory, which
        // makes every one of them a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
