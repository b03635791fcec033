/*
 * Turns the lightpower layout into a typed object that holds its root LinearLayout and nine child
 * views: four TextViews, two Buttons and three EditTexts. Both inflate overloads build the view
 * tree and pass its root to bind. bind looks up each child by id and calls the private constructor
 * only when all nine are found. A missing child ends binding with a NullPointerException that
 * names its id, so every instance that exists has all fields set.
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

public final class LightpowerBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, as the ViewBinding interface requires; its
     * LinearLayout type comes from the cast at the end of bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as TextView despite its name, so only TextView methods are reachable through this
     * field.
     */
    @NonNull
    public final TextView editTextText;

    @NonNull
    public final TextView editTextText2;

    @NonNull
    public final TextView editTextText4;

    @NonNull
    public final Button lightpowerAct;

    @NonNull
    public final Button lightpowerRdAct;

    @NonNull
    public final TextView textView2;

    /**
     * The three EditText fields are the only input views here; this class stores no text, so
     * callers read the current contents straight from the views.
     */
    @NonNull
    public final EditText wrPwrModeVal;

    @NonNull
    public final EditText wrPwrStdbyHighFreqVal;

    @NonNull
    public final EditText wrPwrStdbyLowFreqVal;

    /**
     * Private, so bind is the only way to create an instance, and bind passes only views it has
     * already checked for null.
     */
    private LightpowerBinding(@NonNull LinearLayout rootView, @NonNull TextView editTextText,
            @NonNull TextView editTextText2, @NonNull TextView editTextText4,
            @NonNull Button lightpowerAct, @NonNull Button lightpowerRdAct,
            @NonNull TextView textView2, @NonNull EditText wrPwrModeVal,
            @NonNull EditText wrPwrStdbyHighFreqVal, @NonNull EditText wrPwrStdbyLowFreqVal) {
        this.rootView = rootView;
        this.editTextText = editTextText;
        this.editTextText2 = editTextText2;
        this.editTextText4 = editTextText4;
        this.lightpowerAct = lightpowerAct;
        this.lightpowerRdAct = lightpowerRdAct;
        this.textView2 = textView2;
        this.wrPwrModeVal = wrPwrModeVal;
        this.wrPwrStdbyHighFreqVal = wrPwrStdbyHighFreqVal;
        this.wrPwrStdbyLowFreqVal = wrPwrStdbyLowFreqVal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is neither attached nor given layout params by a
     * container; the caller must place getRoot() in a view tree itself.
     */
    @NonNull
    public static LightpowerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightpowerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is always passed here so that inflate returns the layout root rather than the
        // parent, while the parent still supplies layout params; attaching is done separately
        // below.
        View root = inflater.inflate(R.layout.lightpower, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightpowerBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // Each step sets id before its lookup and leaves this labeled block on the first null, so
        // id ends on the first missing view in this order; if both editTextText2 and wrPwrModeVal
        // are absent, editTextText2 is the one reported.
        missingId: {
            id = R.id.editTextText;
            TextView editTextText = ViewBindings.findChildViewById(rootView, id);
            if (editTextText == null) {
                break missingId;
            }

            id = R.id.editTextText2;
            TextView editTextText2 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText2 == null) {
                break missingId;
            }

            id = R.id.editTextText4;
            TextView editTextText4 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText4 == null) {
                break missingId;
            }

            id = R.id.lightpower_act;
            Button lightpowerAct = ViewBindings.findChildViewById(rootView, id);
            if (lightpowerAct == null) {
                break missingId;
            }

            id = R.id.lightpower_rd_act;
            Button lightpowerRdAct = ViewBindings.findChildViewById(rootView, id);
            if (lightpowerRdAct == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.wr_pwr_mode_val;
            EditText wrPwrModeVal = ViewBindings.findChildViewById(rootView, id);
            if (wrPwrModeVal == null) {
                break missingId;
            }

            id = R.id.wr_pwr_stdby_high_freq_val;
            EditText wrPwrStdbyHighFreqVal = ViewBindings.findChildViewById(rootView, id);
            if (wrPwrStdbyHighFreqVal == null) {
                break missingId;
            }

            id = R.id.wr_pwr_stdby_low_freq_val;
            EditText wrPwrStdbyLowFreqVal = ViewBindings.findChildViewById(rootView, id);
            if (wrPwrStdbyLowFreqVal == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded; a root that is not a LinearLayout
            // throws ClassCastException here instead.
            return new LightpowerBinding((LinearLayout) rootView, editTextText, editTextText2,
                    editTextText4, lightpowerAct, lightpowerRdAct, textView2, wrPwrModeVal,
                    wrPwrStdbyHighFreqVal, wrPwrStdbyLowFreqVal);
        }
        // getResourceName turns the int id into the package:type/entry form, so a missing
        // lightpower_act shows up as ...:id/lightpower_act in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
