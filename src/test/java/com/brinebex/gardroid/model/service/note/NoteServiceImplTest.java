/*
 * Checks that a note created through NoteRepository for plant id 7 is stored by NoteServiceImpl in
 * a real database, read back, counted for that plant and removed by delete. Each test gets a fresh
 * DatabaseHelper, which is closed afterwards. The getNote helper turns the callback read into a
 * plain return value. It lets the queued async work run, idles the main looper so the callback
 * fires, and then returns whatever the callback stored.
 */
package com.brinebex.gardroid.model.service.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.note.NoteRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NoteServiceImplTest {

    /**
     * Kept in a field so tearDown can close the same helper the service was built on.
     */
    private DatabaseHelper databaseHelper;
    private NoteServiceImpl noteService;

    @Before
    public void setUp() {
        // AsyncTasks do their work at once; their results arrive when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        noteService = new NoteServiceImpl(new NoteDataSource(databaseHelper));
    }

    @After
    public void tearDown() {
        databaseHelper.close();
    }

    @Test
    public void noteWrittenFromAPlantIsSavedReadAndDeleted() {
        Note note = new Note();
        note.setNoteText("First shoots");

        // The id passed here is the plant the note is tied to. Reading with note.getId() next
        // relies on createNote having set the id on this same Note object.
        new NoteRepository(noteService).createNote(note, 7);
        Note stored = getNote(note.getId());

        assertEquals("First shoots", stored.getNoteText());
        assertEquals(7, stored.getMyPlant().getId());
        // A MyPlant built from the id alone is enough to find the one stored note.
        assertEquals(1, noteService.getNotes(new MyPlant(7)).size());

        noteService.deleteNote(stored);

        // A missing note leaves the holder null. A failing read does too, because onError stores
        // nothing, so this assertion cannot tell the two apart.
        assertNull(getNote(note.getId()));
    }

    private Note getNote(long id) {
        // The anonymous callback can only capture an effectively final variable, so the result
        // goes through a mutable holder.
        AtomicReference<Note> result = new AtomicReference<>();
        noteService.getNote(id, new APIObjectCallback<Note>() {
            @Override
            public void onSuccess(Note object) {
                result.set(object);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Without this idle the callback would not have run yet, and get would return null even
        // for a stored note.
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }
}
