/*
 * Inflates or binds the error_view resource and holds its root ConstraintLayout with one image
 * view and three text views. Callers reach it through inflate, which hands the new root to bind,
 * or they call bind on an existing view. bind looks each child up by id and builds an immutable
 * holder only when all four are found; otherwise it throws a NullPointerException naming the first
 * id it could not find.
 */
package com.evtanix.legaladvice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatTextView tvErrorBtn;

  @NonNull
  public final AppCompatTextView tvErrorDesc;

  @NonNull
  public final AppCompatTextView tvErrorTitle;

  private ErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivError,
      @NonNull AppCompatTextView tvErrorBtn, @NonNull AppCompatTextView tvErrorDesc,
      @NonNull AppCompatTextView tvErrorTitle) {
    this.rootView = rootView;
    this.ivError = ivError;
    this.tvErrorBtn = tvErrorBtn;
    this.tvErrorDesc = tvErrorDesc;
    this.tvErrorTitle = tvErrorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent without attaching, so parent can supply layout params, then attaches
   * by hand; passing attachToParent as true therefore needs a non-null parent.
   */
  @NonNull
  public static ErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block straight to the exception below. The order
    // is ivError, tvErrorBtn, tvErrorDesc, tvErrorTitle, so only the first gap is reported: if
    // tvErrorBtn and tvErrorTitle are both absent, id still holds R.id.tvErrorBtn when the block
    // exits, and only that name appears.
    missingId: {
      id = R.id.ivError;
      AppCompatImageView ivError = rootView.findViewById(id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tvErrorBtn;
      AppCompatTextView tvErrorBtn = rootView.findViewById(id);
      if (tvErrorBtn == null) {
        break missingId;
      }

      id = R.id.tvErrorDesc;
      AppCompatTextView tvErrorDesc = rootView.findViewById(id);
      if (tvErrorDesc == null) {
        break missingId;
      }

      id = R.id.tvErrorTitle;
      AppCompatTextView tvErrorTitle = rootView.findViewById(id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      // The cast needs the bound root itself to be a ConstraintLayout; a root of any other type
      // throws ClassCastException here rather than the missing-view exception.
      return new ErrorViewBinding((ConstraintLayout) rootView, ivError, tvErrorBtn, tvErrorDesc,
          tvErrorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
