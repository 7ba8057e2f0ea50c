/*
 * Binds the root LinearLayout of the activity_qcode_scan layout and its DecodeScanView child. The
 * inflate methods build the view tree and pass it to bind. bind throws a NullPointerException
 * naming the id when the scanView view is absent.
 */
package com.evtanix.legaladvice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.scan.view.DecodeScanView;

public final class ActivityQcodeScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DecodeScanView scanView;

  private ActivityQcodeScanBinding(@NonNull LinearLayout rootView,
      @NonNull DecodeScanView scanView) {
    this.rootView = rootView;
    this.scanView = scanView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_qcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQcodeScanBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labelled block, skipping the constructor and reaching the
    // exception below.
    missingId: {
      id = R.id.scanView;
      DecodeScanView scanView = (DecodeScanView) rootView.findViewById(id);
      if (scanView == null) {
        break missingId;
      }

      // Casts the given root to LinearLayout, so a root of another type fails with
      // ClassCastException.
      return new ActivityQcodeScanBinding((LinearLayout) rootView, scanView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
