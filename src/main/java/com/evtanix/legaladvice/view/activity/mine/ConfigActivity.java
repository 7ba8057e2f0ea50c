package com.evtanix.legaladvice.view.activity.mine;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.ConfigFragment;

public final class ConfigActivity extends BaseActivity {
    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }

    @Override
    protected void initViews() {
        // commitAllowingStateLoss avoids the exception an ordinary commit throws after state is
        // saved. A recreated activity runs this again but keeps the restored ConfigFragment in the
        // container.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ConfigFragment()).commitAllowingStateLoss();
        }
    }
}
