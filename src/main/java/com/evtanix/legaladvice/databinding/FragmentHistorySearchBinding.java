/*
 * Binds the views of the history search layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which finds seven child views by ID and stores them in one instance
 * along with the root. Callers must obtain an instance from inflate or bind before reading any
 * field. A missing ID throws an exception instead of leaving a field null.
 */
package com.evtanix.legaladvice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView;

public final class FragmentHistorySearchBinding implements ViewBinding {
  /**
   * The layout root as passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout searchBar;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final FrameLayout searchContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final AppCompatImageView clearButton;

  @NonNull
  public final SwipRefreshRecyclerView searchList;

  @NonNull
  public final TextView emptyText;

  private FragmentHistorySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout searchBar, @NonNull EditText searchEditText,
      @NonNull FrameLayout searchContainer, @NonNull ImageView backButton,
      @NonNull AppCompatImageView clearButton, @NonNull SwipRefreshRecyclerView searchList,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.searchBar = searchBar;
    this.searchEditText = searchEditText;
    this.searchContainer = searchContainer;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.searchList = searchList;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and then attaches by hand when asked, so bind gets the layout's own root
   * rather than the parent. parent must be non-null whenever attachToParent is true, because
   * addView is called on it.
   */
  @NonNull
  public static FragmentHistorySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistorySearchBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID that was not found.
    int id;
    // Any failed lookup breaks out of this block. Reaching the return means all seven views were
    // found, so the code after the block runs only on failure.
    missingId: {
      id = R.id.clSearchBar;
      ConstraintLayout searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText searchEditText = rootView.findViewById(id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.flSearchContainer;
      FrameLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ivClear;
      AppCompatImageView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.searchListView;
      SwipRefreshRecyclerView searchList = rootView.findViewById(id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new FragmentHistorySearchBinding((ConstraintLayout) rootView, searchBar, searchEditText,
          searchContainer, backButton, clearButton, searchList, emptyText);
    }
    // Turns the numeric ID into its resource name, so a missing etSearch view is reported by name
    // rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
