/*
 * Copies the given plants into its own list once, recommended ones first, so later changes to the
 * caller's list or companions do not show here. A row click reports the plant and whether it
 * should be added, then redraws that row. The checkbox follows the click only if the listener has
 * changed the Set passed in by the time it returns.
 */
package com.brinebex.gardroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.Plant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists plants to tick as companions or foes. The recommended ones (those the given companion
 * links point at) come first and are marked. The ticked state is read from the selected keys, which
 * the listener keeps up to date.
 */
public class CompanionPickerAdapter extends RecyclerView.Adapter<CompanionPickerAdapter.PickerViewHolder> {

    private final Set<String> selectedKeys;
    /**
     * Holds every key that any recommended companion targets, across all five target kinds. It is
     * filled once in the constructor.
     */
    private final Set<String> recommendedKeys = new HashSet<>();
    private final List<Plant> plants = new ArrayList<>();
    private final PlantAdapterListener listener;

    public CompanionPickerAdapter(Set<String> selectedKeys, List<Plant> plants,
                                  List<Companion> recommendedCompanions, PlantAdapterListener listener) {
        this.selectedKeys = selectedKeys;
        this.listener = listener;
        // Each Companion adds one key per target kind. A getter that returns null adds null, which
        // is removed below.
        for (Companion companion : recommendedCompanions) {
            recommendedKeys.add(companion.getToVegetable());
            recommendedKeys.add(companion.getToHerb());
            recommendedKeys.add(companion.getToFruit());
            recommendedKeys.add(companion.getToFlower());
            recommendedKeys.add(companion.getToCustomPlant());
        }
        // Removing null stops a plant whose key is null from counting as recommended and being
        // placed first.
        recommendedKeys.remove(null);
        // Two passes split the plants into recommended first and the rest second, each group
        // keeping its input order. For example, input A, B, C with only C recommended gives C, A,
        // B.
        for (Plant plant : plants) {
            if (recommendedKeys.contains(plant.getKey())) this.plants.add(plant);
        }
        for (Plant plant : plants) {
            if (!recommendedKeys.contains(plant.getKey())) this.plants.add(plant);
        }
    }

    @NonNull
    @Override
    public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_companion_picker, parent, false);
        return new PickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PickerViewHolder holder, int position) {
        holder.bindPlant(plants.get(position));
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    public int getSelectedItemsCount() {
        return selectedKeys.size();
    }

    public interface PlantAdapterListener {
        void onPlantClicked(Plant plant, boolean added);
    }

    class PickerViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox chkPlant;
        private final TextView txtName;
        private final TextView txtRecommended;

        PickerViewHolder(View itemView) {
            super(itemView);
            chkPlant = itemView.findViewById(R.id.chk_picker_plant);
            txtName = itemView.findViewById(R.id.txt_picker_plant_name);
            txtRecommended = itemView.findViewById(R.id.txt_picker_recommended);
            itemView.setOnClickListener(this::onRowClick);
        }

        void bindPlant(Plant plant) {
            // Falls back to the plant's own name when it has no local data.
            txtName.setText(plant.getPlantLocal() != null ? plant.getPlantLocal().getName() : plant.getName());
            chkPlant.setChecked(selectedKeys.contains(plant.getKey()));
            txtRecommended.setVisibility(recommendedKeys.contains(plant.getKey()) ? View.VISIBLE : View.GONE);
        }

        private void onRowClick(View v) {
            int position = getBindingAdapterPosition();
            Plant plant = plants.get(position);
            // added is true when the key is not yet selected, so clicking a ticked row asks for
            // removal. notifyItemChanged then rebinds the row, which picks up the listener's
            // change to selectedKeys.
            listener.onPlantClicked(plant, !selectedKeys.contains(plant.getKey()));
            notifyItemChanged(position);
        }
    }
}
