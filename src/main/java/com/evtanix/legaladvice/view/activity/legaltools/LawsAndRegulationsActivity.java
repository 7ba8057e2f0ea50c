/*
 * Opens the laws and regulations screen. The static Companion builds and fires the launch intent,
 * and initViews puts the laws and regulations fragment into content_layout once.
 * getStatusBarHeight makes the status bar transparent as a side effect before returning its value.
 */
package com.evtanix.legaladvice.view.activity.legaltools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.legaltools.LawsRegulationsFragment;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import org.jetbrains.annotations.Nullable;

/**
 * 法律法规
 */
public final class LawsAndRegulationsActivity extends BaseActivity {

    /**
     * 启动法律法规页面
     */
    public static final Companion Companion = new Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_laws_regulations;
    }

    @Override
    protected void initViews() {

        // Uses add, not replace, and adds only when content_layout holds no fragment yet, so a
        // fragment restored by the fragment manager is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_layout, LawsRegulationsFragment.Companion.newInstance());
            // commit is asynchronous, so the fragment attaches after initViews returns rather than
            // during it.
            transaction.commit();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 沉浸式标志栏
     *
     * @return 返回模式
     */
    @Override
    protected int getStatusBarHeight() {

        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * 启动法律法规页面
         *
         * @param context 上下文
         */
        public final void start(@Nullable Context context) {
            // A null context launches nothing and reports no error.
            Intent intent = new Intent();
            if (context != null) {
                // Starting an activity from a context that is not an Activity, such as the
                // application context, requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts
                // it in the current task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setClass(context, LawsAndRegulationsActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
