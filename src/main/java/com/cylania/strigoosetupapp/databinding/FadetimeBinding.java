/*
 * Binds the fadetime layout, a LinearLayout root that holds two TextViews, a Button and an
 * EditText, and exposes them as non-null final fields. inflate builds the tree and delegates to
 * bind. bind looks up the four ids in order and throws if any is absent.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylania.strigoosetupapp.R;

public final class FadetimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so any TextView subclass at this id, EditText included, satisfies the
   * lookup in bind.
   */
  @NonNull
  public final TextView editTextText16;

  @NonNull
  public final Button fadetimeAct;

  @NonNull
  public final TextView textView;

  @NonNull
  public final EditText wrFadeTimeVal;

  private FadetimeBinding(@NonNull LinearLayout rootView, @NonNull TextView editTextText16,
      @NonNull Button fadetimeAct, @NonNull TextView textView, @NonNull EditText wrFadeTimeVal) {
    this.rootView = rootView;
    this.editTextText16 = editTextText16;
    this.fadetimeAct = fadetimeAct;
    this.textView = textView;
    this.wrFadeTimeVal = wrFadeTimeVal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FadetimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FadetimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the LinearLayout root and not parent. addView
    // then attaches it only when asked.
    View root = inflater.inflate(R.layout.fadetime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FadetimeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so a break leaves id on the first view not found.
    // For example, it holds R.id.fadetime_act when only the button is missing.
    missingId: {
      id = R.id.editTextText16;
      TextView editTextText16 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText16 == null) {
        break missingId;
      }

      id = R.id.fadetime_act;
      Button fadetimeAct = ViewBindings.findChildViewById(rootView, id);
      if (fadetimeAct == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.wr_fade_time_val;
      EditText wrFadeTimeVal = ViewBindings.findChildViewById(rootView, id);
      if (wrFadeTimeVal == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FadetimeBinding((LinearLayout) rootView, editTextText16, fadetimeAct, textView,
          wrFadeTimeVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
