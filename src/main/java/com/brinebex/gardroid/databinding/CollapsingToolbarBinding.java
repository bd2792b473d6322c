/*
 * View binding for the collapsing toolbar layout, an app bar holding an image and a material
 * toolbar. bind checks both children by id, in order, and throws naming the first one absent. The
 * binding keeps the views for the caller, and other bindings build it from an included layout's
 * root.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.brinebex.gardroid.R;

public final class CollapsingToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView imgCollapsingToolbar;

  @NonNull
  public final MaterialToolbar toolbar;

  private CollapsingToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull ImageView imgCollapsingToolbar, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.imgCollapsingToolbar = imgCollapsingToolbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsingToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached, and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollapsingToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collapsing_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsingToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for the error. The image is checked before the toolbar, so if both are
      // absent the message names the image id.
      id = R.id.img_collapsing_toolbar;
      ImageView imgCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imgCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // ActivityTranslationBinding calls this on an included view, so the include's root must be
      // an AppBarLayout or this cast throws.
      return new CollapsingToolbarBinding((AppBarLayout) rootView, imgCollapsingToolbar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
