/*
 * Wraps the periods layout in an object that exposes its root LinearLayout and eleven child views:
 * five TextViews, two Buttons and four EditTexts. inflate creates the views from the layout, and
 * bind collects the children by id and rejects the tree if any one of them is absent. Because the
 * constructor is private and runs only after every lookup succeeds, each field of an instance
 * refers to a real view. The EditText fields are the input points, and the two Buttons are exposed
 * so callers can attach their own listeners.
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

public final class PeriodsBinding implements ViewBinding {
    /**
     * Held with its concrete LinearLayout type so getRoot can return it without a cast.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The five editTextText fields are typed TextView, not EditText, so only TextView methods are
     * available through them.
     */
    @NonNull
    public final TextView editTextText10;

    @NonNull
    public final TextView editTextText11;

    @NonNull
    public final TextView editTextText12;

    @NonNull
    public final TextView editTextText8;

    @NonNull
    public final TextView editTextText9;

    @NonNull
    public final Button periodsAct;

    @NonNull
    public final Button periodsRdAct;

    /**
     * The four EditTexts are live views, not stored values, so reading them always gives whatever
     * text they hold at the moment.
     */
    @NonNull
    public final EditText wrHourHighFreqVal;

    @NonNull
    public final EditText wrHourLowFreqVal;

    @NonNull
    public final EditText wrMinHighFreqVal;

    @NonNull
    public final EditText wrMinLowFreqVal;

    /**
     * Only bind calls this, after checking that each of the eleven views exists.
     */
    private PeriodsBinding(@NonNull LinearLayout rootView, @NonNull TextView editTextText10,
            @NonNull TextView editTextText11, @NonNull TextView editTextText12,
            @NonNull TextView editTextText8, @NonNull TextView editTextText9,
            @NonNull Button periodsAct, @NonNull Button periodsRdAct,
            @NonNull EditText wrHourHighFreqVal, @NonNull EditText wrHourLowFreqVal,
            @NonNull EditText wrMinHighFreqVal, @NonNull EditText wrMinLowFreqVal) {
        this.rootView = rootView;
        this.editTextText10 = editTextText10;
        this.editTextText11 = editTextText11;
        this.editTextText12 = editTextText12;
        this.editTextText8 = editTextText8;
        this.editTextText9 = editTextText9;
        this.periodsAct = periodsAct;
        this.periodsRdAct = periodsRdAct;
        this.wrHourHighFreqVal = wrHourHighFreqVal;
        this.wrHourLowFreqVal = wrHourLowFreqVal;
        this.wrMinHighFreqVal = wrMinHighFreqVal;
        this.wrMinLowFreqVal = wrMinLowFreqVal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the caller must add getRoot() to a container before it can be seen.
     */
    @NonNull
    public static PeriodsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PeriodsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the layout root as the return value; the parent, when given, only
        // supplies layout params at this point.
        View root = inflater.inflate(R.layout.periods, parent, false);
        // A true flag with a null parent fails here, so attaching requires a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a root that was inflated elsewhere from the periods layout; the root must be a
     * LinearLayout, because the cast in the return statement below is unchecked until it runs.
     */
    @NonNull
    public static PeriodsBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // Lookups run in this fixed order and the first null leaves the block with id still set.
        // editTextText10 is searched before editTextText8, so if both are missing the message
        // names editTextText10.
        missingId: {
            id = R.id.editTextText10;
            TextView editTextText10 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText10 == null) {
                break missingId;
            }

            id = R.id.editTextText11;
            TextView editTextText11 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText11 == null) {
                break missingId;
            }

            id = R.id.editTextText12;
            TextView editTextText12 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText12 == null) {
                break missingId;
            }

            id = R.id.editTextText8;
            TextView editTextText8 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText8 == null) {
                break missingId;
            }

            id = R.id.editTextText9;
            TextView editTextText9 = ViewBindings.findChildViewById(rootView, id);
            if (editTextText9 == null) {
                break missingId;
            }

            id = R.id.periods_act;
            Button periodsAct = ViewBindings.findChildViewById(rootView, id);
            if (periodsAct == null) {
                break missingId;
            }

            id = R.id.periods_rd_act;
            Button periodsRdAct = ViewBindings.findChildViewById(rootView, id);
            if (periodsRdAct == null) {
                break missingId;
            }

            id = R.id.wr_hour_high_freq_val;
            EditText wrHourHighFreqVal = ViewBindings.findChildViewById(rootView, id);
            if (wrHourHighFreqVal == null) {
                break missingId;
            }

            id = R.id.wr_hour_low_freq_val;
            EditText wrHourLowFreqVal = ViewBindings.findChildViewById(rootView, id);
            if (wrHourLowFreqVal == null) {
                break missingId;
            }

            id = R.id.wr_min_high_freq_val;
            EditText wrMinHighFreqVal = ViewBindings.findChildViewById(rootView, id);
            if (wrMinHighFreqVal == null) {
                break missingId;
            }

            id = R.id.wr_min_low_freq_val;
            EditText wrMinLowFreqVal = ViewBindings.findChildViewById(rootView, id);
            if (wrMinLowFreqVal == null) {
                break missingId;
            }

            // Runs only when none of the eleven lookups came back null.
            return new PeriodsBinding((LinearLayout) rootView, editTextText10, editTextText11,
                    editTextText12, editTextText8, editTextText9, periodsAct, periodsRdAct,
                    wrHourHighFreqVal, wrHourLowFreqVal, wrMinHighFreqVal, wrMinLowFreqVal);
        }
        // Converts the numeric id to its package:type/entry name, so the message reads like
        // "Missing required view with ID: ...:id/wr_min_low_freq_val" instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
