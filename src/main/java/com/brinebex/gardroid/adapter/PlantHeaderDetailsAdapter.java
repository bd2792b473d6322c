/*
 * Adds one extra row at position 0, so every grid item sits one place later than its index in
 * items. getItemViewType separates the header from the cells. onCreateViewHolder builds the header
 * holder itself and leaves cells to the parent class, and onBindViewHolder shifts cell positions
 * back by one.
 */
package com.brinebex.gardroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.helper.PlantHelper;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * The detail grid with a header row first that lists the plant's sow, plant, bloom and harvest
 * months.
 */
public class PlantHeaderDetailsAdapter extends PlantDetailsAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Plant plant;

    public PlantHeaderDetailsAdapter(List<PlantHelper.GridItem> items, Plant plant, OnGridItemClickListener listener) {
        super(items, listener);
        this.plant = plant;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Always one more than items, so with no items the list still shows the header alone.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_plant_header, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Choosing by holder type works because position 0 always gets a HeaderViewHolder. For
        // example, position 3 binds items.get(2).
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindPlant();
        } else {
            ((GridItemViewHolder) holder).bindItem(items.get(position - 1));
        }
    }

    /**
     * Months are numbered 1 to 12. A null or empty list shows "/".
     */
    private static String months(List<Integer> months) {
        if (months == null || months.isEmpty()) {
            return "/";
        }
        // Short names follow the default locale, and getShortMonths puts January at index 0, hence
        // month - 1.
        String[] names = new DateFormatSymbols().getShortMonths();
        StringBuilder builder = new StringBuilder();
        for (Integer month : months) {
            // Null and out-of-range entries are skipped. For example, [3, 0, 13, 4] in an English
            // locale gives "Mar, Apr"; if no entry remains, the result is "/".
            if (month != null && month >= 1 && month <= 12) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(names[month - 1]);
            }
        }
        return builder.length() > 0 ? builder.toString() : "/";
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtSow;
        private final TextView txtPlant;
        private final TextView txtBloom;
        private final TextView txtHarvest;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSow = itemView.findViewById(R.id.txt_header_sow);
            txtPlant = itemView.findViewById(R.id.txt_header_plant);
            txtBloom = itemView.findViewById(R.id.txt_header_bloom);
            txtHarvest = itemView.findViewById(R.id.txt_header_harvest);
        }

        public void bindPlant() {
            txtSow.setText(months(plant.getSowMonths()));
            txtPlant.setText(months(plant.getPlantMonths()));
            txtBloom.setText(months(plant.getBloomMonths()));
            txtHarvest.setText(months(plant.getHarvestMonths()));
        }
    }
}
