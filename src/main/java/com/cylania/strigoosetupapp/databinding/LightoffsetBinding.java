/*
 * Gives typed, non-null references to the seven child views of the lightoffset layout, whose root
 * is a LinearLayout rather than the FrameLayout used by the fragment bindings. Either inflate
 * overload inflates R.layout.lightoffset and delegates to bind. bind looks up each child by ID and
 * builds the binding only when all are found; otherwise it throws, naming the first missing ID.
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

public final class LightoffsetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so only the TextView API is available without a cast for this ID, and
   * likewise for editTextText6 and editTextText7.
   */
  @NonNull
  public final TextView editTextText3;

  @NonNull
  public final TextView editTextText6;

  @NonNull
  public final TextView editTextText7;

  @NonNull
  public final Button lightoffsetAct;

  @NonNull
  public final Button lightoffsetRdAct;

  @NonNull
  public final EditText wrSunriseVal;

  @NonNull
  public final EditText wrSunsetVal;

  private LightoffsetBinding(@NonNull LinearLayout rootView, @NonNull TextView editTextText3,
      @NonNull TextView editTextText6, @NonNull TextView editTextText7,
      @NonNull Button lightoffsetAct, @NonNull Button lightoffsetRdAct,
      @NonNull EditText wrSunriseVal, @NonNull EditText wrSunsetVal) {
    this.rootView = rootView;
    this.editTextText3 = editTextText3;
    this.editTextText6 = editTextText6;
    this.editTextText7 = editTextText7;
    this.lightoffsetAct = lightoffsetAct;
    this.lightoffsetRdAct = lightoffsetRdAct;
    this.wrSunriseVal = wrSunriseVal;
    this.wrSunsetVal = wrSunsetVal;
  }

  /**
   * Returns the root as a LinearLayout, so callers can use LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightoffsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightoffsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, and any attaching happens
    // in the next step. With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.lightoffset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightoffsetBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups follow field order, so if both editTextText3 and wr_sunset_val are missing,
      // editTextText3 is the ID reported.
      id = R.id.editTextText3;
      TextView editTextText3 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText3 == null) {
        break missingId;
      }

      id = R.id.editTextText6;
      TextView editTextText6 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText6 == null) {
        break missingId;
      }

      id = R.id.editTextText7;
      TextView editTextText7 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText7 == null) {
        break missingId;
      }

      // Resource IDs written with underscores map to camel-case fields; here lightoffset_act fills
      // lightoffsetAct.
      id = R.id.lightoffset_act;
      Button lightoffsetAct = ViewBindings.findChildViewById(rootView, id);
      if (lightoffsetAct == null) {
        break missingId;
      }

      id = R.id.lightoffset_rd_act;
      Button lightoffsetRdAct = ViewBindings.findChildViewById(rootView, id);
      if (lightoffsetRdAct == null) {
        break missingId;
      }

      id = R.id.wr_sunrise_val;
      EditText wrSunriseVal = ViewBindings.findChildViewById(rootView, id);
      if (wrSunriseVal == null) {
        break missingId;
      }

      id = R.id.wr_sunset_val;
      EditText wrSunsetVal = ViewBindings.findChildViewById(rootView, id);
      if (wrSunsetVal == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new LightoffsetBinding((LinearLayout) rootView, editTextText3, editTextText6,
          editTextText7, lightoffsetAct, lightoffsetRdAct, wrSunriseVal, wrSunsetVal);
    }
    // id still holds the ID whose lookup failed, and its resource name becomes part of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
