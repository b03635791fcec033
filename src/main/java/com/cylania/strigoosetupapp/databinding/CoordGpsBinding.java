/*
 * Wraps a view tree inflated from R.layout.coord_gps, whose root is a LinearLayout, and exposes
 * its two Buttons, six EditTexts and three TextViews as final fields. An instance comes from
 * inflate, which builds the tree and passes it to bind, or from calling bind on a view that
 * already holds this layout. bind looks up each child id in a fixed order and constructs the
 * object only when all eleven are found, so no public field is null once an instance exists.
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

public final class CoordGpsBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout so getRoot can return it with no cast; bind casts the
   * supplied view to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRdPosAct;

  @NonNull
  public final Button btnWrPosAct;

  @NonNull
  public final EditText latDegId;

  @NonNull
  public final EditText latMinId;

  @NonNull
  public final EditText latSecId;

  @NonNull
  public final EditText lonDegId;

  @NonNull
  public final EditText lonMinId;

  @NonNull
  public final EditText lonSecId;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  /**
   * Private, so the only arguments it ever receives are views that bind has already checked for
   * null.
   */
  private CoordGpsBinding(@NonNull LinearLayout rootView, @NonNull Button btnRdPosAct,
      @NonNull Button btnWrPosAct, @NonNull EditText latDegId, @NonNull EditText latMinId,
      @NonNull EditText latSecId, @NonNull EditText lonDegId, @NonNull EditText lonMinId,
      @NonNull EditText lonSecId, @NonNull TextView textView11, @NonNull TextView textView12,
      @NonNull TextView textView13) {
    this.rootView = rootView;
    this.btnRdPosAct = btnRdPosAct;
    this.btnWrPosAct = btnWrPosAct;
    this.latDegId = latDegId;
    this.latMinId = latMinId;
    this.latSecId = latSecId;
    this.lonDegId = lonDegId;
    this.lonMinId = lonMinId;
    this.lonSecId = lonSecId;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordGpsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordGpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so inflate returns the layout root and not parent,
    // which bind needs. A given parent still supplies layout params, and addView attaches the root
    // only on request. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.coord_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordGpsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the error path. Because id is assigned
    // before each lookup, after a break it names the view that was missing.
    missingId: {
      id = R.id.btn_rd_pos_act;
      Button btnRdPosAct = ViewBindings.findChildViewById(rootView, id);
      if (btnRdPosAct == null) {
        break missingId;
      }

      id = R.id.btn_wr_pos_act;
      Button btnWrPosAct = ViewBindings.findChildViewById(rootView, id);
      if (btnWrPosAct == null) {
        break missingId;
      }

      id = R.id.lat_deg_id;
      EditText latDegId = ViewBindings.findChildViewById(rootView, id);
      if (latDegId == null) {
        break missingId;
      }

      id = R.id.lat_min_id;
      EditText latMinId = ViewBindings.findChildViewById(rootView, id);
      if (latMinId == null) {
        break missingId;
      }

      id = R.id.lat_sec_id;
      EditText latSecId = ViewBindings.findChildViewById(rootView, id);
      if (latSecId == null) {
        break missingId;
      }

      id = R.id.lon_deg_id;
      EditText lonDegId = ViewBindings.findChildViewById(rootView, id);
      if (lonDegId == null) {
        break missingId;
      }

      id = R.id.lon_min_id;
      EditText lonMinId = ViewBindings.findChildViewById(rootView, id);
      if (lonMinId == null) {
        break missingId;
      }

      id = R.id.lon_sec_id;
      EditText lonSecId = ViewBindings.findChildViewById(rootView, id);
      if (lonSecId == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new CoordGpsBinding((LinearLayout) rootView, btnRdPosAct, btnWrPosAct, latDegId,
          latMinId, latSecId, lonDegId, lonMinId, lonSecId, textView11, textView12, textView13);
    }
    // Example: if only btn_wr_pos_act is absent, btnRdPosAct resolves and the second check breaks
    // with id = R.id.btn_wr_pos_act, so the message ends in "<package>:id/btn_wr_pos_act". Only
    // the first missing id in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
