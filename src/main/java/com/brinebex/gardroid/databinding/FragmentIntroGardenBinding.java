/*
 * Holds typed references to the views of the fragment_intro_garden layout, built either by
 * inflating that layout or by binding a tree built elsewhere. bind requires three child views and
 * reports the first absent one by resource name. It reuses the root LinearLayout itself as the
 * background field, and the private constructor sets every field once.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.gardroid.R;

public final class FragmentIntroGardenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIntro;

  @NonNull
  public final LinearLayout lltIntroBackground;

  @NonNull
  public final TextView txtIntroInfo;

  @NonNull
  public final TextView txtIntroTitle;

  private FragmentIntroGardenBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIntro,
      @NonNull LinearLayout lltIntroBackground, @NonNull TextView txtIntroInfo,
      @NonNull TextView txtIntroTitle) {
    this.rootView = rootView;
    this.imgIntro = imgIntro;
    this.lltIntroBackground = lltIntroBackground;
    this.txtIntroInfo = txtIntroInfo;
    this.txtIntroTitle = txtIntroTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroGardenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroGardenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_intro_garden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroGardenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // A break leaves id at the first view not found, for example R.id.txt_intro_info when
    // img_intro exists but the info text does not.
    missingId: {
      id = R.id.img_intro;
      ImageView imgIntro = ViewBindings.findChildViewById(rootView, id);
      if (imgIntro == null) {
        break missingId;
      }

      // The background view is the layout root itself, which findChildViewById would not match
      // because it searches only among children, so it is taken by a cast; it is the same object
      // as rootView.
      LinearLayout lltIntroBackground = (LinearLayout) rootView;

      id = R.id.txt_intro_info;
      TextView txtIntroInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtIntroInfo == null) {
        break missingId;
      }

      id = R.id.txt_intro_title;
      TextView txtIntroTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtIntroTitle == null) {
        break missingId;
      }

      return new FragmentIntroGardenBinding((LinearLayout) rootView, imgIntro, lltIntroBackground,
          txtIntroInfo, txtIntroTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
