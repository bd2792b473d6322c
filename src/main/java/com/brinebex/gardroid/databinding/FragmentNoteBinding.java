/*
 * Exposes the views of the fragment_note layout under a ScrollView root: a date button, a
 * delete-image button, an image, and a text input field with its enclosing layout. Both inflate
 * overloads inflate without attaching and pass the tree to bind. bind looks up five required
 * children in a fixed order and throws a NullPointerException naming the first one absent.
 * Otherwise it builds the binding through the private constructor.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;

public final class FragmentNoteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnNoteDate;

  @NonNull
  public final ImageButton btnNoteDeleteImage;

  @NonNull
  public final TextInputEditText edtNote;

  @NonNull
  public final ImageView imgNote;

  @NonNull
  public final TextInputLayout tilNoteText;

  private FragmentNoteBinding(@NonNull ScrollView rootView, @NonNull Button btnNoteDate,
      @NonNull ImageButton btnNoteDeleteImage, @NonNull TextInputEditText edtNote,
      @NonNull ImageView imgNote, @NonNull TextInputLayout tilNoteText) {
    this.rootView = rootView;
    this.btnNoteDate = btnNoteDate;
    this.btnNoteDeleteImage = btnNoteDeleteImage;
    this.edtNote = edtNote;
    this.imgNote = imgNote;
    this.tilNoteText = tilNoteText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ScrollView itself, which bind then casts; the
    // parent, when given, only supplies layout parameters unless attachToParent adds the view
    // afterward.
    View root = inflater.inflate(R.layout.fragment_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // For instance, with btn_note_date and btn_note_delete_image found but edt_note absent, the
    // block breaks with id equal to R.id.edt_note, and img_note and til_note_text are never
    // searched.
    missingId: {
      id = R.id.btn_note_date;
      Button btnNoteDate = ViewBindings.findChildViewById(rootView, id);
      if (btnNoteDate == null) {
        break missingId;
      }

      id = R.id.btn_note_delete_image;
      ImageButton btnNoteDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (btnNoteDeleteImage == null) {
        break missingId;
      }

      id = R.id.edt_note;
      TextInputEditText edtNote = ViewBindings.findChildViewById(rootView, id);
      if (edtNote == null) {
        break missingId;
      }

      id = R.id.img_note;
      ImageView imgNote = ViewBindings.findChildViewById(rootView, id);
      if (imgNote == null) {
        break missingId;
      }

      id = R.id.til_note_text;
      TextInputLayout tilNoteText = ViewBindings.findChildViewById(rootView, id);
      if (tilNoteText == null) {
        break missingId;
      }

      // The ScrollView cast happens only once every required child is found, so a wrong root type
      // surfaces after the missing-view checks.
      return new FragmentNoteBinding((ScrollView) rootView, btnNoteDate, btnNoteDeleteImage,
          edtNote, imgNote, tilNoteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
