/*
 * Shows a grid of plants, one cell per plant with its name and a thumbnail loaded through Glide,
 * and reports taps on a cell to the listener passed in. The owner hands in a list at construction
 * and may swap it later with setPlants. onCreateViewHolder inflates a cell, and onBindViewHolder
 * passes the plant at each position to its holder. The holder keeps that plant so its click
 * handler can report it.
 */
package com.brinebex.gardroid.category.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.firebase.storage.StorageReference;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.firebase.FirebaseImageUtil;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.PlantCategoryViewHolder> {

    /**
     * Held by reference, not copied, and must be non-null because getItemCount calls size on it.
     */
    private List<? extends Plant> plants;
    private final OnPlantCategoryClickListener listener;

    public CategoryAdapter(List<? extends Plant> plants, OnPlantCategoryClickListener listener) {
        this.plants = plants;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    /**
     * Replaces the whole list and redraws every cell, since notifyDataSetChanged gives
     * RecyclerView no per-item changes.
     */
    public void setPlants(List<? extends Plant> plants) {
        this.plants = plants;
        notifyDataSetChanged();
    }

    public class PlantCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView txtPlantName;
        private final ImageView imgPlantThumb;

        /**
         * Set on each bind, and holders are recycled, so a click reports whichever plant was bound
         * to this cell last.
         */
        private Plant plant;

        private Context context;

        public PlantCategoryViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            itemView.setOnClickListener(this);
            txtPlantName = itemView.findViewById(R.id.txt_companion_name);
            imgPlantThumb = itemView.findViewById(R.id.img_companion_image);
        }

        public void bindPlant(Plant plant) {
            this.plant = plant;

            txtPlantName.setText(plant.getPlantLocal().getName());

            // The first matching type check wins, and any other plant type, vegetables included,
            // falls back to the seedling drawable. This drawable is only used as the placeholder
            // for images loaded from storage.
            int imgResource;
            if (plant instanceof Herb) {
                imgResource = R.drawable.herb;
            } else if (plant instanceof Fruit) {
                imgResource = R.drawable.fruit;
            } else if (plant instanceof Flower) {
                imgResource = R.drawable.flower;
            } else {
                imgResource = R.drawable.seedling;
            }
            // Custom plants load their own thumbnail value and always show the seedling
            // placeholder. Every other plant loads from a Firebase Storage reference built from
            // the plant, with the fetched source data cached on disk.
            if (plant.getPlantType() == Constants.CUSTOM_PLANT_TYPE) {
                GlideApp.with(context)
                        .load(plant.getThumbnail())
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                        .placeholder(R.drawable.seedling)
                        .into(imgPlantThumb);
            } else {
                StorageReference imgRef = FirebaseImageUtil.getThumbReference(plant);
                GlideApp.with(context)
                        .load(imgRef)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                        .placeholder(imgResource)
                        .into(imgPlantThumb);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onPlantClick(plant);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PlantCategoryViewHolder holder, int position) {
        holder.bindPlant(plants.get(position));
    }

    @NonNull
    @Override
    public PlantCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself. Passing the parent
        // still lets the layout params from the cell layout apply.
        return new PlantCategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_item_category, viewGroup, false));
    }

    public interface OnPlantCategoryClickListener {

        void onPlantClick(Plant plant);
    }
}
