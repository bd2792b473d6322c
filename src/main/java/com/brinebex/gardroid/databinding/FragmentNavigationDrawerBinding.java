/*
 * Wraps the fragment_navigation_drawer layout, whose root is itself the drawer's RecyclerView.
 * bind needs no child lookups: it casts the root and stores it in two fields.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brinebex.gardroid.R;

public final class FragmentNavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView; both fields are set from the single cast in bind.
   */
  @NonNull
  public final RecyclerView rclNavDrawer;

  private FragmentNavigationDrawerBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rclNavDrawer) {
    this.rootView = rootView;
    this.rclNavDrawer = rclNavDrawer;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding bind(@NonNull View rootView) {
    // This explicit null check is the only failure reported by name, since there are no child ids
    // to miss; a root of another type throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rclNavDrawer = (RecyclerView) rootView;

    return new FragmentNavigationDrawerBinding((RecyclerView) rootView, rclNavDrawer);
  }
}
