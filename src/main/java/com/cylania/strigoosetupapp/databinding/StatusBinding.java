/*
 * Binds the status layout to an object holding its root LinearLayout and six TextViews. It has no
 * Buttons or EditTexts, so the fields give callers places to show text but offer no input. inflate
 * builds the tree and passes it to bind. bind looks up every TextView by id and constructs the
 * instance only after all six are found. Any missing view raises a NullPointerException that names
 * its resource, so a bound instance never holds a null field.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylania.strigoosetupapp.R;

public final class StatusBinding implements ViewBinding {
    /**
     * Stored with its concrete LinearLayout type, which matches the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * fwStatusId, gpsStatusId and vbatId are TextViews; text set through them stays until the next
     * update, since this class does nothing to clear them.
     */
    @NonNull
    public final TextView fwStatusId;

    @NonNull
    public final TextView gpsStatusId;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView16;

    @NonNull
    public final TextView textView17;

    @NonNull
    public final TextView vbatId;

    /**
     * Private; only bind creates instances, after confirming all six TextViews exist.
     */
    private StatusBinding(@NonNull LinearLayout rootView, @NonNull TextView fwStatusId,
            @NonNull TextView gpsStatusId, @NonNull TextView textView15,
            @NonNull TextView textView16, @NonNull TextView textView17, @NonNull TextView vbatId) {
        this.rootView = rootView;
        this.fwStatusId = fwStatusId;
        this.gpsStatusId = gpsStatusId;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.vbatId = vbatId;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Creates the status tree with no parent, so it is not attached and has no container layout
     * params.
     */
    @NonNull
    public static StatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the status root, which is what bind needs, while a
        // given parent still supplies layout params.
        View root = inflater.inflate(R.layout.status, parent, false);
        // A true flag requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // Order matters only for the error: fw_status_id is checked first, so if it and vbat_id
        // are both absent, the message names fw_status_id.
        missingId: {
            id = R.id.fw_status_id;
            TextView fwStatusId = ViewBindings.findChildViewById(rootView, id);
            if (fwStatusId == null) {
                break missingId;
            }

            id = R.id.gps_status_id;
            TextView gpsStatusId = ViewBindings.findChildViewById(rootView, id);
            if (gpsStatusId == null) {
                break missingId;
            }

            // textView15 to textView17 are looked up even though nothing else here uses them; a
            // layout that lacks any one of them still fails to bind.
            id = R.id.textView15;
            TextView textView15 = ViewBindings.findChildViewById(rootView, id);
            if (textView15 == null) {
                break missingId;
            }

            id = R.id.textView16;
            TextView textView16 = ViewBindings.findChildViewById(rootView, id);
            if (textView16 == null) {
                break missingId;
            }

            id = R.id.textView17;
            TextView textView17 = ViewBindings.findChildViewById(rootView, id);
            if (textView17 == null) {
                break missingId;
            }

            id = R.id.vbat_id;
            TextView vbatId = ViewBindings.findChildViewById(rootView, id);
            if (vbatId == null) {
                break missingId;
            }

            // Runs only when every lookup has succeeded; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new StatusBinding((LinearLayout) rootView, fwStatusId, gpsStatusId, textView15,
                    textView16, textView17, vbatId);
        }
        // getResourceName resolves the int id to a package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
