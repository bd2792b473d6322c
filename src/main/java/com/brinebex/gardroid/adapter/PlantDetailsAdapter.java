/*
 * Shows each PlantHelper.GridItem as an icon, title and value cell from grid_item_plant_detail.
 * The fields are protected, and the holder methods use the base RecyclerView.ViewHolder type, so a
 * subclass can add other row kinds. PlantHeaderDetailsAdapter does this for its header row.
 */
package com.brinebex.gardroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.utils.helper.PlantHelper;

import java.util.List;

/**
 * The detail grid of a plant: one cell per fact. A tap reports the fact as a message.
 */
public class PlantDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<PlantHelper.GridItem> items;
    protected final OnGridItemClickListener listener;

    public PlantDetailsAdapter(List<PlantHelper.GridItem> items, OnGridItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_plant_detail, parent, false));
    }

    /**
     * The cast holds because this class creates only GridItemViewHolder. A subclass that adds view
     * types must handle them before delegating here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GridItemViewHolder) holder).bindItem(items.get(position));
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgIcon;
        private final TextView txtTitle;
        private final TextView txtValue;

        public GridItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_detail_icon);
            txtTitle = itemView.findViewById(R.id.txt_detail_title);
            txtValue = itemView.findViewById(R.id.txt_detail_value);
        }

        public void bindItem(PlantHelper.GridItem item) {
            imgIcon.setImageResource(item.icon);
            txtTitle.setText(item.title);
            txtValue.setText(item.value);
            // The message joins title and value with ": ", so title "A" and value "B" give "A: B".
            // The listener is set anew on each bind so that it matches the item shown.
            itemView.setOnClickListener(v -> listener.onGridItemClick(item.title + ": " + item.value));
        }
    }

    public interface OnGridItemClickListener {
        void onGridItemClick(String message);
    }
}
