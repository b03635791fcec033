/*
 * Binds the row_characteristic layout, whose root is a ConstraintLayout, to an object holding its
 * two TextViews. inflate builds the row and hands the root to bind. bind finds both TextViews by
 * id and constructs the binding only when both exist; otherwise it throws a NullPointerException
 * naming the missing id.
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

public final class RowCharacteristicBinding implements ViewBinding {
    /**
     * A ConstraintLayout, unlike the LinearLayout roots of the other bindings shown; bind casts to
     * this type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView characteristicProperties;

    @NonNull
    public final TextView characteristicUuid;

    /**
     * Private, so each instance comes from bind with both TextViews already checked for null.
     */
    private RowCharacteristicBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView characteristicProperties,
            @NonNull TextView characteristicUuid) {
        this.rootView = rootView;
        this.characteristicProperties = characteristicProperties;
        this.characteristicUuid = characteristicUuid;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Leaves the row detached and without container layout params; the caller attaches getRoot()
     * itself.
     */
    @NonNull
    public static RowCharacteristicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowCharacteristicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached during inflation, so bind always receives the row's own root
        // rather than the parent; a non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.row_characteristic, parent, false);
        // Requires a non-null parent whenever the flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowCharacteristicBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id;
        // characteristic_properties is checked first, so if both views are missing, its id is the
        // one reported.
        missingId: {
            id = R.id.characteristic_properties;
            TextView characteristicProperties = ViewBindings.findChildViewById(rootView, id);
            if (characteristicProperties == null) {
                break missingId;
            }

            id = R.id.characteristic_uuid;
            TextView characteristicUuid = ViewBindings.findChildViewById(rootView, id);
            if (characteristicUuid == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout makes this cast throw
            // ClassCastException.
            return new RowCharacteristicBinding((ConstraintLayout) rootView, characteristicProperties,
                    characteristicUuid);
        }
        // The resource name gives a readable package:id/entry string in place of the raw int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
