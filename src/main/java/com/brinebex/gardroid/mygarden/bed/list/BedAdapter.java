/*
 * Shows beds in a RecyclerView, either as a full list or inside a picker dialog, chosen by the
 * dialog flag, which selects both the row layout and how updates are applied. Rows show the bed
 * color, name and plant count, and report clicks and dismissals to an OnBedListener with the
 * position and bed. setBeds replaces the whole list, using DiffUtil with stable bed ids in list
 * mode and a full refresh in dialog mode. addBed and onItemDismiss change single rows.
 */
package com.brinebex.gardroid.mygarden.bed.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

public class BedAdapter extends RecyclerView.Adapter<BedAdapter.BedViewHolder>
        implements ItemTouchHelperAdapter {

    private OnBedListener listener;
    /**
     * True for the picker dialog, which uses the picker row layout and full refreshes instead of
     * diffing.
     */
    private boolean dialog;
    /**
     * Backing list owned by the adapter; setBeds copies into it rather than keeping the caller's
     * list.
     */
    private List<Bed> beds;

    public BedAdapter(boolean dialog, OnBedListener listener) {
        beds = new ArrayList<>();
        this.dialog = dialog;
        this.listener = listener;
        // Set has stable ids 
        setHasStableIds(true);
    }

    /**
     * Position must be between 0 and the current size, or ArrayList throws.
     */
    public void addBed(int position, Bed bed) {
        beds.add(position, bed);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return beds.size();
    }

    @Override
    public long getItemId(int position) {
        // Bed ids serve as the stable ids, so they must be unique within the list.
        return beds.get(position).getId();
    }

    @Override
    public void onItemDismiss(int position) {
        // Remove the bed 
        Bed bed = beds.remove(position);
        // Notify the listener of a deletion 
        listener.onBedDismiss(position, bed);
        // Notify the adapter 
        notifyItemRemoved(position);
    }

    public void setBeds(List<Bed> beds) {
        DiffUtil.DiffResult diffResult = null;
        if (!dialog) {
            // The diff must be computed before the list is cleared, because the callback keeps a
            // reference to this.beds as the old list; after clearing, that list would hold the new
            // items.
            diffResult = DiffUtil.calculateDiff(new BedDiffUtilCallback(this.beds, beds));
        }
        this.beds.clear();
        this.beds.addAll(beds);
        if (dialog) {
            notifyDataSetChanged();
        } else if (diffResult != null) {
            // For example, with old ids [1, 2] and new ids [2, 3], bed 1 is reported removed and
            // bed 3 inserted, and bed 2 is rebound only if its name, color or plant count differs.
            diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BedViewHolder holder, int position) {
        holder.bindBed(beds.get(position));
    }

    @NonNull
    @Override
    public BedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Pick the layout for picker dialog or list 
        int item;
        if (dialog) {
            item = R.layout.list_item_bed_picker;
        } else {
            item = R.layout.list_item_bed;
        }
        // Inflate view from XML 
        View view = LayoutInflater.from(parent.getContext()).inflate(item, parent, false);
        // Return the view holder 
        return new BedViewHolder(view);
    }

    /**
     * Inner class, so click handling can read the adapter's beds and listener.
     */
    public class BedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View viwColor;
        private final TextView txtBedName, txtAmountPlants;

        public BedViewHolder(View view) {
            super(view);
            // Get the views
            viwColor = view.findViewById(R.id.viw_bed_color);
            txtBedName = view.findViewById(R.id.txt_bed_name);
            txtAmountPlants = view.findViewById(R.id.txt_bed_plants);
            // Set click listener 
            view.setOnClickListener(this);
        }

        public void bindBed(Bed bed) {
            viwColor.setBackgroundColor(bed.getColor());
            txtBedName.setText(bed.getName());
            // Check list size, Might be null 
            if (bed.getMyPlants() != null) {
                // Set count 
                String amount = itemView.getContext().getResources().getQuantityString(R.plurals.plants, bed.getMyPlants().size(), bed.getMyPlants().size());
                txtAmountPlants.setText(amount);
                // Set visible 
                txtAmountPlants.setVisibility(View.VISIBLE);
            } else
                txtAmountPlants.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The adapter position indexes beds; a row whose position is not known (a change not
            // laid out yet, or the row being removed) reports nothing.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onBedClick(position, beds.get(position));
            }
        }
    }

    public interface OnBedListener {
        void onBedClick(int pos, Bed bed);

        void onBedDismiss(int pos, Bed bed);
    }

    public class BedDiffUtilCallback extends DiffUtil.Callback {

        private List<Bed> oldBeds, newBeds;

        public BedDiffUtilCallback(List<Bed> oldBeds, List<Bed> newBeds) {
            this.oldBeds = oldBeds;
            this.newBeds = newBeds;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Bed oldBed = oldBeds.get(oldItemPosition);
            Bed newBed = newBeds.get(newItemPosition);
            // A null plant list counts as -1, so null and empty lists differ. A bed going from
            // null to an empty list (-1 against 0) is rebound, which switches the count's
            // visibility.
            return oldBed.getName().equals(newBed.getName()) && oldBed.getColor() == newBed.getColor()
                    && (oldBed.getMyPlants() == null ? -1 : oldBed.getMyPlants().size()) == (newBed.getMyPlants() == null ? -1 : newBed.getMyPlants().size());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the bed id, matching getItemId.
            return oldBeds.get(oldItemPosition).getId() == newBeds.get(newItemPosition).getId();
        }

        @Override
        public int getNewListSize() {
            return newBeds.size();
        }

        @Override
        public int getOldListSize() {
            return oldBeds.size();
        }
    }
}
