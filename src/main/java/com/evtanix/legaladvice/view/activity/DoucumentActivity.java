/*
 * Hosts a DoucumentFragment and routes activity results to handlers registered by request code.
 * registerCallback and registerCallbacks fill a SparseArray that HandlerMapFactory builds lazily
 * on first use. onActivityResult looks up the request code there and calls the matching handler. A
 * KeyboardHeightProvider listener hides the fragment's tabs while the soft keyboard is shown and
 * shows them again when it hides.
 */
package com.evtanix.legaladvice.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.callback3.ActivityResultRegistry;
import com.evtanix.legaladvice.callback3.ActivityResultRegistry.ActivityResultHandler;
import com.evtanix.legaladvice.util.KeyboardHeightProvider;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.doc.DoucumentFragment;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 文档界面
 */
public final class DoucumentActivity extends BaseActivity implements ActivityResultRegistry {
    /**
     * Built on the first getHandlerMap call and kept for the life of the activity.
     */
    private final Lazy handlerMap = LazyKt.lazy(HandlerMapFactory.INSTANCE);
    private KeyboardHeightProvider keyboardHelper;
    private DoucumentFragment fragment;

    private SparseArray<ActivityResultHandler> getHandlerMap() {
        return (SparseArray)this.handlerMap.getValue();
    }

    private static final void setLightStatusBar(DoucumentActivity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Lays content out behind the status bar and asks for dark status bar icons.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void registerCallback(int requestCode, ActivityResultHandler handler) {
        // SparseArray.put replaces any earlier handler for the same code, so the last registration
        // wins.
        this.getHandlerMap().put(requestCode, handler);
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void initData() {
        fragment = new DoucumentFragment();
        // commitNow attaches the fragment synchronously, so the fragment is in place as soon as
        // initData returns.
        if (fragment != null) getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    @Override
    protected void initViews() {
        keyboardHelper = new KeyboardHeightProvider(this);
        ThreadUtils.runOnUiThread(()-> setLightStatusBar(this));
        if (keyboardHelper != null) {
            keyboardHelper.setListener(new KeyboardHeightProvider.KeyboardListener() {
                @Override
                public void onKeyboardShown() {
                    // The field is read when the keyboard event arrives, so the listener sees the
                    // fragment set in initData whichever init method runs first.
                    var viewTabs = fragment;
                    if (viewTabs != null) {
                        viewTabs.hideTabs();
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    var viewTabs = fragment;
                    if (viewTabs != null) {
                        viewTabs.showTabs();
                    }
                }
            });
        }
    }

    @Override
    protected int getStatusBarHeight() {
        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(getWindow().getDecorView());
        super.finish();
    }

    /**
     * Returns true only when a handler is registered for requestCode; unknown codes are ignored.
     * Example: after registerCallbacks(new Integer[]{1, 2}, h), a result for code 2 reaches h and
     * returns true, while a result for code 3 returns false.
     */
    public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityResultHandler handler = this.getHandlerMap().get(requestCode);
        if (handler != null) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }

        return handler != null;
    }

    @Override
    public void registerCallbacks(Integer[] requestCodes, ActivityResultHandler handler) {
        Integer[] codes = requestCodes;
        int count = requestCodes.length;

        for(int index = 0; index < count; ++index) {
            // Auto-unboxing throws NullPointerException on a null element; codes earlier in the
            // array stay registered.
            int it = codes[index];
            this.registerCallback(it, handler);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.dispatchActivityResult(this, requestCode, resultCode, data)) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doucument;
    }
}
