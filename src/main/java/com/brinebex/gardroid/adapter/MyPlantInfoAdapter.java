/*
 * Builds the detail list for one plant: a progress card at position 0, a notes heading at position
 * 1, and one row per note after that. Positions map to notes by subtracting EXTRA_COUNT. The same
 * offset is used for view types, ids, binding and swipe dismissal, so all of them must change
 * together. The progress card works out harvest, transplant, watering and start texts from the
 * plant, and writes the computed harvest date back into it while binding. Taps on the card and on
 * notes go to one listener with the adapter position, and dismissed notes are removed from the
 * shared list and reported to it.
 */
package com.brinebex.gardroid.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.List;

public class MyPlantInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Number of fixed rows before the first note; with three notes getItemCount gives 5, and
     * position 4 binds notes.get(2).
     */
    public static final int EXTRA_COUNT = 2;
    private static final int ITEM_VIEW_TYPE_PROGRESS = 0;
    private static final int ITEM_VIEW_TYPE_TITLE = 1;
    private static final int ITEM_VIEW_TYPE_NOTE = 2;
    /**
     * Date format taken from the device's date settings for the given context; used for the sow,
     * harvest and note dates.
     */
    private final java.text.DateFormat dateFormat;
    private final Context context;
    private final MyPlantInfoAdapter.OnMyPlantInfoAdapterListener listener;
    private MyPlant myPlant;
    /**
     * The list passed in, kept by reference; onItemDismiss removes from it and getNotes hands it
     * out, so callers share the same list.
     */
    private List<Note> notes;

    @Override
    public int getItemViewType(int position) {
        // Only the position decides the type, so positions 0 and 1 are the fixed rows whatever the
        // data.
        switch (position) {
            case 0:
                return ITEM_VIEW_TYPE_PROGRESS;
            case 1:
                return ITEM_VIEW_TYPE_TITLE;
            default:
                return ITEM_VIEW_TYPE_NOTE;
        }
    }

    @Override
    public int getItemCount() {
        return this.notes.size() + EXTRA_COUNT;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are on, so the two fixed rows get the constant ids -2 and -1 and note rows
        // use the note's own id; the ids have to stay distinct for RecyclerView to tell rows
        // apart.
        switch (position) {
            case 0:
                return -2;
            case 1:
                return -1;
            default:
                return notes.get(position - EXTRA_COUNT).getId();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case ITEM_VIEW_TYPE_PROGRESS:
                View progressView = inflater.inflate(R.layout.list_item_my_plant_progress, parent, false);
                vh = new MyPlantInfoAdapter.ProgressViewHolder(progressView);
                break;
            case ITEM_VIEW_TYPE_TITLE:
                View titleView = inflater.inflate(R.layout.list_item_my_plant_title, parent, false);
                vh = new MyPlantInfoAdapter.TitleViewHolder(titleView);
                break;
            default:
                View infoView = inflater.inflate(R.layout.list_item_my_plant_note, parent, false);
                vh = new MyPlantInfoAdapter.InfoViewHolder(infoView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Casts by the type of the position, which matches the holder that onCreateViewHolder made
        // for that same type.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_PROGRESS:
                MyPlantInfoAdapter.ProgressViewHolder prog_vh = (MyPlantInfoAdapter.ProgressViewHolder) holder;
                prog_vh.bindMyPlant(myPlant);
                break;
            case ITEM_VIEW_TYPE_TITLE:
                MyPlantInfoAdapter.TitleViewHolder title_vh = (MyPlantInfoAdapter.TitleViewHolder) holder;
                // The heading text is the same string every time; bindTitle decides whether it is
                // visible.
                title_vh.bindTitle(context.getString(R.string.notes));
                break;
            default:
                MyPlantInfoAdapter.InfoViewHolder info_vh = (MyPlantInfoAdapter.InfoViewHolder) holder;
                info_vh.bindNote(notes.get(position - EXTRA_COUNT));
        }
    }

    public MyPlantInfoAdapter(MyPlant myPlant, List<Note> notes, Context context, OnMyPlantInfoAdapterListener listener) {
        this.myPlant = myPlant;
        this.notes = notes;
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
        this.context = context;
        this.listener = listener;
        // Turned on in the constructor, before the adapter can be attached, as RecyclerView
        // requires; getItemId supplies the ids.
        this.setHasStableIds(true);
    }

    @Override
    public void onItemDismiss(int position) {
        // Turns the adapter position into a note index, so only note rows may be dismissed. This
        // removes the note from the list that was passed in, not from a copy. The removal is
        // reported using the adapter position; the title row hides itself once no note is left.
        Note note = notes.remove(position - EXTRA_COUNT);
        listener.onNoteDismiss(note);
        notifyItemRemoved(position);
        if (notes.isEmpty()) {
            notifyItemChanged(1);
        }
    }

    public interface OnMyPlantInfoAdapterListener {
        /**
         * Receives the adapter position of the tapped row, both for the progress card and for note
         * rows.
         */
        void onInfoClick(int position);
        /**
         * Gets the note after it has already been removed from the list, before the row removal is
         * announced.
         */
        void onNoteDismiss(Note note);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ProgressBar progressBar;

        private final TextView txtVariety;
        private final TextView txtBed;
        private final TextView txtSowDate;
        private final TextView txtHarvestDate;

        private final TextView txtTransplant;
        private final TextView txtWater;
        private final TextView txtStarted;
        private final ImageView imgBed;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.prg_my_plant);
            // Before Lollipop the bar is tinted through a color filter on its drawable, using the
            // adapter's context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            }

            txtVariety = itemView.findViewById(R.id.txt_myplant_variety);
            txtBed = itemView.findViewById(R.id.txt_myplant_bed);
            txtSowDate = itemView.findViewById(R.id.txt_myplant_sowdate);
            txtHarvestDate = itemView.findViewById(R.id.txt_myplant_harvestdate);

            txtTransplant = itemView.findViewById(R.id.txt_myplant_transplant);
            txtWater = itemView.findViewById(R.id.txt_myplant_water);
            txtStarted = itemView.findViewById(R.id.txt_myplant_started);

            imgBed = itemView.findViewById(R.id.img_myplant_bed);

            itemView.setOnClickListener(this);
        }

        public void bindMyPlant(MyPlant myPlant) {

            // With no plant or no date format nothing is set, so a recycled card keeps the texts
            // it showed before.
            if (myPlant == null || dateFormat == null) {
                return;
            }

            // A null or blank variety hides the line; otherwise the line is shown, which also
            // undoes an earlier hide on a recycled view.
            if (myPlant.getVariety() == null || myPlant.getVariety().trim().equals("")) {
                txtVariety.setVisibility(View.GONE);
            } else {
                txtVariety.setText(myPlant.getVariety());
                txtVariety.setVisibility(View.VISIBLE);
            }

            // The bed name and its icon are shown or hidden together; a missing bed, a missing
            // name or a blank name hides both.
            if (myPlant.getBed() == null || myPlant.getBed().getName() == null || myPlant.getBed().getName().trim().equals("")) {
                txtBed.setVisibility(View.GONE);
                imgBed.setVisibility(View.GONE);
            } else {
                txtBed.setText(myPlant.getBed().getName());
                txtBed.setVisibility(View.VISIBLE);
                imgBed.setVisibility(View.VISIBLE);
            }

            // A sow date of zero or less counts as unknown, and the same test guards every day
            // count below that subtracts from it.
            if (myPlant.getSowDate() > 0) {
                txtSowDate.setText(dateFormat.format(myPlant.getSowDate()));
            } else {
                txtSowDate.setText(context.getString(R.string.start_date_unknown));
            }

            // Harvested
            if (myPlant.isHarvested()) {
                txtHarvestDate.setText(context.getString(R.string.harvested));
                txtHarvestDate.setTextColor(ContextCompat.getColor(context, ColorUtils.getTextColorPrimary(context)));
                txtWater.setText(context.getResources().getString(R.string.not_necessary));
                txtTransplant.setText(context.getString(R.string.not_necessary));

                if (myPlant.getSowDate() > 0) {
                    // Days since sowing: the elapsed millis are converted to days and cast to int,
                    // and the resource string serves as a MessageFormat pattern with that count as
                    // argument 0.
                    int started_days_ago = (int) Converter.convertMillisToDays(System.currentTimeMillis() - myPlant.getSowDate());
                    String started_text = context.getResources().getText(R.string.started_days_ago).toString();
                    txtStarted.setText(MessageFormat.format(started_text, started_days_ago));
                } else {
                    txtStarted.setText(context.getString(R.string.unknown));
                }

                // Max and progress both set to 1 fill the bar completely, whatever it held before.
                progressBar.setMax(1);
                progressBar.setProgress(1);
            } else {
                // Starts from the stored harvest date; each branch below replaces this text.
                txtHarvestDate.setText(dateFormat.format(myPlant.getHarvestDate()));

                // A negative value means no harvest time could be worked out.
                long maxProgressTime = myPlant.getMaxProgress();

                if (maxProgressTime >= 0) {
                    // Writes the computed time back into the plant, so the model changes as a side
                    // effect of binding.
                    myPlant.setHarvestDate(maxProgressTime);

                    // A harvest time already past fills the bar and shows the ready text in the
                    // primary color.
                    if (maxProgressTime < System.currentTimeMillis()) {
                        progressBar.setMax(1);
                        progressBar.setProgress(1);
                        txtHarvestDate.setText(context.getString(R.string.ready_to_harvest));
                        txtHarvestDate.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        // Set progress (first of all progress bar)
                        if (myPlant.getSowDate() > 0) {
                            // The bar's max is the number of days from sowing to the harvest time.
                            // For example, a plant sown 30 days before its harvest time gets a max
                            // of 30, and getCurrentProgress fills the bar toward that.
                            progressBar.setMax((int) Converter.convertMillisToDays(maxProgressTime - myPlant.getSowDate()));

                            // Animate progress
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                progressBar.setProgress(myPlant.getCurrentProgress(), true);
                            } else {
                                ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", myPlant.getCurrentProgress());
                                animation.setDuration(700); // 0.7 second
                                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                                animation.start();
                            }
                        }

                        txtHarvestDate.setTextColor(ContextCompat.getColor(context, ColorUtils.getTextColorPrimary(context)));
                        txtHarvestDate.setText(dateFormat.format(maxProgressTime));
                    }
                } else {
                    // Without a harvest time, the stored date is set to one millisecond before
                    // sowing and the bar shows getDays().
                    myPlant.setHarvestDate(myPlant.getSowDate() - 1);
                    progressBar.setProgress(myPlant.getDays());
                    txtHarvestDate.setTextColor(ContextCompat.getColor(context, ColorUtils.getTextColorPrimary(context)));
                    txtHarvestDate.setText(context.getString(R.string.error_harvest));
                }

                // Transplanted?
                if (myPlant.isTransplanted()) {
                    txtTransplant.setText(context.getString(R.string.transplanted));
                } else {
                    // Transplant?
                    if (myPlant.getCurrentProgress() >= 0) {
                        int remainingTransplantDays = myPlant.getTransplant();
                        // Integer.MIN_VALUE from getTransplant means no transplanting. A positive
                        // count is shown with the days plural, where for 3 the quantity and the
                        // format argument are both 3. Zero or less means it is due.
                        if (remainingTransplantDays == Integer.MIN_VALUE) {
                            txtTransplant.setText(context.getString(R.string.not_necessary));
                        } else {
                            if (remainingTransplantDays > 0) {
                                txtTransplant.setText(context.getResources().getQuantityString(R.plurals.days, remainingTransplantDays, remainingTransplantDays));
                            } else {
                                txtTransplant.setText(context.getString(R.string.ready_to_transplant));
                            }
                        }
                    } else {
                        txtTransplant.setText(context.getString(R.string.not_necessary));
                    }
                }

                // A negative current progress is shown as not started, with no watering needed.
                if (myPlant.getCurrentProgress() >= 0) {
                    int waterDays = myPlant.getRemainingWaterDays();
                    // A negative count means watering is due. Integer.MIN_VALUE means no watering,
                    // as for the transplant, and every other value is shown as a number of days.
                    if (waterDays > Integer.MIN_VALUE && waterDays < 0) {
                        txtWater.setText(context.getResources().getString(R.string.water_need));
                    } else if (waterDays == Integer.MIN_VALUE) {
                        txtWater.setText(context.getString(R.string.not_necessary));
                    } else {
                        String water_text = context.getResources().getText(R.string.in_days).toString();
                        txtWater.setText(MessageFormat.format(water_text, waterDays));
                    }

                    if (myPlant.getSowDate() > 0) {
                        int started_days_ago = (int) Converter.convertMillisToDays(System.currentTimeMillis() - myPlant.getSowDate());
                        String started_text = context.getResources().getText(R.string.started_days_ago).toString();
                        txtStarted.setText(MessageFormat.format(started_text, started_days_ago));
                    } else {
                        txtStarted.setText(context.getString(R.string.unknown));
                    }
                } else {
                    txtWater.setText(context.getString(R.string.not_necessary));
                    txtStarted.setText(context.getString(R.string.not_started_yet));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Sends the adapter position, which is 0 for this card; note rows use the same
            // callback with positions from EXTRA_COUNT up.
            listener.onInfoClick(getAdapterPosition());
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);

            // The layout's root view is itself the TextView, so it is cast directly.
            txtTitle = (TextView) itemView;
        }

        public void bindTitle(String text) {
            txtTitle.setText(text);
            // Visibility is decided on each bind, so notifyItemChanged on this row is enough to
            // hide or show it.
            if (notes.size() > 0) {
                txtTitle.setVisibility(View.VISIBLE);
            } else {
                txtTitle.setVisibility(View.GONE);
            }
        }
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imgNote;
        private final TextView txtCreatedAt;
        private final TextView txtNoteText;

        public InfoViewHolder(View itemView) {
            super(itemView);

            imgNote = itemView.findViewById(R.id.img_note_image);
            txtCreatedAt = itemView.findViewById(R.id.txt_note_created_at);
            txtNoteText = itemView.findViewById(R.id.txt_note_text);

            itemView.setOnClickListener(this);
        }

        public void bindNote(Note note) {

            // Image
            String image = note.getImage();
            // A null image hides the picture; otherwise Glide loads it with a crossfade and the
            // module's fit-center-crop options.
            if (image == null) {
                imgNote.setVisibility(View.GONE);
            } else {
                imgNote.setVisibility(View.VISIBLE);
                GlideApp
                        .with(context)
                        .load(image)
                        .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .into(imgNote);
            }

            // Created at
            txtCreatedAt.setText(dateFormat.format(note.getCreatedAt()));

            // Text
            String noteText = note.getNoteText();
            // The text line shows whenever there is no image, even if the text is empty, so a note
            // without an image always keeps its text line. With an image, null or empty text is
            // hidden; for example, an image with text "" hides the line.
            if (image == null || (noteText != null && !noteText.isEmpty())) {
                txtNoteText.setVisibility(View.VISIBLE);
                txtNoteText.setText(note.getNoteText());
            } else {
                txtNoteText.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            listener.onInfoClick(getAdapterPosition());
        }
    }

    public void updateNotes(MyPlant myPlant, List<Note> notes) {
        // A null list is ignored entirely, and the plant is not replaced either; otherwise both
        // are swapped and every row is rebound.
        if (notes != null) {
            this.myPlant = myPlant;
            this.notes = notes;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made through it affect the adapter, and dismissals in the
     * adapter show in it.
     */
    public List<Note> getNotes() {
        return notes;
    }
}
