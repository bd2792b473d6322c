/*
 * View binding for a layout whose root is a single plain view with no children looked up by id.
 * bind only rejects null and wraps the view without a cast.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinebex.gardroid.R;

public final class SliderShadowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SliderShadowBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.slider_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderShadowBinding bind(@NonNull View rootView) {
    // The check is kept despite the @NonNull annotation, because that is not enforced for Java
    // callers. A null root fails at once with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SliderShadowBinding(rootView);
  }
}
