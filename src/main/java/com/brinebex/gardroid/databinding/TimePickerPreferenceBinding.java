/*
 * Binds the time_picker_preference layout to a typed object. inflate turns the layout into views,
 * and bind finds the single TimePicker child by ID. The result exposes that picker alongside the
 * ConstraintLayout root.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.gardroid.R;

public final class TimePickerPreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TimePicker tmpPreference;

  private TimePickerPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TimePicker tmpPreference) {
    this.rootView = rootView;
    this.tmpPreference = tmpPreference;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so parent only supplies layout parameters.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.time_picker_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerPreferenceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this labelled block is the only route to the exception below; finding the
    // picker returns from inside it.
    missingId: {
      id = R.id.tmp_preference;
      TimePicker tmpPreference = ViewBindings.findChildViewById(rootView, id);
      if (tmpPreference == null) {
        break missingId;
      }

      // The cast assumes the given root is a ConstraintLayout; any other view type fails here with
      // a ClassCastException.
      return new TimePickerPreferenceBinding((ConstraintLayout) rootView, tmpPreference);
    }
    // The failing ID is turned into its resource name so that the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
