/*
 * Binds the views of the zone layout to typed fields. Both inflate overloads inflate that layout
 * and pass its root to bind, which looks up each required child by id and either builds the holder
 * or throws, naming the first id it could not find. Callers then read and change the views through
 * the public final fields, and getRoot returns the LinearLayout to show.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylania.strigoosetupapp.R;

public final class ZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView editTextText13;

  @NonNull
  public final TextView editTextText14;

  @NonNull
  public final TextView editTextText15;

  @NonNull
  public final EditText wrFranceZoneVal;

  @NonNull
  public final RadioButton wrSeasonalChangeVal;

  @NonNull
  public final EditText wrTimeZoneVal;

  @NonNull
  public final Button zoneAct;

  private ZoneBinding(@NonNull LinearLayout rootView, @NonNull TextView editTextText13,
      @NonNull TextView editTextText14, @NonNull TextView editTextText15,
      @NonNull EditText wrFranceZoneVal, @NonNull RadioButton wrSeasonalChangeVal,
      @NonNull EditText wrTimeZoneVal, @NonNull Button zoneAct) {
    this.rootView = rootView;
    this.editTextText13 = editTextText13;
    this.editTextText14 = editTextText14;
    this.editTextText15 = editTextText15;
    this.wrFranceZoneVal = wrFranceZoneVal;
    this.wrSeasonalChangeVal = wrSeasonalChangeVal;
    this.wrTimeZoneVal = wrTimeZoneVal;
    this.zoneAct = zoneAct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the inflated view is attached nowhere and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so when attachToParent is
    // true the parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the id that failed,
    // and control skips to the error path below.
    missingId: {
      // Lookups run in this fixed order, so if several views are missing only the first one in
      // this order is reported.
      id = R.id.editTextText13;
      TextView editTextText13 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText13 == null) {
        break missingId;
      }

      id = R.id.editTextText14;
      TextView editTextText14 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText14 == null) {
        break missingId;
      }

      id = R.id.editTextText15;
      TextView editTextText15 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText15 == null) {
        break missingId;
      }

      id = R.id.wr_france_zone_val;
      EditText wrFranceZoneVal = ViewBindings.findChildViewById(rootView, id);
      if (wrFranceZoneVal == null) {
        break missingId;
      }

      id = R.id.wr_seasonal_change_val;
      RadioButton wrSeasonalChangeVal = ViewBindings.findChildViewById(rootView, id);
      if (wrSeasonalChangeVal == null) {
        break missingId;
      }

      id = R.id.wr_time_zone_val;
      EditText wrTimeZoneVal = ViewBindings.findChildViewById(rootView, id);
      if (wrTimeZoneVal == null) {
        break missingId;
      }

      id = R.id.zone_act;
      Button zoneAct = ViewBindings.findChildViewById(rootView, id);
      if (zoneAct == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ZoneBinding((LinearLayout) rootView, editTextText13, editTextText14, editTextText15,
          wrFranceZoneVal, wrSeasonalChangeVal, wrTimeZoneVal, zoneAct);
    }
    // getResourceName turns the numeric id into its package:type/name form, so a missing zone_act
    // is reported by its name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
