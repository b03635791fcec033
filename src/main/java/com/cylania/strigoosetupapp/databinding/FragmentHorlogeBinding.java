/*
 * Binds the fragment_horloge layout, a FrameLayout root, and exposes eighteen of its descendants:
 * six Buttons, a LinearLayout, a ScrollView, an MPAndroidChart LineChart, two Material Sliders, a
 * Spinner and six TextViews. inflate builds the tree from R.layout.fragment_horloge and passes the
 * detached root to bind. bind looks each id up in field declaration order and constructs the
 * binding only when all are present. A missing view ends binding with a NullPointerException
 * naming that view's resource, so callers get either a fully populated object or none.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.slider.Slider;
import com.cylania.strigoosetupapp.R;

public final class FragmentHorlogeBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as FrameLayout, matching the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and non-null once bind returns. Each holds the view object
   * found in the inflated tree, so changes made through it act on that tree.
   */
  @NonNull
  public final Button btnMinusSunriseOffset;

  @NonNull
  public final Button btnMinusSunsetOffset;

  @NonNull
  public final Button btnMinusTimezone;

  @NonNull
  public final Button btnPlusSunriseOffset;

  @NonNull
  public final Button btnPlusSunsetOffset;

  @NonNull
  public final Button btnPlusTimezone;

  @NonNull
  public final LinearLayout chartLayoutHorloge;

  @NonNull
  public final TextView disabledHorlogeOptionText;

  /**
   * If the view at this id, or at startLowAttendance, is not a Material Slider, the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Slider endLowAttendance;

  @NonNull
  public final TextView endLowAttendanceValue;

  @NonNull
  public final ScrollView layoutHorloge;

  /**
   * This binding only exposes the chart and does no chart setup.
   */
  @NonNull
  public final LineChart lineChartHorloge;

  @NonNull
  public final TextView numbeSunriseOffset;

  @NonNull
  public final TextView numbeSunsetOffset;

  @NonNull
  public final TextView numberTimezone;

  @NonNull
  public final TextView snTextView;

  @NonNull
  public final Spinner spinFranceZone;

  @NonNull
  public final Slider startLowAttendance;

  /**
   * Private, so an instance is obtainable only through bind, after all eighteen lookups have
   * succeeded.
   */
  private FragmentHorlogeBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnMinusSunriseOffset, @NonNull Button btnMinusSunsetOffset,
      @NonNull Button btnMinusTimezone, @NonNull Button btnPlusSunriseOffset,
      @NonNull Button btnPlusSunsetOffset, @NonNull Button btnPlusTimezone,
      @NonNull LinearLayout chartLayoutHorloge, @NonNull TextView disabledHorlogeOptionText,
      @NonNull Slider endLowAttendance, @NonNull TextView endLowAttendanceValue,
      @NonNull ScrollView layoutHorloge, @NonNull LineChart lineChartHorloge,
      @NonNull TextView numbeSunriseOffset, @NonNull TextView numbeSunsetOffset,
      @NonNull TextView numberTimezone, @NonNull TextView snTextView,
      @NonNull Spinner spinFranceZone, @NonNull Slider startLowAttendance) {
    this.rootView = rootView;
    this.btnMinusSunriseOffset = btnMinusSunriseOffset;
    this.btnMinusSunsetOffset = btnMinusSunsetOffset;
    this.btnMinusTimezone = btnMinusTimezone;
    this.btnPlusSunriseOffset = btnPlusSunriseOffset;
    this.btnPlusSunsetOffset = btnPlusSunsetOffset;
    this.btnPlusTimezone = btnPlusTimezone;
    this.chartLayoutHorloge = chartLayoutHorloge;
    this.disabledHorlogeOptionText = disabledHorlogeOptionText;
    this.endLowAttendance = endLowAttendance;
    this.endLowAttendanceValue = endLowAttendanceValue;
    this.layoutHorloge = layoutHorloge;
    this.lineChartHorloge = lineChartHorloge;
    this.numbeSunriseOffset = numbeSunriseOffset;
    this.numbeSunsetOffset = numbeSunsetOffset;
    this.numberTimezone = numberTimezone;
    this.snTextView = snTextView;
    this.spinFranceZone = spinFranceZone;
    this.startLowAttendance = startLowAttendance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHorlogeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root layout attributes get no parent to apply to, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHorlogeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lends the parent's layout params yet returns the
    // FrameLayout root that bind expects. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_horloge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHorlogeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first failure. A layout missing both
    // btnPlusTimezone and spinFranceZone therefore reports only btnPlusTimezone.
    missingId: {
      id = R.id.btnMinusSunriseOffset;
      Button btnMinusSunriseOffset = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusSunriseOffset == null) {
        break missingId;
      }

      id = R.id.btnMinusSunsetOffset;
      Button btnMinusSunsetOffset = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusSunsetOffset == null) {
        break missingId;
      }

      id = R.id.btnMinusTimezone;
      Button btnMinusTimezone = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusTimezone == null) {
        break missingId;
      }

      id = R.id.btnPlusSunriseOffset;
      Button btnPlusSunriseOffset = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusSunriseOffset == null) {
        break missingId;
      }

      id = R.id.btnPlusSunsetOffset;
      Button btnPlusSunsetOffset = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusSunsetOffset == null) {
        break missingId;
      }

      id = R.id.btnPlusTimezone;
      Button btnPlusTimezone = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusTimezone == null) {
        break missingId;
      }

      // findChildViewById searches each child of the root and its descendants and never matches
      // the root itself. A root that is not a ViewGroup makes the first lookup fail.
      id = R.id.chartLayoutHorloge;
      LinearLayout chartLayoutHorloge = ViewBindings.findChildViewById(rootView, id);
      if (chartLayoutHorloge == null) {
        break missingId;
      }

      id = R.id.disabledHorlogeOptionText;
      TextView disabledHorlogeOptionText = ViewBindings.findChildViewById(rootView, id);
      if (disabledHorlogeOptionText == null) {
        break missingId;
      }

      id = R.id.endLowAttendance;
      Slider endLowAttendance = ViewBindings.findChildViewById(rootView, id);
      if (endLowAttendance == null) {
        break missingId;
      }

      id = R.id.endLowAttendanceValue;
      TextView endLowAttendanceValue = ViewBindings.findChildViewById(rootView, id);
      if (endLowAttendanceValue == null) {
        break missingId;
      }

      id = R.id.layoutHorloge;
      ScrollView layoutHorloge = ViewBindings.findChildViewById(rootView, id);
      if (layoutHorloge == null) {
        break missingId;
      }

      id = R.id.lineChartHorloge;
      LineChart lineChartHorloge = ViewBindings.findChildViewById(rootView, id);
      if (lineChartHorloge == null) {
        break missingId;
      }

      id = R.id.numbeSunriseOffset;
      TextView numbeSunriseOffset = ViewBindings.findChildViewById(rootView, id);
      if (numbeSunriseOffset == null) {
        break missingId;
      }

      id = R.id.numbeSunsetOffset;
      TextView numbeSunsetOffset = ViewBindings.findChildViewById(rootView, id);
      if (numbeSunsetOffset == null) {
        break missingId;
      }

      id = R.id.numberTimezone;
      TextView numberTimezone = ViewBindings.findChildViewById(rootView, id);
      if (numberTimezone == null) {
        break missingId;
      }

      id = R.id.snTextView;
      TextView snTextView = ViewBindings.findChildViewById(rootView, id);
      if (snTextView == null) {
        break missingId;
      }

      id = R.id.spinFranceZone;
      Spinner spinFranceZone = ViewBindings.findChildViewById(rootView, id);
      if (spinFranceZone == null) {
        break missingId;
      }

      id = R.id.startLowAttendance;
      Slider startLowAttendance = ViewBindings.findChildViewById(rootView, id);
      if (startLowAttendance == null) {
        break missingId;
      }

      // All eighteen views are non-null here. The FrameLayout cast throws ClassCastException for
      // any other root type.
      return new FragmentHorlogeBinding((FrameLayout) rootView, btnMinusSunriseOffset,
          btnMinusSunsetOffset, btnMinusTimezone, btnPlusSunriseOffset, btnPlusSunsetOffset,
          btnPlusTimezone, chartLayoutHorloge, disabledHorlogeOptionText, endLowAttendance,
          endLowAttendanceValue, layoutHorloge, lineChartHorloge, numbeSunriseOffset,
          numbeSunsetOffset, numberTimezone, snTextView, spinFranceZone, startLowAttendance);
    }
    // getResourceName turns the int id into a package:type/entry string. For example, a missing
    // snTextView yields "<package>:id/snTextView" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
