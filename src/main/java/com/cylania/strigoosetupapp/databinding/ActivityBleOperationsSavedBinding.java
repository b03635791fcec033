/*
 * Exposes the views of the activity_ble_operations_saved layout as typed fields, so callers don't
 * need their own id lookups. Either inflate overload builds the layout and passes its root to
 * bind. bind looks up each required child by id in a fixed order and builds the binding only when
 * all eight are found. Otherwise it throws, naming the first id it could not find. Every field is
 * final and set once in the private constructor, so a binding stays tied to the view tree it was
 * built from.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylania.strigoosetupapp.R;

@SuppressWarnings("ALL")
public final class ActivityBleOperationsSavedBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns the CoordinatorLayout type
   * rather than a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imgStrgVers;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final TextView txtStrgVers;

  private ActivityBleOperationsSavedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button button, @NonNull Button button2, @NonNull Button button3,
      @NonNull ImageView imageView2, @NonNull ImageView imgStrgVers, @NonNull TextView textView18,
      @NonNull ToggleButton toggleButton, @NonNull TextView txtStrgVers) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.button3 = button3;
    this.imageView2 = imageView2;
    this.imgStrgVers = imgStrgVers;
    this.textView18 = textView18;
    this.toggleButton = toggleButton;
    this.txtStrgVers = txtStrgVers;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached root: with a null parent no container supplies layout params and nothing is
   * attached.
   */
  @NonNull
  public static ActivityBleOperationsSavedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so LayoutInflater returns the layout's own
   * root rather than the parent, and bind gets the right view. A non-null parent still supplies
   * layout params. When attachToParent is true the root is added by hand, which requires a
   * non-null parent.
   */
  @NonNull
  public static ActivityBleOperationsSavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ble_operations_saved, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout because the constructor call casts it. Each lookup result
   * is also cast to its field's type, so a view of another class under a required id ends in
   * ClassCastException, not the missing-view message.
   */
  @NonNull
  public static ActivityBleOperationsSavedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imgStrgVers;
      ImageView imgStrgVers = ViewBindings.findChildViewById(rootView, id);
      if (imgStrgVers == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.txtStrgVers;
      TextView txtStrgVers = ViewBindings.findChildViewById(rootView, id);
      if (txtStrgVers == null) {
        break missingId;
      }

      return new ActivityBleOperationsSavedBinding((CoordinatorLayout) rootView, button, button2,
          button3, imageView2, imgStrgVers, textView18, toggleButton, txtStrgVers);
    }
    // getResourceName gives the full package:type/entry name. For example, if button3 and
    // txtStrgVers are both absent, the message ends with id/button3, because the checks stop at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
