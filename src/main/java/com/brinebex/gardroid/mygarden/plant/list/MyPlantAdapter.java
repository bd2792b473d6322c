/*
 * Binds a list of MyPlant to rows and passes row taps, long presses, image taps and swipe
 * dismissals to an OnMyPlantAdapterListener. Selection is held as a sorted set of adapter
 * positions rather than plants, so any change that moves positions, such as a new list or a
 * dismissal, clears it. ItemTouchHelperCallback calls onItemDismiss, which removes the row here
 * before telling the listener. The owner then only has to persist the delete and offer undo.
 */
package com.brinebex.gardroid.mygarden.plant.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/**
 * Rows of the my-plants list: image, name, variety, dates, growing progress and whether the plant
 * needs water. Rows can be selected for actions on several plants and swiped away.
 */
public class MyPlantAdapter extends RecyclerView.Adapter<MyPlantAdapter.MyPlantViewHolder> implements ItemTouchHelperAdapter {
    private final Context context;
    private final OnMyPlantAdapterListener listener;
    /**
     * Uses the date format from the device's settings for every date on a row.
     */
    private final java.text.DateFormat dateFormat;
    /**
     * A TreeSet keeps positions ascending, so selected plants come back in list order: selecting 4
     * and then 1 yields the plants at 1 and 4.
     */
    private final TreeSet<Integer> selectedPositions = new TreeSet<>();
    /**
     * The list is held by reference: setMyPlants stores the given list, and onItemDismiss removes
     * from that same list.
     */
    private List<MyPlant> myPlants = new ArrayList<>();

    public MyPlantAdapter(Context context, OnMyPlantAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
    }

    @NonNull
    @Override
    public MyPlantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_plant, parent, false);
        return new MyPlantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlantViewHolder holder, int position) {
        // A row is drawn selected when its current position is in the set.
        holder.bindMyPlant(myPlants.get(position), selectedPositions.contains(position));
    }

    @Override
    public int getItemCount() {
        return myPlants.size();
    }

    @Override
    public void onItemDismiss(int position) {
        MyPlant myPlant = myPlants.remove(position);
        // Rows after the removed one move up by one, so stored positions would point at the wrong
        // plants; the selection is therefore dropped.
        selectedPositions.clear();
        // The row is notified before the listener runs, so the listener sees the list already
        // shortened.
        notifyItemRemoved(position);
        listener.onPlantDismiss(position, myPlant);
    }

    public void setMyPlants(List<MyPlant> myPlants) {
        this.myPlants = myPlants;
        // Positions from the old list mean nothing for the new one.
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // remove returns false when the position was not selected, which makes this a toggle:
        // tapping 2 twice leaves it unselected.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        // Only this row rebinds to show its new state.
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedPositions.clear();
        // Any row may have been selected, so all rows are redrawn.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<MyPlant> getSelectedMyPlants() {
        List<MyPlant> selected = new ArrayList<>();
        for (int position : selectedPositions) {
            // This is valid because every change to the list clears the set first.
            selected.add(myPlants.get(position));
        }
        return selected;
    }

    public interface OnMyPlantAdapterListener {
        void onMyPlantClick(MyPlant myPlant, int position);

        void onMyPlantLongClick(int position);

        void onImageClick(MyPlant myPlant);

        void onPlantDismiss(int position, MyPlant myPlant);
    }

    public class MyPlantViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgPlant;
        private final TextView txtName;
        private final TextView txtVariety;
        private final TextView txtSowDate;
        private final TextView txtHarvestDate;
        private final TextView txtTransplant;
        private final ProgressBar prgProgress;
        private final ImageView imgWater;

        public MyPlantViewHolder(View itemView) {
            super(itemView);
            imgPlant = itemView.findViewById(R.id.img_my_plant);
            txtName = itemView.findViewById(R.id.txt_my_plant_name);
            txtVariety = itemView.findViewById(R.id.txt_my_plant_variety);
            txtSowDate = itemView.findViewById(R.id.txt_my_plant_sowdate);
            txtHarvestDate = itemView.findViewById(R.id.txt_my_plant_harvestdate);
            txtTransplant = itemView.findViewById(R.id.txt_my_plant_transplant);
            prgProgress = itemView.findViewById(R.id.prg_my_plant_progress);
            imgWater = itemView.findViewById(R.id.img_my_plant_water);

            // A row that is being removed or rebound has no position, and its taps are dropped.
            itemView.setOnClickListener(v -> {
                // The position is read at tap time, so a recycled holder reports the plant it
                // shows now.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onMyPlantClick(myPlants.get(getAdapterPosition()), getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onMyPlantLongClick(getAdapterPosition());
                }
                // Returning true consumes the long press, so the row's click does not also fire.
                return true;
            });
            // The image has its own listener, so a tap on it reaches onImageClick instead of
            // onMyPlantClick.
            imgPlant.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onImageClick(myPlants.get(getAdapterPosition()));
                }
            });
        }

        void bindMyPlant(MyPlant myPlant, boolean selected) {
            // Selection is shown through the view's activated state.
            itemView.setActivated(selected);
            txtName.setText(myPlant.getName());
            // A null or blank variety, such as "  ", hides the line.
            if (myPlant.getVariety() == null || myPlant.getVariety().trim().isEmpty()) {
                txtVariety.setVisibility(View.GONE);
            } else {
                txtVariety.setText(myPlant.getVariety());
                txtVariety.setVisibility(View.VISIBLE);
            }

            // A sow date of 0 or less counts as unknown.
            txtSowDate.setText(myPlant.getSowDate() > 0 ? dateFormat.format(myPlant.getSowDate()) : context.getString(R.string.start_date_unknown));
            if (myPlant.isHarvested()) {
                txtHarvestDate.setText(R.string.harvested);
            } else if (myPlant.getHarvestDate() > myPlant.getSowDate()) {
                // The harvest date must lie after the sow date. With an unknown sow date of 0, any
                // positive harvest date passes, and an equal or earlier one shows the error text.
                txtHarvestDate.setText(dateFormat.format(myPlant.getHarvestDate()));
            } else {
                txtHarvestDate.setText(R.string.error_harvest);
            }

            // Transplant is kept in weeks after sowing.
            if (myPlant.getTransplant() > 0 && !myPlant.isTransplanted() && !myPlant.isHarvested() && myPlant.getSowDate() > 0) {
                Calendar transplantDate = Calendar.getInstance();
                transplantDate.setTimeInMillis(myPlant.getSowDate());
                // Example: a transplant of 3 gives 21 days after sowing. Calendar.add carries over
                // into the next year, so a sowing near a year's end lands in the following one.
                transplantDate.add(Calendar.DAY_OF_YEAR, myPlant.getTransplant() * 7);
                txtTransplant.setText(context.getString(R.string.transplant_on, dateFormat.format(transplantDate.getTime())));
                txtTransplant.setVisibility(View.VISIBLE);
            } else {
                txtTransplant.setVisibility(View.GONE);
            }

            // A harvested plant shows a full bar of 1 of 1, and a plant with no day count shows an
            // empty one, which also keeps the maximum above 0.
            if (myPlant.isHarvested() || myPlant.getDays() <= 0) {
                prgProgress.setMax(1);
                prgProgress.setProgress(myPlant.isHarvested() ? 1 : 0);
            } else {
                prgProgress.setMax(myPlant.getDays());
                // Negative progress is raised to 0, and ProgressBar caps anything above the day
                // count at the maximum.
                prgProgress.setProgress(Math.max(0, myPlant.getCurrentProgress()));
            }

            // Harvested plants never show the water icon.
            imgWater.setVisibility(myPlant.needsWater() && !myPlant.isHarvested() ? View.VISIBLE : View.GONE);

            if (myPlant.getThumbnail() != null) {
                // DATA caches the fetched source, not the cropped result, and the seedling shows
                // while the image loads.
                GlideApp.with(context)
                        .load(myPlant.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop()
                        .placeholder(R.drawable.seedling)
                        .into(imgPlant);
            } else {
                // The load of the plant this row showed before must not land here later.
                GlideApp.with(context).clear(imgPlant);
                imgPlant.setImageResource(R.drawable.seedling);
            }
        }
    }
}
