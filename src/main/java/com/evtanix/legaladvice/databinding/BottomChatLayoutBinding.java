/*
 * Inflates or binds the bottom_chat_layout resource and holds its root FrameLayout plus three
 * required child views. Callers use inflate, which passes the new root to bind, or they call bind
 * on a view they already have. bind finds each child by id, wraps the nested include in its own
 * binding, and builds an immutable holder.
 */
package com.evtanix.legaladvice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;

public final class BottomChatLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built inside bind by passing the view with id include_normal to IncludeChatNormalBinding.bind,
   * so this field is set only when that view was found.
   */
  @NonNull
  public final IncludeChatNormalBinding includeNormal;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final RecyclerView rvFunction;

  private BottomChatLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeChatNormalBinding includeNormal, @NonNull LinearLayout llMessage,
      @NonNull RecyclerView rvFunction) {
    this.rootView = rootView;
    this.includeNormal = includeNormal;
    this.llMessage = llMessage;
    this.rvFunction = rvFunction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching it, so parent can supply layout
    // params; attaching is done by hand below, so passing attachToParent as true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_chat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomChatLayoutBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the exception below. Lookups run in field order,
    // so only the first missing id is reported: with include_normal present but llMessage absent,
    // id holds R.id.llMessage and the message names llMessage.
    missingId: {
      id = R.id.include_normal;
      View includeNormal = rootView.findViewById(id);
      if (includeNormal == null) {
        break missingId;
      }
      IncludeChatNormalBinding binding_includeNormal = IncludeChatNormalBinding.bind(includeNormal);

      id = R.id.llMessage;
      LinearLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.rvFunction;
      RecyclerView rvFunction = rootView.findViewById(id);
      if (rvFunction == null) {
        break missingId;
      }

      // The cast needs the bound root itself to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new BottomChatLayoutBinding((FrameLayout) rootView, binding_includeNormal, llMessage,
          rvFunction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
