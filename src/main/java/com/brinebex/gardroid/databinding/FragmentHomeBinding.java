/*
 * Wraps the inflated fragment_home layout and exposes its views as typed fields, so callers reach
 * them without their own lookups. Either inflate overload builds the view tree and hands it to
 * bind, and bind also accepts a tree inflated elsewhere. bind resolves seven required views in a
 * fixed order and throws at the first one absent. It then attaches two optional shadow
 * sub-bindings, which stay null when their views are absent. Every field is final and set once by
 * the private constructor.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brinebex.gardroid.R;
import com.rd.PageIndicatorView2;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top view of the layout, handed back by getRoot; bind casts the passed view to RelativeLayout,
   * so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final PageIndicatorView2 pivPlants;

  @NonNull
  public final RelativeLayout rltHomeViewpager;

  @NonNull
  public final TextView txtHomeAuthor;

  @NonNull
  public final TextView txtHomeNoPlanting;

  @NonNull
  public final TextView txtHomePlanting;

  @NonNull
  public final TextView txtHomeSaying;

  /**
   * Null when the layout has no viewpage_shadow child, so callers must check it before use, unlike
   * the required fields above.
   */
  @Nullable
  public final SliderShadowBinding viewpageShadow;

  /**
   * Follows the same optional rule as viewpageShadow, for the separate viewpager_shadow id; both,
   * neither, or either one alone can be present.
   */
  @Nullable
  public final SliderShadowBinding viewpagerShadow;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 pager,
      @NonNull PageIndicatorView2 pivPlants, @NonNull RelativeLayout rltHomeViewpager,
      @NonNull TextView txtHomeAuthor, @NonNull TextView txtHomeNoPlanting,
      @NonNull TextView txtHomePlanting, @NonNull TextView txtHomeSaying,
      @Nullable SliderShadowBinding viewpageShadow, @Nullable SliderShadowBinding viewpagerShadow) {
    this.rootView = rootView;
    this.pager = pager;
    this.pivPlants = pivPlants;
    this.rltHomeViewpager = rltHomeViewpager;
    this.txtHomeAuthor = txtHomeAuthor;
    this.txtHomeNoPlanting = txtHomeNoPlanting;
    this.txtHomePlanting = txtHomePlanting;
    this.txtHomeSaying = txtHomeSaying;
    this.viewpageShadow = viewpageShadow;
    this.viewpagerShadow = viewpagerShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout parameters and
    // inflate returns the layout's own root rather than the parent; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view, and later views are never looked at; for example, if pager is found but piv_plants is
    // not, id is R.id.piv_plants when the block exits.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.piv_plants;
      PageIndicatorView2 pivPlants = ViewBindings.findChildViewById(rootView, id);
      if (pivPlants == null) {
        break missingId;
      }

      id = R.id.rlt_home_viewpager;
      RelativeLayout rltHomeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (rltHomeViewpager == null) {
        break missingId;
      }

      id = R.id.txt_home_author;
      TextView txtHomeAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtHomeAuthor == null) {
        break missingId;
      }

      id = R.id.txt_home_no_planting;
      TextView txtHomeNoPlanting = ViewBindings.findChildViewById(rootView, id);
      if (txtHomeNoPlanting == null) {
        break missingId;
      }

      id = R.id.txt_home_planting;
      TextView txtHomePlanting = ViewBindings.findChildViewById(rootView, id);
      if (txtHomePlanting == null) {
        break missingId;
      }

      id = R.id.txt_home_saying;
      TextView txtHomeSaying = ViewBindings.findChildViewById(rootView, id);
      if (txtHomeSaying == null) {
        break missingId;
      }

      // The two shadow lookups never assign id or break, so their absence is tolerated and never
      // reported.
      View viewpageShadow = ViewBindings.findChildViewById(rootView, R.id.viewpage_shadow);
      SliderShadowBinding viewpageShadowBinding = null;
      if (viewpageShadow != null) {
        viewpageShadowBinding = SliderShadowBinding.bind(viewpageShadow);
      }

      View viewpagerShadow = ViewBindings.findChildViewById(rootView, R.id.viewpager_shadow);
      SliderShadowBinding viewpagerShadowBinding = null;
      if (viewpagerShadow != null) {
        viewpagerShadowBinding = SliderShadowBinding.bind(viewpagerShadow);
      }

      return new FragmentHomeBinding((RelativeLayout) rootView, pager, pivPlants, rltHomeViewpager,
          txtHomeAuthor, txtHomeNoPlanting, txtHomePlanting, txtHomeSaying, viewpageShadowBinding,
          viewpagerShadowBinding);
    }
    // Reached only through a break; getResourceName yields the full package:type/entry name, for
    // example one ending in id/txt_home_saying, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
