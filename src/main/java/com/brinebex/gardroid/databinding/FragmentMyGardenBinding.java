/*
 * Exposes the bottom navigation bar and the frame container of the fragment_my_garden layout as
 * typed fields. The inflate overloads build the tree and pass it to bind. bind looks up both views
 * in order, throws naming the first one missing, and otherwise wraps them together with the
 * RelativeLayout root.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brinebex.gardroid.R;

public final class FragmentMyGardenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bnvMygarden;

  @NonNull
  public final FrameLayout container;

  private FragmentMyGardenBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bnvMygarden, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.bnvMygarden = bnvMygarden;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyGardenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyGardenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned root is the layout's own view; the optional
    // attach happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_garden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyGardenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // If bnv_mygarden is present but container is absent, id holds R.id.container at the break,
    // and the thrown message names container.
    missingId: {
      id = R.id.bnv_mygarden;
      BottomNavigationView bnvMygarden = ViewBindings.findChildViewById(rootView, id);
      if (bnvMygarden == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentMyGardenBinding((RelativeLayout) rootView, bnvMygarden, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
