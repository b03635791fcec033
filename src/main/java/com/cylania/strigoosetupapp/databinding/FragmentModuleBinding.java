/*
 * Gives typed, non-null references to the views of the fragment_module layout, so callers reach
 * each widget through a field instead of doing their own ID lookups. The two inflate overloads
 * turn the layout resource into a view tree and pass it to bind, and bind can also be called
 * directly on a tree that was inflated elsewhere. bind resolves every child by its R.id in a fixed
 * order. Only when all are found does it pass them to the private constructor; otherwise it
 * throws, naming the first ID it could not find. The root of the tree must be a FrameLayout, and
 * getRoot returns that same object.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.cylania.strigoosetupapp.R;

/**
 * Every field is final and set once by the constructor, so a binding stays tied to the single view
 * tree it was built from. Inflating the layout again needs a new binding rather than an update to
 * this one.
 */
public final class FragmentModuleBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it as a FrameLayout rather than as a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout allowLowerPower;

  /**
   * Typed as MaterialButton, so the Material button API is available here without a cast, unlike
   * btnMinusBleTmr and btnPlusBleTmr, which are plain Buttons.
   */
  @NonNull
  public final MaterialButton btnActMaintMode;

  @NonNull
  public final Button btnMinusBleTmr;

  @NonNull
  public final Button btnPlusBleTmr;

  @NonNull
  public final MaterialButton btnSendRawCmd;

  @NonNull
  public final MaterialButton btnUpdBlePinCode;

  @NonNull
  public final MaterialButton btnUpdBleTmr;

  @NonNull
  public final MaterialButton btnUpdTime;

  @NonNull
  public final LinearLayout controlNeighbourSection;

  @NonNull
  public final EditText dayView;

  @NonNull
  public final CheckBox disableBLE;

  /**
   * Typed as plain View, as are divider2 and divider4, so only the generic View API is available
   * without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider4;

  @NonNull
  public final CheckBox enFlash;

  @NonNull
  public final CheckBox enIdent;

  @NonNull
  public final CheckBox enLowerPower;

  @NonNull
  public final CheckBox enNeighbours;

  @NonNull
  public final CheckBox enThread;

  @NonNull
  public final LinearLayout extraLightParam;

  @NonNull
  public final LinearLayout extraMaintId;

  @NonNull
  public final EditText hourView;

  /**
   * Typed as the Material TextInputEditText, while every other text input in this binding is a
   * plain EditText.
   */
  @NonNull
  public final TextInputEditText inRawCmd;

  @NonNull
  public final CheckBox logImage;

  @NonNull
  public final LinearLayout maintId;

  @NonNull
  public final EditText minView;

  @NonNull
  public final EditText monthView;

  @NonNull
  public final EditText numberBleTm;

  @NonNull
  public final EditText pinCodeNumber;

  @NonNull
  public final EditText secView;

  @NonNull
  public final EditText snLeftTextView;

  @NonNull
  public final EditText snRightTextView;

  @NonNull
  public final TextView snTextView;

  @NonNull
  public final TextView textControlNeighbour;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final LinearLayout userMaintId;

  @NonNull
  public final TextView vbatTextView;

  @NonNull
  public final TextView versFwTextView;

  @NonNull
  public final EditText yearView;

  /**
   * Private, so bind is the only way to get an instance. The parameter order must match the
   * argument list in bind exactly, because neighbouring parameters often share a type. For
   * example, the eight consecutive TextView parameters textView18 through textView34 could be
   * swapped and still compile while wiring the wrong view.
   */
  private FragmentModuleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout allowLowerPower, @NonNull MaterialButton btnActMaintMode,
      @NonNull Button btnMinusBleTmr, @NonNull Button btnPlusBleTmr,
      @NonNull MaterialButton btnSendRawCmd, @NonNull MaterialButton btnUpdBlePinCode,
      @NonNull MaterialButton btnUpdBleTmr, @NonNull MaterialButton btnUpdTime,
      @NonNull LinearLayout controlNeighbourSection, @NonNull EditText dayView,
      @NonNull CheckBox disableBLE, @NonNull View divider, @NonNull View divider2,
      @NonNull View divider4, @NonNull CheckBox enFlash, @NonNull CheckBox enIdent,
      @NonNull CheckBox enLowerPower, @NonNull CheckBox enNeighbours, @NonNull CheckBox enThread,
      @NonNull LinearLayout extraLightParam, @NonNull LinearLayout extraMaintId,
      @NonNull EditText hourView, @NonNull TextInputEditText inRawCmd, @NonNull CheckBox logImage,
      @NonNull LinearLayout maintId, @NonNull EditText minView, @NonNull EditText monthView,
      @NonNull EditText numberBleTm, @NonNull EditText pinCodeNumber, @NonNull EditText secView,
      @NonNull EditText snLeftTextView, @NonNull EditText snRightTextView,
      @NonNull TextView snTextView, @NonNull TextView textControlNeighbour,
      @NonNull TextView textView18, @NonNull TextView textView21, @NonNull TextView textView29,
      @NonNull TextView textView30, @NonNull TextView textView31, @NonNull TextView textView32,
      @NonNull TextView textView33, @NonNull TextView textView34, @NonNull LinearLayout userMaintId,
      @NonNull TextView vbatTextView, @NonNull TextView versFwTextView,
      @NonNull EditText yearView) {
    // Stores the arguments as given, with no null checks, because bind has already rejected any
    // missing view before calling.
    this.rootView = rootView;
    this.allowLowerPower = allowLowerPower;
    this.btnActMaintMode = btnActMaintMode;
    this.btnMinusBleTmr = btnMinusBleTmr;
    this.btnPlusBleTmr = btnPlusBleTmr;
    this.btnSendRawCmd = btnSendRawCmd;
    this.btnUpdBlePinCode = btnUpdBlePinCode;
    this.btnUpdBleTmr = btnUpdBleTmr;
    this.btnUpdTime = btnUpdTime;
    this.controlNeighbourSection = controlNeighbourSection;
    this.dayView = dayView;
    this.disableBLE = disableBLE;
    this.divider = divider;
    this.divider2 = divider2;
    this.divider4 = divider4;
    this.enFlash = enFlash;
    this.enIdent = enIdent;
    this.enLowerPower = enLowerPower;
    this.enNeighbours = enNeighbours;
    this.enThread = enThread;
    this.extraLightParam = extraLightParam;
    this.extraMaintId = extraMaintId;
    this.hourView = hourView;
    this.inRawCmd = inRawCmd;
    this.logImage = logImage;
    this.maintId = maintId;
    this.minView = minView;
    this.monthView = monthView;
    this.numberBleTm = numberBleTm;
    this.pinCodeNumber = pinCodeNumber;
    this.secView = secView;
    this.snLeftTextView = snLeftTextView;
    this.snRightTextView = snRightTextView;
    this.snTextView = snTextView;
    this.textControlNeighbour = textControlNeighbour;
    this.textView18 = textView18;
    this.textView21 = textView21;
    this.textView29 = textView29;
    this.textView30 = textView30;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.textView33 = textView33;
    this.textView34 = textView34;
    this.userMaintId = userMaintId;
    this.vbatTextView = vbatTextView;
    this.versFwTextView = versFwTextView;
    this.yearView = yearView;
  }

  /**
   * Returns the same FrameLayout that was passed to bind, narrowing the ViewBinding return type so
   * callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container, and nothing is attached.
   */
  @NonNull
  public static FragmentModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with null and false, so this case takes the same path as the three-argument
    // overload and ends in bind.
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it is used only to build the root's layout parameters, and attaching
   * is done separately with addView. attachToParent true needs a non-null parent, because addView
   * is then called on it.
   */
  @NonNull
  public static FragmentModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, and that
    // root is what bind needs.
    View root = inflater.inflate(R.layout.fragment_module, parent, false);
    // Adding the view after inflation has the same end effect as attachToRoot true, but the value
    // returned stays the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If any required child is missing, bind throws here, possibly after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a FrameLayout containing all the listed IDs, whether or
   * not it came from inflate. Views are found here, never created.
   */
  @NonNull
  public static FragmentModuleBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump past the return straight to the error path,
    // with id still holding the ID that failed.
    missingId: {
      // id is set before each lookup, so when a lookup returns null and the block is left, id
      // names the view that was not found.
      id = R.id.allowLowerPower;
      // findChildViewById searches beneath rootView and returns null when nothing matches; the
      // root's own ID never counts as a match.
      LinearLayout allowLowerPower = ViewBindings.findChildViewById(rootView, id);
      if (allowLowerPower == null) {
        break missingId;
      }

      id = R.id.btnActMaintMode;
      MaterialButton btnActMaintMode = ViewBindings.findChildViewById(rootView, id);
      if (btnActMaintMode == null) {
        break missingId;
      }

      id = R.id.btnMinusBleTmr;
      Button btnMinusBleTmr = ViewBindings.findChildViewById(rootView, id);
      if (btnMinusBleTmr == null) {
        break missingId;
      }

      id = R.id.btnPlusBleTmr;
      Button btnPlusBleTmr = ViewBindings.findChildViewById(rootView, id);
      if (btnPlusBleTmr == null) {
        break missingId;
      }

      id = R.id.btnSendRawCmd;
      MaterialButton btnSendRawCmd = ViewBindings.findChildViewById(rootView, id);
      if (btnSendRawCmd == null) {
        break missingId;
      }

      id = R.id.btnUpdBlePinCode;
      MaterialButton btnUpdBlePinCode = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdBlePinCode == null) {
        break missingId;
      }

      id = R.id.btnUpdBleTmr;
      MaterialButton btnUpdBleTmr = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdBleTmr == null) {
        break missingId;
      }

      id = R.id.btnUpdTime;
      MaterialButton btnUpdTime = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdTime == null) {
        break missingId;
      }

      id = R.id.controlNeighbourSection;
      LinearLayout controlNeighbourSection = ViewBindings.findChildViewById(rootView, id);
      if (controlNeighbourSection == null) {
        break missingId;
      }

      // Checks run in field-name order, which decides the reported ID when several views are
      // absent. If dayView and yearView are both missing, dayView is checked first, so its ID is
      // the one named in the exception.
      id = R.id.dayView;
      EditText dayView = ViewBindings.findChildViewById(rootView, id);
      if (dayView == null) {
        break missingId;
      }

      id = R.id.disableBLE;
      CheckBox disableBLE = ViewBindings.findChildViewById(rootView, id);
      if (disableBLE == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.enFlash;
      CheckBox enFlash = ViewBindings.findChildViewById(rootView, id);
      if (enFlash == null) {
        break missingId;
      }

      id = R.id.enIdent;
      CheckBox enIdent = ViewBindings.findChildViewById(rootView, id);
      if (enIdent == null) {
        break missingId;
      }

      id = R.id.enLowerPower;
      CheckBox enLowerPower = ViewBindings.findChildViewById(rootView, id);
      if (enLowerPower == null) {
        break missingId;
      }

      id = R.id.enNeighbours;
      CheckBox enNeighbours = ViewBindings.findChildViewById(rootView, id);
      if (enNeighbours == null) {
        break missingId;
      }

      id = R.id.enThread;
      CheckBox enThread = ViewBindings.findChildViewById(rootView, id);
      if (enThread == null) {
        break missingId;
      }

      id = R.id.extraLightParam;
      LinearLayout extraLightParam = ViewBindings.findChildViewById(rootView, id);
      if (extraLightParam == null) {
        break missingId;
      }

      id = R.id.extraMaintId;
      LinearLayout extraMaintId = ViewBindings.findChildViewById(rootView, id);
      if (extraMaintId == null) {
        break missingId;
      }

      id = R.id.hourView;
      EditText hourView = ViewBindings.findChildViewById(rootView, id);
      if (hourView == null) {
        break missingId;
      }

      id = R.id.inRawCmd;
      TextInputEditText inRawCmd = ViewBindings.findChildViewById(rootView, id);
      if (inRawCmd == null) {
        break missingId;
      }

      id = R.id.logImage;
      CheckBox logImage = ViewBindings.findChildViewById(rootView, id);
      if (logImage == null) {
        break missingId;
      }

      id = R.id.maintId;
      LinearLayout maintId = ViewBindings.findChildViewById(rootView, id);
      if (maintId == null) {
        break missingId;
      }

      id = R.id.minView;
      EditText minView = ViewBindings.findChildViewById(rootView, id);
      if (minView == null) {
        break missingId;
      }

      id = R.id.monthView;
      EditText monthView = ViewBindings.findChildViewById(rootView, id);
      if (monthView == null) {
        break missingId;
      }

      id = R.id.numberBleTm;
      EditText numberBleTm = ViewBindings.findChildViewById(rootView, id);
      if (numberBleTm == null) {
        break missingId;
      }

      id = R.id.pinCodeNumber;
      EditText pinCodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeNumber == null) {
        break missingId;
      }

      id = R.id.secView;
      EditText secView = ViewBindings.findChildViewById(rootView, id);
      if (secView == null) {
        break missingId;
      }

      id = R.id.snLeftTextView;
      EditText snLeftTextView = ViewBindings.findChildViewById(rootView, id);
      if (snLeftTextView == null) {
        break missingId;
      }

      id = R.id.snRightTextView;
      EditText snRightTextView = ViewBindings.findChildViewById(rootView, id);
      if (snRightTextView == null) {
        break missingId;
      }

      id = R.id.snTextView;
      TextView snTextView = ViewBindings.findChildViewById(rootView, id);
      if (snTextView == null) {
        break missingId;
      }

      id = R.id.textControlNeighbour;
      TextView textControlNeighbour = ViewBindings.findChildViewById(rootView, id);
      if (textControlNeighbour == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView33;
      TextView textView33 = ViewBindings.findChildViewById(rootView, id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.userMaintId;
      LinearLayout userMaintId = ViewBindings.findChildViewById(rootView, id);
      if (userMaintId == null) {
        break missingId;
      }

      id = R.id.vbatTextView;
      TextView vbatTextView = ViewBindings.findChildViewById(rootView, id);
      if (vbatTextView == null) {
        break missingId;
      }

      id = R.id.versFwTextView;
      TextView versFwTextView = ViewBindings.findChildViewById(rootView, id);
      if (versFwTextView == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds, control falls through to the return and skips
      // the error path below.
      id = R.id.yearView;
      EditText yearView = ViewBindings.findChildViewById(rootView, id);
      if (yearView == null) {
        break missingId;
      }

      // Reached only when every check has passed, so every constructor argument is non-null. The
      // cast throws ClassCastException if the root is not a FrameLayout, even when all children
      // were found.
      return new FragmentModuleBinding((FrameLayout) rootView, allowLowerPower, btnActMaintMode,
          btnMinusBleTmr, btnPlusBleTmr, btnSendRawCmd, btnUpdBlePinCode, btnUpdBleTmr, btnUpdTime,
          controlNeighbourSection, dayView, disableBLE, divider, divider2, divider4, enFlash,
          enIdent, enLowerPower, enNeighbours, enThread, extraLightParam, extraMaintId, hourView,
          inRawCmd, logImage, maintId, minView, monthView, numberBleTm, pinCodeNumber, secView,
          snLeftTextView, snRightTextView, snTextView, textControlNeighbour, textView18, textView21,
          textView29, textView30, textView31, textView32, textView33, textView34, userMaintId,
          vbatTextView, versFwTextView, yearView);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry, such
    // as one ending in :id/yearView, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as an unchecked NullPointerException, so a layout lacking any of
    // these IDs fails at bind time rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
