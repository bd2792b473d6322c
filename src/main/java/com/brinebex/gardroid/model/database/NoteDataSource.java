/*
 * Stores and reads notes in the note table through the injected DatabaseHelper. Writes go through
 * toValues, which turns a Note into column values. Every read goes through query, which orders
 * rows by creation time and rebuilds Note objects with id-only plant and bed references. A note
 * with neither link counts as a general note.
 */
package com.brinebex.gardroid.model.database;

import static com.brinebex.gardroid.model.database.DatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Notes keep the id of their plant or bed, if any. They are read newest first, with a plant and a
 * bed that carry only their ids.
 */
public class NoteDataSource {

    /**
     * Opens the database; every call asks it for a readable or writable handle rather than this
     * class holding one.
     */
    private final DatabaseHelper databaseHelper;

    @Inject
    public NoteDataSource(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Returns the row id that SQLiteDatabase.insert gives the new note, or -1 when the insert
     * fails; the id on the passed note is neither read nor set.
     */
    public long insert(Note note) {
        return databaseHelper.getWritableDatabase().insert(TABLE_NOTE, null, toValues(note));
    }

    /**
     * Matches the row by the note's id, so the note must already be stored; an id with no row
     * changes nothing.
     */
    public void update(Note note) {
        databaseHelper.getWritableDatabase().update(TABLE_NOTE, toValues(note),
                COLUMN_ID + " = ?", new String[]{Long.toString(note.getId())});
    }

    public void delete(Note note) {
        databaseHelper.getWritableDatabase().delete(TABLE_NOTE, COLUMN_ID + " = ?",
                new String[]{Long.toString(note.getId())});
    }

    /**
     * The id arrives as a string and is bound as the query argument; returns null when no row
     * matches.
     */
    public Note getNote(String id) {
        List<Note> notes = query(COLUMN_ID + " = ?", new String[]{id});
        return notes.isEmpty() ? null : notes.get(0);
    }

    public List<Note> getAllNotesForMyPlant(MyPlant myPlant) {
        return query(COLUMN_NOTE_MY_PLANT_ID + " = ?", new String[]{Long.toString(myPlant.getId())});
    }

    public List<Note> getAllNotesForBed(Bed bed) {
        return query(COLUMN_NOTE_BED_ID + " = ?", new String[]{Long.toString(bed.getId())});
    }

    /**
     * The notes written for neither a plant nor a bed.
     */
    public List<Note> getGeneralNotes() {
        // This selection has no placeholders, so the argument array is null.
        return query(COLUMN_NOTE_MY_PLANT_ID + " IS NULL AND " + COLUMN_NOTE_BED_ID + " IS NULL", null);
    }

    private List<Note> query(String selection, String[] selectionArgs) {
        List<Note> notes = new ArrayList<>();
        // A null column list reads every column; the cursor closes when the block ends, even on an
        // exception.
        try (Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE_NOTE, null, selection,
                selectionArgs, null, null, COLUMN_NOTE_CREATED_AT + " DESC")) {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                note.setNoteText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE_TEXT)));
                note.setImage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE_IMAGE)));
                note.setCreatedAt(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NOTE_CREATED_AT)));
                int myPlantIdIndex = cursor.getColumnIndexOrThrow(COLUMN_NOTE_MY_PLANT_ID);
                // A NULL link leaves the plant unset; otherwise the plant object is built from the
                // id alone.
                if (!cursor.isNull(myPlantIdIndex)) {
                    note.setMyPlant(new MyPlant(cursor.getLong(myPlantIdIndex)));
                }
                int bedIdIndex = cursor.getColumnIndexOrThrow(COLUMN_NOTE_BED_ID);
                if (!cursor.isNull(bedIdIndex)) {
                    note.setBed(new Bed(cursor.getLong(bedIdIndex)));
                }
                notes.add(note);
            }
        }
        return notes;
    }

    private static ContentValues toValues(Note note) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTE_TEXT, note.getNoteText());
        values.put(COLUMN_NOTE_IMAGE, note.getImage());
        values.put(COLUMN_NOTE_CREATED_AT, note.getCreatedAt());
        // A note that comes without its plant or bed keeps the stored link on update.
        if (note.getMyPlant() != null) {
            values.put(COLUMN_NOTE_MY_PLANT_ID, note.getMyPlant().getId());
        }
        if (note.getBed() != null) {
            values.put(COLUMN_NOTE_BED_ID, note.getBed().getId());
        }
        return values;
    }
}
