/*
 * Holds the current NoteRequest and exposes the matching note as LiveData built with switchMap, so
 * each new request swaps in a new source. A positive note id loads the note from the repository;
 * any other id builds a blank note linked to the requested plant or bed. Save and delete go
 * straight to the repository.
 */
package com.brinebex.gardroid.note.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.note.NoteRepository;
import com.brinebex.gardroid.utils.AbsentLiveData;

import javax.inject.Inject;

public class NoteViewModel extends AndroidViewModel {
  private final NoteRepository repository;
  private final MutableLiveData<NoteRequest> noteRequest;
  private LiveData<Resource<Note>> note;

  @Inject
  public NoteViewModel(@NonNull Application application, NoteRepository repository) {
    super(application);
    this.repository = repository;

    noteRequest = new MutableLiveData<>();
    this.note = Transformations.switchMap(noteRequest,
        noteRequest -> resolveRequest(repository, noteRequest));
  }

  /**
   * A null request gives AbsentLiveData. For the request (-1, 5, 0) nothing is loaded: a new Note
   * linked to plant 5 and to no bed is emitted at once as success.
   */
  private LiveData<Resource<Note>> resolveRequest(NoteRepository repository, NoteRequest noteRequest) {
    if (noteRequest == null) {
      return AbsentLiveData.create();
    } else if (noteRequest.getNoteId() > 0) {
      return repository.getNote(noteRequest);
    } else {
      MutableLiveData<Resource<Note>> newNote = new MutableLiveData<>();
      Note note = new Note();
      if (noteRequest.getMyPlantId() > 0) {
        note.setMyPlant(new MyPlant(noteRequest.getMyPlantId()));
      }
      if (noteRequest.getBedId() > 0) {
        note.setBed(new Bed(noteRequest.getBedId()));
      }
      newNote.setValue(Resource.success(note));
      return newNote;
    }
  }

  public void deleteNote(Note note) {
    repository.deleteNote(note);
  }

  public void saveNote(Note note) {
    // A positive id means the note already exists and is updated; an id of 0 or less means a new
    // note, so it is created.
    if (note.getId() > 0) {
      repository.updateNote(note);
    } else {
      repository.createNote(note);
    }
  }

  public void setNoteRequest(NoteRequest noteRequest) {
    // Only a different request is set, so an equal one keeps the current note source instead of
    // reloading it.
    if (this.noteRequest.getValue() == null || !noteRequest.equals(this.noteRequest.getValue())) {
      this.noteRequest.setValue(noteRequest);
    }
  }

  public LiveData<Resource<Note>> getNote() {
    return note;
  }
}
