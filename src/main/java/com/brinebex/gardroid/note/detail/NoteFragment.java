/*
 * Shows one note for editing: its text, an optional image and its creation date. On a fresh start
 * the fragment turns its arguments into a NoteRequest for NoteViewModel and shows the note the
 * LiveData delivers; after recreation it restores the note from saved state instead. The image
 * buttons, the date picker and the menu change the held note in place, while saveNote and
 * deleteNote hand it to the view model and send a local broadcast. The note field stays null until
 * showNote receives a note, which is why several handlers check it first.
 */
package com.brinebex.gardroid.note.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.NoteImageActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.utils.image.ImageObtainer;
import com.brinebex.gardroid.utils.image.ImageRetrievable;
import com.brinebex.gardroid.utils.permission.PermissionManager;

import java.io.File;
import java.text.DateFormat;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class NoteFragment extends Fragment implements ImageRetrievable {
  /**
   * Injected in the constructor and used in onActivityCreated to look up the NoteViewModel.
   */
  @Inject ViewModelProvider.Factory factory;

  private EditText noteText;
  private ImageView imgNote;
  private ImageButton btnDeleteImage;
  private Button btnDate;

  /**
   * Each id is -1 only when there are no arguments, because getLong returns 0 for a missing key.
   */
  private long myPlantId = -1;
  private long bedId = -1;
  private long noteId = -1;
  private Note note;
  /**
   * Path buffer shared with ImageObtainer; it is cleared and refilled before each camera capture
   * and read when the camera result comes back.
   */
  private StringBuilder mCurrentPhotoPath;
  private DateFormat dateFormat;
  private NoteViewModel noteViewModel;

  public NoteFragment() {
    // Injecting in the constructor sets factory before onActivityCreated needs it.
    Injector.component().inject(this);
  }

  private void bindViewModel(Bundle savedInstanceState) {
    // A fresh start builds the request from the arguments. A restore takes the note from saved
    // state and its id from the arguments, and attaches no observer.
    if (savedInstanceState == null) {
      Bundle bundle = getArguments();
      if (bundle != null) {
        noteId = bundle.getLong("noteId");
        myPlantId = bundle.getLong("myPlantId");
        bedId = bundle.getLong("bedId");
      }

      // The view model ignores a request equal to its current one, so the same ids do not start a
      // second load.
      noteViewModel.setNoteRequest(new NoteRequest(noteId, myPlantId, bedId));
      // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
      noteViewModel.getNote()
          .observe(getViewLifecycleOwner(), this::handleNoteResource);
    } else {
      if (getArguments() != null) {
        noteId = getArguments().getLong("noteId");
      }
      // The restored note carries the text that onSaveInstanceState copied from the editor; a null
      // note makes showNote show the not-found message.
      note = savedInstanceState.getParcelable("note");
      showNote(note);
    }
  }

  /**
   * Does nothing before showNote() has run or when the note could not be loaded.
   */
  private void clearImage(View v) {
    if (note == null) {
      return;
    }
    note.setImage(null);
    imgNote.setImageDrawable(null);
    btnDeleteImage.setVisibility(View.GONE);
  }

  /**
   * Runs when the picker's OK button is pressed: the picker's header text becomes the button label
   * and the selected Long becomes the created date.
   */
  private void applyCreatedDate(MaterialDatePicker picker, Long selection) {
    btnDate.setText(picker.getHeaderText());
    note.setCreatedAt(selection);
  }

  /**
   * Clicks are ignored until a note has been shown, because the picker opens on the note's created
   * date.
   */
  private void handleDateButtonClick(View view) {
    if (note != null) {
      selectCreatedDate();
    }
  }

  private void handleError() {
    Toast.makeText(
            getActivity(),
            getString(R.string.error_note_not_found),
            Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * A null resource or any status other than SUCCESS and ERROR leaves the screen unchanged.
   */
  private void handleNoteResource(Resource<Note> noteResource) {
    if (noteResource != null) {
      switch (noteResource.status) {
        case SUCCESS:
          showNote(noteResource.data);
          break;
        case ERROR:
          handleError();
          break;
      }
    }
  }

  /**
   * Deletes and broadcasts only when a note is loaded, but finishes a hosting NoteActivity in
   * every case.
   */
  private void deleteNote() {
    if (note != null) {
      noteViewModel.deleteNote(note);
      // Sent after the delete call, carrying the deleted note as the event's extra.
      noteDeleted();
    }
    Activity activity = getActivity();
    if(activity instanceof  NoteActivity){
      activity.finish();
    }
  }

  /**
   * Sends the image, the text and imgNote's current height to NoteImageActivity and animates
   * imgNote as the shared element named note_image. It reads note directly, so it relies on a note
   * having been shown.
   */
  private void openNoteImage(View view) {
    Intent intent = new Intent(getActivity(), NoteImageActivity.class);
    intent.putExtra("noteImage", note.getImage());
    intent.putExtra("note_text", note.getNoteText());
    intent.putExtra("noteImageHeight", imgNote.getHeight());
    ActivityOptionsCompat options =
        ActivityOptionsCompat.makeSceneTransitionAnimation(
            getActivity(), imgNote, "note_image");
    ContextCompat.startActivity(getActivity(), intent, options.toBundle());
  }

  /**
   * Stores the note as the current one before filling the views, so later edits and saves act on
   * it. A null note shows the not-found message and keeps the previous note.
   */
  private void showNote(Note note) {
    if (note != null) {
      this.note = note;
      noteText.setText(note.getNoteText());
      String image = note.getImage();
      if (image != null) {
        GlideApp.with(this)
            .load(image)
            .apply(GardroidGlideModule.getFitCenterRequestOptions())
            .into(imgNote);
        btnDeleteImage.setVisibility(View.VISIBLE);
      } else {
        btnDeleteImage.setVisibility(View.GONE);
      }
      // Formatted with the context's date format, set up in onCreateView.
      btnDate.setText(dateFormat.format(note.getCreatedAt()));
    } else {
      handleError();
    }
  }

  // Events

  private void handlePhotoResult(int requestCode, Intent data) {
    switch(requestCode){
      // Image picked from the gallery
      case ImageObtainer.SELECT_FILE_IMAGE:
        // The picked content URI, as a string, is both shown and stored as the note's image.
        String path = data.getData().toString();

        if (!"".equals(path)) {
          GlideApp.with(this)
              .load(path)
              .diskCacheStrategy(DiskCacheStrategy.DATA)
              .fitCenter()
              .into(imgNote);

          note.setImage(path);
          btnDeleteImage.setVisibility(View.VISIBLE);
        } else {
          Toast.makeText(
              getActivity(), getString(R.string.error_loading_image), Toast.LENGTH_SHORT)
              .show();
        }
        break;

      // Photo taken with the camera
      case ImageObtainer.REQUEST_CAMERA_IMAGE:
        GlideApp.with(this)
            .load(mCurrentPhotoPath.toString())
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .fitCenter()
            .into(imgNote);

        // The file: prefix turns the plain path into a URI string like the gallery case; /a/b.jpg
        // is stored as file:/a/b.jpg.
        note.setImage("file:" + mCurrentPhotoPath);
        btnDeleteImage.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Local broadcast with action note-delete-event that carries the note; it reaches only receivers
   * in this process registered for that action.
   */
  private void noteDeleted() {
    Intent event = new Intent("note-delete-event");
    event.putExtra("note", note);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
  }

  /**
   * Sends a note-event broadcast with no extras, then shows the message as a toast.
   */
  private void noteModified(String message) {
    Intent event = new Intent("note-event");
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
  }

  /**
   * The picker opens on the note's current created date, and only the positive button applies the
   * choice.
   */
  private void selectCreatedDate() {
    MaterialDatePicker<Long> picker =
        MaterialDatePicker.Builder.datePicker()
            .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
            .setSelection(note.getCreatedAt())
            .build();
    picker.addOnPositiveButtonClickListener(
        selection -> applyCreatedDate(picker, selection));
    // Shown through the child fragment manager, tagged with the picker's own toString.
    picker.show(getChildFragmentManager(), picker.toString());
  }

  // Lifecycle methods
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Scoped to this fragment, so the view model and its current request survive configuration
    // changes.
    noteViewModel = ViewModelProviders.of(this, factory).get(NoteViewModel.class);
    // Must come after the lookup above, because bindViewModel uses noteViewModel.
    bindViewModel(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled results and results that arrive after the fragment is detached are dropped.
    if (resultCode == Activity.RESULT_OK && this.isAdded()) {
      handlePhotoResult(requestCode, data);
    }
  }

  @Override
  public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_note, menu);
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_note, container, false);
    noteText = view.findViewById(R.id.edt_note);
    imgNote = view.findViewById(R.id.img_note);
    btnDeleteImage = view.findViewById(R.id.btn_note_delete_image);
    btnDate = view.findViewById(R.id.btn_note_date);

    btnDeleteImage.setOnClickListener(this::clearImage);
    imgNote.setOnClickListener(this::openNoteImage);
    btnDate.setOnClickListener(this::handleDateButtonClick);

    // A fresh buffer for each view; the photo dialog and the camera branch below both use this
    // object.
    mCurrentPhotoPath = new StringBuilder();
    // Uses the device's date format setting.
    dateFormat = android.text.format.DateFormat.getDateFormat(requireContext());

    // Needed so that onCreateOptionsMenu runs and menu clicks reach onOptionsItemSelected.
    setHasOptionsMenu(true);

    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    switch (id) {
      case android.R.id.home:
        getActivity().onBackPressed();
        break;
      case R.id.action_delete:
        deleteNote();
        break;
      case R.id.action_photo:
        // Passes the same path buffer that the camera branch of onRequestPermissionsResult fills.
        ImageObtainer.showImageDialog(this, getActivity(), mCurrentPhotoPath);
        break;
      default:
        return super.onOptionsItemSelected(menuItem);
    }

    return true;
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      // Camera capture
      case PermissionManager.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Clears any earlier path so the buffer holds exactly one path for this capture.
          mCurrentPhotoPath.delete(0, mCurrentPhotoPath.length());
          File photoFile = ImageObtainer.dispatchTakePictureIntent(getActivity(), this, ImageObtainer.REQUEST_CAMERA_IMAGE);
          if (photoFile != null) {
            // handlePhotoResult reads this absolute path when the camera result arrives.
            mCurrentPhotoPath.append(photoFile.getAbsolutePath());
          } else {
            Toast.makeText(
                requireContext(),
                requireContext().getString(R.string.error_camera_not_found),
                Toast.LENGTH_SHORT).show();
          }

        } else {
          Toast.makeText(
              getContext(),
              getString(R.string.access_write_storage_image_denied),
              Toast.LENGTH_SHORT)
              .show();
        }
        break;
      // Gallery pick
      case PermissionManager.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Passes the permission request code on as the request code for the gallery pick.
          ImageObtainer.pickImageFromGallery(this, getActivity(), requestCode);
        } else {
          Toast.makeText(
              getContext(), getString(R.string.access_read_storage_image_denied), Toast.LENGTH_SHORT)
              .show();
        }
        break;
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Copies the editor text into the note before it is parcelled, so unsaved edits survive
    // recreation.
    if (noteText.getText() != null && note != null) {
      note.setNoteText(noteText.getText().toString());
    }
    // A null note is stored as well; on restore, showNote then shows the not-found message.
    outState.putParcelable("note", note);
  }

  /**
   * A note with noteId > 0 is saved in every case; a new one only if it has text or an image. For
   * example, with noteId -1, empty text and no image nothing is saved and no broadcast is sent.
   */
  public void saveNote() {
    if (note != null
        && (noteId > 0
            || !noteText.getText().toString().equals("")
            || note.getImage() != null)) {
      note.setNoteText(noteText.getText().toString());
      // The view model picks update or create from the note's own id.
      noteViewModel.saveNote(note);
      noteModified(getString(R.string.note_saved));
    }
  }
}
