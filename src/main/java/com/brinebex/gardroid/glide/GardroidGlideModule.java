/*
 * Glide configuration registered through the annotation. registerComponents appends a loader so
 * Glide can fetch a StorageReference model as an InputStream. Static getters hand out shared
 * request options and a cross-fade factory that callers apply to each request.
 */
package com.brinebex.gardroid.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide setup (Glide generates GlideApp from it): images load from Storage references
 * too. The shared request options and cross-fade live here.
 */
@GlideModule
public class GardroidGlideModule extends AppGlideModule {

    private static final RequestOptions FIT_CENTER = new RequestOptions().fitCenter();
    private static final RequestOptions CENTER_CROP = new RequestOptions().centerCrop();
    // Cross-fading turned on, so a transparent image does not show the placeholder through it.
    private static final DrawableCrossFadeFactory FACTORY =
            new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

    /**
     * Scales the image to fit inside the view without cropping.
     */
    public static RequestOptions getFitCenterRequestOptions() {
        return FIT_CENTER;
    }

    /**
     * Fills the view, cropping what does not fit.
     */
    public static RequestOptions getFitCenterCropRequestOptions() {
        return CENTER_CROP;
    }

    public static DrawableCrossFadeFactory getFactory() {
        return FACTORY;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append puts this loader after any loaders already registered for the same model and data
        // types.
        registry.append(StorageReference.class, InputStream.class, new StorageReferenceLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // No manifest modules are read, so this annotated module is the only configuration source.
        return false;
    }
}
