/*
 * Renders notes as grid cells, each with an optional Glide-loaded image, a locale-formatted
 * creation date and the note text. setNotes compares the incoming list with the held one through
 * NoteDiffUtilCallback, refills the held list in place, then dispatches only the changed rows.
 * Taps on a cell and swipe dismissals go to the NoteAdapterListener given at construction, and the
 * adapter removes no rows itself. Item ids come from note ids, so each note keeps its row across
 * updates.
 */
package com.brinebex.gardroid.note.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The same list instance is kept for the adapter's lifetime; setNotes clears and refills it
     * rather than replacing it.
     */
    private List<Note> notes;
    private NoteAdapterListener listener;
    private final DateFormat dateFormat;

    public NoteAdapter(Context context, NoteAdapterListener listener) {
        this.listener = listener;
        this.notes = new ArrayList<>(0);
        // Yields the short date format for the context's locale, reused for every bound cell.
        this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
        // Stable ids are note ids, so ids must be unique within the list for RecyclerView to match
        // rows to items.
        setHasStableIds(true);
    }


    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public long getItemId(int pos) {
        return notes.get(pos).getId();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_note, parent, false);
        return new NoteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        holder.bindNote(notes.get(position));
    }

    public void setNotes(List<Note> newNotes) {

        // The diff must run before the list is mutated: the callback holds a reference to
        // this.notes itself, so clearing first would leave it nothing old to compare. newNotes
        // must be non-null here.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new NoteDiffUtilCallback(this.notes, newNotes));

        this.notes.clear();
        this.notes.addAll(newNotes);

        // Dispatched after the contents are replaced, so rows rebound by these updates read the
        // new items.
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public void onItemDismiss(int position) {
        // Only reports the swipe; the item stays in this list until a later setNotes supplies a
        // list without it.
        listener.onNoteDismiss(notes.get(position));
    }

    public interface NoteAdapterListener {
        void onNoteClick(Note note);

        void onNoteDismiss(Note note);
    }

    /**
     * Concrete ViewHolder implementation.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context context;

        private ImageView imgNote;
        private TextView txtNoteText;
        private TextView txtCreated;
        private View viwDivider;
        private Note note;

        public NoteViewHolder(View itemView) {
            super(itemView);

            // Cached for the Glide requests made in bindNote.
            context = itemView.getContext();

            imgNote = itemView.findViewById(R.id.img_note_image);
            txtCreated = itemView.findViewById(R.id.txt_note_created_at);
            txtNoteText = itemView.findViewById(R.id.txt_note_text);
            viwDivider = itemView.findViewById(R.id.viw_note_divider);

            // The whole cell is clickable, and a click reports whichever note was bound last.
            itemView.setOnClickListener(this);
        }

        public void bindNote(Note note) {

            // Kept so onClick reports the current item even after this holder is recycled for
            // another position.
            this.note = note;

            String image = note.getImage();
            if (image == null) {
                imgNote.setVisibility(View.GONE);
            } else {
                imgNote.setVisibility(View.VISIBLE);

                // Glide's into(ImageView) replaces any earlier request on this view, so a recycled
                // holder won't show the previous note's image.
                GlideApp.with(context)
                        .load(note.getImage())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(GardroidGlideModule.getFitCenterCropRequestOptions())
                        .into(imgNote);
            }

            txtCreated.setText(dateFormat.format(note.getCreatedAt()));

            String noteText = note.getNoteText();
            txtNoteText.setText(noteText);

            // Text is hidden only when an image exists and the text is null or empty. For example,
            // image set and text "" gives GONE, but no image and text "" stays VISIBLE, so a cell
            // is never left empty.
            boolean textHidden = image != null && (noteText == null || noteText.isEmpty());
            txtNoteText.setVisibility(textHidden ? View.GONE : View.VISIBLE);
            // The divider only separates image from text, so it follows the text's visibility.
            viwDivider.setVisibility(textHidden ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            listener.onNoteClick(note);
        }
    }

    /**
     * Class that helps the adapter to manage efficiently notifying its different observers about
     * changes in the data set it represents.
     */
    public class NoteDiffUtilCallback extends DiffUtil.Callback {

        /**
         * Both are references to the caller's lists, read while calculateDiff runs.
         */
        private List<Note> oldNotes;
        private List<Note> newNotes;

        public NoteDiffUtilCallback(List<Note> oldNotes, List<Note> newNotes) {
            this.oldNotes = oldNotes;
            this.newNotes = newNotes;
        }

        private boolean isImageEqual(Note oldNote, Note newNote) {
            // Null and "" count as the same image: old null and new "" both become "", so equals
            // returns true.
            return (oldNote.getImage() == null ? "" : oldNote.getImage()).equals(newNote.getImage() != null ? newNote.getImage() : "");

        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Note oldNote = oldNotes.get(oldItemPosition);
            Note newNote = newNotes.get(newItemPosition);

            // Rows with the same id whose text, creation time or image differ are rebound;
            // otherwise the row is left untouched.
            return Objects.equals(oldNote.getNoteText(), newNote.getNoteText()) &&
                    oldNote.getCreatedAt() == newNote.getCreatedAt() &&
                    isImageEqual(oldNote, newNote);
        }

        @Override
        public int getNewListSize() {
            return newNotes.size();
        }

        @Override
        public int getOldListSize() {
            return oldNotes.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the note id, so a note whose position changes is treated as a move, not
            // a remove plus an insert.
            return oldNotes.get(oldItemPosition).getId() == newNotes.get(newItemPosition).getId();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Returns the default null payload, so a changed row is rebound in full.
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }
}
