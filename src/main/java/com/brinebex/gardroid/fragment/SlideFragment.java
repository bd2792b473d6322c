/*
 * Shows one plant as a slide: its image, its local name, and a progress indicator that hides once
 * the image loads or fails. The plant is handed in through newInstance as a plain field and saved
 * as a Parcelable in onSaveInstanceState, so a recreated fragment restores it in onCreateView.
 * Tapping the slide opens PlantActivity with the plant's object id under an extra key chosen by
 * plant type.
 */
package com.brinebex.gardroid.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.firebase.FirebaseImageUtil;

public class SlideFragment extends Fragment implements View.OnClickListener {
    private ImageView imgSlide;
    private TextView title;
    private Plant plant;
    private CircularProgressIndicator prgSlide;

    public SlideFragment() {
    }

    /**
     * The plant is kept only in a field, not in arguments; after recreation it comes back from the
     * saved state bundle instead.
     */
    public static SlideFragment newInstance(Plant plant) {
        SlideFragment f = new SlideFragment();
        f.plant = plant;
        return f;
    }

    /**
     * Custom plants load their image from plant.getImage() and every other type from the reference
     * FirebaseImageUtil builds; both requests center-crop and cross-fade into imgSlide. This needs
     * the views found in onCreateView.
     */
    private void showPlant(Plant plant) {
        if (plant.getPlantType() == Constants.CUSTOM_PLANT_TYPE) {
            GlideApp.with(this)
                    .load(plant.getImage())
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            prgSlide.setVisibility(View.GONE);
                            // Returning false lets Glide continue its normal failure handling on
                            // the target; the listener only hides the indicator.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the drawable on imgSlide itself, with
                            // the cross-fade.
                            prgSlide.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imgSlide);
        } else {
            GlideApp.with(this)
                    .load(FirebaseImageUtil.getImageReference(plant))
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            prgSlide.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            prgSlide.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imgSlide);
        }
        title.setText(plant.getPlantLocal().getName());
    }

    @Override
    public void onClick(View view) {
        // The plant can still be null when none was given and none was saved; in that case the tap
        // does nothing.
        if (getActivity() != null && plant != null) {
            Intent intent = new Intent(getActivity(), PlantActivity.class);
            String itemId = plant.getObjectId();
            // Each type puts the id under its own key; for example, a FRUIT_TYPE plant sends its
            // id as fruitId. A type outside these five adds no extra, and PlantActivity starts
            // without an id.
            switch (plant.getPlantType()) {
                case Constants.VEGETABLE_TYPE:
                    intent.putExtra("vegetableId", itemId);
                    break;
                case Constants.FRUIT_TYPE:
                    intent.putExtra("fruitId", itemId);
                    break;
                case Constants.HERB_TYPE:
                    intent.putExtra("herbId", itemId);
                    break;
                case Constants.FLOWER_TYPE:
                    intent.putExtra("flowerId", itemId);
                    break;
                case Constants.CUSTOM_PLANT_TYPE:
                    intent.putExtra("customPlantId", itemId);
                    break;
            }

            getActivity().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflate the slide layout and set up views.
         */
        View view = inflater.inflate(R.layout.fragment_slide, container, false);

        RelativeLayout rlt_slide_vegetable = view.findViewById(R.id.rlt_slide_vegetable);
        rlt_slide_vegetable.setOnClickListener(this);

        imgSlide = view.findViewById(R.id.img_slide_image);
        title = view.findViewById(R.id.txt_slide_title);
        prgSlide = view.findViewById(R.id.prg_slide);

        // A plant from newInstance takes priority; otherwise the saved state supplies it after
        // recreation. With neither, the indicator is hidden so an empty slide does not spin
        // forever.
        if (plant != null) {
            showPlant(plant);
        } else if (savedInstanceState != null && savedInstanceState.getParcelable("plant") != null) {
            plant = savedInstanceState.getParcelable("plant");
            showPlant(savedInstanceState.getParcelable("plant"));
        } else {
            prgSlide.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the plant survives recreation, because the system rebuilds the fragment with
        // the empty constructor and the field set by newInstance is lost.
        outState.putParcelable("plant", plant);
    }
}
