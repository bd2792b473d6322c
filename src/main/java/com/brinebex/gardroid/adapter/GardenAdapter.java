/*
 * Shows a list of gardens as rows of names and hands the tapped row's garden to a listener. The
 * adapter reads the list it was given directly, so the list's size and order at bind time decide
 * the rows. Each view holder is inflated from the list item layout and filled with the garden name
 * on bind. On a tap, the holder looks the garden up again by its current position.
 */
package com.brinebex.gardroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Garden;

import java.util.List;

public class GardenAdapter extends RecyclerView.Adapter<GardenAdapter.GardenViewHolder> {

    /**
     * Held by reference, not copied; changes made to it elsewhere show only after the adapter is
     * notified.
     */
    private final List<Garden> gardens;
    private final OnGardenAdapterListener listener;

    public interface OnGardenAdapterListener {
        void onGardenClick(Garden item);
    }

    public class GardenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView txtGarden;

        public GardenViewHolder(View itemView) {
            super(itemView);

            txtGarden = itemView.findViewById(R.id.txt_garden_name);
            itemView.setOnClickListener(this);
        }

        public void bindGarden(Garden garden) {
            txtGarden.setText(garden.getName());
        }

        @Override
        public void onClick(View view) {
            // Reports the garden at this row's adapter position; a row whose position is not known
            // (a change not laid out yet, or the row being removed) reports nothing.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onGardenClick(gardens.get(position));
            }
        }
    }

    public GardenAdapter(List<Garden> gardens, OnGardenAdapterListener listener) {
        this.gardens = gardens;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return gardens.size();
    }

    /**
     * Defers to the base adapter, which reports no id for any row, since stable ids are not turned
     * on here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public GardenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_garden,
                parent, false);
        return new GardenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GardenViewHolder holder, int position) {
        holder.bindGarden(gardens.get(position));
    }
}
