/*
 * Gives typed access to the layout_env_rv_item layout: a CardView root with four TextViews named
 * tvBeaconName, tvDistance, tvRssi and tvTime. The inflate overloads load the layout and pass its
 * root to bind. bind checks the four children in that order and stores them in public final
 * fields. The first one it cannot find ends binding with a NullPointerException naming it, so a
 * returned holder always has all four views.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.sensorsimulator.R;

public final class LayoutEnvRvItemBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView tvBeaconName;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvRssi;

    @NonNull
    public final TextView tvTime;

    /**
     * All four text parameters share the TextView type, so their order must match the call in
     * bind; a swap would compile and put text in the wrong field.
     */
    private LayoutEnvRvItemBinding(@NonNull CardView rootView, @NonNull TextView tvBeaconName,
            @NonNull TextView tvDistance, @NonNull TextView tvRssi, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.tvBeaconName = tvBeaconName;
        this.tvDistance = tvDistance;
        this.tvRssi = tvRssi;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEnvRvItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the view is returned detached and without
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEnvRvItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When a parent is given, its layout params apply to the card even if the view is not
        // attached.
        View root = inflater.inflate(R.layout.layout_env_rv_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEnvRvItemBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup stores its id first, so when a check breaks out, the exception below
        // reports that exact view. For example, if only tvRssi is absent, the first two lookups
        // succeed and the message names tvRssi.
        missingId: {
            id = R.id.tvBeaconName;
            TextView tvBeaconName = ViewBindings.findChildViewById(rootView, id);
            if (tvBeaconName == null) {
                break missingId;
            }

            id = R.id.tvDistance;
            TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tvRssi;
            TextView tvRssi = ViewBindings.findChildViewById(rootView, id);
            if (tvRssi == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a CardView; any other root type throws
            // ClassCastException here.
            return new LayoutEnvRvItemBinding((CardView) rootView, tvBeaconName, tvDistance, tvRssi,
                    tvTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
