/*
 * Binds the fragment_image layout, a FrameLayout root, and exposes eight descendants: two Buttons,
 * two TextViews, a nested FrameLayout, a GridLayout, a ConstraintLayout and one plain View.
 * inflate builds the tree and delegates to bind. bind resolves each id in field order and either
 * returns a binding whose fields are all non-null or throws naming the first missing id.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylania.strigoosetupapp.R;

public final class FragmentImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cropDown;

  @NonNull
  public final Button cropUp;

  @NonNull
  public final TextView disabledOptionText;

  /**
   * A second FrameLayout, distinct from rootView. Lookups never return the root, so this must be a
   * descendant with id frameLayout.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final GridLayout gridImage;

  @NonNull
  public final ConstraintLayout layoutImage;

  /**
   * Typed only as View, so bind accepts any view class at overlayCrop, and callers must cast for
   * anything more specific.
   */
  @NonNull
  public final View overlayCrop;

  @NonNull
  public final TextView textCrop;

  private FragmentImageBinding(@NonNull FrameLayout rootView, @NonNull Button cropDown,
      @NonNull Button cropUp, @NonNull TextView disabledOptionText,
      @NonNull FrameLayout frameLayout, @NonNull GridLayout gridImage,
      @NonNull ConstraintLayout layoutImage, @NonNull View overlayCrop,
      @NonNull TextView textCrop) {
    this.rootView = rootView;
    this.cropDown = cropDown;
    this.cropUp = cropUp;
    this.disabledOptionText = disabledOptionText;
    this.frameLayout = frameLayout;
    this.gridImage = gridImage;
    this.layoutImage = layoutImage;
    this.overlayCrop = overlayCrop;
    this.textCrop = textCrop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the FrameLayout root instead of parent, which bind needs.
    // Attachment, when asked for, happens through addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search tells the break path which lookup failed. For example, if
    // gridImage is absent, id still holds R.id.gridImage when control reaches the throw.
    missingId: {
      id = R.id.cropDown;
      Button cropDown = ViewBindings.findChildViewById(rootView, id);
      if (cropDown == null) {
        break missingId;
      }

      id = R.id.cropUp;
      Button cropUp = ViewBindings.findChildViewById(rootView, id);
      if (cropUp == null) {
        break missingId;
      }

      id = R.id.disabledOptionText;
      TextView disabledOptionText = ViewBindings.findChildViewById(rootView, id);
      if (disabledOptionText == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.gridImage;
      GridLayout gridImage = ViewBindings.findChildViewById(rootView, id);
      if (gridImage == null) {
        break missingId;
      }

      id = R.id.layoutImage;
      ConstraintLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.overlayCrop;
      View overlayCrop = ViewBindings.findChildViewById(rootView, id);
      if (overlayCrop == null) {
        break missingId;
      }

      id = R.id.textCrop;
      TextView textCrop = ViewBindings.findChildViewById(rootView, id);
      if (textCrop == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. Casting a root that is not a FrameLayout
      // throws ClassCastException.
      return new FragmentImageBinding((FrameLayout) rootView, cropDown, cropUp, disabledOptionText,
          frameLayout, gridImage, layoutImage, overlayCrop, textCrop);
    }
    // getResources resolves the id to its full resource name for the message. The exception is a
    // NullPointerException even though nothing null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
