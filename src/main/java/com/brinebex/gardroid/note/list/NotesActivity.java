/*
 * Hosts a single NotesFragment and gives it the launching intent's extras as arguments.
 */
package com.brinebex.gardroid.note.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;

/**
 * <h1>Activity that shows a {@link NotesFragment}</h1>
 * The extra bedId becomes the fragment's argument, so it lists that bed's notes.
 */
public class NotesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        setupToolbar(findViewById(R.id.toolbar));

        // The tag lookup finds a fragment restored after recreation, so only the first creation
        // adds one. The restored fragment keeps its own arguments.
        Fragment notesFragment = getSupportFragmentManager().findFragmentByTag("NotesFragment");
        if (notesFragment == null) {
            notesFragment = new NotesFragment();
            // The extras are passed unchanged, and may be null when the intent carried none.
            notesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, notesFragment, "NotesFragment")
                    .commit();
        }
    }
}
