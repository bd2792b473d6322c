/*
 * View binding for a layout that is nothing but a circular progress indicator, so there are no
 * children to look up. bind only checks for null and casts the given view, and inflate creates the
 * layout before handing its root to bind.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;

public final class CircularProgressIndicatorBinding implements ViewBinding {
  @NonNull
  private final CircularProgressIndicator rootView;

  private CircularProgressIndicatorBinding(@NonNull CircularProgressIndicator rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CircularProgressIndicator getRoot() {
    return rootView;
  }

  @NonNull
  public static CircularProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircularProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the inflated view is returned rather than the parent.
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.circular_progress_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircularProgressIndicatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view type here throws ClassCastException.
    return new CircularProgressIndicatorBinding((CircularProgressIndicator) rootView);
  }
}
