/*
 * Glide's generated application module: it adds a loader that turns ImageSizeModel requests into
 * InputStreams, excludes no library modules, and makes every RequestManager a GlideRequests so
 * requests get its typed methods.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belrafen.client.tv.GlideRequests;
import com.belrafen.client.tv.service.image.CustomImageSizeUrlLoader;
import com.belrafen.client.tv.service.image.ImageSizeModel;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Glide 生成的应用模块：Glide 初始化时按类名加载，由它创建的 RequestManager 都是 GlideRequests，
 * 并登记按宽高取地址的图片模型
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds the factory at lower priority than loaders already registered for the same
        // model and data types.
        registry.append(ImageSizeModel.class, InputStream.class, new CustomImageSizeUrlLoader.Factory());
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set keeps every discovered library module active.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each RequestManager Glide creates comes from here, so Glide.with returns
                // GlideRequests instances.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
