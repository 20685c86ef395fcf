/*
 * Binds a sensor row from R.layout.sensor_value_row: a ConstraintLayout root holding a name
 * TextView, a unit TextView and an EditText for the value. Inflate builds the tree and passes it
 * to bind. Bind searches for the three views in the order name, unit, value. It throws on the
 * first one absent, so the private constructor only ever receives non-null views.
 */
package com.belsator.sensorsimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsator.sensorsimulator.R;

public final class SensorValueRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sensorName;

  @NonNull
  public final TextView sensorUnit;

  @NonNull
  public final EditText sensorValue;

  private SensorValueRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sensorName, @NonNull TextView sensorUnit, @NonNull EditText sensorValue) {
    this.rootView = rootView;
    this.sensorName = sensorName;
    this.sensorUnit = sensorUnit;
    this.sensorValue = sensorValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorValueRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and the caller must place getRoot() into a
    // layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorValueRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation, so bind always receives the row itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.sensor_value_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorValueRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first failure. For example, if sensor_unit is missing, sensor_value is
    // never searched and id remains R.id.sensor_unit when the block is left.
    missingId: {
      id = R.id.sensor_name;
      TextView sensorName = ViewBindings.findChildViewById(rootView, id);
      if (sensorName == null) {
        break missingId;
      }

      id = R.id.sensor_unit;
      TextView sensorUnit = ViewBindings.findChildViewById(rootView, id);
      if (sensorUnit == null) {
        break missingId;
      }

      id = R.id.sensor_value;
      EditText sensorValue = ViewBindings.findChildViewById(rootView, id);
      if (sensorValue == null) {
        break missingId;
      }

      // This cast requires the row's root element to be a ConstraintLayout; a different root
      // throws ClassCastException.
      return new SensorValueRowBinding((ConstraintLayout) rootView, sensorName, sensorUnit,
          sensorValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resolved resource name, rather than a null field, is
    // what callers see when the layout and this class disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
