/*
 * Gives typed access to the fragment_my_plant layout. Its CoordinatorLayout root doubles as the
 * main content field, beside an error LinearLayout and an info RecyclerView. bind requires those
 * two children, throws naming the first absent one, and otherwise builds the object through the
 * private constructor.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.gardroid.R;

public final class FragmentMyPlantBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout lltMyplantError;

  /**
   * Refers to the same CoordinatorLayout as rootView, so a change made through either field
   * affects that one view.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final RecyclerView rclMyplantInfo;

  private FragmentMyPlantBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout lltMyplantError, @NonNull CoordinatorLayout mainContent,
      @NonNull RecyclerView rclMyplantInfo) {
    this.rootView = rootView;
    this.lltMyplantError = lltMyplantError;
    this.mainContent = mainContent;
    this.rclMyplantInfo = rclMyplantInfo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPlantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPlantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_my_plant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPlantBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // When llt_myplant_error is missing, the block exits at once with id set to it, and
    // rcl_myplant_info is never searched.
    missingId: {
      id = R.id.llt_myplant_error;
      LinearLayout lltMyplantError = ViewBindings.findChildViewById(rootView, id);
      if (lltMyplantError == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, because findChildViewById searches only
      // the root's children; a root of another type throws ClassCastException here, before
      // rcl_myplant_info is checked.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.rcl_myplant_info;
      RecyclerView rclMyplantInfo = ViewBindings.findChildViewById(rootView, id);
      if (rclMyplantInfo == null) {
        break missingId;
      }

      return new FragmentMyPlantBinding((CoordinatorLayout) rootView, lltMyplantError, mainContent,
          rclMyplantInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
