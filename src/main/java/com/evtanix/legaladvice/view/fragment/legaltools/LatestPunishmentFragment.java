/*
 * Shows the latest enforcement punishments in the shared legal-tools list. onInitData asks the
 * presenter to load them, and showPunishments fills the adapter. Tapping an item forwards its
 * detail URL to the presenter.
 */
package com.evtanix.legaladvice.view.fragment.legaltools;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.bean.legaltools.LatestPunish;
import com.evtanix.legaladvice.presenter.legaltools.LatestPunishmentPresenter;
import com.evtanix.legaladvice.view.adapter.legaltools.LatestPunishmentAdapter;

import java.util.List;

/**
 * 最新执法处罚
 */
public final class LatestPunishmentFragment extends LegalToolsBaseFragment<LatestPunishmentFragment, LatestPunishmentPresenter> {

    private LatestPunishmentAdapter adapter;

    /**
     * Returns null until setupAdapter has run during createView.
     */
    public LatestPunishmentAdapter getAdapter() {
        return adapter;
    }

    /**
     * A null list is ignored entirely, leaving the empty-state view and the current data as they
     * are. A non-null list hides the empty-state view and replaces the adapter's data.
     */
    public void showPunishments(List<LatestPunish> list) {
        if (list != null) {
            View view = getNoDataView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (getAdapter() != null) {
                getAdapter().setList(list);
            }
        }
    }

    @Override
    protected void onInitData() {
        // This override skips super.onInitData(), unlike the other legal tools pages, so no base
        // loading step runs here.
        LatestPunishmentPresenter p = getPresenter();
        if (p != null) {
            p.loadLatestPunishments();
        }
    }

    @Override
    public void setupAdapter() {
        adapter = new LatestPunishmentAdapter();
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            rv.setAdapter(adapter);
        }
        if (adapter != null) {
            // The presenter is checked before the item is read, so with no presenter the tapped
            // item is not even looked up. Otherwise its detail URL is passed on.
            adapter.setOnItemClickListener((quickAdapter, view, i) -> {
                if (quickAdapter instanceof LatestPunishmentAdapter) {
                    LatestPunishmentPresenter p = getPresenter();
                    if (p != null) {
                        LatestPunish latestPunish = (LatestPunish) quickAdapter.getData().get(i);
                        p.openPunishment(latestPunish.getDetailUrl());
                    }
                }
            });
        }
    }

    @Override
    public LatestPunishmentPresenter createPresenter() {
        return new LatestPunishmentPresenter();
    }

    /**
     * Mirrors a Kotlin companion object; each newInstance call returns a new fragment with no
     * arguments.
     */
    public static final class Companion {
        private Companion() {}

        public Fragment newInstance() {
            return new LatestPunishmentFragment();
        }
    }

    public static final Companion Companion = new Companion();
}
