/*
 * Shows the question-and-answer history in a single fragment that fills the container, under a
 * transparent status bar. initViews swaps in the history fragment synchronously. onResume sets the
 * container background to color_70_000000 after a short delay, and finish sets it back to
 * transparent before the activity closes.
 */
package com.evtanix.legaladvice.view.activity.history;

import android.annotation.SuppressLint;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.history.HistoryFragment;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

/**
 * 问答历史记录
 */
public final class HistoryActivity extends BaseActivity {
    private View containerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void initViews() {
        super.initViews();
        Logger.logError(HistoryActivity.this);
        containerView = findViewById(R.id.container);
        // commitNow applies the replacement at once, so the history fragment is attached before
        // initViews returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, HistoryFragment.Companion.create())
                .commitNow();
    }

    @Override
    protected int getStatusBarHeight() {
        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    @Override
    public void finish() {
        if (containerView != null) {
            containerView.setBackgroundResource(R.color.transparent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the history exit animations replace the default
        // transition for this close.
        overridePendingTransition(R.anim.chat_history_in, R.anim.chat_history_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background change waits 100 ms after resume, and the null check skips it if
        // initViews has not set the view.
        ThreadUtils.postDelayed(() -> {
            if (containerView != null) {
                containerView.setBackgroundResource(R.color.color_70_000000);
            }
        }, 100L);
    }

    @Override
    protected void initData() {
    }
}
