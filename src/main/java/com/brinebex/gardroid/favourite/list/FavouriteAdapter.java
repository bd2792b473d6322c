/*
 * Shows favourite plants as RecyclerView rows, each with the plant name, a thumbnail, a sowing
 * status line and a start button. Row clicks, start-button clicks and swipe dismissals go to an
 * OnFavouriteAdapterListener. setFavourites replaces the shown list and lets DiffUtil animate the
 * changes, matching rows by plant key. Clicks read the adapter's list at click time, and
 * onItemDismiss removes from that same list. The list passed in must therefore be mutable, and it
 * is changed in place.
 */
package com.brinebex.gardroid.favourite.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.firebase.FirebaseImageUtil;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Starts as an immutable empty list so counts and binds work before the first setFavourites
     * call. After that it holds the caller's list itself.
     */
    private List<Favourite> favourites = Collections.emptyList();
    private OnFavouriteAdapterListener listener;
    /**
     * Taken once when the class loads, as 1 for January through 12 for December, and shared by
     * every row.
     */
    private static final int CURRENT_MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    public FavouriteAdapter(OnFavouriteAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    @Override
    @NonNull
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_favourite, parent, false);
        return new FavouriteViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder holder, int position) {
        Favourite favourite = favourites.get(position);
        holder.bindFavourite(favourite);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry before notifying, so the listener and the removal animation both see
        // the shortened list; later positions shift down by one.
        Favourite removed = favourites.remove(position);
        listener.onFavouriteDismiss(removed);
        notifyItemRemoved(position);
    }

    public void setFavourites(List<Favourite> favourites) {
        // The diff must be computed while this.favourites still holds the old list. The new list
        // must be in place before dispatching, because the update callbacks can rebind rows from
        // it.
        FavouriteDiffUtilCallback cardDiffUtilCallback = new FavouriteDiffUtilCallback(this.favourites, favourites);
        DiffUtil.DiffResult cardDiffResult = DiffUtil.calculateDiff(cardDiffUtilCallback);
        this.favourites = favourites;
        cardDiffResult.dispatchUpdatesTo(this);
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgPlant;
        private TextView txtPlant;
        private ImageButton btnPlant;
        private TextView txtStatus;
        private Context context;

        public FavouriteViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            imgPlant = itemView.findViewById(R.id.img_favourite);
            txtPlant = itemView.findViewById(R.id.txt_favourite);
            txtStatus = itemView.findViewById(R.id.txt_favourite_status);
            btnPlant = itemView.findViewById(R.id.btn_favourite_plant);
            this.context = context;

            // The row is resolved at click time, not at bind time, so a recycled holder reports
            // the row it currently shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A row whose position is not known (a change not laid out yet, or the row being
            // removed) reports nothing.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onFavouriteClick(favourites.get(position));
            }
        }

        public void bindFavourite(Favourite favourite) {
            Plant plant = favourite.getPlant();

            txtPlant.setText(plant.getPlantLocal().getName());

            setPlantStatus(favourite);
            String plantUrl = plant.getThumbnail();

            // A missing thumbnail, or one hosted in Firebase Storage, is loaded from the plant's
            // storage reference; any other thumbnail is treated as a direct URL.
            if (plantUrl == null || plantUrl.contains("https://firebasestorage.googleapis.com")) {
                GlideApp.with(context)
                        .load(FirebaseImageUtil.getThumbReference(plant))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                        .placeholder(R.drawable.seedling)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                // On failure the seedling image is shown and tinted to match the
                                // row's selected state.
                                imgPlant.setImageResource(R.drawable.seedling);
                                if (itemView.isSelected()) {
                                    imgPlant.getDrawable().setColorFilter(ContextCompat.getColor(context,R.color.card_background_pressed), PorterDuff.Mode.SRC_ATOP);
                                } else {
                                    imgPlant.getDrawable().setColorFilter(null);
                                }
                                // Returning false lets Glide carry on with its own failure
                                // handling.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                // The loaded image gets the pressed-card tint when the row is
                                // selected. Clearing the filter otherwise stops a tint from a
                                // selected state staying on the image.
                                if (itemView.isSelected()) {
                                    resource.setColorFilter(ContextCompat.getColor(context,R.color.card_background_pressed), PorterDuff.Mode.SRC_ATOP);
                                } else {
                                    resource.setColorFilter(null);
                                }
                                // Returning false leaves Glide to set the image on the view
                                // itself.
                                return false;
                            }
                        })
                        .into(imgPlant);
            } else {
                // Direct URLs are decoded at a square the size of the list item height in pixels,
                // so a large image is not decoded at full size for a small row.
                final int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
                GlideApp.with(context)
                        .load(plant.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                        .override(thumbSize, thumbSize)
                        .placeholder(R.drawable.seedling)
                        .into(imgPlant);
            }

            // Set on every bind so the button captures the plant of the current favourite, not one
            // from an earlier use of this recycled holder.
            btnPlant.setOnClickListener(view -> {
                listener.onStartPlantClick(plant);
            });
        }

        private void setPlantStatus(Favourite favourite) {
            Plant plant = favourite.getPlant();
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, data holds the final colour value of the theme's
            // colorPrimary.
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            @ColorInt int color = typedValue.data;
            // Planting outdoors wins over sowing indoors. If the current month is 4 and both month
            // lists contain 4, the row reads as ready to start outdoors.
            if (plant.getPlantMonths() != null && plant.getPlantMonths().contains(CURRENT_MONTH)) {
                txtStatus.setText(context.getString(R.string.ready_to_start_outdoors));
                txtStatus.setTextColor(color);
                txtStatus.setAlpha(1f);
            } else if (plant.getSowMonths() != null && plant.getSowMonths().contains(CURRENT_MONTH)) {
                txtStatus.setText(context.getString(R.string.ready_to_start_indoors));
                txtStatus.setTextColor(color);
                txtStatus.setAlpha(1f);
            } else {
                // The months-before-start count picks the plural form and also fills the first
                // format argument, with the plant name as the second. For a count of 1, English
                // uses the one form.
                txtStatus.setText(context.getResources().getQuantityString(R.plurals.start_in_months, favourite.getMonthsBeforeStart(), favourite.getMonthsBeforeStart(), plant.getPlantLocal().getName()));
                txtStatus.setTextColor(ContextCompat.getColor(context, ColorUtils.getTextColorPrimary(context)));
                // Rows not ready this month use the theme's primary text colour at 60% opacity,
                // which sets them apart from the fully opaque, coloured ready rows.
                txtStatus.setAlpha(.6f);
            }
        }

    }

    /**
     * Compares the lists shown before and after setFavourites for DiffUtil. Rows are the same item
     * when their plant keys match, and unchanged when both name and thumbnail match.
     */
    public class FavouriteDiffUtilCallback extends DiffUtil.Callback {
        private List<Favourite> oldFavourites;
        private List<Favourite> newFavourites;

        public FavouriteDiffUtilCallback(final List<Favourite> oldFavourites, final List<Favourite> newFavourites) {
            this.oldFavourites = oldFavourites;
            this.newFavourites = newFavourites;
        }

        @Override
        public int getOldListSize() {
            return oldFavourites.size();
        }

        @Override
        public int getNewListSize() {
            return newFavourites.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Every favourite in both lists needs a plant with a non-null key, or this throws.
            return oldFavourites.get(oldItemPosition).getPlant().getKey().equals(newFavourites.get(newItemPosition).getPlant().getKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Plant oldPlant = oldFavourites.get(oldItemPosition).getPlant();
            Plant newPlant = newFavourites.get(newItemPosition).getPlant();

            return oldPlant.getPlantLocal().getName().equals(newPlant.getPlantLocal().getName())
                    && isImageEqual(oldPlant, newPlant);
        }

        private boolean isImageEqual(Plant plant, Plant having) {
            String haveImageUrl = having.getThumbnail();
            String imageUrl = plant.getThumbnail();

            // A null thumbnail is read as an empty string, so null and empty compare as equal, and
            // two null thumbnails count as unchanged.
            if (imageUrl == null) {
                imageUrl = "";
            }

            if (haveImageUrl == null) {
                haveImageUrl = "";
            }
            return imageUrl.equals(haveImageUrl);
        }
    }

    /**
     * Callbacks from the rows: a click on a row, a click on its start button, and a swipe that has
     * already removed the favourite from the list.
     */
    public interface OnFavouriteAdapterListener {
        void onFavouriteClick(Favourite favourite);

        void onStartPlantClick(Plant plant);

        void onFavouriteDismiss(Favourite removed);
    }
}
