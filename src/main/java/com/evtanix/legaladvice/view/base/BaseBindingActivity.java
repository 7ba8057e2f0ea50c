/*
 * ViewBinding variant of BaseActivity. Its getLayoutId returns 0, so the parent onCreate skips its
 * layout path. This class then inflates the binding, installs its root, records the root as the
 * content group, and runs initViews, the title bar setup and initData itself. It also offers an
 * edge-to-edge mode that pads the title bar once per activity.
 */
package com.evtanix.legaladvice.view.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

/**
 * Activity的ViewBinding基类
 *
 * <T> 布局文件对应的ViewBinding
 */
public abstract class BaseBindingActivity<T extends ViewBinding> extends BaseActivity {

    private boolean paddingApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, including readIntent, so inflateBinding can already use data
        // read from the intent.
        super.onCreate(savedInstanceState);

        // 解析数据绑定
        T binding = inflateBinding();

        // 设置根视图
        setContentView(binding.getRoot());
        getStatusBarHeight();

        // 自动设置ContentGroup
        View root = binding.getRoot();
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            // 调用父类方法设置contentGroup
            setContentGroup(viewGroup);
        }

        initViews();
        ActivityUtil.initTitleView(this, getBackAction());
        initData();

        RouterLogger.getInstance().info(getTag(), "onCreate ----->");
    }

    private static void applyTitlePadding(final BaseBindingActivity activity) {

        // 找到 includeTitleBack
        View titleBack = activity.findViewById(R.id.includeTitleBack);
        // Sets the top padding to the status bar height and zeroes the other sides, replacing any
        // padding from the layout; includeTitleBack must exist.
        titleBack.setPadding(0, StatusBarUtil.getStatusBarHeight(activity.getContext()), 0, 0);
    }

    public void applyTitleBarPadding() {
        if (!paddingApplied) {
            BaseBindingActivity self = this;
            getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    applyTitlePadding(self);
                }
            });
            // The flag is set when the task is posted, not when it runs, so repeated calls never
            // queue a second padding pass.
            paddingApplied = true;
        }
    }

    public final void enableFullScreenLayout() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        applyTitleBarPadding();
    }

    public abstract T inflateBinding();

    public BaseBindingActivity() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
    }
}
