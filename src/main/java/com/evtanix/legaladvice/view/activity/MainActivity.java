/*
 * Hosts the three-tab home screen, built on a ViewPager2 with swiping turned off, bound to a
 * BottomTab, with the tab bar hidden while the soft keyboard is up. Launch and new intents are
 * routed to scheme, push or tab-switch handling. On resume, unless the launch intent was just
 * consumed, a chain of startup dialogs runs in the order identity, new-user SVIP, new-user gift,
 * invite friends, advertisement, market rating, update, and a step that shows nothing falls
 * through to the next. Activity results go to handlers registered per request code, and bus events
 * refresh the org header, user data or push token.
 */
package com.evtanix.legaladvice.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.bean.UpdateCheckData;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.event.annotation.EventSubscribe;
import com.evtanix.legaladvice.common.utils.EventBusHelper;
import com.evtanix.legaladvice.conversation.presenter.MainPresenter;
import com.evtanix.legaladvice.callback3.ActivityResultRegistry;
import com.evtanix.legaladvice.net.header.HeaderProvider;
import com.evtanix.legaladvice.service.ServiceLocator;
import com.evtanix.legaladvice.push.util.PushManager;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.AppInit;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.BaseContextHook;
import com.evtanix.legaladvice.util.DateUtils;
import com.evtanix.legaladvice.util.KeyboardHeightProvider;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ShowConfig;
import com.evtanix.legaladvice.util.SpamGuard;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.infra.monitor.StartupTimer;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.base.BaseMvpActivity;
import com.evtanix.legaladvice.view.dialog.IdentitySelectMainDialog;
import com.evtanix.legaladvice.view.dialog.InviteFriendsDialog;
import com.evtanix.legaladvice.view.dialog.MarketStarDialog;
import com.evtanix.legaladvice.view.dialog.NewUserDialog;
import com.evtanix.legaladvice.view.dialog.NewUserSvipDialog;
import com.evtanix.legaladvice.view.dialog.UpdateDialog;
import com.evtanix.legaladvice.view.dialog.main.AdvertiseDialog;
import com.evtanix.legaladvice.view.fragment.main.MainFragment;
import com.evtanix.legaladvice.view.fragment.main.MineFragment;
import com.evtanix.legaladvice.view.fragment.main.SearchFragment;
import com.evtanix.legaladvice.widget.tabhost.BottomTab;
import com.evtanix.legaladvice.widget.tabhost.MainTabView;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.Iterator;

public final class MainActivity extends BaseMvpActivity<MainActivity, MainPresenter>
    implements BottomTab.TabSelectionListener, ActivityResultRegistry {
  /**
   * Tab kinds in display order, filled with 0, 1, 2 by initTabTypes. Its size sets the pager's
   * offscreen limit and each entry picks a tab's icons, so it has to be filled before
   * setupViewPager runs, as initViews does.
   */
  private final ArrayList<Integer> tabTypes = new ArrayList<>();

  private int currentPosition;
  /**
   * Set by every handleIntent call, including one with a null intent; onResume checks it so that
   * path handles the launch intent at most once.
   */
  private boolean intentHandled;
  /**
   * True while the update check has not run in this instance; checkAppUpdate clears it before
   * anything else, so the check runs once per activity.
   */
  private boolean updateChecked = true;
  /**
   * True until the first dialog pass, which goes through the presenter; checkIdentityStatus clears
   * it, and later resumes call showIdentitySelectDialog directly.
   */
  private boolean dialogChainPending = true;

  /** 记录是从哪里跳转过来的 */
  private String fromView;

  private ViewPager2 viewPager;

  private BottomTab bottomTab;
  private KeyboardHeightProvider bottomBarController;
  /**
   * Request code to result handler map, created empty on first access through
   * ResultHandlersFactory and reused after that.
   */
  private final Lazy resultHandlers = LazyKt.lazy(ResultHandlersFactory.INSTANCE);

  // 注册推送token
  private void registerPushToken() {
    try {
      // Sends the current login state to the push layer; any exception is printed and dropped, so
      // it never reaches the delayed task that called this.
      PushUtils.INSTANCE.updatePushState(LoginHelper.isLoggedIn());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 处理互动消息类
  private boolean handleIntent(Intent intent) {
    // Marked before the null check, so even a null intent counts as handled.
    intentHandled = true;
    if (intent == null) {
      return false;
    }

    String scheme = intent.getScheme();
    // 根据scheme判断点击的是不是H5消息
    if (Intrinsics.areEqual(getContext().getString(R.string.app_scheme), scheme)) {
      PushUtils.INSTANCE.reportOpenApp("H5唤起");
      PushUtils.INSTANCE.handleDataIntent(intent, this);
      return true;
    }
    // 点击的是通知栏消息
    String access = intent.getStringExtra("ACCESS");
    // Notification taps carry ACCESS=PUSH and are routed by PushUtils without an open-app report.
    if (Intrinsics.areEqual("PUSH", access)) {
      PushUtils.INSTANCE.handleModelIntent(intent, this);
      return true;
    }

    // Anything else is a normal launch. A missing position extra means tab 0. Example: position 2
    // while currentPosition is 0 moves pager and tab bar to the third tab and returns true;
    // position 0 on tab 0 returns false, so onResume still runs the dialog chain.
    PushUtils.INSTANCE.reportOpenApp("自然唤起");

    // 这里是正常的点击图标进来的逻辑
    int position = intent.getIntExtra("position", 0);

    // 这里是直接切换页面 直接跳转到目的页面的
    if (currentPosition != position) {
      if (viewPager != null) {
        viewPager.setCurrentItem(position);
      }
      if (bottomTab != null) {
        bottomTab.setSelectItem(position);
      }
      // The soft-input request is scheduled on both branches, so one intent can switch tabs and
      // ask for the keyboard.
      scheduleSoftInput(intent);
      return true;
    }

    scheduleSoftInput(intent);
    return false;
  }

  /**
   * 主页广告
   */
  private void showMainAdvertise() {
    ShowConfig config = ShowConfig.INSTANCE;
    // 可以展示广告
    if (config.isShowAdvertisement()) {
      // The saved id, time and count under legal_sp_info decide whether the current ad id has hit
      // its cap or is still in its cooldown; otherwise the chain moves to the rating step.
      String sp_advertise_id = SpHelper.getString("legal_sp_info", "main_advertise_dialog_id");
      long sp_advertise_time = System.currentTimeMillis();
      // 广告id相同
      if (Intrinsics.areEqual(sp_advertise_id, config.getAdId())) {
        long advertiseTime =
            SpHelper.getLong("legal_sp_info", "main_advertise_dialog_time");
        int advertiseCount = SpHelper.getInt("legal_sp_info", "main_advertise_dialog_count", 0);
        // 间隔小时
        Integer adInterval = config.getAdInterval();
        int mOverHours = adInterval == null ? 0 : adInterval;
        // The interval is given in hours and turned into milliseconds; for example, 24 hours gives
        // 24*60*60*1000 = 86,400,000. A missing interval becomes 0 hours.
        boolean isWithin = DateUtils.isWithinRange(advertiseTime, sp_advertise_time, mOverHours * 60 * 60 * 1000);

        // 广告次数
        Integer adCount = config.getAdCount();
        int mAdCount = adCount == null ? 0 : adCount;

        // An ad count of 0, including a missing one, means no cap: only the interval decides
        // between the ad and the rating dialog.
        if (mAdCount == 0) {
          // 不在间隔时间内，走广告
          if (!isWithin) {
            showAdvertiseDialog(advertiseCount + 1, sp_advertise_time);
          } else { // 在间隔时间内走好评
            showMarketDialog();
          }
        } else {
          // 小于广告次数 且不在间隔时间内
          if (advertiseCount < mAdCount && !isWithin) {
            // Example: cap 3, saved count 2, interval passed: the ad shows and count 3 is saved;
            // on the next pass 3 < 3 fails and the rating dialog shows instead.
            showAdvertiseDialog(advertiseCount + 1, sp_advertise_time);
          } else {
            showMarketDialog();
          }
        }
      } else {
        // 新进来的：记录广告次数，记录广告日期，记录广告id
        showAdvertiseDialog(1, sp_advertise_time);
        // A first-seen ad id shows the ad with no interval check; a null id is saved as an empty
        // string.
        String adId = config.getAdId();
        SpHelper.putString(getContext(), "legal_sp_info", "main_advertise_dialog_id", adId == null ? "" : adId);
      }
    } else {
      // 不能展示
      showMarketDialog();
    }
  }

  private void showAdvertiseDialog(int count, long time) {
    final AdvertiseDialog dialog = AdvertiseDialog.Companion.newInstance(
        ShowConfig.INSTANCE.getAdBg(),
        ShowConfig.INSTANCE.getCountDownBg(),
        ShowConfig.INSTANCE.getCountDownFont(),
        ShowConfig.INSTANCE.getAdDeadline(),
        ShowConfig.INSTANCE.getAdTracking(),
        ShowConfig.INSTANCE.getAdId());
    dialog.show(getSupportFragmentManager(), "AdvertiseDialog");
    class AdvertiseClickAction extends Lambda implements Function0 {
      AdvertiseClickAction() {
        super(0);
      }

      @Override
      public Object invoke() {
        SchemeRouter.openScheme(getContext(), ShowConfig.INSTANCE.getAdSchemeUrl(), null, null, 12, null);
        dialog.dismissAllowingStateLoss();
        return Unit.INSTANCE;
      }
    }
    // The click action is attached after show(); it opens getAdSchemeUrl through SchemeRouter,
    // then dismisses the dialog.
    dialog.setCallback(new AdvertiseClickAction());

    // Clearing the session flag makes later passes skip the ad, and the saved count and time feed
    // the cap and interval checks of later passes.
    ShowConfig.INSTANCE.setShowAdvertisement(false);
    // 记录广告次数，记录广告日期
    SpHelper.putInt(getContext(), "legal_sp_info", "main_advertise_dialog_count", count);
    SpHelper.putLong(getContext(), "legal_sp_info", "main_advertise_dialog_time", time);
  }
  // 邀请好友弹窗
  private void showInviteFriendsDialog() {
    boolean showAnniversary =
        SpHelper.getBoolean(
            "legal_sp_info", "show_invite_friend_dialog_2", false);
    // Both the ShowConfig flag and a false show_invite_friend_dialog_2 preference are needed.
    // After showing, that preference is set to true, so the dialog is not offered again while it
    // is kept.
    if (ShowConfig.INSTANCE.isShowInviteAnniversary() && !showAnniversary) {
      ShowConfig.INSTANCE.setShowInviteAnniversary(false);
      final InviteFriendsDialog dialog =
          InviteFriendsDialog.Companion.newInstance(ShowConfig.INSTANCE.getInviteAnniversaryBg());
      class InviteFriendsAction extends Lambda implements Function0 {
        InviteFriendsAction() {
          super(0);
        }

        @Override
        public Object invoke() {
          SchemeRouter.openWebPage(getContext(),
              WebUrls.instance.getInviteUrl(), null, 2, null, null, 52, null);
          dialog.dismissAllowingStateLoss();
          return Unit.INSTANCE;
        }
      }
      dialog.setDetailAction(new InviteFriendsAction());
      dialog.show(getSupportFragmentManager(), "InviteFriendsDialog");
      SpHelper.putBoolean("legal_sp_info", "show_invite_friend_dialog_2", true);
    } else {
      showMainAdvertise();
    }
  }

  private void scheduleSoftInput(Intent intent) {
    boolean isShowMainSoftInput = intent.getBooleanExtra("showMainSoftInput", false);
    int    inputType            = intent.getIntExtra("type", 0);

    if (isShowMainSoftInput) {
      // Waits 500 ms before focusing the home fragment; inputType is read from the intent now and
      // carried into the delayed task.
      ThreadUtils.postDelayed(() -> focusMainFragment(this, inputType), 500L);
    }
  }

  private static void focusMainFragment(MainActivity activity, int inputType) {
    // FragmentStateAdapter tags its fragments f plus the item id, which by default is the
    // position, so f0 finds the home page; if it is missing or not a MainFragment, nothing
    // happens.
    Fragment fragment = activity.getSupportFragmentManager()
        .findFragmentByTag("f0");
    if (fragment instanceof MainFragment) {
      MainFragment mainFragment = (MainFragment) fragment;
      mainFragment.focusInput(inputType);
    }
  }

  private void showMarketDialog() {

    // When AppUtils.isMarketDialogShown() returns true, the rating dialog is shown and the chain
    // ends here; otherwise it moves on to the update check.
    if (AppUtils.isMarketDialogShown()) {
      final MarketStarDialog marketDialog = MarketStarDialog.FACTORY.create();
      marketDialog.show(getSupportFragmentManager(), "marketDialog");
    } else {
      checkAppUpdate();
    }
  }
  // 新用户礼包、邀请好友 同一时间只会存在一个
  private void showNewUserDialog() {
    // New-user gift and invite friends are alternatives: invite friends gets a chance only when
    // the gift dialog is not shown.
    if (ShowConfig.INSTANCE.isShowNewUserGift()) {
      ShowConfig.INSTANCE.setShowNewUserGift(false);

      final NewUserDialog dialog =
          NewUserDialog.FACTORY.create(ShowConfig.INSTANCE.getNewUserGiftBg());
      class NewUserAction extends Lambda implements Function0 {
        NewUserAction() {
          super(0);
        }

        @Override
        public Object invoke() {
          SchemeRouter.openWebPage(getContext(),
              WebUrls.instance.getEquityUrl(), null, 2, null, null, 52, null);
          dialog.dismissAllowingStateLoss();
          return Unit.INSTANCE;
        }
      }
      dialog.setEquityCallback(new NewUserAction());
      dialog.show(getSupportFragmentManager(), "NewUserDialog");
    } else {
      showInviteFriendsDialog();
    }
  }
  // 新用户/赠svip
  private void showNewUserSvipDialog() {
    if (ShowConfig.INSTANCE.isShowNewUserSvip()) {
      ShowConfig.INSTANCE.setShowNewUserSvip(false);

      final NewUserSvipDialog dialog =
          NewUserSvipDialog.factory.newInstance(ShowConfig.INSTANCE.getNewUserSvipBg());
// 到svip页
      class NewUserSvipAction extends Lambda implements Function0 {
        NewUserSvipAction() {
          super(0);
        }

        @Override
        public Object invoke() {
          SchemeRouter.openSvipPage(SchemeRouter.INSTANCE, getContext(), null, 2, null);
          dialog.dismissAllowingStateLoss();
          return Unit.INSTANCE;
        }
      }
      dialog.setCheckMemberAction(new NewUserSvipAction());
      dialog.show(getSupportFragmentManager(), "NewUserSvipDialog");
    } else {
      showNewUserDialog();
    }
  }

  // 展示用户新人身份弹框
  private void showIdentitySelectDialog() {

    // The flag is cleared as soon as the dialog is made. Its callback continues to the SVIP step
    // when the dialog invokes it, unlike the other dialogs in this chain, which end it when shown.
    if (ShowConfig.INSTANCE.isShowSetIdentity()) {
      final IdentitySelectMainDialog dialog = IdentitySelectMainDialog.Companion.newInstance();
      // 设置成false 下次回来不显示
      ShowConfig.INSTANCE.setShowSetIdentity(false);

      dialog.setCallback(new IdentitySelectCallback(dialog, this));
      dialog.show(getSupportFragmentManager(), "dialog");
    } else {
      showNewUserSvipDialog();
    }
  }
  public static final MainActivity.Companion Companion = new MainActivity.Companion(null);

  private final void init() {
    setupViewPager();
  }

  private final void reportTabClick() {
    String type;
    // Positions match MainPagerAdapter: 0 home, 1 search, 2 mine; any other value logs an empty
    // label. It reads currentPosition, which onTabSelected has just set.
    switch (currentPosition) {
      case 0:
        type = "首页";
        break;
      case 1:
        type = "搜索";
        break;
      case 2:
        type = "我的";
        break;
      default:
        type = "";
    }

    EventLogger.logClick("Fazhi_da_FazhiHome_btmtab_btmTab", type);
  }
  // 展示主页启动弹窗
  private void showStartupDialogs() {
    // The first pass goes through checkIdentityStatus, which defers to the presenter; later passes
    // start the chain directly.
    if (dialogChainPending) {
      checkIdentityStatus();
    } else {
      showIdentitySelectDialog();
    }
  }

  // 检查更新
  private void checkAppUpdate() {
    if (!updateChecked) {
      return;
    }
    updateChecked = false;
    UpdateCheckData updateData = AppInit.getUpdateCheckData();
    if (updateData != null) {
      String mVersion = updateData.getVersion();
      // Example: a saved updateVersion equal to the current version with no force flag means no
      // dialog; a forced update shows again even when the version matches.
      boolean isNewVersion =
          !Intrinsics.areEqual(mVersion, SpHelper.getString("legal_sp_info", "updateVersion"))
              || updateData.isForceUpdate();
      if (isNewVersion) {
        if (AppInit.canShowUpdateDialog()) {
          UpdateDialog dialog = UpdateDialog.factory.create();
          dialog.setUrlCallback(new UpdateConfirmCallback(dialog));
          dialog.show(getSupportFragmentManager(), "updateDialog");
          // The version is saved only after the dialog is shown, so when canShowUpdateDialog is
          // false the same version is tried again in a later activity instance.
          SpHelper.putString("legal_sp_info", "updateVersion", mVersion);
        }
      }
    }
  }

  private final SparseArray<ActivityResultHandler> getResultHandlers() {
    // The lazy holds the SparseArray built by ResultHandlersFactory, so the unchecked cast matches
    // what is stored.
    return (SparseArray<ActivityResultHandler>) this.resultHandlers.getValue();
  }

  /**
   * Reloads grade, account, base info and avatar through UserSession; called at start-up and after
   * an org change event.
   */
  private final void clearUserState() {
    UserSession.INSTANCE.refreshGrade(null);
    UserSession.INSTANCE.fetchAccountInfo();
    UserSession.INSTANCE.fetchBaseUserInfo(null);
    UserSession.INSTANCE.fetchAvatarUrl(null);
  }

  private void checkIdentityStatus() {
    // Cleared first, so later showStartupDialogs calls skip the presenter path even when there is
    // no presenter and nothing is shown.
    dialogChainPending = false;

    MainPresenter mainPresenter = (MainPresenter) getPresenter();
    if (mainPresenter != null) {
      class ContinueIdentityAction extends Lambda implements Function0 {
        ContinueIdentityAction() {
          super(0);
        }

        @Override
        public Object invoke() {
          continueToIdentityDialog(MainActivity.this);
          return Unit.INSTANCE;
        }
      }
      // runIfAttached gets the continuation that opens the identity step; whether and when it runs
      // is up to the presenter.
      mainPresenter.runIfAttached(new ContinueIdentityAction());
    }
  }
  private final ArrayList createTabViews() {
    ArrayList tabViews = new ArrayList();

    for (Iterator iterator = this.tabTypes.iterator(); iterator.hasNext();) {
      int tabType = ((Number) iterator.next()).intValue();
      // Unknown tab types add no view, so the list can be shorter than the pager's three pages.
      switch (tabType) {
        case 0:
          MainTabView mainBadgeView = new MainTabView((Context) this);
          mainBadgeView.setIcons(R.drawable.ic_main_tab_main_selected,
              R.drawable.ic_main_tab_main_unselect);
          tabViews.add(mainBadgeView);
          break;
        case 1:
          MainTabView interactiveBadgeView = new MainTabView((Context) this);
          interactiveBadgeView.setIcons(R.drawable.ic_main_tab_search_selected,
              R.drawable.ic_main_tab_search_unselect);
          tabViews.add(interactiveBadgeView);
          break;
        case 2:
          MainTabView mineBadgeView = new MainTabView((Context) this);
          mineBadgeView.setIcons(R.drawable.ic_main_tab_mine_selected,
              R.drawable.ic_main_tab_mine_unselect);
          tabViews.add(mineBadgeView);
          break;
      }
    }
    return tabViews;
  }

  private final void initTabTypes() {
    this.tabTypes.clear();
    this.tabTypes.add(Integer.valueOf(0));
    this.tabTypes.add(Integer.valueOf(1));
    this.tabTypes.add(Integer.valueOf(2));
  }

  private final void setupViewPager() {
    this.viewPager = (ViewPager2) this.findViewById(R.id.mainPager);
    if (this.viewPager != null) {
      // With three tab types the limit is 2, which keeps every other page in range, so none is
      // destroyed on switching.
      this.viewPager.setOffscreenPageLimit(this.tabTypes.size() - 1);
    }

    if (this.viewPager != null) {
      // Swiping is off, so pages change only through the tab bar or setCurrentItem.
      this.viewPager.setUserInputEnabled(false);
    }

    if (this.viewPager != null) {
      // fromView is copied into the adapter here, so it must already be set; null becomes an empty
      // string.
      this.viewPager.setAdapter(new MainPagerAdapter((FragmentActivity) this,
          this.fromView != null ? this.fromView : ""));
    }

    if (this.viewPager != null) {
      this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
          Logger.debug(MainActivity.this.getTag(), "onPageSelected: " + position);
          // Keeps currentPosition in step with the pager when the page changes by code.
          MainActivity.setCurrentPosition(MainActivity.this, position);
        }
      });
    }

    ArrayList tabViews = this.createTabViews();
    this.bottomTab = (BottomTab) this.findViewById(R.id.mainTab);
    if (this.bottomTab != null) {
      // Tab views are made from tabTypes and bound to the pager; this activity then listens for
      // tab selections.
      this.bottomTab.bindViewPager(this.viewPager, tabViews);
    }

    if (this.bottomTab != null) {
      this.bottomTab.setTabSelectionListener(this);
    }

    this.currentPosition = 0;
    if (this.viewPager != null) {
      this.viewPager.setCurrentItem(0);
    }

    if (this.bottomTab != null) {
      // currentPosition was just reset to 0, so pager and tab bar both start on the home tab.
      this.bottomTab.setSelectItem(MainActivity.getCurrentPosition(this));
    }

    if (this.bottomBarController != null) {
      this.bottomBarController.setListener((KeyboardHeightProvider.KeyboardListener) (new KeyboardHeightProvider.KeyboardListener() {
        @Override
        public void onKeyboardShown() {
          BottomTab tab = MainActivity.getBottomTab(MainActivity.this);
          if (tab != null) {
            // 8 and 0 are View.GONE and View.VISIBLE, so the tab bar is removed while the keyboard
            // is up. On the home tab, MainFragment switches to its search-type view on show and
            // back to its function view on hide.
            tab.setVisibility(8);
          }

          if (MainActivity.getCurrentPosition(MainActivity.this) == 0) {
            Fragment fragment = MainActivity.this.getSupportFragmentManager()
                .findFragmentByTag("f0");
            MainFragment mainFragment;
            if (fragment instanceof MainFragment) {
              mainFragment = (MainFragment) fragment;
            } else {
              mainFragment = null;
            }

            if (mainFragment != null) {
              mainFragment.showSearchTypeView();
            }
          }

        }

        @Override
        public void onKeyboardHidden() {
          BottomTab tab = MainActivity.getBottomTab(MainActivity.this);
          if (tab != null) {
            tab.setVisibility(0);
          }

          if (MainActivity.getCurrentPosition(MainActivity.this) == 0) {
            Fragment fragment = MainActivity.this.getSupportFragmentManager()
                .findFragmentByTag("f0");
            MainFragment mainFragment;
            if (fragment instanceof MainFragment) {
              mainFragment = (MainFragment) fragment;
            } else {
              mainFragment = null;
            }

            if (mainFragment != null) {
              mainFragment.showFunctionView();
            }
          }

        }
      }));
    }

  }

  @Override
  public void registerCallback(int requestCode, ActivityResultHandler handler) {
    // Registering a code that already has a handler replaces it; registerCallbacks routes several
    // codes to one handler this way.
    this.getResultHandlers().put(requestCode, handler);
  }

  @Override
  public void registerCallbacks(Integer[] requestCodes, ActivityResultHandler handler) {
    for (int requestCode : requestCodes) {
      this.registerCallback(requestCode, handler);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    dispatchActivityResult(this, requestCode, resultCode, intent);
  }

  /**
   * Returns true only when a handler is registered for requestCode; the result code and intent are
   * passed straight through.
   */
  public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent intent) {

    ActivityResultHandler handler = (ActivityResultHandler) this.getResultHandlers()
        .get(requestCode);
    if (handler != null) {
      handler.onActivityResult(activity, requestCode, resultCode, intent);
    }
    return handler != null;
  }

  @Override
  protected int getStatusBarHeight() {
    // Makes the status bar transparent as a side effect whenever the base class asks for this
    // value.
    StatusBarUtil.setTransparentStatusBar(this);
    return 1;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_new_main;
  }

  @Override
  protected void initViews() {
    super.initViews();
    initTabTypes();
    // The keyboard provider has to exist before init(), since setupViewPager attaches the keyboard
    // listener only when it is non-null; tab types are filled first for the same reason.
    bottomBarController = new KeyboardHeightProvider(this);
    EventBusHelper.register(this);
    init();

    Markwon.create(getApplicationContext());

    // 沉浸式状态栏
    ThreadUtils.post(() -> hideSystemUi(this));
  }

  @Override
  protected void initData() {
    BaseContextHook.init();
    LoginHelper.checkLoginState(this, null, 2, null);
    EventLogger.INSTANCE.logStartPageExposure();
    // 处理意图
    handleIntent(getIntent());
    clearUserState();
    // 注册服务
    PushManager.getInstance().connectPushChannel(this);
  }
  @Override
  public void onBackPressed() {
    // super is not called, so back only shows the exit warning through SpamGuard and does not
    // finish the activity here.
    SpamGuard.showWarning$default("法智：再按一次退出程序", 0L, 2, null);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    StartupTimer.INSTANCE.startHomeStage();
    // The extra key is formView. It is read before super.onCreate, so fromView is set if the base
    // class builds views during that call.
    String stringExtra = getIntent().getStringExtra("formView");
    fromView = stringExtra;
    // 进行基本的初始化操作
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    EventBusHelper.unregister(this);
    super.onDestroy();
  }

  @EventSubscribe
  public final void onMessageEvent(ValueHolder event) {
    // Events that arrive while the activity is finishing are ignored.
    if (isFinishing()) {
      return;
    }
    int mCode = event.code;

    switch (mCode) {
      case 7: {
        // Code 7: the orgid header is removed first, then re-added from the current org role info,
        // so a user with no org id sends none; user data is reloaded afterwards.
        HeaderProvider dispatcher = (HeaderProvider) ServiceLocator.getInstance()
            .getService(HeaderProvider.class);
        if (dispatcher != null) {
          dispatcher.removeHeader("orgid");
        }
        // 存储机构id
        OrgRoleInfo orgRoleInfo = UserSession.getOrgRoleInfo();
        if (orgRoleInfo != null) {
          String orgId = orgRoleInfo.getOrg_id();
          if (orgId != null && dispatcher != null) {
            dispatcher.addHeader("orgid", orgId);
          }
        }
        clearUserState();
        break;
      }

      case 8: {
        // Code 8: push registration waits 5 seconds, then sends the login state as it is at that
        // moment.
        ThreadUtils.postDelayed(() -> registerPushToken(), 5000L);
        break;
      }

      default:
        break;
    }
  }

  //互动消息
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Once intentHandled is true, handleIntent is skipped and the dialog chain runs; if the launch
    // intent is handled here and returns true, the chain is skipped for this resume.
    if (!intentHandled && handleIntent(this.getIntent())) {
      Logger.debug(getTag(), "首次进入获取Intent");
    } else {
      showStartupDialogs();
    }
  }

  @Override
  public MainPresenter createPresenter() {
    return new MainPresenter();
  }

  // 内容延伸到状态栏下，状态栏使用深色图标
  private static final void hideSystemUi(MainActivity activity) {
    View decorView = activity.getWindow().getDecorView();
    // These flags replace any system UI flags set earlier on the decor view.
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    decorView.setSystemUiVisibility(uiOptions);
  }

  @Override
  public void onTabSelected(int oldPosition, int position, boolean isUserClick) {
    // Stores the new position before reportTabClick, so the logged label is for the tab just
    // chosen; oldPosition and isUserClick are not used.
    this.currentPosition = position;
    this.reportTabClick();
  }

  private static final class MainPagerAdapter extends FragmentStateAdapter {
    private final String fromView;

    @Override
    public Fragment createFragment(int position) {

      Fragment fragment;
      // Position 0 gets a MainFragment with fromView under formView; 2 and any out-of-range
      // position fall back to MineFragment.
      switch (position) {
        case 0:
          fragment = (Fragment) (new MainFragment());
          Bundle bundle = new Bundle();
          bundle.putString("formView", this.fromView);
          fragment.setArguments(bundle);
          break;
        case 1:
          fragment = (Fragment) (new SearchFragment());
          break;
        case 2:
          fragment = (Fragment) (new MineFragment());
          break;
        default:
          fragment = (Fragment) (new MineFragment());
      }

      return fragment;
    }

    @Override
    public int getItemCount() {
      // Fixed at three pages, matching the three tab types.
      return 3;
    }

    public MainPagerAdapter(FragmentActivity fm, String fromView) {
      super(fm);

      this.fromView = fromView;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Static accessors let the callbacks and lambdas reach private fields and dialog steps;
   * continueToSvipDialog resumes the chain after the identity dialog, and continueToIdentityDialog
   * starts it from checkIdentityStatus.
   */
  public static final BottomTab getBottomTab(MainActivity activity) {
    return activity.bottomTab;
  }

  public static final int getCurrentPosition(MainActivity activity) {
    return activity.currentPosition;
  }

  public static final void setCurrentPosition(MainActivity activity, int position) {
    activity.currentPosition = position;
  }
  public static final void continueToSvipDialog(MainActivity mainActivity) {
    mainActivity.showNewUserSvipDialog();
  }

  public static final void continueToIdentityDialog(MainActivity mainActivity) {
    mainActivity.showIdentitySelectDialog();
  }
}
