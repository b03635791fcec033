/*
 * Wraps the time layout in an object holding its root LinearLayout and fifteen child views: six
 * EditTexts, two Buttons and seven TextViews. inflate creates the tree and passes it to bind. bind
 * resolves each child by id and runs the private constructor only when all fifteen are present. If
 * any child is missing, binding ends with a NullPointerException that names that id. Callers read
 * and write the six EditTexts directly through the public fields and attach their own listeners to
 * rdTimeAct and wrTimeAct.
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

public final class TimeBinding implements ViewBinding {
    /**
     * Private, reached through getRoot; its LinearLayout type comes from the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The six EditText fields dayId, hourId, minId, monthId, secId and yearId hold no parsed
     * values here; any conversion of their text happens in the caller.
     */
    @NonNull
    public final EditText dayId;

    @NonNull
    public final EditText hourId;

    @NonNull
    public final EditText minId;

    @NonNull
    public final EditText monthId;

    /**
     * rdTimeAct and wrTimeAct come without listeners; this class only exposes them.
     */
    @NonNull
    public final Button rdTimeAct;

    @NonNull
    public final EditText secId;

    /**
     * The seven TextViews textView4 to textView10 are required by bind like every other child, so
     * removing one from the layout breaks binding.
     */
    @NonNull
    public final TextView textView10;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    @NonNull
    public final TextView textView8;

    @NonNull
    public final TextView textView9;

    @NonNull
    public final Button wrTimeAct;

    @NonNull
    public final EditText yearId;

    /**
     * Private, so instances come only from bind, with all fifteen views already checked for null.
     */
    private TimeBinding(@NonNull LinearLayout rootView, @NonNull EditText dayId,
            @NonNull EditText hourId, @NonNull EditText minId, @NonNull EditText monthId,
            @NonNull Button rdTimeAct, @NonNull EditText secId, @NonNull TextView textView10,
            @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
            @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9,
            @NonNull Button wrTimeAct, @NonNull EditText yearId) {
        this.rootView = rootView;
        this.dayId = dayId;
        this.hourId = hourId;
        this.minId = minId;
        this.monthId = monthId;
        this.rdTimeAct = rdTimeAct;
        this.secId = secId;
        this.textView10 = textView10;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.wrTimeAct = wrTimeAct;
        this.yearId = yearId;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, leaving the root detached; the caller must add getRoot() to a
     * container.
     */
    @NonNull
    public static TimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root, so the returned View is always the time root that
        // bind expects.
        View root = inflater.inflate(R.layout.time, parent, false);
        // attachToParent true with a null parent fails at addView, so a parent is needed whenever
        // this flag is set.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // Lookups follow this fixed order and the first null leaves the block with id on that
        // view. textView10 is checked before textView4, so if both are missing the message names
        // textView10; if dayId and yearId are both missing, dayId is named.
        missingId: {
            id = R.id.day_id;
            EditText dayId = ViewBindings.findChildViewById(rootView, id);
            if (dayId == null) {
                break missingId;
            }

            id = R.id.hour_id;
            EditText hourId = ViewBindings.findChildViewById(rootView, id);
            if (hourId == null) {
                break missingId;
            }

            id = R.id.min_id;
            EditText minId = ViewBindings.findChildViewById(rootView, id);
            if (minId == null) {
                break missingId;
            }

            id = R.id.month_id;
            EditText monthId = ViewBindings.findChildViewById(rootView, id);
            if (monthId == null) {
                break missingId;
            }

            id = R.id.rd_time_act;
            Button rdTimeAct = ViewBindings.findChildViewById(rootView, id);
            if (rdTimeAct == null) {
                break missingId;
            }

            id = R.id.sec_id;
            EditText secId = ViewBindings.findChildViewById(rootView, id);
            if (secId == null) {
                break missingId;
            }

            // textView10 precedes textView4 here because the order runs by name as a string, not
            // by the numeric suffix.
            id = R.id.textView10;
            TextView textView10 = ViewBindings.findChildViewById(rootView, id);
            if (textView10 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            id = R.id.wr_time_act;
            Button wrTimeAct = ViewBindings.findChildViewById(rootView, id);
            if (wrTimeAct == null) {
                break missingId;
            }

            id = R.id.year_id;
            EditText yearId = ViewBindings.findChildViewById(rootView, id);
            if (yearId == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups succeed; the argument order must match the
            // constructor exactly, since several parameters share the EditText or TextView type
            // and a swap would still compile.
            return new TimeBinding((LinearLayout) rootView, dayId, hourId, minId, monthId,
                    rdTimeAct, secId, textView10, textView4, textView5, textView6, textView7,
                    textView8, textView9, wrTimeAct, yearId);
        }
        // Converts the int id to a package:id/entry string, such as ...:id/year_id, for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
