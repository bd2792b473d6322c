/*
 * Keeps its own copy of the results, so clearResults and updatePlants never touch the caller's
 * list; both replace the content and redraw every row. Each row shows a Glide thumbnail from the
 * plant's Firebase storage reference and the name from getPlantLocal(). It also shows the botanic
 * name when showBotanic was set at construction. The holder is its own click listener and finds
 * the plant at click time.
 */
package com.brinebex.gardroid.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Lists search hits with their thumbnail, name and, when botanic names are searched too, the
 * botanic name.
 */
public class QueryAdapter extends RecyclerView.Adapter<QueryAdapter.QueryViewHolder> {

    private final List<Plant> plants;
    private final boolean showBotanic;
    private final OnQueryAdapterListener listener;

    public QueryAdapter(List<Plant> plants, boolean showBotanic, OnQueryAdapterListener listener) {
        this.plants = new ArrayList<>(plants);
        this.showBotanic = showBotanic;
        this.listener = listener;
    }

    /**
     * Leaves an empty list on screen rather than the previous hits.
     */
    public void clearResults() {
        plants.clear();
        notifyDataSetChanged();
    }

    public void updatePlants(List<Plant> newPlants) {
        plants.clear();
        plants.addAll(newPlants);
        // notifyDataSetChanged redraws every row without item animations, since no difference
        // between the old and new results is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    @NonNull
    @Override
    public QueryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QueryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_query, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QueryViewHolder holder, int position) {
        holder.bindPlant(plants.get(position));
    }

    public class QueryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imgPlant;
        private final TextView txtName;
        private final TextView txtBotanic;

        public QueryViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPlant = itemView.findViewById(R.id.img_query_item);
            txtName = itemView.findViewById(R.id.txt_query_item_name);
            txtBotanic = itemView.findViewById(R.id.txt_query_item_botanic);
            itemView.setOnClickListener(this);
        }

        public void bindPlant(Plant plant) {
            Context context = itemView.getContext();
            txtName.setText(plant.getPlantLocal().getName());
            // showBotanic is fixed per adapter, so all rows show or hide the botanic name
            // together.
            txtBotanic.setText(plant.getBotanic());
            txtBotanic.setVisibility(showBotanic ? View.VISIBLE : View.GONE);
            // The seedling shows while loading and replaces a failed load. The cross-fade factory
            // comes from GardroidGlideModule, as in the companion rows.
            GlideApp.with(context)
                    .load(FirebaseImageUtil.getThumbReference(plant))
                    .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                    .placeholder(R.drawable.seedling)
                    .error(R.drawable.seedling)
                    .into(imgPlant);
        }

        @Override
        public void onClick(View view) {
            // The position is read on click, so after updatePlants a row reports the plant it now
            // shows.
            listener.onPlantClick(plants.get(getBindingAdapterPosition()));
        }
    }

    public interface OnQueryAdapterListener {
        void onPlantClick(Plant plant);
    }
}
