/*
 * Binds the views of the activity_ble_operations layout to typed fields so callers can reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root straight to bind.
 * bind looks up twenty-two child views by resource id, casts the root to CoordinatorLayout and
 * hands everything to the private constructor. The first view not found aborts the binding with an
 * exception naming its id, so each of the twenty-two view fields of a returned binding is
 * non-null.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.cylania.strigoosetupapp.R;

public final class ActivityBleOperationsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as CoordinatorLayout
   * rather than as a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public field below, assigned once by the constructor from a lookup in bind that has
   * already been null-checked.
   */
  @NonNull
  public final MaterialButton btnGetConfig;

  @NonNull
  public final MaterialButton btnGoNormal;

  @NonNull
  public final RadioButton btnHorloge;

  @NonNull
  public final RadioButton btnImage;

  @NonNull
  public final ImageView btnInfo;

  @NonNull
  public final MaterialButton btnLire;

  @NonNull
  public final RadioButton btnLumiere;

  @NonNull
  public final RadioGroup btnMainGroup;

  @NonNull
  public final RadioButton btnModule;

  @NonNull
  public final MaterialButton btnSetConfig;

  @NonNull
  public final Button button12;

  @NonNull
  public final ProgressBar horProgressBar;

  @NonNull
  public final LinearLayout horProgressOverlay;

  @NonNull
  public final TextView horProgressTitle;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgStrgVers;

  @NonNull
  public final FrameLayout messageFrame;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar startProgressBar;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only way to build a binding; arguments come in the same order as the
   * lookups in bind and are stored as given.
   */
  private ActivityBleOperationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnGetConfig, @NonNull MaterialButton btnGoNormal,
      @NonNull RadioButton btnHorloge, @NonNull RadioButton btnImage, @NonNull ImageView btnInfo,
      @NonNull MaterialButton btnLire, @NonNull RadioButton btnLumiere,
      @NonNull RadioGroup btnMainGroup, @NonNull RadioButton btnModule,
      @NonNull MaterialButton btnSetConfig, @NonNull Button button12,
      @NonNull ProgressBar horProgressBar, @NonNull LinearLayout horProgressOverlay,
      @NonNull TextView horProgressTitle, @NonNull ImageView imageView,
      @NonNull ImageView imgStrgVers, @NonNull FrameLayout messageFrame,
      @NonNull TextView messageText, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar startProgressBar, @NonNull TextView textView28,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnGetConfig = btnGetConfig;
    this.btnGoNormal = btnGoNormal;
    this.btnHorloge = btnHorloge;
    this.btnImage = btnImage;
    this.btnInfo = btnInfo;
    this.btnLire = btnLire;
    this.btnLumiere = btnLumiere;
    this.btnMainGroup = btnMainGroup;
    this.btnModule = btnModule;
    this.btnSetConfig = btnSetConfig;
    this.button12 = button12;
    this.horProgressBar = horProgressBar;
    this.horProgressOverlay = horProgressOverlay;
    this.horProgressTitle = horProgressTitle;
    this.imageView = imageView;
    this.imgStrgVers = imgStrgVers;
    this.messageFrame = messageFrame;
    this.messageText = messageText;
    this.progressBar = progressBar;
    this.startProgressBar = startProgressBar;
    this.textView28 = textView28;
    this.viewPager = viewPager;
  }

  /**
   * Returns the root passed to bind, which is the freshly inflated layout root when one of the
   * inflate methods was used.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller has to place it.
   */
  @NonNull
  public static ActivityBleOperationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater build layout params for the root from
   * that parent, while attachment is left to the explicit addView below; when attachToParent is
   * true, parent must be non-null.
   */
  @NonNull
  public static ActivityBleOperationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ble_operations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the root is already added to parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, provided it is a CoordinatorLayout; otherwise the cast at
   * the end throws ClassCastException, and only after all lookups have succeeded.
   */
  @NonNull
  public static ActivityBleOperationsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported below.
    int id;
    // The labelled block lets any failed lookup skip the return with a single break, leaving id
    // set to the id just tried, so the code after the block knows which view was missing.
    missingId: {
      // id is reassigned before each lookup; this ordering is what makes the error below name the
      // right view.
      id = R.id.btnGetConfig;
      // findChildViewById is generic, so the result is cast to the declared local type at this
      // assignment; a view with this id but of another class throws ClassCastException here
      // instead of the missing-id message.
      MaterialButton btnGetConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnGetConfig == null) {
        break missingId;
      }

      id = R.id.btnGoNormal;
      MaterialButton btnGoNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnGoNormal == null) {
        break missingId;
      }

      id = R.id.btnHorloge;
      RadioButton btnHorloge = ViewBindings.findChildViewById(rootView, id);
      if (btnHorloge == null) {
        break missingId;
      }

      id = R.id.btnImage;
      RadioButton btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnLire;
      MaterialButton btnLire = ViewBindings.findChildViewById(rootView, id);
      if (btnLire == null) {
        break missingId;
      }

      id = R.id.btnLumiere;
      RadioButton btnLumiere = ViewBindings.findChildViewById(rootView, id);
      if (btnLumiere == null) {
        break missingId;
      }

      id = R.id.btnMainGroup;
      RadioGroup btnMainGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnMainGroup == null) {
        break missingId;
      }

      id = R.id.btnModule;
      RadioButton btnModule = ViewBindings.findChildViewById(rootView, id);
      if (btnModule == null) {
        break missingId;
      }

      id = R.id.btnSetConfig;
      MaterialButton btnSetConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnSetConfig == null) {
        break missingId;
      }

      id = R.id.button12;
      Button button12 = ViewBindings.findChildViewById(rootView, id);
      if (button12 == null) {
        break missingId;
      }

      id = R.id.horProgressBar;
      ProgressBar horProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (horProgressBar == null) {
        break missingId;
      }

      id = R.id.horProgressOverlay;
      LinearLayout horProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (horProgressOverlay == null) {
        break missingId;
      }

      id = R.id.horProgressTitle;
      TextView horProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (horProgressTitle == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgStrgVers;
      ImageView imgStrgVers = ViewBindings.findChildViewById(rootView, id);
      if (imgStrgVers == null) {
        break missingId;
      }

      id = R.id.messageFrame;
      FrameLayout messageFrame = ViewBindings.findChildViewById(rootView, id);
      if (messageFrame == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.startProgressBar;
      ProgressBar startProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (startProgressBar == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null views.
      return new ActivityBleOperationsBinding((CoordinatorLayout) rootView, btnGetConfig,
          btnGoNormal, btnHorloge, btnImage, btnInfo, btnLire, btnLumiere, btnMainGroup, btnModule,
          btnSetConfig, button12, horProgressBar, horProgressOverlay, horProgressTitle, imageView,
          imgStrgVers, messageFrame, messageText, progressBar, startProgressBar, textView28,
          viewPager);
    }
    // Worked case: if btnGoNormal is absent, id still equals R.id.btnGoNormal and getResourceName
    // turns it into a package:id/btnGoNormal style name for the message; an id unknown to the
    // resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers get either a complete binding or none at
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
