/*
 * Binds the fragment_my_plant_archive layout: an empty-state LinearLayout, a RecyclerView, and a
 * nested progress indicator exposed as its own CircularProgressIndicatorBinding rather than as a
 * raw view. bind checks the three required views in order and throws naming the first one missing.
 * The nested binding is built only after its view has been found.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.gardroid.R;

public final class FragmentMyPlantArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout lltPlantEmpty;

  /**
   * Holds the sub-binding built from the prg_plants view by CircularProgressIndicatorBinding.bind,
   * not the view itself.
   */
  @NonNull
  public final CircularProgressIndicatorBinding prgPlants;

  @NonNull
  public final RecyclerView rclMyPlants;

  private FragmentMyPlantArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout lltPlantEmpty, @NonNull CircularProgressIndicatorBinding prgPlants,
      @NonNull RecyclerView rclMyPlants) {
    this.rootView = rootView;
    this.lltPlantEmpty = lltPlantEmpty;
    this.prgPlants = prgPlants;
    this.rclMyPlants = rclMyPlants;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPlantArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPlantArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_plant_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPlantArchiveBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    missingId: {
      id = R.id.llt_plant_empty;
      LinearLayout lltPlantEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lltPlantEmpty == null) {
        break missingId;
      }

      id = R.id.prg_plants;
      // Looked up as a plain View because it is handed to the nested binding rather than stored
      // directly.
      View prgPlants = ViewBindings.findChildViewById(rootView, id);
      if (prgPlants == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null; if rcl_my_plants
      // is then missing, this sub-binding is discarded along with the throw.
      CircularProgressIndicatorBinding binding_prgPlants = CircularProgressIndicatorBinding.bind(prgPlants);

      id = R.id.rcl_my_plants;
      RecyclerView rclMyPlants = ViewBindings.findChildViewById(rootView, id);
      if (rclMyPlants == null) {
        break missingId;
      }

      return new FragmentMyPlantArchiveBinding((RelativeLayout) rootView, lltPlantEmpty,
          binding_prgPlants, rclMyPlants);
    }
    // id still holds the last id tried, for example R.id.rcl_my_plants when the first two lookups
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
