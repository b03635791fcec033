/*
 * Exposes the serial_number layout as an object with its root LinearLayout and four child views:
 * two Buttons, one EditText and one TextView. inflate creates the tree and always ends in bind.
 * bind locates each child by id and builds the instance only when all four exist, so every field
 * can be used without a null check. When a child is missing, binding stops with a
 * NullPointerException that names it.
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

public final class SerialNumberBinding implements ViewBinding {
    /**
     * Private, with getRoot as its only accessor; its LinearLayout type comes from the cast in
     * bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * rdSnAct and wrSnAct are plain Buttons; this class sets no listeners, so click handling must
     * be added by the caller.
     */
    @NonNull
    public final Button rdSnAct;

    /**
     * The only input view in this layout; its text is read live from the view, since this class
     * keeps no copy.
     */
    @NonNull
    public final EditText serialNumberId;

    @NonNull
    public final TextView textView14;

    @NonNull
    public final Button wrSnAct;

    /**
     * Reachable only through bind, which checks all four views before calling it.
     */
    private SerialNumberBinding(@NonNull LinearLayout rootView, @NonNull Button rdSnAct,
            @NonNull EditText serialNumberId, @NonNull TextView textView14,
            @NonNull Button wrSnAct) {
        this.rootView = rootView;
        this.rdSnAct = rdSnAct;
        this.serialNumberId = serialNumberId;
        this.textView14 = textView14;
        this.wrSnAct = wrSnAct;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the caller is responsible for placing getRoot() in the view
     * hierarchy.
     */
    @NonNull
    public static SerialNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SerialNumberBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root here, so bind gets the layout root itself rather
        // than the parent.
        View root = inflater.inflate(R.layout.serial_number, parent, false);
        // Needs a non-null parent when true, because the root is added to it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SerialNumberBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // The first view found missing in this order leaves the block with id pointing at it; if
        // rd_sn_act and wr_sn_act are both absent, rd_sn_act is reported.
        missingId: {
            id = R.id.rd_sn_act;
            Button rdSnAct = ViewBindings.findChildViewById(rootView, id);
            if (rdSnAct == null) {
                break missingId;
            }

            id = R.id.serial_number_id;
            EditText serialNumberId = ViewBindings.findChildViewById(rootView, id);
            if (serialNumberId == null) {
                break missingId;
            }

            id = R.id.textView14;
            TextView textView14 = ViewBindings.findChildViewById(rootView, id);
            if (textView14 == null) {
                break missingId;
            }

            id = R.id.wr_sn_act;
            Button wrSnAct = ViewBindings.findChildViewById(rootView, id);
            if (wrSnAct == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws.
            return new SerialNumberBinding((LinearLayout) rootView, rdSnAct, serialNumberId,
                    textView14, wrSnAct);
        }
        // Turns the id into its package:id/entry name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
