/*
 * Shows a list of plants. Each row has the name from getPlantLocal() and a thumbnail that Glide
 * loads from the storage reference FirebaseImageUtil gives for that plant. Each bind sets both the
 * text and a click listener that captures the bound plant. The list is kept by reference and is
 * never changed here.
 */
package com.brinebex.gardroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.firebase.FirebaseImageUtil;

import java.util.List;

/**
 * A row of companion or foe plants, each with its thumbnail and name.
 */
public class CompanionAdapter extends RecyclerView.Adapter<CompanionAdapter.CompanionViewHolder> {

    private final List<Plant> plants;
    private final OnCompanionClickListener listener;

    public CompanionAdapter(List<Plant> plants, OnCompanionClickListener listener) {
        this.plants = plants;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    @NonNull
    @Override
    public CompanionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CompanionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_companion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompanionViewHolder holder, int position) {
        holder.bindPlant(plants.get(position));
    }

    public class CompanionViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgPlant;
        private final TextView txtName;

        public CompanionViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPlant = itemView.findViewById(R.id.img_companion);
            txtName = itemView.findViewById(R.id.txt_companion);
        }

        public void bindPlant(Plant plant) {
            txtName.setText(plant.getPlantLocal().getName());
            // The seedling drawable shows while the thumbnail loads and stays if loading fails, so
            // the cell is never left empty. The cross-fade uses the factory from
            // GardroidGlideModule.
            GlideApp.with(itemView.getContext())
                    .load(FirebaseImageUtil.getThumbReference(plant))
                    .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                    .placeholder(R.drawable.seedling)
                    .error(R.drawable.seedling)
                    .into(imgPlant);
            // This is set on every bind rather than once in the constructor. The lambda captures
            // the plant object, so a recycled holder must replace it or it would report the old
            // plant.
            itemView.setOnClickListener(v -> listener.onCompanionClick(plant));
        }
    }

    public interface OnCompanionClickListener {
        void onCompanionClick(Plant item);
    }
}
