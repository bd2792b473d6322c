/*
 * Wraps NoteService so the note screens can create, update, delete and load notes. Lists come back
 * as Observables built with fromCallable, so the service query runs only when something
 * subscribes, on whatever scheduler the subscriber picks. A single note comes back as LiveData
 * that the service callback fills, with success or failure wrapped in a Resource.
 */
package com.brinebex.gardroid.note;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.note.NoteService;
import com.brinebex.gardroid.note.detail.NoteRequest;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import javax.inject.Inject;

public class NoteRepository {
  private final NoteService noteService;

  @Inject
  public NoteRepository(NoteService noteService) {
    this.noteService = noteService;
  }

  public void createNote(Note note) {
    noteService.createNote(note);
  }

  public void deleteNote(Note note) {
    noteService.deleteNote(note);
  }

  public Observable<List<Note>> getGeneralNotes() {
    return Observable.fromCallable(noteService::getNotes);
  }

  /**
   * Returns the LiveData at once, still empty; it gets a value only when the callback fires, and
   * setValue must run on the main thread. On success, a positive plant id in the request replaces
   * the loaded note's plant with one holding only that id. An error yields an error Resource with
   * no data.
   */
  public LiveData<Resource<Note>> getNote(NoteRequest noteRequest) {
    final MutableLiveData<Resource<Note>> data = new MutableLiveData<>();
    noteService.getNote(noteRequest.getNoteId(), new APIObjectCallback<Note>() {
      @Override
      public void onSuccess(Note object) {
        if (noteRequest.getMyPlantId() > 0) {
          object.setMyPlant(new MyPlant(noteRequest.getMyPlantId()));
        }
        data.setValue(Resource.success(object));
      }

      @Override
      public void onError(Exception e) {
        data.setValue(Resource.error("Note could not be found", null));
      }
    });
    return data;
  }

  public Observable<List<Note>> getNotes(MyPlant myPlant) {
    return Observable.fromCallable(() -> noteService.getNotes(myPlant));
  }

  public Observable<List<Note>> getNotes(Bed bed) {
    return Observable.fromCallable(() -> noteService.getNotes(bed));
  }

  public void updateNote(Note note) {
    noteService.updateNote(note);
  }

  /**
   * Links the note to the plant with the given id first, then creates it the same way as
   * createNote(Note).
   */
  public void createNote(Note note, long plantId) { note.setMyPlant(new MyPlant(plantId)); noteService.createNote(note); }
}
