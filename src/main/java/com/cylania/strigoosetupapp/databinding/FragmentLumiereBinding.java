/*
 * Builds a typed holder for the views of the fragment_lumiere layout, so callers reach each child
 * through a final field instead of calling findViewById themselves. Either inflate overload
 * inflates the layout and passes the root to bind, and bind can also be called on a root that is
 * already inflated. bind looks up every child by its resource id and fails on the first one
 * absent, so a binding is only created when all of them exist. The result keeps each view
 * reference for as long as the binding object is held; it adds no listeners and changes no view
 * state.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.cylania.strigoosetupapp.R;

/**
 * Instances exist only after bind has found every child, so each public field is non-null from
 * construction on and is never reassigned, because all fields are final.
 */
public final class FragmentLumiereBinding implements ViewBinding {
  /**
   * Private, unlike the child fields, and read only through getRoot; it is the same object that
   * was passed to bind, cast to CoordinatorLayout there.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * btnFade0 to btnFade5 are six separate radio buttons looked up by their own ids; the binding
   * does not tie them to btnFadeGroup, so which group holds them comes from the layout alone.
   */
  @NonNull
  public final RadioButton btnFade0;

  @NonNull
  public final RadioButton btnFade1;

  @NonNull
  public final RadioButton btnFade2;

  @NonNull
  public final RadioButton btnFade3;

  @NonNull
  public final RadioButton btnFade4;

  @NonNull
  public final RadioButton btnFade5;

  @NonNull
  public final RadioGroup btnFadeGroup;

  /**
   * The suffixes DHF, DLF, DRV, Height, SHF and SLF each occur in a minus button, a plus button, a
   * number text view and a layout field; nothing in this class links those four, so any pairing is
   * up to the code that uses the binding.
   */
  @NonNull
  public final Button btnMinusDHF;

  @NonNull
  public final Button btnMinusDLF;

  @NonNull
  public final Button btnMinusDRV;

  @NonNull
  public final Button btnMinusHeight;

  @NonNull
  public final Button btnMinusSHF;

  @NonNull
  public final Button btnMinusSLF;

  @NonNull
  public final Button btnPlusDHF;

  @NonNull
  public final Button btnPlusDLF;

  @NonNull
  public final Button btnPlusDRV;

  @NonNull
  public final Button btnPlusHeight;

  @NonNull
  public final Button btnPlusSHF;

  @NonNull
  public final Button btnPlusSLF;

  /**
   * The two power mode radio buttons and pwrmodeGroup are bound independently, like the fade
   * buttons.
   */
  @NonNull
  public final RadioButton btnPwrmodeMinmax;

  @NonNull
  public final RadioButton btnPwrmodePerc;

  @NonNull
  public final LinearLayout chartLayout;

  /**
   * Typed as plain View, so the element with this id may be of any view class without making the
   * lookup in bind fail.
   */
  @NonNull
  public final View divider3;

  @NonNull
  public final LinearLayout layoutDRV;

  @NonNull
  public final LinearLayout layoutDhfId;

  @NonNull
  public final LinearLayout layoutDlfId;

  @NonNull
  public final LinearLayout layoutHeight;

  @NonNull
  public final LinearLayout layoutShfId;

  @NonNull
  public final LinearLayout layoutSlfId;

  /**
   * Chart view from the MPAndroidChart library; the binding only holds the reference, and data or
   * styling must be set by its user.
   */
  @NonNull
  public final LineChart lineChartLumiere;

  @NonNull
  public final LinearLayout lumiereLayout;

  @NonNull
  public final NestedScrollView lumiereScrollView;

  @NonNull
  public final TextView numberDHF;

  @NonNull
  public final TextView numberDLF;

  @NonNull
  public final TextView numberDRV;

  @NonNull
  public final TextView numberHeight;

  @NonNull
  public final TextView numberSHF;

  @NonNull
  public final TextView numberSLF;

  @NonNull
  public final LinearLayout periodOfDetect;

  @NonNull
  public final LinearLayout periodOutOfDetect;

  @NonNull
  public final RadioGroup pwrmodeGroup;

  @NonNull
  public final LinearLayout setupPwrPerc;

  @NonNull
  public final TextView textOnDetec;

  @NonNull
  public final TextView textOutOfDetect;

  /**
   * These text views carry the numeric ids from the layout as names; renaming an id in the layout
   * renames the matching field and breaks callers that use the old name.
   */
  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView3;

  /**
   * Private, so bind is the only way in; it does no checks of its own and relies on bind having
   * rejected any missing view. The argument order must match both this parameter list and the call
   * in bind, since many parameters share a type and a swap would still compile.
   */
  private FragmentLumiereBinding(@NonNull CoordinatorLayout rootView, @NonNull RadioButton btnFade0,
      @NonNull RadioButton btnFade1, @NonNull RadioButton btnFade2, @NonNull RadioButton btnFade3,
      @NonNull RadioButton btnFade4, @NonNull RadioButton btnFade5,
      @NonNull RadioGroup btnFadeGroup, @NonNull Button btnMinusDHF, @NonNull Button btnMinusDLF,
      @NonNull Button btnMinusDRV, @NonNull Button btnMinusHeight, @NonNull Button btnMinusSHF,
      @NonNull Button btnMinusSLF, @NonNull Button btnPlusDHF, @NonNull Button btnPlusDLF,
      @NonNull Button btnPlusDRV, @NonNull Button btnPlusHeight, @NonNull Button btnPlusSHF,
      @NonNull Button btnPlusSLF, @NonNull RadioButton btnPwrmodeMinmax,
      @NonNull RadioButton btnPwrmodePerc, @NonNull LinearLayout chartLayout,
      @NonNull View divider3, @NonNull LinearLayout layoutDRV, @NonNull LinearLayout layoutDhfId,
      @NonNull LinearLayout layoutDlfId, @NonNull LinearLayout layoutHeight,
      @NonNull LinearLayout layoutShfId, @NonNull LinearLayout layoutSlfId,
      @NonNull LineChart lineChartLumiere, @NonNull LinearLayout lumiereLayout,
      @NonNull NestedScrollView lumiereScrollView, @NonNull TextView numberDHF,
      @NonNull TextView numberDLF, @NonNull TextView numberDRV, @NonNull TextView numberHeight,
      @NonNull TextView numberSHF, @NonNull TextView numberSLF,
      @NonNull LinearLayout periodOfDetect, @NonNull LinearLayout periodOutOfDetect,
      @NonNull RadioGroup pwrmodeGroup, @NonNull LinearLayout setupPwrPerc,
      @NonNull TextView textOnDetec, @NonNull TextView textOutOfDetect, @NonNull TextView textView19,
      @NonNull TextView textView20, @NonNull TextView textView24, @NonNull TextView textView25,
      @NonNull TextView textView26, @NonNull TextView textView27, @NonNull TextView textView3) {
    // Straight field copies in parameter order; adding a view to the binding needs a field, a
    // parameter, an assignment here, a lookup in bind and an argument in the constructor call.
    this.rootView = rootView;
    this.btnFade0 = btnFade0;
    this.btnFade1 = btnFade1;
    this.btnFade2 = btnFade2;
    this.btnFade3 = btnFade3;
    this.btnFade4 = btnFade4;
    this.btnFade5 = btnFade5;
    this.btnFadeGroup = btnFadeGroup;
    this.btnMinusDHF = btnMinusDHF;
    this.btnMinusDLF = btnMinusDLF;
    this.btnMinusDRV = btnMinusDRV;
    this.btnMinusHeight = btnMinusHeight;
    this.btnMinusSHF = btnMinusSHF;
    this.btnMinusSLF = btnMinusSLF;
    this.btnPlusDHF = btnPlusDHF;
    this.btnPlusDLF = btnPlusDLF;
    this.btnPlusDRV = btnPlusDRV;
    this.btnPlusHeight = btnPlusHeight;
    this.btnPlusSHF = btnPlusSHF;
    this.btnPlusSLF = btnPlusSLF;
    this.btnPwrmodeMinmax = btnPwrmodeMinmax;
    this.btnPwrmodePerc = btnPwrmodePerc;
    this.chartLayout = chartLayout;
    this.divider3 = divider3;
    this.layoutDRV = layoutDRV;
    this.layoutDhfId = layoutDhfId;
    this.layoutDlfId = layoutDlfId;
    this.layoutHeight = layoutHeight;
    this.layoutShfId = layoutShfId;
    this.layoutSlfId = layoutSlfId;
    this.lineChartLumiere = lineChartLumiere;
    this.lumiereLayout = lumiereLayout;
    this.lumiereScrollView = lumiereScrollView;
    this.numberDHF = numberDHF;
    this.numberDLF = numberDLF;
    this.numberDRV = numberDRV;
    this.numberHeight = numberHeight;
    this.numberSHF = numberSHF;
    this.numberSLF = numberSLF;
    this.periodOfDetect = periodOfDetect;
    this.periodOutOfDetect = periodOutOfDetect;
    this.pwrmodeGroup = pwrmodeGroup;
    this.setupPwrPerc = setupPwrPerc;
    this.textOnDetec = textOnDetec;
    this.textOutOfDetect = textOutOfDetect;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLumiereBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not create layout params for the root, so layout_
    // attributes on the root element are ignored until the view is added to a container that
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLumiereBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested; parent is still
    // passed so the root gets layout params suited to it. Inflating this way returns the layout
    // root itself rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_lumiere, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so if a required child is missing the root has
    // already been added to parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static FragmentLumiereBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error path
    // with id still set, without a separate flag or a nested if for each of the 51 views.
    missingId: {
      // Lookups run in field order, which decides which id is reported when several are absent: if
      // btn_fade_0 and textView3 are both missing, the message names btn_fade_0.
      id = R.id.btn_fade_0;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null on a miss. The result is cast to the declared type,
      // so an id found on a view of another class throws ClassCastException here rather than
      // taking the missing-view path.
      RadioButton btnFade0 = ViewBindings.findChildViewById(rootView, id);
      if (btnFade0 == null) {
        break missingId;
      }

      id = R.id.btn_fade_1;
      RadioButton btnFade1 = ViewBindings.findChildViewById(rootView, id);
      if (btnFade1 == null) {
        break missingId;
      }

      id = R.id.btn_fade_2;
      RadioButton btnFade2 = ViewBindings.findChildViewById(rootView, id);
      if (btnFade2 == null) {
        break missingId;
      }

      id = R.id.btn_fade_3;
      RadioButton btnFade3 = ViewBindings.findChildViewById(rootView, id);
      if (btnFade3 == null) {
        break missingId;
      }

      id = R.id.btn_fade_4;
      RadioButton btnFade4 = ViewBindings.findChildViewById(rootView, id);
      if (btnFade4 == null) {
        break missingId;
      }

      id = R.id.btn_fade_5;
      RadioButton btnFade5 = ViewBindings.findChildViewById(rootView, id);
      if (btnFade5 == null) {
        break missingId;
      }

      // Looking up the group after its buttons has no effect on the result, since lookups only
      // read the hierarchy.
      id = R.id.btnFadeGroup;
      RadioGroup btnFadeGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnFadeGroup == null) {
        break missingId;
      }

      id = R.id.btnMinusDHF;
      Button btnMinusDHF = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusDHF == null) {
        break missingId;
      }

      id = R.id.btnMinusDLF;
      Button btnMinusDLF = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusDLF == null) {
        break missingId;
      }

      id = R.id.btnMinusDRV;
      Button btnMinusDRV = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusDRV == null) {
        break missingId;
      }

      id = R.id.btnMinusHeight;
      Button btnMinusHeight = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusHeight == null) {
        break missingId;
      }

      id = R.id.btnMinusSHF;
      Button btnMinusSHF = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusSHF == null) {
        break missingId;
      }

      id = R.id.btnMinusSLF;
      Button btnMinusSLF = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusSLF == null) {
        break missingId;
      }

      id = R.id.btnPlusDHF;
      Button btnPlusDHF = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusDHF == null) {
        break missingId;
      }

      id = R.id.btnPlusDLF;
      Button btnPlusDLF = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusDLF == null) {
        break missingId;
      }

      id = R.id.btnPlusDRV;
      Button btnPlusDRV = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusDRV == null) {
        break missingId;
      }

      id = R.id.btnPlusHeight;
      Button btnPlusHeight = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusHeight == null) {
        break missingId;
      }

      id = R.id.btnPlusSHF;
      Button btnPlusSHF = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusSHF == null) {
        break missingId;
      }

      id = R.id.btnPlusSLF;
      Button btnPlusSLF = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusSLF == null) {
        break missingId;
      }

      id = R.id.btn_pwrmode_minmax;
      RadioButton btnPwrmodeMinmax = ViewBindings.findChildViewById(rootView, id);
      if (btnPwrmodeMinmax == null) {
        break missingId;
      }

      id = R.id.btn_pwrmode_perc;
      RadioButton btnPwrmodePerc = ViewBindings.findChildViewById(rootView, id);
      if (btnPwrmodePerc == null) {
        break missingId;
      }

      id = R.id.chartLayout;
      LinearLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartLayout == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.layoutDRV;
      LinearLayout layoutDRV = ViewBindings.findChildViewById(rootView, id);
      if (layoutDRV == null) {
        break missingId;
      }

      id = R.id.layout_dhf_id;
      LinearLayout layoutDhfId = ViewBindings.findChildViewById(rootView, id);
      if (layoutDhfId == null) {
        break missingId;
      }

      id = R.id.layout_dlf_id;
      LinearLayout layoutDlfId = ViewBindings.findChildViewById(rootView, id);
      if (layoutDlfId == null) {
        break missingId;
      }

      id = R.id.layoutHeight;
      LinearLayout layoutHeight = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeight == null) {
        break missingId;
      }

      id = R.id.layout_shf_id;
      LinearLayout layoutShfId = ViewBindings.findChildViewById(rootView, id);
      if (layoutShfId == null) {
        break missingId;
      }

      id = R.id.layout_slf_id;
      LinearLayout layoutSlfId = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlfId == null) {
        break missingId;
      }

      // If lineChartLumiere names a view that is not a LineChart, the cast on this line fails
      // before the null check runs.
      id = R.id.lineChartLumiere;
      LineChart lineChartLumiere = ViewBindings.findChildViewById(rootView, id);
      if (lineChartLumiere == null) {
        break missingId;
      }

      id = R.id.lumiereLayout;
      LinearLayout lumiereLayout = ViewBindings.findChildViewById(rootView, id);
      if (lumiereLayout == null) {
        break missingId;
      }

      // Found like any other child even though it scrolls other content; nesting depth does not
      // matter to the lookup.
      id = R.id.lumiereScrollView;
      NestedScrollView lumiereScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lumiereScrollView == null) {
        break missingId;
      }

      id = R.id.numberDHF;
      TextView numberDHF = ViewBindings.findChildViewById(rootView, id);
      if (numberDHF == null) {
        break missingId;
      }

      id = R.id.numberDLF;
      TextView numberDLF = ViewBindings.findChildViewById(rootView, id);
      if (numberDLF == null) {
        break missingId;
      }

      id = R.id.numberDRV;
      TextView numberDRV = ViewBindings.findChildViewById(rootView, id);
      if (numberDRV == null) {
        break missingId;
      }

      id = R.id.numberHeight;
      TextView numberHeight = ViewBindings.findChildViewById(rootView, id);
      if (numberHeight == null) {
        break missingId;
      }

      id = R.id.numberSHF;
      TextView numberSHF = ViewBindings.findChildViewById(rootView, id);
      if (numberSHF == null) {
        break missingId;
      }

      id = R.id.numberSLF;
      TextView numberSLF = ViewBindings.findChildViewById(rootView, id);
      if (numberSLF == null) {
        break missingId;
      }

      id = R.id.periodOfDetect;
      LinearLayout periodOfDetect = ViewBindings.findChildViewById(rootView, id);
      if (periodOfDetect == null) {
        break missingId;
      }

      id = R.id.periodOutOfDetect;
      LinearLayout periodOutOfDetect = ViewBindings.findChildViewById(rootView, id);
      if (periodOutOfDetect == null) {
        break missingId;
      }

      id = R.id.pwrmodeGroup;
      RadioGroup pwrmodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (pwrmodeGroup == null) {
        break missingId;
      }

      id = R.id.setupPwrPerc;
      LinearLayout setupPwrPerc = ViewBindings.findChildViewById(rootView, id);
      if (setupPwrPerc == null) {
        break missingId;
      }

      // The field name follows the id exactly, including its spelling, so it must stay in step
      // with the layout id.
      id = R.id.textOnDetec;
      TextView textOnDetec = ViewBindings.findChildViewById(rootView, id);
      if (textOnDetec == null) {
        break missingId;
      }

      id = R.id.textOutOfDetect;
      TextView textOutOfDetect = ViewBindings.findChildViewById(rootView, id);
      if (textOutOfDetect == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      // This is the last lookup; once its check passes, all 51 locals are known to be non-null and
      // the constructor can be called.
      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The cast of rootView is the only place the root class is checked. The argument list
      // repeats the lookup order, which is also the constructor's parameter order.
      return new FragmentLumiereBinding((CoordinatorLayout) rootView, btnFade0, btnFade1, btnFade2,
          btnFade3, btnFade4, btnFade5, btnFadeGroup, btnMinusDHF, btnMinusDLF, btnMinusDRV,
          btnMinusHeight, btnMinusSHF, btnMinusSLF, btnPlusDHF, btnPlusDLF, btnPlusDRV,
          btnPlusHeight, btnPlusSHF, btnPlusSLF, btnPwrmodeMinmax, btnPwrmodePerc, chartLayout,
          divider3, layoutDRV, layoutDhfId, layoutDlfId, layoutHeight, layoutShfId, layoutSlfId,
          lineChartLumiere, lumiereLayout, lumiereScrollView, numberDHF, numberDLF, numberDRV,
          numberHeight, numberSHF, numberSLF, periodOfDetect, periodOutOfDetect, pwrmodeGroup,
          setupPwrPerc, textOnDetec, textOutOfDetect, textView19, textView20, textView24,
          textView25, textView26, textView27, textView3);
    }
    // Only reached through a break, and every break comes right after the matching id assignment,
    // so id holds the first view that was not found. The resource name is fully qualified, e.g.
    // "com.cylania.strigoosetupapp:id/btn_fade_0". getResourceName throws
    // Resources.NotFoundException instead if the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for a missing view, with a message such as "Missing
    // required view with ID: com.cylania.strigoosetupapp:id/numberDLF"; callers that catch it see
    // the first missing id only, not every absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
