/*
 * Shows the chat history screen with HistoryFragment placed in the container view, which also
 * serves as a dimming mask. Each onResume schedules showMask 100 ms later to darken it, finish
 * clears it back to transparent, and a back press plays the chat_history animation pair.
 */
package com.evtanix.legaladvice.view.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.thread.DelayedRunner;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.HistoryFragment;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

public final class HistoryActivity extends BaseActivity {
    /**
     * Holds the fragment's container itself, so the dim colour is that container's background
     * behind the fragment's content.
     */
    private View maskView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    @SuppressLint({"CommitTransaction"})
    protected void initViews() {
        super.initViews();
        this.maskView = findViewById(R.id.container);
        // commitNow runs the replace at once rather than queuing it, so the fragment is attached
        // before initViews returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, HistoryFragment.Companion.newInstance()).commitNow();
    }

    @Override
    protected int getSystemBarStyle() {
        StatusBarUtil.initStatusBar(this);
        return 1;
    }

    @Override
    public void finish() {
        // Undoes the dim applied by showMask before closing; the null check covers a finish that
        // happens before initViews has run.
        View view = this.maskView;
        if (view != null) {
            view.setBackgroundResource(R.color.transparent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.chat_history_in, R.anim.chat_history_out);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        HistoryActivity activity = this;
        // Scheduled on every resume, so coming back to this screen re-applies the dim 100 ms
        // later.
        DelayedRunner.postDelayed(() -> showMask(activity), 100);
    }

    // Dims the container behind the history fragment.
    private static void showMask(HistoryActivity historyActivity) {
        View view = historyActivity.maskView;
        if (view != null) {
            view.setBackgroundResource(R.color.color_70_000000);
        }
    }
}
