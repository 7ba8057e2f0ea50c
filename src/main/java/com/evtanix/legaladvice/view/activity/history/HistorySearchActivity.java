/*
 * Shows the history search fragment inside this activity. The fragment is committed under a tag
 * built from its class name, and only when the fragment manager holds no fragment with that tag,
 * so a restored search fragment is reused rather than replaced.
 */
package com.evtanix.legaladvice.view.activity.history;

import android.annotation.SuppressLint;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.history.HistorySearchFragment;

public final class HistorySearchActivity extends BaseActivity {
    private View containerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_search;
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void initViews() {
        super.initViews();
        containerView = findViewById(R.id.container);
        final HistorySearchFragment.Companion companion = HistorySearchFragment.Companion;
        if (getSupportFragmentManager().findFragmentByTag(getFragmentTag()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, companion.newInstance(), getFragmentTag())
                    .commitNow();
        }
    }

    /**
     * Both the lookup and the transaction use this tag, "HistorySearchFragment", so the existence
     * check matches the fragment added earlier.
     */
    private String getFragmentTag() {
        return HistorySearchFragment.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }
}
