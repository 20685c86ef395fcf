/*
 * Wraps the activity_instruction layout in a typed holder. The inflate overloads load the layout
 * and delegate to bind, which finds the required tvShowData TextView under the root and stores
 * both views in final fields. If that child is absent, bind throws instead of building a partial
 * holder.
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

public final class ActivityInstructionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvShowData;

    private ActivityInstructionBinding(@NonNull ConstraintLayout rootView,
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
    public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, so the root's
        // own layout attributes are not applied until the view is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_instruction, parent, false);
        // The view was inflated unattached, so attaching happens here; parent must be non-null
        // when this flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInstructionBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives one exit for a missing view: break skips the return and falls
        // through to the exception below, with id naming the lookup that failed.
        missingId: {
            id = R.id.tvShowData;
            TextView tvShowData = ViewBindings.findChildViewById(rootView, id);
            if (tvShowData == null) {
                break missingId;
            }

            return new ActivityInstructionBinding((ConstraintLayout) rootView, tvShowData);
        }
        // getResourceName turns the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
