/*
 * Exposes the 23 required views of the activity_ota_operations layout as typed fields on one
 * object. Callers get an instance from an inflate overload, which inflates the layout and passes
 * its root to bind, or by calling bind directly on a root they already have. bind fetches each
 * view by id in a fixed sequence and constructs the binding only after every lookup succeeds. If
 * any lookup fails, bind throws a NullPointerException naming the first absent id. The binding
 * only fetches views. It sets no text, listeners, adapters, checked state or visibility, so all
 * behaviour of these widgets comes from whoever holds the binding.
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

@SuppressWarnings("ALL")
public final class ActivityOtaOperationsBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnGetConfig;

  @NonNull
  public final MaterialButton btnGoNormal;

  @NonNull
  public final RadioButton btnHorloge;

  @NonNull
  public final RadioButton btnImage;

  /**
   * Despite its name, btnInfo is declared and fetched as an ImageView, so callers only get
   * View-level click handling on it, not the Button API.
   */
  @NonNull
  public final ImageView btnInfo;

  @NonNull
  public final MaterialButton btnLire;

  @NonNull
  public final RadioButton btnLumiere;

  /**
   * The RadioGroup and the four RadioButton fields are fetched independently by their own ids;
   * bind does not check how they are nested in the layout.
   */
  @NonNull
  public final RadioGroup btnMainGroup;

  @NonNull
  public final RadioButton btnModule;

  /**
   * This is the only field whose resource id differs from its name: bind fetches it with
   * R.id.btn_preset, so renaming the field leaves the lookup unchanged.
   */
  @NonNull
  public final MaterialButton btnPreset;

  @NonNull
  public final MaterialButton btnSetConfig;

  @NonNull
  public final Button button12;

  /**
   * horProgressBar, progressBar and startProgressBar are three distinct views, each fetched by its
   * own id; the binding sets no progress or visibility on any of them.
   */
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

  /**
   * A ViewPager2 is fetched like any other child; no adapter is attached here, so the holder of
   * the binding must supply one.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityOtaOperationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnGetConfig, @NonNull MaterialButton btnGoNormal,
      @NonNull RadioButton btnHorloge, @NonNull RadioButton btnImage, @NonNull ImageView btnInfo,
      @NonNull MaterialButton btnLire, @NonNull RadioButton btnLumiere,
      @NonNull RadioGroup btnMainGroup, @NonNull RadioButton btnModule,
      @NonNull MaterialButton btnPreset, @NonNull MaterialButton btnSetConfig,
      @NonNull Button button12, @NonNull ProgressBar horProgressBar,
      @NonNull LinearLayout horProgressOverlay, @NonNull TextView horProgressTitle,
      @NonNull ImageView imageView, @NonNull ImageView imgStrgVers,
      @NonNull FrameLayout messageFrame, @NonNull TextView messageText,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar startProgressBar,
      @NonNull TextView textView28, @NonNull ViewPager2 viewPager) {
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
    this.btnPreset = btnPreset;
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

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached root: a null parent means no container supplies layout params and nothing is
   * attached.
   */
  @NonNull
  public static ActivityOtaOperationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false so LayoutInflater returns the layout's own root
   * rather than the parent, which is the view bind needs. A non-null parent still provides layout
   * params. With attachToParent true the root is added by hand, which requires a non-null parent.
   */
  @NonNull
  public static ActivityOtaOperationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ota_operations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout, because the constructor call casts it. Each lookup
   * result is cast to its declared field type, so a view of a different class under a required id
   * fails with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public static ActivityOtaOperationsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup so that, once a break leaves the block, id still holds the
    // id of the lookup that failed; the return inside the block is the only way to skip the throw
    // below.
    missingId: {
      id = R.id.btnGetConfig;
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

      // The lookup order follows the field order, with btn_preset in btnPreset's place. This order
      // decides which id is reported when several views are missing.
      id = R.id.btn_preset;
      MaterialButton btnPreset = ViewBindings.findChildViewById(rootView, id);
      if (btnPreset == null) {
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

      // Reached only after all 23 lookups returned non-null. The arguments are passed in
      // constructor parameter order, which matches the field declarations.
      return new ActivityOtaOperationsBinding((CoordinatorLayout) rootView, btnGetConfig,
          btnGoNormal, btnHorloge, btnImage, btnInfo, btnLire, btnLumiere, btnMainGroup, btnModule,
          btnPreset, btnSetConfig, button12, horProgressBar, horProgressOverlay, horProgressTitle,
          imageView, imgStrgVers, messageFrame, messageText, progressBar, startProgressBar,
          textView28, viewPager);
    }
    // getResourceName yields the full package:type/entry name. For example, if messageText and
    // viewPager are both absent, the message ends with id/messageText, since messageText is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
