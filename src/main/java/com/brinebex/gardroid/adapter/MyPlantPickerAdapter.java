/*
 * Lists the user's plants for picking one, each row with name, variety and thumbnail, and reports
 * the tapped plant to a listener. setMyPlants diffs the old list against the new one with the
 * nested callback, which matches rows by plant id and compares name and thumbnail. It then swaps
 * the list and dispatches the changes, so only changed rows animate or rebind. Stable ids come
 * from the same plant ids, so ids must be unique within a list.
 */
package com.brinebex.gardroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.utils.ColorUtils;

import java.util.Collections;
import java.util.List;

public class MyPlantPickerAdapter extends RecyclerView.Adapter<MyPlantPickerAdapter.MyPlantViewHolder> {

    /**
     * Starts as an immutable empty list, so the first setMyPlants diffs from zero rows and reports
     * every plant as inserted.
     */
    private List<MyPlant> myPlants = Collections.emptyList();

    private final OnMyPlantAdapterListener listener;
    /**
     * Resolved once in the constructor from the theme's primary text color and reused for every
     * unselected row.
     */
    private int textColorPrimary;

    public interface OnMyPlantAdapterListener {
        void onMyPlantClick(MyPlant myPlant);
    }

	public MyPlantPickerAdapter(Context context, OnMyPlantAdapterListener listener) {
        this.listener = listener;
        textColorPrimary = ContextCompat.getColor(context, ColorUtils.getTextColorPrimary(context));
		this.setHasStableIds(true);
	}

	@Override
	public int getItemCount() {
		return myPlants.size();
	}

	@Override
	public long getItemId(int position) {
		return myPlants.get(position).getId();
	}

	@NonNull
	@Override
	public MyPlantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View myview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_plant_picker, parent, false);
        return new MyPlantViewHolder(myview);
    }

    public void setMyPlants(final List<MyPlant> aMyPlants) {
        // The diff runs on the calling thread. The list is swapped before dispatch, since the
        // dispatched notify calls can rebind rows that read myPlants.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MyPlantDiffUtilCallback(myPlants, aMyPlants));
        myPlants = aMyPlants;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPlantPickerAdapter.MyPlantViewHolder holder, int position) {
        holder.bindMyPlant(myPlants.get(position));
    }

	public class MyPlantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imgPlant;
        private final TextView txtName;
        private final TextView txtVariety;

		public MyPlantViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imgPlant = itemView.findViewById(R.id.img_plant_picture);
            txtName = itemView.findViewById(R.id.txt_plant_name);
            txtVariety = itemView.findViewById(R.id.txt_plant_variety);
		}

		public void bindMyPlant(MyPlant myPlant) {
            Context context = itemView.getContext();

            txtName.setText(myPlant.getName());
            // Selected rows use the primary color for name and variety; the color is chosen at
            // bind time, so a change in selection shows only after the row is rebound.
            txtName.setTextColor(itemView.isSelected() ? ContextCompat.getColor(context, R.color.colorPrimary) : textColorPrimary);

            txtVariety.setText(myPlant.getVariety());
            txtVariety.setTextColor(itemView.isSelected() ? ContextCompat.getColor(context, R.color.colorPrimary) : textColorPrimary);

            // The image loads as a square the height of a list item, with the source data kept in
            // the disk cache. Without a thumbnail the seedling image is set directly, after the
            // load of the plant this row showed before is cleared.
            if (myPlant.getThumbnail() != null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
                GlideApp
                        .with(context)
                        .load(myPlant.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                        .override(size, size)
                        .placeholder(R.drawable.seedling)
                        .into(imgPlant);
            } else {
                GlideApp.with(context).clear(imgPlant);
                imgPlant.setImageResource(R.drawable.seedling);
            }
        }

		@Override
		public void onClick(View v) {
            // A row that is being removed or rebound has no position, and its tap is dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onMyPlantClick(myPlants.get(getAdapterPosition()));
            }
        }
	}

	public class MyPlantDiffUtilCallback extends DiffUtil.Callback {

		private List<MyPlant> oldPlants;
		private List<MyPlant> newPlants;

		public MyPlantDiffUtilCallback(List<MyPlant> oldPlants, List<MyPlant> newPlants) {
			this.oldPlants = oldPlants;
			this.newPlants = newPlants;
		}
    	
        /**
         * Null thumbnails count as empty, and two empty thumbnails compare as not equal, so a
         * plant without a thumbnail is reported as changed and rebound on every update.
         */
        private boolean isImageEqual(MyPlant oldMyPlant, MyPlant newMyPlant){
            String oldImage = oldMyPlant.getThumbnail() == null? "" : oldMyPlant.getThumbnail();
            String newImage = newMyPlant.getThumbnail() == null? "": newMyPlant.getThumbnail();
            if(oldImage.equals("") && newImage.equals("")){
                return false;
            }
            return oldImage.equals(newImage);
        }


		@Override
		public int getOldListSize() {
			return oldPlants.size();
		}

		@Override
		public int getNewListSize() {
			return newPlants.size();
		}

		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // The same id means the same plant, which lets DiffUtil detect moves and content
            // changes instead of a removal plus an insertion.
            return oldPlants.get(oldItemPosition).getId() == newPlants.get(newItemPosition).getId();
		}

		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			MyPlant oldMyPlant = oldPlants.get(oldItemPosition);
			MyPlant newMyPlant = newPlants.get(newItemPosition);
			// Only name and thumbnail are compared; for example, two versions with the same name
			// and the same thumbnail path count as unchanged.
			return oldMyPlant.getName().equals(newMyPlant.getName()) && isImageEqual(oldMyPlant, newMyPlant);
		}
	}
}
