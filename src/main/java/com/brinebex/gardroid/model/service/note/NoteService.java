/*
 * Declares note storage. getNote answers through a callback, while the three getNotes overloads
 * return general notes, a plant's notes or a bed's notes directly.
 */
package com.brinebex.gardroid.model.service.note;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.util.List;

public interface NoteService {

    void createNote(Note note);

    void updateNote(Note note);

    void deleteNote(Note note);

    void getNote(long id, APIObjectCallback<Note> callback);

    List<Note> getNotes();

    List<Note> getNotes(MyPlant myPlant);

    List<Note> getNotes(Bed bed);
}
