/*
 * Wraps the inflated header card from R.layout.layout_rv_header, keeping its CardView root and
 * four TextViews for beacon name, distance, RSSI and time. Both inflate overloads build the view
 * tree and pass it to bind. Bind looks up each child by ID and stops with an exception at the
 * first one it cannot find. Because the constructor is reached only after every lookup succeeds,
 * each public field of a returned instance refers to a real view.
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

public final class LayoutRvHeaderBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvHeaderBeaconName;

  @NonNull
  public final TextView tvHeaderDistance;

  @NonNull
  public final TextView tvHeaderRssi;

  @NonNull
  public final TextView tvHeaderTime;

  /**
   * Private, so bind is the only way to get an instance, and bind runs this only after all four
   * lookups return non-null views.
   */
  private LayoutRvHeaderBinding(@NonNull CardView rootView,
      @NonNull TextView tvHeaderBeaconName, @NonNull TextView tvHeaderDistance,
      @NonNull TextView tvHeaderRssi, @NonNull TextView tvHeaderTime) {
    this.rootView = rootView;
    this.tvHeaderBeaconName = tvHeaderBeaconName;
    this.tvHeaderDistance = tvHeaderDistance;
    this.tvHeaderRssi = tvHeaderRssi;
    this.tvHeaderTime = tvHeaderTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRvHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRvHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout params be resolved from
    // that container. Attaching is done by hand afterwards, so a true attachToParent needs a
    // non-null parent or addView fails.
    View root = inflater.inflate(R.layout.layout_rv_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRvHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id naming the first missing view. For
    // example, if tvHeaderRssi is absent, the time view is never searched and id stays
    // R.id.tvHeaderRssi for the message below.
    missingId: {
      id = R.id.tvHeaderBeaconName;
      TextView tvHeaderBeaconName = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderBeaconName == null) {
        break missingId;
      }

      id = R.id.tvHeaderDistance;
      TextView tvHeaderDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderDistance == null) {
        break missingId;
      }

      id = R.id.tvHeaderRssi;
      TextView tvHeaderRssi = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderRssi == null) {
        break missingId;
      }

      id = R.id.tvHeaderTime;
      TextView tvHeaderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTime == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CardView; any other root type raises
      // ClassCastException here instead.
      return new LayoutRvHeaderBinding((CardView) rootView, tvHeaderBeaconName, tvHeaderDistance,
          tvHeaderRssi, tvHeaderTime);
    }
    // getResourceName gives the qualified form package:id/entry, so the exception text names the
    // exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
