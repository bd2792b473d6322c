/*
 * View binding for the translations screen layout. inflate turns the layout resource into views,
 * and bind looks up each required child by id and holds them in final fields, with the coordinator
 * layout as the root. The included toolbar gets its own nested binding, built from the view that
 * carries the include's id.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.gardroid.R;

public final class ActivityTranslationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingToolbarBinding collapsingToolbar;

  @NonNull
  public final RecyclerView rclTranslations;

  private ActivityTranslationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingToolbarBinding collapsingToolbar, @NonNull RecyclerView rclTranslations) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.rclTranslations = rclTranslations;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed without attaching, so the root still gets layout params from it.
    // Attaching happens through addView only when asked, which keeps the returned view the layout
    // root.
    View root = inflater.inflate(R.layout.activity_translation, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranslationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first. A break therefore leaves id naming the first view that is
    // missing, and the message below can report it.
    missingId: {
      // The included layout's root carries the include's id.
      id = R.id.collapsing_toolbar;
      View collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }
      CollapsingToolbarBinding binding_collapsingToolbar = CollapsingToolbarBinding.bind(collapsingToolbar);

      id = R.id.rcl_translations;
      RecyclerView rclTranslations = ViewBindings.findChildViewById(rootView, id);
      if (rclTranslations == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityTranslationBinding((CoordinatorLayout) rootView, binding_collapsingToolbar,
          rclTranslations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
