/*
 * Binds the edittext_hex_payload layout, whose root is a single EditText, so the binding holds
 * only that root and makes no child lookups.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cylania.strigoosetupapp.R;

public final class EdittextHexPayloadBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  private EdittextHexPayloadBinding(@NonNull EditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static EdittextHexPayloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdittextHexPayloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the EditText itself, which is what
    // bind casts.
    View root = inflater.inflate(R.layout.edittext_hex_payload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdittextHexPayloadBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast below, giving a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EdittextHexPayloadBinding((EditText) rootView);
  }
}
