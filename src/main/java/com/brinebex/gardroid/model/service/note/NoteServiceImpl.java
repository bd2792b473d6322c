/*
 * Passes note calls straight to NoteDataSource and keeps no state besides it. Only getNote goes
 * through LoadNoteTask, which turns a missing note into onError rather than a null success.
 * Create, update and delete block the caller until the data source returns.
 */
package com.brinebex.gardroid.model.service.note;

import android.os.AsyncTask;

import com.brinebex.gardroid.model.database.NoteDataSource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.util.List;

import javax.inject.Inject;

/**
 * Note operations over the note data source. getNote runs in an AsyncTask and answers on the UI
 * thread; the other methods run on the caller's thread.
 */
public class NoteServiceImpl implements NoteService {

    private final NoteDataSource noteDataSource;

    @Inject
    public NoteServiceImpl(NoteDataSource noteDataSource) {
        this.noteDataSource = noteDataSource;
    }

    /**
     * Stores the note with the plant or bed it carries and gives it the new id.
     */
    @Override
    public void createNote(Note note) {
        // The id from insert is written onto the same object, so the caller's note carries its
        // stored id after the call.
        note.setId(noteDataSource.insert(note));
    }

    @Override
    public void updateNote(Note note) {
        noteDataSource.update(note);
    }

    @Override
    public void deleteNote(Note note) {
        noteDataSource.delete(note);
    }

    @Override
    public void getNote(long id, APIObjectCallback<Note> callback) {
        // The id goes to the task as a string because the data source's getNote takes a string id.
        new LoadNoteTask(noteDataSource, callback).execute(Long.toString(id));
    }

    /**
     * The notes written for neither a plant nor a bed.
     */
    @Override
    public List<Note> getNotes() {
        return noteDataSource.getGeneralNotes();
    }

    @Override
    public List<Note> getNotes(MyPlant myPlant) {
        return noteDataSource.getAllNotesForMyPlant(myPlant);
    }

    @Override
    public List<Note> getNotes(Bed bed) {
        return noteDataSource.getAllNotesForBed(bed);
    }

    /**
     * Loads one note by the first id given and reports it through the callback; only ids[0] is
     * read.
     */
    public static class LoadNoteTask extends AsyncTask<String, Void, Note> {

        private final NoteDataSource noteDataSource;
        private final APIObjectCallback<Note> callback;

        public LoadNoteTask(NoteDataSource noteDataSource, APIObjectCallback<Note> callback) {
            this.noteDataSource = noteDataSource;
            this.callback = callback;
        }

        @Override
        public Note doInBackground(String... ids) {
            return noteDataSource.getNote(ids[0]);
        }

        @Override
        public void onPostExecute(Note note) {
            super.onPostExecute(note);
            // A missing note becomes onError with "Note not found", so onSuccess never receives
            // null.
            if (note != null) {
                callback.onSuccess(note);
            } else {
                callback.onError(new Exception("Note not found"));
            }
        }
    }
}
