/*
 * Gives typed access to the fragment_environment layout: a ConstraintLayout root with a refresh
 * Button, an included header and a RecyclerView. bind resolves the three children in that order.
 * The header view is wrapped in its own LayoutRvHeaderBinding, so the header's inner views are
 * reached through that nested holder and not through this class. A missing child stops binding
 * with a NullPointerException that names its resource.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.sensorsimulator.R;

public final class FragmentEnvironmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnRefresh;

    /**
     * Held as a nested binding, not a View; it is built from the header view during bind.
     */
    @NonNull
    public final LayoutRvHeaderBinding header;

    @NonNull
    public final RecyclerView rvEnvFragment;

    private FragmentEnvironmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnRefresh, @NonNull LayoutRvHeaderBinding header,
            @NonNull RecyclerView rvEnvFragment) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.header = header;
        this.rvEnvFragment = rvEnvFragment;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off and adding afterwards keeps parent-derived layout params
        // while leaving the attach decision to the flag.
        View root = inflater.inflate(R.layout.fragment_environment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEnvironmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnRefresh;
            Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.header;
            // The header is looked up only as a plain View, because its typed children are
            // resolved by the nested binding on the next step.
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // This call runs before rv_env_fragment is looked up, so any exception it throws
            // propagates first and the RecyclerView check is never reached.
            LayoutRvHeaderBinding binding_header = LayoutRvHeaderBinding.bind(header);

            id = R.id.rv_env_fragment;
            RecyclerView rvEnvFragment = ViewBindings.findChildViewById(rootView, id);
            if (rvEnvFragment == null) {
                break missingId;
            }

            // Casting to ConstraintLayout requires that exact root type; the nested header binding
            // is passed in already built.
            return new FragmentEnvironmentBinding((ConstraintLayout) rootView, btnRefresh,
                    binding_header, rvEnvFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
