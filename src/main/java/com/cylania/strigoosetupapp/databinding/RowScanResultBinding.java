/*
 * Binds the row_scan_result layout, whose root is a ConstraintLayout, to an object holding its
 * three TextViews: deviceName, macAddress and signalStrength. inflate builds the row and passes it
 * to bind. bind resolves each TextView by id in a fixed order and creates the instance only when
 * all three are found. On a missing view it throws a NullPointerException that carries the view's
 * resource name.
 */
package com.cylania.strigoosetupapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylania.strigoosetupapp.R;

public final class RowScanResultBinding implements ViewBinding {
    /**
     * Returned by getRoot; its ConstraintLayout type matches the cast in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final TextView macAddress;

    @NonNull
    public final TextView signalStrength;

    /**
     * Callable only from bind, so no instance can exist with a null TextView.
     */
    private RowScanResultBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView deviceName, @NonNull TextView macAddress,
            @NonNull TextView signalStrength) {
        this.rootView = rootView;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
        this.signalStrength = signalStrength;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the row is not attached to anything and gets no container layout
     * params.
     */
    @NonNull
    public static RowScanResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowScanResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand below, not by the inflater, so the value passed to bind is
        // always the row root.
        View root = inflater.inflate(R.layout.row_scan_result, parent, false);
        // parent must not be null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowScanResultBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // Lookup order is deviceName, then macAddress, then signalStrength; with macAddress and
        // signalStrength both missing, only mac_address is named.
        missingId: {
            id = R.id.device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.mac_address;
            TextView macAddress = ViewBindings.findChildViewById(rootView, id);
            if (macAddress == null) {
                break missingId;
            }

            id = R.id.signal_strength;
            TextView signalStrength = ViewBindings.findChildViewById(rootView, id);
            if (signalStrength == null) {
                break missingId;
            }

            // Reached only when all three lookups return non-null views.
            return new RowScanResultBinding((ConstraintLayout) rootView, deviceName, macAddress,
                    signalStrength);
        }
        // Produces a package:id/entry name such as ...:id/signal_strength for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
