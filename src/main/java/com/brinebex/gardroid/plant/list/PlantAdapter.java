/*
 * Binds plants to rows and forwards row, star, plant-button and swipe events to a
 * PlantAdapterListener. The adapter keeps its own copy of the plants and the position of the
 * checked row, which onBindViewHolder turns into the row's activated state only in dual pane.
 * Distance shows in centimetres or inches according to the metrics flag. Thumbnails load through
 * Glide, with imageResource as both placeholder and error image.
 */
package com.brinebex.gardroid.plant.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.firebase.FirebaseImageUtil;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of plants with their thumbnail, names, spacing, a favourite star and a plant button. In
 * dual pane the clicked row stays checked.
 */
public class PlantAdapter extends RecyclerView.Adapter<PlantAdapter.PlantViewHolder> implements ItemTouchHelperAdapter {

    private final PlantAdapterListener listener;
    private final boolean dualPane;
    private final int imageResource;
    private final boolean metrics;
    private final Context context;
    private List<Plant> plants = new ArrayList<>();
    /**
     * NO_POSITION means no row is checked. setItemChecked can set this without dual pane, but
     * binding then ignores it.
     */
    private int checkedPosition = RecyclerView.NO_POSITION;

    public PlantAdapter(PlantAdapterListener listener, boolean dualPane, int imageResource, boolean metrics, Context context) {
        this.listener = listener;
        this.dualPane = dualPane;
        this.imageResource = imageResource;
        this.metrics = metrics;
        this.context = context;
    }

    public void setPlants(List<? extends Plant> plants) {
        // The copy keeps onItemDismiss from changing the caller's list. The checked position is
        // not reset, so it points at the same index in the new list.
        this.plants = new ArrayList<>(plants);
        notifyDataSetChanged();
    }

    public Plant getPlant(int position) {
        return plants.get(position);
    }

    public void setItemChecked(int position) {
        // Only the old and new rows are rebound: moving the check from 2 to 5 redraws rows 2 and
        // 5. NO_POSITION on either side is skipped, so passing it clears the check.
        int previous = checkedPosition;
        checkedPosition = position;
        if (previous != RecyclerView.NO_POSITION) {
            notifyItemChanged(previous);
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The plant is removed before the listener is called, so the listener sees the list
        // without it, together with the position the plant had. checkedPosition is not shifted.
        Plant removed = plants.remove(position);
        notifyItemRemoved(position);
        listener.onPlantDismiss(position, removed);
    }

    @NonNull
    @Override
    public PlantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlantViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_plant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlantViewHolder holder, int position) {
        holder.bindPlant(plants.get(position), dualPane && position == checkedPosition);
    }

    private String formatDistance(double distance) {
        // Zero or a negative distance shows "/". With metrics, 30.0 shows "30 cm" because "#"
        // drops trailing zeros. Without metrics the value is converted to inches and keeps up to
        // two decimals.
        if (distance <= 0) {
            return "/";
        }
        return metrics ? new DecimalFormat("#.#").format(distance) + " cm"
                : new DecimalFormat("#.##").format(Converter.centimeterToInches(distance)) + " in";
    }

    public class PlantViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgPlant;
        private final TextView txtName;
        private final TextView txtBotanic;
        private final TextView txtDistance;
        private final ImageButton btnFavourite;
        private final ImageButton btnPlant;

        public PlantViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPlant = itemView.findViewById(R.id.img_plant_item);
            txtName = itemView.findViewById(R.id.txt_plant_item_name);
            txtBotanic = itemView.findViewById(R.id.txt_plant_item_botanic);
            txtDistance = itemView.findViewById(R.id.txt_plant_item_distance);
            btnFavourite = itemView.findViewById(R.id.btn_plant_item_favourite);
            btnPlant = itemView.findViewById(R.id.btn_plant_item_plant);
        }

        public void bindPlant(Plant plant, boolean checked) {
            // The activated state is set on every bind, so a recycled row never keeps another
            // row's check.
            itemView.setActivated(checked);
            txtName.setText(plant.getPlantLocal().getName());
            txtBotanic.setText(plant.getBotanic());
            txtDistance.setText(formatDistance(plant.getDistance()));
            btnFavourite.setImageResource(plant.isFavourite() ? R.drawable.star : R.drawable.star_border);

            GlideApp.with(context)
                    .load(FirebaseImageUtil.getThumbReference(plant))
                    .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                    .placeholder(imageResource)
                    .error(imageResource)
                    .into(imgPlant);

            // The listeners are set again on every bind, so the lambdas capture the plant that now
            // fills this row.
            itemView.setOnClickListener(v -> onRowClick(plant));
            btnFavourite.setOnClickListener(v -> onFavouriteClick(plant));
            btnPlant.setOnClickListener(v -> listener.onPlantPlantClick(plant));
        }

        private void onRowClick(Plant plant) {
            // The position is read at click time because the row may have moved since it was
            // bound. During a change it can be NO_POSITION, which is passed on unchanged.
            int position = getBindingAdapterPosition();
            if (dualPane) {
                setItemChecked(position);
            }
            listener.onPlantClick(position, plant);
        }

        /**
         * The star flips at once; the view model sets the stored value on the same Plant.
         */
        private void onFavouriteClick(Plant plant) {
            btnFavourite.setImageResource(plant.isFavourite() ? R.drawable.star_border : R.drawable.star);
            listener.onFavouriteClick(plant);
        }
    }

    public interface PlantAdapterListener {
        void onFavouriteClick(Plant plant);

        void onPlantClick(int position, Plant plant);

        void onPlantDismiss(int position, Plant plant);

        void onPlantPlantClick(Plant plant);
    }
}
