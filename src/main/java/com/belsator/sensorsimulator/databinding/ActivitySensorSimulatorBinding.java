/*
 * Gives typed access to the activity_sensor_simulator layout, whose FrameLayout root must hold
 * thirteen children: four alert views, a stop-scan Button, a LinearLayout container, a
 * FragmentContainerView, five SensorValueView widgets and a status TextView. Either inflate
 * overload loads the layout and passes its root to bind. bind resolves every child in a fixed
 * order and builds one immutable holder. The first child it cannot find aborts the whole bind with
 * that view's resource name, so callers can read the public final fields without null checks.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.features.simulator.ui.SensorValueView;
import com.belsator.sensorsimulator.R;

public final class ActivitySensorSimulatorBinding implements ViewBinding {
    /**
     * Typed as FrameLayout, so bind only works on a layout whose top element is a FrameLayout;
     * getRoot returns this same instance.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The four alert fields are held only as View, so callers get just the base View API on them
     * unless they cast.
     */
    @NonNull
    public final View alertBottomLeft;

    @NonNull
    public final View alertBottomRight;

    @NonNull
    public final View alertTopLeft;

    @NonNull
    public final View alertTopRight;

    @NonNull
    public final Button btnStopScan;

    @NonNull
    public final LinearLayout container;

    /**
     * Bound like any other child; nothing in this class places a fragment into it.
     */
    @NonNull
    public final FragmentContainerView infoFragmentContainerView;

    /**
     * sensor1 to sensor5 are separate fields, not an array, so code that handles all of them must
     * name each one.
     */
    @NonNull
    public final SensorValueView sensor1;

    @NonNull
    public final SensorValueView sensor2;

    @NonNull
    public final SensorValueView sensor3;

    @NonNull
    public final SensorValueView sensor4;

    @NonNull
    public final SensorValueView sensor5;

    @NonNull
    public final TextView tvStatusUpdate;

    /**
     * The constructor is private so instances come only from bind, after every lookup has
     * succeeded. Argument order must match the call at the end of bind: the four alert parameters
     * all share one type and the five sensor parameters another, so swapping two of them would
     * still compile.
     */
    private ActivitySensorSimulatorBinding(@NonNull FrameLayout rootView,
            @NonNull View alertBottomLeft, @NonNull View alertBottomRight,
            @NonNull View alertTopLeft, @NonNull View alertTopRight, @NonNull Button btnStopScan,
            @NonNull LinearLayout container, @NonNull FragmentContainerView infoFragmentContainerView,
            @NonNull SensorValueView sensor1, @NonNull SensorValueView sensor2,
            @NonNull SensorValueView sensor3, @NonNull SensorValueView sensor4,
            @NonNull SensorValueView sensor5, @NonNull TextView tvStatusUpdate) {
        this.rootView = rootView;
        this.alertBottomLeft = alertBottomLeft;
        this.alertBottomRight = alertBottomRight;
        this.alertTopLeft = alertTopLeft;
        this.alertTopRight = alertTopRight;
        this.btnStopScan = btnStopScan;
        this.container = container;
        this.infoFragmentContainerView = infoFragmentContainerView;
        this.sensor1 = sensor1;
        this.sensor2 = sensor2;
        this.sensor3 = sensor3;
        this.sensor4 = sensor4;
        this.sensor5 = sensor5;
        this.tvStatusUpdate = tvStatusUpdate;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySensorSimulatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySensorSimulatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params; adding to it is a separate step so
        // attachToParent alone decides whether the view joins parent.
        View root = inflater.inflate(R.layout.activity_sensor_simulator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySensorSimulatorBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id and then searches under rootView; a null result breaks out of the
        // block so that id still names the failed lookup.
        missingId: {
            // Lookups run in field order and stop at the first miss. For example, with
            // alertTopLeft and sensor3 both absent, the message names alertTopLeft only, and
            // sensor3 is not checked.
            id = R.id.alertBottomLeft;
            View alertBottomLeft = ViewBindings.findChildViewById(rootView, id);
            if (alertBottomLeft == null) {
                break missingId;
            }

            id = R.id.alertBottomRight;
            View alertBottomRight = ViewBindings.findChildViewById(rootView, id);
            if (alertBottomRight == null) {
                break missingId;
            }

            id = R.id.alertTopLeft;
            View alertTopLeft = ViewBindings.findChildViewById(rootView, id);
            if (alertTopLeft == null) {
                break missingId;
            }

            id = R.id.alertTopRight;
            View alertTopRight = ViewBindings.findChildViewById(rootView, id);
            if (alertTopRight == null) {
                break missingId;
            }

            id = R.id.btnStopScan;
            Button btnStopScan = ViewBindings.findChildViewById(rootView, id);
            if (btnStopScan == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The search key is the R.id resource, which uses snake case here, so renaming the
            // Java field does not change what is looked up.
            id = R.id.info_fragment_container_view;
            FragmentContainerView infoFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
            if (infoFragmentContainerView == null) {
                break missingId;
            }

            id = R.id.sensor1;
            SensorValueView sensor1 = ViewBindings.findChildViewById(rootView, id);
            if (sensor1 == null) {
                break missingId;
            }

            id = R.id.sensor2;
            SensorValueView sensor2 = ViewBindings.findChildViewById(rootView, id);
            if (sensor2 == null) {
                break missingId;
            }

            id = R.id.sensor3;
            SensorValueView sensor3 = ViewBindings.findChildViewById(rootView, id);
            if (sensor3 == null) {
                break missingId;
            }

            id = R.id.sensor4;
            SensorValueView sensor4 = ViewBindings.findChildViewById(rootView, id);
            if (sensor4 == null) {
                break missingId;
            }

            id = R.id.sensor5;
            SensorValueView sensor5 = ViewBindings.findChildViewById(rootView, id);
            if (sensor5 == null) {
                break missingId;
            }

            id = R.id.tv_status_update;
            TextView tvStatusUpdate = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusUpdate == null) {
                break missingId;
            }

            // Casting to FrameLayout throws ClassCastException if the inflated root is another
            // type, even after all thirteen children were found.
            return new ActivitySensorSimulatorBinding((FrameLayout) rootView, alertBottomLeft,
                    alertBottomRight, alertTopLeft, alertTopRight, btnStopScan, container,
                    infoFragmentContainerView, sensor1, sensor2, sensor3, sensor4, sensor5,
                    tvStatusUpdate);
        }
        // Reached only by a break above; the message ends with the full resource name of the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
