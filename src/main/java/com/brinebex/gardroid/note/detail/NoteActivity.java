/*
 * Hosts a single NoteFragment, gives it the launching intent's extras as arguments and has it save
 * the note before a back press leaves.
 */
package com.brinebex.gardroid.note.detail;

import android.os.Bundle;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;

/**
 * <h1>Activity that shows a {@link NoteFragment}</h1>
 * The extras noteId, bedId and myPlantId become the fragment's arguments; the note is saved when
 * the user leaves.
 */
public class NoteActivity extends BaseActivity {

    private NoteFragment noteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        setupToolbar(findViewById(R.id.toolbar));

        // A restored fragment is reused instead of adding a second one.
        noteFragment = (NoteFragment) getSupportFragmentManager().findFragmentByTag("NoteFragment");
        if (noteFragment == null) {
            noteFragment = new NoteFragment();
            // The extras are passed unchanged, so the fragment reads the same keys the caller put
            // in the intent.
            noteFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, noteFragment, "NoteFragment")
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The save runs before super, while the fragment is still attached.
        noteFragment.saveNote();
        super.onBackPressed();
    }
}
