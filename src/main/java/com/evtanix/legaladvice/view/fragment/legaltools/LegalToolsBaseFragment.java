/*
 * Provides the shared list screen for the legal-tools pages. createView inflates one layout, binds
 * the list and empty-state views, gives the list a vertical layout with spacing, and then calls
 * the subclass's setupAdapter. Subclasses reach the views only through the final getters, and they
 * can reveal the empty-state view with showNoData.
 */
package com.evtanix.legaladvice.view.fragment.legaltools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.widget.decoration.ListSpacesItemDecoration;

/**
 * 法律工具列表页面的公共基类
 */
public abstract class LegalToolsBaseFragment<V, T extends BasePresenter<V>> extends BaseMVPFragment<V, T> {

    /**
     * Set during createView; both getters return null before then.
     */
    private RecyclerView recyclerView;
    private View noDataView;

    protected final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected final View getNoDataView() {
        return noDataView;
    }

    /**
     * The ll_no_data view is used without a null check, so the layout must contain it. It starts
     * hidden.
     */
    private void bindViews(View view) {
        noDataView = view.findViewById(R.id.ll_no_data);
        noDataView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_list);
        // setupRecyclerView, which runs right after this, configures the list once.
    }

    /**
     * Configures a vertical LinearLayoutManager list with spacing from the content_4dp dimension,
     * converted to pixels. The requireContext call relies on the fragment being attached, which
     * holds while createView runs.
     */
    private void setupRecyclerView() {
        if (getRecyclerView() != null) {
            getRecyclerView().setNestedScrollingEnabled(false);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setHasFixedSize(false);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setLayoutManager(new LinearLayoutManager(requireContext()));
        }
        int space = getResources().getDimensionPixelSize(R.dimen.content_4dp);
        if (getRecyclerView() != null) {
            getRecyclerView().addItemDecoration(new ListSpacesItemDecoration(space));
        }
    }

    /**
     * Subclasses create their adapter here and attach it through getRecyclerView; it is called
     * last in createView, once the list is configured.
     */
    public abstract void setupAdapter();

    /**
     * 显示没有数据
     */
    public final void showNoData() {
        // Only makes the empty-state view visible and leaves the list's visibility unchanged.
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater,
                                     ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal_tool_base, container,
                false);
        // The order matters: views are bound first, the list is configured next, and the subclass
        // adapter comes last, so setupAdapter always sees a ready RecyclerView.
        bindViews(view);
        setupRecyclerView();
        setupAdapter();
        return view;
    }
}
