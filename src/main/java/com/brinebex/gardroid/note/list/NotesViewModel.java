/*
 * Keeps a screen's notes as LiveData of Resource, loading them from NoteRepository on the io
 * scheduler and publishing on the main thread. Each refresh publishes a loading state, then either
 * success with the list or an error with its message. Deletes and saves call the repository and
 * then refresh. Every subscription goes into a CompositeDisposable that is cleared when the view
 * model is cleared.
 */
package com.brinebex.gardroid.note.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.note.NoteRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class NotesViewModel extends AndroidViewModel {

    /**
     * Holds every refresh subscription so onCleared can dispose of them together.
     */
    private final CompositeDisposable disposable;

    private final MutableLiveData<Resource<List<Note>>> notes;

    private final NoteRepository repository;


    @Inject
    public NotesViewModel(@NonNull Application application, NoteRepository repository) {
        super(application);

        this.repository = repository;

        this.notes = new MutableLiveData<>();
        this.disposable = new CompositeDisposable();
    }

    public void deleteNote(Note note, long bedId) {
        repository.deleteNote(note);
        // Refreshes with the same bed id so the list keeps showing the same scope.
        refreshNotes(bedId);
    }

    public void loadNotes(long bedId) {
        // A value of null means nothing has been published yet; after the first refresh, even a
        // loading state, no further fetch happens here.
        if (notes.getValue() == null) {
            refreshNotes(bedId);
        }
    }

    @Override
    public void onCleared() {
        disposable.clear();
        super.onCleared();
    }

    public void refreshNotes(long bedId) {
        // A bedId above 0 loads that bed's notes; 0 or below loads general notes. doOnSubscribe
        // runs on the thread that calls subscribe, so this must be called on the main thread for
        // setValue to work.
        disposable.add((bedId > 0 ? repository.getNotes(new Bed(bedId)) : repository.getGeneralNotes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onRefreshStarted)
                .subscribe(this::onRefreshSuccess, this::onRefreshError));
    }

    public void saveNote(Note note) {
        repository.createNote(note);
        // Always refreshes general notes, since the bed id passed is 0.
        refreshNotes(0);
    }

    public void saveNote(Note note, long bedId) {
        // With a bedId of 0 or below, the note's existing bed is left unchanged.
        if (bedId > 0) {
            Bed bed = new Bed();
            bed.setId(bedId);

            note.setBed(bed);
        }

        repository.createNote(note);
        refreshNotes(bedId);
    }

    // region LiveData

    public LiveData<Resource<List<Note>>> getNotes() {
        return notes;
    }

    // endregion LiveData

    // region Consumers
    private void onRefreshStarted(Disposable disposable) {
        setLoadingState(disposable);
    }

    private void onRefreshSuccess(List<Note> notes) {
        setNotesSuccess(notes);
    }

    private void onRefreshError(Throwable error) {
        setNotesError(error);
    }
    // endregion Consumers

    // region Setters
    private void setLoadingState(Disposable disposable) {
        // Loading carries no data; observers only switch the progress indicator.
        this.notes.setValue(Resource.loading(null));
    }

    private void setNotesSuccess(List<Note> notes) {
        this.notes.setValue(Resource.success(notes));
    }

    private void setNotesError(Throwable error) {
        // Only the message is kept, and it may be null; the Throwable itself is dropped.
        this.notes.setValue(Resource.error(error.getMessage(), null));
    }
    // endregion Setters

}
