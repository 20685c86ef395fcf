/*
 * Gives typed access to the activity_debug layout. Either inflate overload loads the layout and
 * passes its root to bind, which looks up the one required TextView and wraps it with the root in
 * an immutable holder. Because bind fails instead of returning, a holder never carries a null
 * view.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.sensorsimulator.R;

public final class ActivityDebugBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvShowData;

    private ActivityDebugBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvShowData) {
        this.rootView = rootView;
        this.tvShowData = tvShowData;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachment off lets the inflater build layout params from parent
        // without adding the view. Adding is done below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDebugBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before the lookup so that, after a break, it still holds the id that was
        // not found.
        missingId: {
            id = R.id.tvShowData;
            TextView tvShowData = ViewBindings.findChildViewById(rootView, id);
            if (tvShowData == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a ConstraintLayout; any other root
            // type throws ClassCastException here.
            return new ActivityDebugBinding((ConstraintLayout) rootView, tvShowData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
