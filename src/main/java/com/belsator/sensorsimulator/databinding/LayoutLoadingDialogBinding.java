/*
 * Gives typed access to the layout_loading_dialog layout, a LinearLayout root holding one TextView
 * named tvtitle. Either inflate overload loads the layout and hands its root to bind. bind finds
 * the TextView and builds an immutable holder, or throws a NullPointerException naming the missing
 * view.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.sensorsimulator.R;

public final class LayoutLoadingDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvtitle;

    private LayoutLoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvtitle) {
        this.rootView = rootView;
        this.tvtitle = tvtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params; attaching is done separately and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLoadingDialogBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the return and leaves id set to the lookup that failed.
        missingId: {
            id = R.id.tvtitle;
            TextView tvtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvtitle == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout, else ClassCastException.
            return new LayoutLoadingDialogBinding((LinearLayout) rootView, tvtitle);
        }
        // getResourceName converts the numeric id into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
