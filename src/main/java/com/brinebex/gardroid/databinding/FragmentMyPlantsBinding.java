/*
 * Binds the fragment_my_plants layout: a create button, an empty-state group and its text, a plant
 * list, and a nested progress indicator binding. The inflate overloads inflate without attaching
 * and pass the tree to bind. bind searches five required child ids in a fixed order and throws
 * naming the first one absent. Only after all five are found is the CoordinatorLayout root cast
 * and the immutable binding built.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinebex.gardroid.R;

public final class FragmentMyPlantsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabCreate;

  @NonNull
  public final LinearLayout lltMyplantEmpty;

  /**
   * Wraps the prg_my_plant view through CircularProgressIndicatorBinding.bind instead of holding
   * the view itself.
   */
  @NonNull
  public final CircularProgressIndicatorBinding prgMyPlant;

  @NonNull
  public final RecyclerView rclPlants;

  @NonNull
  public final TextView txtMyplantEmpty;

  private FragmentMyPlantsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabCreate, @NonNull LinearLayout lltMyplantEmpty,
      @NonNull CircularProgressIndicatorBinding prgMyPlant, @NonNull RecyclerView rclPlants,
      @NonNull TextView txtMyplantEmpty) {
    this.rootView = rootView;
    this.fabCreate = fabCreate;
    this.lltMyplantEmpty = lltMyplantEmpty;
    this.prgMyPlant = prgMyPlant;
    this.rclPlants = rclPlants;
    this.txtMyplantEmpty = txtMyplantEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPlantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPlantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own view; attaching, when
    // requested, is done by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_plants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPlantsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Lookups run in the order fab_create, llt_myplant_empty, prg_my_plant, rcl_plants,
    // txt_myplant_empty; with only the last one missing, id ends as R.id.txt_myplant_empty and the
    // message names it.
    missingId: {
      id = R.id.fab_create;
      FloatingActionButton fabCreate = ViewBindings.findChildViewById(rootView, id);
      if (fabCreate == null) {
        break missingId;
      }

      id = R.id.llt_myplant_empty;
      LinearLayout lltMyplantEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lltMyplantEmpty == null) {
        break missingId;
      }

      id = R.id.prg_my_plant;
      View prgMyPlant = ViewBindings.findChildViewById(rootView, id);
      if (prgMyPlant == null) {
        break missingId;
      }
      // Reached only when prg_my_plant was found, so the nested bind receives a non-null view; if
      // a later id is missing, this sub-binding is discarded along with the throw.
      CircularProgressIndicatorBinding binding_prgMyPlant = CircularProgressIndicatorBinding.bind(prgMyPlant);

      id = R.id.rcl_plants;
      RecyclerView rclPlants = ViewBindings.findChildViewById(rootView, id);
      if (rclPlants == null) {
        break missingId;
      }

      id = R.id.txt_myplant_empty;
      TextView txtMyplantEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtMyplantEmpty == null) {
        break missingId;
      }

      return new FragmentMyPlantsBinding((CoordinatorLayout) rootView, fabCreate, lltMyplantEmpty,
          binding_prgMyPlant, rclPlants, txtMyplantEmpty);
    }
    // getResourceName turns the numeric id into a readable package:type/entry string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
