/*
 * Gives typed, non-null references to the five views of the fragment_welcome layout. Either
 * inflate overload inflates the layout and delegates to bind, which resolves each child by ID and
 * builds the binding only if all are present; otherwise it throws, naming the missing ID. The root
 * must be a FrameLayout.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cylania.strigoosetupapp.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnGoConnexion;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final TextView textView36;

  /**
   * Private, so only bind constructs it, after checking every argument; the fields are therefore
   * never null.
   */
  private FragmentWelcomeBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnGoConnexion, @NonNull ImageView imageView4,
      @NonNull TextView textView23, @NonNull TextView textView35, @NonNull TextView textView36) {
    this.rootView = rootView;
    this.btnGoConnexion = btnGoConnexion;
    this.imageView4 = imageView4;
    this.textView23 = textView23;
    this.textView35 = textView35;
    this.textView36 = textView36;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent shapes only the root's layout parameters. attachToParent true needs a non-null
   * parent, because addView is then called on it.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than parent, and that root is the value bind
    // expects.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run in declaration order: btnGoConnexion, imageView4, textView23, textView35,
    // textView36. If several are missing, the earliest is the one reported.
    missingId: {
      id = R.id.btnGoConnexion;
      MaterialButton btnGoConnexion = ViewBindings.findChildViewById(rootView, id);
      if (btnGoConnexion == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView35;
      TextView textView35 = ViewBindings.findChildViewById(rootView, id);
      if (textView35 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is any other kind of view, even when all
      // five children were found.
      return new FragmentWelcomeBinding((FrameLayout) rootView, btnGoConnexion, imageView4,
          textView23, textView35, textView36);
    }
    // Turns the ID left in id by the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
