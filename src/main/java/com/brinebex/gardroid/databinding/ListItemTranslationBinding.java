/*
 * View binding for a translation list row: a linear layout with a language text and a translators
 * text. inflate builds the row from its resource and can add it to a parent. bind resolves both
 * texts by id into final fields and throws a NullPointerException naming the missing id.
 */
package com.brinebex.gardroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinebex.gardroid.R;

public final class ListItemTranslationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtTranslationLanguage;

  @NonNull
  public final TextView txtTranslationTranslators;

  private ListItemTranslationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtTranslationLanguage, @NonNull TextView txtTranslationTranslators) {
    this.rootView = rootView;
    this.txtTranslationLanguage = txtTranslationLanguage;
    this.txtTranslationTranslators = txtTranslationTranslators;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachment out of inflate makes the returned view the row
    // itself, which bind needs as its root.
    View root = inflater.inflate(R.layout.list_item_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTranslationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left by a break on the first missing view. Falling out of it always
    // ends in the throw below.
    missingId: {
      id = R.id.txt_translation_language;
      TextView txtTranslationLanguage = ViewBindings.findChildViewById(rootView, id);
      if (txtTranslationLanguage == null) {
        break missingId;
      }

      id = R.id.txt_translation_translators;
      TextView txtTranslationTranslators = ViewBindings.findChildViewById(rootView, id);
      if (txtTranslationTranslators == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a row whose root is any other type fails here.
      return new ListItemTranslationBinding((LinearLayout) rootView, txtTranslationLanguage,
          txtTranslationTranslators);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
