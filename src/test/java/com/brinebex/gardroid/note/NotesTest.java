/*
 * Exercises the notes screens under Robolectric: the note list for a bed, a single note's editor
 * and the full-screen photo viewer. Notes are created through NoteServiceImpl over a real
 * database. Screens are built from intents carrying a bed, plant or note id, and every step that
 * posts UI or database work is followed by idling the main looper before anything is checked.
 * setUp makes Rx and AsyncTask work run inline so that one idle is enough, and tearDown restores
 * Rx and closes the database.
 */
package com.brinebex.gardroid.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.NoteImageActivity;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.note.NoteServiceImpl;
import com.brinebex.gardroid.note.detail.NoteActivity;
import com.brinebex.gardroid.note.list.NoteAdapter;
import com.brinebex.gardroid.note.list.NotesActivity;
import com.brinebex.gardroid.utils.image.ImageObtainer;
import com.brinebex.gardroid.view.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Created per test and closed in tearDown; the service and the screens under test reach the
     * same database through it.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Used to seed notes and to read back what the screens stored or deleted.
     */
    private NoteServiceImpl noteService;

    @Before
    public void setUp() {
        // Background work runs at once; results reach the screen when the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // AsyncTask bodies run on the calling thread, so note queries finish before the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        noteService = new NoteServiceImpl(new NoteDataSource(databaseHelper));
    }

    @After
    public void tearDown() {
        // Puts the default Rx schedulers back so the overrides do not carry into other test
        // classes.
        RxJavaPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void bedNotesAreListedAndASwipeDeletesOneWithUndo() {
        Note bedNote = new Note();
        bedNote.setNoteText("Mulch the bed");
        // Bed(3) only carries the id 3; no bed row is inserted, so the notes are matched by that
        // id alone.
        bedNote.setBed(new Bed(3));
        noteService.createNote(bedNote);
        Note generalNote = new Note();
        generalNote.setNoteText("Buy seeds");
        // This note has no bed, so the bed 3 list must leave it out.
        noteService.createNote(generalNote);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class)
                .putExtra("bedId", 3L);
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rclNotes = activity.findViewById(R.id.rcl_notes);
        // Only the bed note is listed; the note without a bed is left out.
        assertEquals(1, rclNotes.getAdapter().getItemCount());

        ((NoteAdapter) rclNotes.getAdapter()).onItemDismiss(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, noteService.getNotes(new Bed(3)).size());
        assertEquals(0, rclNotes.getAdapter().getItemCount());
        // With no notes left, the empty-state layout is made visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llt_note_empty).getVisibility());

        // The snackbar's action is the undo; it restores both the stored note and its row.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, noteService.getNotes(new Bed(3)).size());
        assertEquals(1, rclNotes.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoNoteWithoutTextStaysListedWhenAnotherIsDeleted() {
        Note photoNote = new Note();
        photoNote.setImage("content://media/external/images/media/1");
        photoNote.setBed(new Bed(3));
        // The photo note has an image but no text, which is the case this test covers.
        noteService.createNote(photoNote);
        Note textNote = new Note();
        textNote.setNoteText("Mulch the bed");
        // Created 1000 ms after the photo note, so it is the newer one and sits at position 0.
        textNote.setCreatedAt(photoNote.getCreatedAt() + 1000);
        textNote.setBed(new Bed(3));
        noteService.createNote(textNote);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class)
                .putExtra("bedId", 3L);
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rclNotes = activity.findViewById(R.id.rcl_notes);

        // The newest note comes first.
        ((NoteAdapter) rclNotes.getAdapter()).onItemDismiss(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rclNotes.getAdapter().getItemCount());
        // The adapter's item id is the note id, so this shows the photo note is the row that
        // remained.
        assertEquals(photoNote.getId(), rclNotes.getAdapter().getItemId(0));
    }

    @Test
    public void theDateAndImageButtonsDoNothingWhenTheNoteIsNotFound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("noteId", 99L);
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_note_not_found), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_note_date).performClick();
        // Both buttons are tapped with no note loaded.
        activity.findViewById(R.id.btn_note_delete_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment noteFragment = activity.getSupportFragmentManager().findFragmentByTag("NoteFragment");
        // The date and image buttons would show their dialogs in NoteFragment's child manager, so
        // an empty child list shows neither opened one.
        assertTrue(noteFragment.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aNoteWithTextIsSavedOnLeavingAndABlankOneIsNot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("myPlantId", 5L);

        ActivityController<NoteActivity> blank = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving a note with no text or image stores nothing.
        blank.get().onBackPressed();
        // MyPlant(5) only carries the id the notes are filtered by.
        assertEquals(0, noteService.getNotes(new MyPlant(5)).size());

        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_note)).setText("Side shoots removed");
        // The gallery answers with the picked image's URI.
        activity.getSupportFragmentManager().findFragmentByTag("NoteFragment").onActivityResult(
                ImageObtainer.SELECT_FILE_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Leaving with text in the editor saves the note, including the image URI the gallery
        // result set.
        activity.onBackPressed();

        // The blank screen stored nothing, so the only note for plant 5 is this one.
        Note saved = noteService.getNotes(new MyPlant(5)).get(0);
        assertEquals("Side shoots removed", saved.getNoteText());
        assertEquals("content://media/external/images/media/1", saved.getImage());
    }

    @Test
    public void thePhotoOpensZoomsAndADoubleTapZoomsBackOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteImageActivity.class)
                .putExtra("noteImage", "content://media/external/images/media/1")
                .putExtra("note_text", "Tomatoes ripening");
        NoteImageActivity activity = Robolectric.buildActivity(NoteImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tomatoes ripening", activity.getSupportActionBar().getTitle().toString());

        TouchImageView imageView = activity.findViewById(R.id.img_noteimage_image);
        // A 200 by 100 bitmap gives the view real content to zoom.
        imageView.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // Sets the view's bounds to 400 by 400 directly, since it gets no layout pass here.
        imageView.layout(0, 0, 400, 400);

        imageView.setZoom(2.5f);
        assertEquals(2.5f, imageView.getCurrentZoom(), 0.001f);

        long time = SystemClock.uptimeMillis();
        // Two taps at the same point, each released after 50 ms, the second starting 100 ms after
        // the first, close enough together to count as a double tap.
        imageView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 200, 0));
        imageView.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        imageView.onTouchEvent(MotionEvent.obtain(time + 100, time + 100, MotionEvent.ACTION_DOWN, 200, 200, 0));
        imageView.onTouchEvent(MotionEvent.obtain(time + 100, time + 150, MotionEvent.ACTION_UP, 200, 200, 0));

        // A double tap while zoomed to 2.5 brings the zoom back to 1.
        assertEquals(1f, imageView.getCurrentZoom(), 0.001f);

        // Leaving while zoomed drops the shared-element return.
        imageView.setZoom(2f);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
