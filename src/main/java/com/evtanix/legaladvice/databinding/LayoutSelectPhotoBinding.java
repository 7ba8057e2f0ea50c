/*
 * Builds a binding for a layout whose root is a LinearLayout holding three TextViews. inflate
 * creates the view tree from R.layout.layout_select_photo and hands it to bind. bind finds each
 * TextView by ID in a fixed order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.evtanix.legaladvice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;

public final class LayoutSelectPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView selectFromAlbumText;

  @NonNull
  public final TextView selectFromTakePhotoText;

  private LayoutSelectPhotoBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelText,
      @NonNull TextView selectFromAlbumText, @NonNull TextView selectFromTakePhotoText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.selectFromAlbumText = selectFromAlbumText;
    this.selectFromTakePhotoText = selectFromTakePhotoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets parent supply layout params, but the attach is left to the
    // next step, so root is the inflated view and not parent.
    View root = inflater.inflate(R.layout.layout_select_photo, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the shared error path below, and id then holds the ID that
    // failed.
    missingId: {
      id = R.id.tv_cancel;
      TextView cancelText = rootView.findViewById(id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_select_from_album;
      TextView selectFromAlbumText = rootView.findViewById(id);
      if (selectFromAlbumText == null) {
        break missingId;
      }

      id = R.id.tv_select_from_take_photo;
      TextView selectFromTakePhotoText = rootView.findViewById(id);
      if (selectFromTakePhotoText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new LayoutSelectPhotoBinding((LinearLayout) rootView, cancelText, selectFromAlbumText,
          selectFromTakePhotoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
