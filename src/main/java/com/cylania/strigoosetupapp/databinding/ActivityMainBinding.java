/*
 * Binds the seven views of the activity_main layout to typed fields. Both inflate methods end in
 * bind, which looks each view up by resource id in a fixed order, casts the root to
 * CoordinatorLayout and builds the binding; the first missing view stops binding with an exception
 * naming its id.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cylania.strigoosetupapp.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ProgressBar mainProgressBar;

  @NonNull
  public final MaterialButton scanButton;

  @NonNull
  public final RecyclerView scanResultsRecyclerView;

  @NonNull
  public final TextView scanResultsTitle;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final TextView textView36;

  /**
   * Private, so every instance comes from bind and all seven view fields are non-null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView imageView4,
      @NonNull ProgressBar mainProgressBar, @NonNull MaterialButton scanButton,
      @NonNull RecyclerView scanResultsRecyclerView, @NonNull TextView scanResultsTitle,
      @NonNull TextView textView35, @NonNull TextView textView36) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.mainProgressBar = mainProgressBar;
    this.scanButton = scanButton;
    this.scanResultsRecyclerView = scanResultsRecyclerView;
    this.scanResultsTitle = scanResultsTitle;
    this.textView35 = textView35;
    this.textView36 = textView36;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment is left to the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      id = R.id.imageView4;
      // A view found under this id but of another class fails the implicit generic cast here with
      // ClassCastException, not with the missing-id message.
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.mainProgressBar;
      ProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      // The resource id is written with underscores while the field is camel case, so scan_button
      // feeds scanButton.
      id = R.id.scan_button;
      MaterialButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.scan_results_recycler_view;
      RecyclerView scanResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (scanResultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.scan_results_title;
      TextView scanResultsTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanResultsTitle == null) {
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

      // The cast throws ClassCastException if the root passed to bind is not a CoordinatorLayout,
      // even though every lookup succeeded.
      return new ActivityMainBinding((CoordinatorLayout) rootView, imageView4, mainProgressBar,
          scanButton, scanResultsRecyclerView, scanResultsTitle, textView35, textView36);
    }
    // Example: if textView36 is absent, the break leaves id at R.id.textView36, so the message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
