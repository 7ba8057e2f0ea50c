/*
 * Common base for activities: onCreate fixes the start-up order and logs lifecycle steps under the
 * class's simple name. The class also owns resources that end with the activity. Subclasses supply
 * a layout id and may override the readIntent, initViews and initData hooks, which run in that
 * order after the window is prepared and App Center is optionally started. Returning 0 from
 * getLayoutId skips the whole view path, and BaseBindingActivity relies on this to run its own.
 * Shared state includes the default host for the loading indicator, the RxJava disposables cleared
 * on destroy, and the back action handed to the title bar.
 */
package com.evtanix.legaladvice.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.widget.LoadingProgressBar;
import com.evtanix.legaladvice.widget.error.ErrorViews;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的基类，完成一些基本的逻辑和公共操作，例如设置功能栏、处理返回等
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);

    /**
     * Collects the subscriptions registered through addDisposable and disposes all of them in
     * onDestroy; after that, CompositeDisposable disposes any newly added one at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set to the activity itself in onCreate; until then getContext throws.
     */
    public Context mContext;

    /**
     * The runtime subclass's simple name, used as the log tag for every lifecycle message.
     */
    private final String tag;

    /**
     * Default host for the progress bar: the framework content frame after a layout-id
     * setContentView, or whatever setContentGroup assigns; it stays null if neither happens.
     */
    @Nullable
    private ViewGroup contentGroup;

    /**
     * Created lazily by showProgressBar and reused on later calls rather than recreated.
     */
    private ProgressBar mProgressBar;

    /**
     * Read only once, when the title bar is set up during onCreate, so it must be set before that
     * point, for example in readIntent or initViews.
     */
    @Nullable
    private Function0<Unit> backAction;

    private final List<Runnable> pendingTasks = new ArrayList<>();

    private void startAppCenter() {
        String appCenterSecret;
        if (LegalApplication.Companion.isReleaseBuild()) {
            // release
            appCenterSecret = "YOUR_APP_CENTER_RELEASE_SECRET";
        } else {
            // debug
            appCenterSecret = "YOUR_APP_CENTER_DEBUG_SECRET";
        }

        // Starts App Center with the analytics and crash modules, using the application object
        // rather than the activity.
        AppCenter.start(LegalApplication.Companion.getApplication(), appCenterSecret,
                    Analytics.class, Crashes.class);
    }

    protected void initAppCenterIfEnabled() {
        // App Center starts only after privacy consent has been recorded, and every activity
        // creation checks this again.
        if (AppUtils2.isPrivacyAccepted()) {
            startAppCenter();
        }
    }

    /**
     * 初始化数据，该方法将在 onCreate() 及初始化View之后调用
     */
    protected abstract void initData();

    /**
     * 获取布局文件的Id。使用者按需自行继承，若无该需求，Override后return 0即可
     *
     * @return 布局文件的Id
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RouterLogger.getInstance().info(tag, "onCreate");
        super.onCreate(savedInstanceState);

        // This must come before any hook runs, because getContext throws while mContext is unset.
        setContext(this);

        Window window = getWindow();
        // The window leaves full-screen mode and loses its background drawable before any layout
        // is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(null);

        initAppCenterIfEnabled();

        // Intent extras are read before any view exists, so the status-bar hook can already use
        // them.
        readIntent();

        // A zero id skips inflation and every later hook (initViews, the title bar setup and
        // initData), so subclasses that handle content themselves must call them. getLayoutId is
        // read twice, so it must return the same value both times.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            contentGroup = findViewById(android.R.id.content);
            // initViews runs before the title bar setup, so a back action set there is picked up.
            initViews();
            // 统一处理返回事件
            ActivityUtil.initTitleView(this, backAction);
            // 初始化数据
            initData();
            RouterLogger.getInstance().info(tag, "onCreate ----->");
        }
    }

    public BaseActivity() {
        String simpleName = getClass().getSimpleName();
        this.tag = simpleName;
    }

    public void addDisposable(@NonNull Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Reads the launching intent's extras. Runs in onCreate before the layout is set, also for
     * activities without a layout id.
     */
    protected void readIntent() {
        // This method can be optionally overridden.
    }

    /**
     * 初始化控件。该方法在onCreate()内调用，调用顺序优于 initData()
     */
    protected void initViews() {
        // This method can be optionally overridden.
    }

    @Override
    protected void onResume() {
        RouterLogger.getInstance().debug(tag, "onResume <----");
        super.onResume();
        RouterLogger.getInstance().debug(tag, "onResume ---->");
    }

    @Override
    protected void onPause() {
        RouterLogger.getInstance().debug(tag, "onPause <----");
        super.onPause();
        RouterLogger.getInstance().debug(tag, "onPause ---->");
    }

    @Override
    protected void onDestroy() {
        RouterLogger.getInstance().debug(tag, "onDestroy()<---");
        disposables.dispose();
        super.onDestroy();
        // The indicator is detached from the content group only while the field still holds it;
        // finish clears the field, so after finish this step is skipped.
        if (mProgressBar != null) {
            if (contentGroup != null) {
                contentGroup.removeView(mProgressBar);
            }
        }
        mProgressBar = null;

        RouterLogger.getInstance().debug(tag, "onDestroy()--->");
    }

    protected int getStatusBarHeight() {
        // Returns whatever StatusBarUtil.setStatusBarLightMode reports; callers in this class
        // ignore the value and call it only for its side effects.
        return StatusBarUtil.setStatusBarLightMode(this);
    }

    public final void showTitle(@NonNull String titleText) {
        ActivityUtil.setTitleText(this, titleText);
    }

    public final void showTitleRes(int titleId) {
        String title = getString(titleId);
        showTitle(title);
    }

    /**
     * Showing first detaches the single indicator from any current parent and then adds it to
     * group, so a null group leaves it detached. Hiding removes it only from the given group, so
     * it stays visible if it was added to a different one.
     */
    public final void showProgressBar(boolean visible, @Nullable ViewGroup group) {
        if (visible) {
            if (mProgressBar == null) {
                // 使用你的自定义 ProgressBar 来创建视图
                mProgressBar = new LoadingProgressBar(this, null); // 你的自定义 ProgressBar
            } else {
                ViewParent parent = mProgressBar.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mProgressBar);
                }
            }
            if (group != null) {
                group.addView(mProgressBar, LoadingProgressBar.Companion.getDefaultLayoutParams());
            }
        } else {
            if (mProgressBar != null) {
                if (group != null) {
                    group.removeView(mProgressBar);
                }
            }
        }
    }

    public final void showScene(int type, String msg, @Nullable ViewGroup group, @Nullable Function0<Unit> callback) {

        // Without the scene container in the layout, the call does nothing and the callback is
        // never wired.
        FrameLayout flSceneContainer = this.findViewById(R.id.flSceneContainer);
        if (flSceneContainer != null) {
            // Old scene views are removed, so only one scene shows at a time; hideSceneContainer
            // only hides the container, so its children remain until the next call.
            flSceneContainer.removeAllViews();
            flSceneContainer.setVisibility(View.VISIBLE);
            View sceneView = ErrorViews.create(this, type, msg, group, callback);
            flSceneContainer.addView(sceneView);
            // 空监听：拦截点击，不传递给下层视图
            flSceneContainer.setOnClickListener(v -> {
            });
        }
    }

    public final void hideSceneContainer() {
        View fl = this.findViewById(R.id.flSceneContainer);
        if (fl != null) {
            fl.setVisibility(View.GONE);
        }
    }

    /**
     * Bit flags in i2 select defaults: 2 replaces msg with an empty string, 4 sets group to null
     * and 8 sets the callback to null. For example, i2 = 6 shows the scene with an empty message
     * and no group but keeps function0. A non-null obj is rejected.
     */
    public static void showSceneWithDefaults(BaseActivity baseActivity, int i, String str, ViewGroup viewGroup, Function0 function0, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showScene");
        }
        String str2 = (i2 & 2) != 0 ? "" : str;
        baseActivity.showScene(i, str2, (i2 & 4) != 0 ? null : viewGroup, (i2 & 8) != 0 ? null : function0);
    }

    public static void showProgressBarWithDefaults(BaseActivity baseActivity, boolean z, ViewGroup viewGroup, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showProgressBar");
        }
        // Bit 2 in i selects contentGroup as the host; with i = 2 and z true, the indicator goes
        // into the activity's default content group.
        baseActivity.showProgressBar(z, (i & 2) != 0 ? baseActivity.contentGroup : viewGroup);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only the layout-id overload runs this, so view-based callers such as BaseBindingActivity
        // call getStatusBarHeight themselves.
        getStatusBarHeight();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the reference here means onDestroy no longer removes the indicator from
        // contentGroup.
        mProgressBar = null;
    }

    @NonNull
    public final Context getContext() {
        Context context = this.mContext;
        if (context != null) {
            return context;
        }
        // Throws Kotlin's UninitializedPropertyAccessException when called before onCreate; the
        // null return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        return null;
    }

    @Nullable
    public final Function0<Unit> getBackAction() {
        return this.backAction;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setContext(@NonNull Context context) {
        this.mContext = context;
    }

    public final void setBackAction(@Nullable Function0<Unit> function0) {
        this.backAction = function0;
    }

    public final void setContentGroup(@Nullable ViewGroup viewGroup) {
        this.contentGroup = viewGroup;
    }
}
