/*
 * Binds the search layout. bind looks up the text field and two image views under the given root
 * by id and stores them, with the root, in final fields. The lookups run in a fixed order, and the
 * first one that returns null skips the rest. The id of that view is turned into its resource name
 * for the NullPointerException that is thrown.
 */
package com.evtanix.legaladvice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.widget.SelectionEndEditText;

public final class SearchLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SelectionEndEditText etSearch;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final AppCompatImageView ivSearchClear;

  private SearchLayoutBinding(@NonNull View rootView, @NonNull SelectionEndEditText etSearch,
      @NonNull AppCompatImageView ivSearch, @NonNull AppCompatImageView ivSearchClear) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivSearch = ivSearch;
    this.ivSearchClear = ivSearchClear;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup fails, the break leaves this labeled block while id still holds the failing
    // id. For example, if ivSearch is absent, id equals R.id.ivSearch when the error path runs.
    missingId: {
      id = R.id.etSearch;
      SelectionEndEditText etSearch = (SelectionEndEditText) rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = (AppCompatImageView) rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivSearchClear;
      AppCompatImageView ivSearchClear = (AppCompatImageView) rootView.findViewById(id);
      if (ivSearchClear == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root is stored as a plain View with no
      // cast.
      return new SearchLayoutBinding(rootView, etSearch, ivSearch, ivSearchClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
