/*
 * Binds the root LinearLayout of the activity_pc_login layout and four required child views, so
 * callers can reach them as typed fields. The inflate methods build the view tree and hand it to
 * bind. bind looks up each id in a fixed order and throws a NullPointerException naming the first
 * id it cannot find.
 */
package com.evtanix.legaladvice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;

public final class ActivityPcLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView loginPc;

  @NonNull
  public final AppCompatTextView pcCancel;

  @NonNull
  public final AppCompatImageView pcLoginImage;

  @NonNull
  public final AppCompatTextView pcTips;

  private ActivityPcLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView loginPc,
      @NonNull AppCompatTextView pcCancel, @NonNull AppCompatImageView pcLoginImage,
      @NonNull AppCompatTextView pcTips) {
    this.rootView = rootView;
    this.loginPc = loginPc;
    this.pcCancel = pcCancel;
    this.pcLoginImage = pcLoginImage;
    this.pcTips = pcTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPcLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the inflated root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPcLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_pc_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPcLoginBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block while id still holds the missing view's
    // id, which the code after the block turns into the error message.
    missingId: {
      id = R.id.login_pc;
      AppCompatTextView loginPc = (AppCompatTextView) rootView.findViewById(id);
      if (loginPc == null) {
        break missingId;
      }

      id = R.id.pc_cancle;
      AppCompatTextView pcCancel = (AppCompatTextView) rootView.findViewById(id);
      if (pcCancel == null) {
        break missingId;
      }

      id = R.id.pc_login_image;
      AppCompatImageView pcLoginImage = (AppCompatImageView) rootView.findViewById(id);
      if (pcLoginImage == null) {
        break missingId;
      }

      id = R.id.pc_tips;
      AppCompatTextView pcTips = (AppCompatTextView) rootView.findViewById(id);
      if (pcTips == null) {
        break missingId;
      }

      // Casts the given root to LinearLayout, so bind throws ClassCastException if its root view
      // is of another type.
      return new ActivityPcLoginBinding((LinearLayout) rootView, loginPc, pcCancel, pcLoginImage,
          pcTips);
    }
    // getResourceName turns the numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
