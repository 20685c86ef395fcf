/*
 * Binds one snapshot row from R.layout.snapshot_row: a LinearLayout root with TextViews for beacon
 * distance, name, RSSI and time. Inflate builds the tree and passes it to bind. Bind resolves all
 * four children and throws on the first one missing. Only then does it call the private
 * constructor, so every field of an instance refers to a found view.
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

public final class SnapshotRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beaconDistance;

  @NonNull
  public final TextView beaconName;

  @NonNull
  public final TextView beaconRssi;

  @NonNull
  public final TextView beaconTime;

  /**
   * The parameters run distance, name, rssi, time. The positional call in bind must keep this
   * order, since swapping two TextViews would compile but put each value in the wrong view.
   */
  private SnapshotRowBinding(@NonNull LinearLayout rootView, @NonNull TextView beaconDistance,
      @NonNull TextView beaconName, @NonNull TextView beaconRssi, @NonNull TextView beaconTime) {
    this.rootView = rootView;
    this.beaconDistance = beaconDistance;
    this.beaconName = beaconName;
    this.beaconRssi = beaconRssi;
    this.beaconTime = beaconTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnapshotRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root is unattached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnapshotRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching resolves layout params from the container while
    // still returning the row root for bind.
    View root = inflater.inflate(R.layout.snapshot_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnapshotRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are searched in the order distance, name, rssi, time. For example, if beacon_name is
    // missing, the search stops there with id = R.id.beacon_name, and beacon_rssi and beacon_time
    // are never looked up.
    missingId: {
      id = R.id.beacon_distance;
      TextView beaconDistance = ViewBindings.findChildViewById(rootView, id);
      if (beaconDistance == null) {
        break missingId;
      }

      id = R.id.beacon_name;
      TextView beaconName = ViewBindings.findChildViewById(rootView, id);
      if (beaconName == null) {
        break missingId;
      }

      id = R.id.beacon_rssi;
      TextView beaconRssi = ViewBindings.findChildViewById(rootView, id);
      if (beaconRssi == null) {
        break missingId;
      }

      id = R.id.beacon_time;
      TextView beaconTime = ViewBindings.findChildViewById(rootView, id);
      if (beaconTime == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root, and the arguments follow the constructor's distance,
      // name, rssi, time order.
      return new SnapshotRowBinding((LinearLayout) rootView, beaconDistance, beaconName, beaconRssi,
          beaconTime);
    }
    // Resolves the last id tried into its qualified name so the exception message identifies the
    // first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
