/*
 * Adapts a list of strings to a RecyclerView, one row per string, using the list_item_plant_info
 * layout. Row views are created in onCreateViewHolder and reused, and onBindViewHolder puts the
 * string at each position into the row's text view.
 */
package com.brinebex.gardroid.plant.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;

import java.util.List;

public class PlantMoreInfoAdapter extends RecyclerView.Adapter<PlantMoreInfoAdapter.PlantMoreInfoViewHolder> {

    /**
     * The list is stored as given and read on every count and bind, so changes to it only show
     * after the adapter is notified; a null list makes getItemCount throw.
     */
    private final List<String> moreInfo;

    public PlantMoreInfoAdapter(List<String> info) {
        this.moreInfo = info;
    }

    @Override
    public int getItemCount() {
        return moreInfo.size();
    }

    @Override
    @NonNull
    public PlantMoreInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new PlantMoreInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_plant_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlantMoreInfoViewHolder holder, int position) {
        holder.bindInfo(moreInfo.get(position));
    }

    public class PlantMoreInfoViewHolder extends RecyclerView.ViewHolder{

        private TextView txtMoreInfo;

        public PlantMoreInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            // The text view is found once per holder and reused each time the holder is rebound.
            txtMoreInfo = itemView.findViewById(R.id.txt_plant_more_info);
        }

        public void bindInfo(String info){
            txtMoreInfo.setText(info);
        }
    }
}
