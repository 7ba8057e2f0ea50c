/*
 * Shows laws and regulations in the shared legal-tools list. onInitData asks the presenter to load
 * them, and showRegulations hides the empty-state view, reveals the list and fills the adapter.
 * Tapping an entry sends its detail URL to the presenter.
 */
package com.evtanix.legaladvice.view.fragment.legaltools;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.bean.legaltools.LawsRegulations;
import com.evtanix.legaladvice.presenter.legaltools.LawsRegulationsPresenter;
import com.evtanix.legaladvice.view.adapter.legaltools.LawsRegulationsAdapter;

import java.util.List;

/**
 * 法律法规
 */
public final class LawsRegulationsFragment extends LegalToolsBaseFragment<LawsRegulationsFragment, LawsRegulationsPresenter> {

    private LawsRegulationsAdapter adapter;

    @Override
    protected void onInitData() {
        super.onInitData();
        LawsRegulationsPresenter p = getPresenter();
        if (p != null) {
            p.loadLawsRegulations();
        }
    }

    /**
     * Reverses any earlier showNoData by hiding the empty-state view and making the list visible
     * before swapping in the new data. Each step is skipped if its view or the adapter is not yet
     * set.
     */
    public void showRegulations(List<LawsRegulations> list) {
        View view = getNoDataView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setList(list);
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new LawsRegulationsAdapter();
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.setAdapter(adapter);
        }
        if (adapter != null) {
            // Reads the tapped entry at index i from the adapter's data and forwards its detail
            // URL. The instanceof check guards the cast.
            adapter.setOnItemClickListener((quickAdapter, view, i) -> {
                if (quickAdapter instanceof LawsRegulationsAdapter) {
                    LawsRegulations laws = (LawsRegulations) quickAdapter.getData().get(i);
                    LawsRegulationsPresenter p = getPresenter();
                    if (p != null) {
                        p.openLawsRegulation(laws.getDetailUrl());
                    }
                }
            });
        }
    }

    @Override
    public LawsRegulationsPresenter createPresenter() {
        return new LawsRegulationsPresenter();
    }

    /**
     * Mirrors a Kotlin companion object; each newInstance call returns a new fragment with no
     * arguments.
     */
    public static final class Companion {
        private Companion() {}

        public Fragment newInstance() {
            return new LawsRegulationsFragment();
        }
    }

    public static final Companion Companion = new Companion();
}
