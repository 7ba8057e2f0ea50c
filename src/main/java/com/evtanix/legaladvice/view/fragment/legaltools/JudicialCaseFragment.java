/*
 * Shows judicial cases in the shared legal-tools list. onInitData asks the presenter to load
 * cases, and showCases hides the empty-state view and fills the adapter. Tapping a case passes its
 * detail URL to the presenter.
 */
package com.evtanix.legaladvice.view.fragment.legaltools;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.bean.legaltools.JudicialCase;
import com.evtanix.legaladvice.presenter.legaltools.JudicialCasePresenter;
import com.evtanix.legaladvice.view.adapter.legaltools.JudicialCaseAdapter;

import java.util.List;

public final class JudicialCaseFragment extends LegalToolsBaseFragment<JudicialCaseFragment, JudicialCasePresenter> {

    /**
     * Assigned in setupAdapter, which the base createView calls, so it is null before the view
     * exists.
     */
    private JudicialCaseAdapter adapter;

    @Override
    protected void onInitData() {
        super.onInitData();
        JudicialCasePresenter p = getPresenter();
        if (p != null) {
            p.loadJudicialCases();
        }
    }

    /**
     * Hides the empty-state view and replaces the adapter's data. The list's own visibility is
     * left unchanged.
     */
    public void showCases(List<JudicialCase> list) {
        View view = getNoDataView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setList(list);
        }
    }

    @Override
    public void setupAdapter() {
        // Runs from the base createView after the RecyclerView is bound and configured, so
        // getRecyclerView is set here.
        adapter = new JudicialCaseAdapter();
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.setAdapter(adapter);
        }
        if (adapter != null) {
            // Looks up the tapped case by index i in the adapter's data and forwards only its
            // detail URL. Nothing happens when no presenter is attached.
            adapter.setOnItemClickListener((quickAdapter, view, i) -> {
                if (quickAdapter instanceof JudicialCaseAdapter) {
                    JudicialCase judicialCase = (JudicialCase) quickAdapter.getData().get(i);
                    JudicialCasePresenter p = getPresenter();
                    if (p != null) {
                        p.openJudicialCase(judicialCase.getDetailUrl());
                    }
                }
            });
        }
    }

    @Override
    public JudicialCasePresenter createPresenter() {
        return new JudicialCasePresenter();
    }

    /**
     * Mirrors a Kotlin companion object; each newInstance call returns a new fragment with no
     * arguments.
     */
    public static final class Companion{
        private Companion(){}

        public Fragment newInstance() {
            return new JudicialCaseFragment();
        }
    }

    public static final Companion Companion = new Companion();
}
