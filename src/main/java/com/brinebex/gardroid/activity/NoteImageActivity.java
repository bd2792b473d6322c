/*
 * Shows a note's image in a zoomable TouchImageView, with the note text as the toolbar title.
 * Glide loads the bitmap at the size of the surrounding layout. On first launch the path and title
 * come from the intent extras; after recreation they come from the saved state, which
 * onSaveInstanceState writes under the same keys. The enter transition is postponed in onCreate
 * and resumed only once the bitmap is shown. onBackPressed drops the shared-element return when
 * the image is zoomed or the orientation has changed since launch.
 */
package com.brinebex.gardroid.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.view.TouchImageView;

/**
 * <h1>Activity that shows a Note Bounded Image</h1>
 */
public class NoteImageActivity extends BaseActivity {

    /**
     * Kept so onSaveInstanceState can write it out for recreation.
     */
    private String imagePath;
    private TouchImageView imgNote;
    private LinearLayout lltNoteImage;
    /**
     * Static, so the orientation recorded at first launch survives activity recreation and can be
     * compared in onBackPressed.
     */
    private static int screenRotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_image);
        setupToolbar(findViewById(R.id.toolbar));
        lltNoteImage = findViewById(R.id.llt_note_image);
        imgNote = findViewById(R.id.img_noteimage_image);
        // Starts at zoom 1.0, the value onBackPressed compares against.
        imgNote.setZoom(1.0f);
        imgNote.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (savedInstanceState != null){
            getSupportActionBar().setTitle(savedInstanceState.getString("note_text"));
            imagePath = savedInstanceState.getString("noteImage");
            // Posting defers the load until after layout, so the width and height given to the
            // target are measured values and not zero. This restore path uses the fit-center-crop
            // options, while first launch uses fit-center.
            lltNoteImage.post(() ->
                    GlideApp.with(NoteImageActivity.this)
                            .asBitmap()
                            .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                            .load(imagePath)
                            .into(new SimpleTarget<Bitmap>(lltNoteImage.getWidth(), lltNoteImage.getHeight()) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                    imgNote.setImageBitmap(resource);
                                    // Resuming only here means the shared element animates onto
                                    // the loaded image, not onto an empty view.
                                    supportStartPostponedEnterTransition();
                                }
                            }));
        } else {
            // Recorded only on a fresh launch, never on restore, so it stays the orientation the
            // screen was opened in.
            screenRotation = getResources().getConfiguration().orientation;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                imagePath = bundle.getString("noteImage");
                String itemName = bundle.getString("note_text");
                // A null or empty name keeps the default title.
                if (itemName != null && !itemName.isEmpty())
                    getSupportActionBar().setTitle(itemName);
                lltNoteImage.post(() ->
                        GlideApp.with(NoteImageActivity.this)
                                .asBitmap()
                                .apply(GardroidGlideModule.getFitCenterRequestOptions())
                                .load(imagePath)
                                .into(new SimpleTarget<Bitmap>(lltNoteImage.getWidth(), lltNoteImage.getHeight()) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                        imgNote.setImageBitmap(resource);
                                        supportStartPostponedEnterTransition();
                                    }
                                }));
            }
        }
        // Still runs before either start call, because the posted load runs only after onCreate
        // returns.
        supportPostponeEnterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button takes the same path as back, including the transition handling.
        if (itemId == android.R.id.home) {onBackPressed(); return true;}
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the image is zoomed or the screen was rotated, the view no longer matches its launch
        // geometry. So the return and reenter transitions and the transition name are cleared.
        if (imgNote.getCurrentZoom() != 1.0f || NoteImageActivity.screenRotation != getResources().getConfiguration().orientation)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setSharedElementReturnTransition(null);
                getWindow().setSharedElementReenterTransition(null);
                imgNote.setTransitionName(null);
            }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("noteImage", imagePath);
        outState.putString("note_text", getSupportActionBar().getTitle().toString());
    }
}
