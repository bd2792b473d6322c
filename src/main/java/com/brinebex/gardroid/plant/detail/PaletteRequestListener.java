/*
 * Tints the plant detail screen from its header image: when Glide delivers the bitmap, a Palette
 * is generated from it asynchronously and handed to the owning PlantFragment's applyPalette. Both
 * callbacks return false, so Glide still places the image or failure result on its target itself.
 */
package com.brinebex.gardroid.plant.detail;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PaletteRequestListener implements RequestListener<Bitmap> {

    /**
     * The fragment whose views get tinted.
     */
    final PlantFragment plantFragment;

    public PaletteRequestListener(PlantFragment plantFragment) {
        this.plantFragment = plantFragment;
    }

    private void onPaletteGenerated(Palette p) {
        if (p != null) plantFragment.applyPalette(p);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                   DataSource dataSource, boolean isFromMemoryCache) {
        // Skipped while the fragment has no toolbar, because applyPalette sets the toolbar title
        // colour in day mode.
        if (resource != null && plantFragment.toolbar != null) {
            Palette.from(resource).generate(p -> onPaletteGenerated(p));
        }

        return false;
    }
}
