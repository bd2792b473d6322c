/*
 * Lists the notes of one bed, or the general notes when no positive bed id is given, in a
 * staggered grid. onCreateView builds the views and adapter, and onActivityCreated then gets the
 * view model and subscribes, which relies on those views already existing. Each Resource state
 * switches the progress indicator and the empty placeholder. A swipe deletes through the view
 * model and shows a snackbar whose undo saves the note again, while the local broadcasts
 * "note-event" and "note-delete-event" trigger a reload while the view exists. Creating or opening
 * a note starts NoteActivity with "bedId" and, for an existing note, "noteId" extras.
 */
package com.brinebex.gardroid.note.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.note.detail.NoteActivity;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperCallback;
import com.brinebex.gardroid.view.transitions.GridSpacingItemDecoration;

import java.util.List;

import javax.inject.Inject;

public class NotesFragment extends Fragment implements NoteAdapter.NoteAdapterListener {

    @Inject
    ViewModelProvider.Factory factory;
    private NotesViewModel viewModel;

    private CircularProgressIndicator prgNotes;
    private LinearLayout lltNoteEmpty;
    private FloatingActionButton fabNote;

    private RecyclerView rclNotes;
    private NoteAdapter noteAdapter;

    /**
     * Stays 0 when no arguments are given; the view model treats any value of 0 or less as general
     * notes.
     */
    private long bedId;

    public NotesFragment() {
        Injector.component().inject(this);
    }

    private void bindViewModel() {
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view doesn't collect duplicates.
        viewModel.getNotes().observe(getViewLifecycleOwner(), this::onNotesResource);
        // loadNotes fetches only when nothing is published yet, so a recreated view just gets the
        // cached value again.
        viewModel.loadNotes(bedId);
    }

    private void onNotesResource(Resource<List<Note>> resource) {
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                // The adapter diffs against its current rows; a list of size 0 shows the empty
                // placeholder, any other size hides it.
                noteAdapter.setNotes(resource.data);

                if (resource.data != null)
                    lltNoteEmpty.setVisibility(resource.data.size() == 0 ? View.VISIBLE : View.GONE);

                prgNotes.setVisibility(View.GONE);
                break;
            case LOADING:
                // Loading only shows the progress indicator, so the previous rows stay visible
                // during a refresh.
                prgNotes.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                Toast.makeText(getContext(), getString(R.string.error_notes_not_found), Toast.LENGTH_SHORT).show();
                // On error, both the placeholder and the progress indicator are hidden, leaving
                // whatever rows are already shown.
                lltNoteEmpty.setVisibility(View.GONE);
                prgNotes.setVisibility(View.GONE);
                break;
        }
    }

    private void onNewNoteClicked(View view) {
        Intent i = new Intent(getActivity(), NoteActivity.class);
        // Only bedId is passed, with no noteId, unlike onNoteClick.
        i.putExtra("bedId", bedId);

        startActivity(i);
    }

    @Override
    public void onNoteClick(Note note) {
        Intent i = new Intent(getActivity(), NoteActivity.class);

        i.putExtra("noteId", note.getId());
        i.putExtra("bedId", bedId);

        startActivity(i);
    }

    @Override
    public void onNoteDismiss(Note note) {
        // The dismissed Note object is captured by the snackbar so undo can save it again.
        viewModel.deleteNote(note, bedId);
        showSnackbar(note);
    }

    private void onUndoDelete(Note note, View view) {
        // saveNote also reattaches the bed when bedId is positive, then refreshes the list.
        viewModel.saveNote(note, bedId);
    }

    private void showSnackbar(final Note note) {
        // Anchored to the list so the snackbar belongs to this screen's view hierarchy.
        Snackbar.make(rclNotes, getString(R.string.note_deleted), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), view -> onUndoDelete(note, view))
                .show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the view model and its cached notes survive configuration
        // changes.
        this.viewModel = ViewModelProviders.of(this, factory).get(NotesViewModel.class);

        bindViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_notes, container, false);

        rclNotes = root.findViewById(R.id.rcl_notes);

        fabNote = root.findViewById(R.id.fab_create);
        fabNote.setOnClickListener(this::onNewNoteClicked);

        noteAdapter = new NoteAdapter(getActivity(), this);

        // The span count comes from resources, so it can differ by configuration.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.note_span_count), StaggeredGridLayoutManager.VERTICAL);

        rclNotes.setLayoutManager(staggeredGridLayoutManager);
        rclNotes.setAdapter(noteAdapter);
        // 4 dp is converted to pixels for the current display density.
        rclNotes.addItemDecoration(new GridSpacingItemDecoration(Converter.dpToPixels(requireContext(), 4)));

        // The callback wraps the adapter, which as an ItemTouchHelperAdapter receives
        // onItemDismiss and forwards it to onNoteDismiss.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(noteAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rclNotes);

        prgNotes = root.findViewById(R.id.prg_notes);
        lltNoteEmpty = root.findViewById(R.id.llt_note_empty);

        Bundle bundle = getArguments();
        // getLong returns 0 when the key is absent, which means general notes.
        if (bundle != null)
            bedId = bundle.getLong("bedId");

        // Registered here and unregistered in onDestroyView, so registration matches the view's
        // lifetime.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(noteReceiver, new IntentFilter("note-event"));
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(noteDeleteReceiver, new IntentFilter("note-delete-event"));

        return root;
    }

    private final BroadcastReceiver noteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // refreshNotes rather than loadNotes, because loadNotes skips fetching once a value
            // exists.
            viewModel.refreshNotes(bedId);
        }
    };

    private final BroadcastReceiver noteDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.refreshNotes(bedId);

            Bundle extras = intent.getExtras();

            if (extras != null) {
                Note note = extras.getParcelable("note");
                // Shows the same undo snackbar for deletions announced by broadcast, using the
                // note carried under "note".
                showSnackbar(note);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Both receivers are unregistered before super, while the activity is still available to
        // requireActivity.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(noteReceiver);
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(noteDeleteReceiver);

        super.onDestroyView();
    }

}
