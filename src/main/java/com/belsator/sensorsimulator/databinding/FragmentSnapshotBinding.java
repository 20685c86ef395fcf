/*
 * Gives typed access to the fragment_snapshot layout, whose root is a ScrollView holding a
 * LinearLayout named snapshot_container. The inflate overloads load that layout and delegate to
 * bind. bind checks for the container and stores it with the root in final fields. A missing
 * container makes bind throw instead of returning a partial holder.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.sensorsimulator.R;

public final class FragmentSnapshotBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * The only child this holder exposes; other views under the ScrollView are not bound.
     */
    @NonNull
    public final LinearLayout snapshotContainer;

    private FragmentSnapshotBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout snapshotContainer) {
        this.rootView = rootView;
        this.snapshotContainer = snapshotContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSnapshotBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used only for layout params here; the view joins parent on the next step,
        // which requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_snapshot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSnapshotBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the search so that a break leaves it naming the missing view for the
        // message below.
        missingId: {
            id = R.id.snapshot_container;
            LinearLayout snapshotContainer = ViewBindings.findChildViewById(rootView, id);
            if (snapshotContainer == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ScrollView and throws ClassCastException
            // for any other type.
            return new FragmentSnapshotBinding((ScrollView) rootView, snapshotContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
