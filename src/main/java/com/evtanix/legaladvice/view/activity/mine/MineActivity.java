/*
 * Builds the user profile screen around a MinePresenter. initViews finds the views, sets up three
 * lists and the click handlers, and initData asks the presenter to load; the public setters and
 * refresh methods then update the screen when called. refreshGradeView reads UserSession to choose
 * an organisation, SVIP, VIP or plain-member header and refills benefitList for the horizontal
 * benefit strip. User info is refreshed on every onResume and whenever an event with code 7
 * arrives through EventBusHelper, which is registered in initViews and unregistered in onDestroy.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.GradeBenefit;
import com.evtanix.legaladvice.bean.user.GradeInfo;
import com.evtanix.legaladvice.bean.user.OrgGradeInfo;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.event.annotation.EventSubscribe;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.mvp.presenter.mine.MinePresenter;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.common.utils.EventBusHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.image.ImageLoadHelper;
import com.evtanix.legaladvice.view.adapter.EquityAdapter;
import com.evtanix.legaladvice.view.adapter.MineFucListAdapter;
import com.evtanix.legaladvice.view.adapter.MineServiceAdapter;
import com.evtanix.legaladvice.view.base.BaseMvpActivity;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.dialog.ChangeRoleDialog;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MineActivity extends BaseMvpActivity<MineActivity, MinePresenter> {
    /**
     * Each view field below is filled by findViewById in initViews and is null-checked at every
     * use, so a layout without that id just skips the step.
     */
    private AppCompatImageView backButton;
    private AppCompatImageView userIcon;
    private AppCompatTextView userName;
    private AppCompatTextView changeRoleView;
    private AppCompatTextView legalName;
    private ConstraintLayout normalMemberLayout;
    private ConstraintLayout vipMemberLayout;
    private AppCompatImageView gradeBg;
    private AppCompatImageView openMemberCenter;
    private AppCompatImageView gradeTag;
    private AppCompatTextView expireDesc;
    private AppCompatTextView expireTime;
    private RecyclerView equityList;
    private EquityAdapter equityAdapter;
    private RecyclerView functionList;
    private MineFucListAdapter functionAdapter;
    private RecyclerView serviceList;
    private MineServiceAdapter serviceAdapter;
    /**
     * Hex strings handed to Color.parseColor for the expiry texts: vipColor for the VIP grade,
     * svipColor for SVIP and SVIP-TRIAL, orgColor for the organisation header.
     */
    private final String vipColor = "#7B3E00";
    private final String svipColor = "#FFE8C0";
    private final String orgColor = "#C7DDFF";
    /**
     * Given to EquityAdapter in initViews; refreshGradeView clears and refills this list and then
     * calls notifyDataSetChanged on that adapter.
     */
    private final ArrayList<GradeBenefit> benefitList = new ArrayList<>();

    @Override
    protected void initData() {
        MinePresenter presenter = getPresenter();
        if (presenter != null) {
            // The presenter may be null, in which case nothing is loaded and the lists keep their
            // initial state.
            presenter.loadData();
        }
        // Empties the shared benefit list right after the load request is made.
        clearBenefits();
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onMessageEvent can reach this screen
        // only while it exists.
        EventBusHelper.register(this);
        this.userName = ((AppCompatTextView) findViewById(R.id.user_name));
        this.userIcon = ((AppCompatImageView) findViewById(R.id.user_icon));
        this.legalName = ((AppCompatTextView) findViewById(R.id.legal_name));
        this.backButton = ((AppCompatImageView) findViewById(R.id.ivBack));
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewById(R.id.userChangeRole);
        this.changeRoleView = appCompatTextView;
        if (appCompatTextView != null) {
            // The click handlers are Function1 wrappers defined at the end of this class; each
            // forwards the clicked view to a static handler.
            ClickUtils.onClick(appCompatTextView, new ChangeRoleClick(this));
        }
        View view = this.changeRoleView;
        if (view != null) {
            // Hidden until setLegalNameStatus receives a non-empty organisation list.
            view.setVisibility(8);
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.normalMember);
        this.normalMemberLayout = constraintLayout;
        if (constraintLayout != null) {
            ClickUtils.onClick(constraintLayout, new NormalMemberClick(this));
        }
        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewById(R.id.vipSVipMember);
        this.vipMemberLayout = constraintLayout2;
        if (constraintLayout2 != null) {
            ClickUtils.onClick(constraintLayout2, new VipMemberClick(this));
        }
        this.gradeBg = (AppCompatImageView) findViewById(R.id.ivVipUserGradeBg);
        this.openMemberCenter = (AppCompatImageView) findViewById(R.id.ivOpenMemberCenter);
        this.gradeTag = (AppCompatImageView) findViewById(R.id.ivUserGradeTag);
        this.expireDesc = (AppCompatTextView) findViewById(R.id.userExprieDesc);
        this.expireTime = (AppCompatTextView) findViewById(R.id.userExprieTime);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvEquity);
        this.equityList = recyclerView;
        if (recyclerView != null) {
            // Stays hidden until refreshGradeView finds at least one benefit to show.
            recyclerView.setVisibility(8);
        }
        RecyclerView recyclerView2 = this.equityList;
        if (recyclerView2 != null) {
            // Horizontal and not reversed. The adapter built next sizes each item to a third of
            // the screen width minus 28 dp; for example a 1080 px screen where 28 dp is 84 px
            // gives (1080 - 84) / 3 = 332 px per item.
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        }
        // Three benefit items per screen width, minus the side margins.
        this.equityAdapter = new EquityAdapter(getContext(), this.benefitList, (DensityUtils.getScreenSize(getContext())[0] - DensityUtils.dp2px(getContext(), 28.0f)) / 3, null);
        RecyclerView recyclerView3 = this.equityList;
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.equityAdapter);
        }
        RecyclerView recyclerView4 = (RecyclerView) findViewById(R.id.rvFuction);
        this.functionList = recyclerView4;
        if (recyclerView4 != null) {
            // Hidden until refreshFunctionList sees a non-empty function list.
            recyclerView4.setVisibility(8);
        }
        RecyclerView recyclerView5 = this.functionList;
        if (recyclerView5 != null) {
            recyclerView5.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        MinePresenter presenter = getPresenter();
        // Takes the presenter's function list, or null when there is no presenter;
        // refreshFunctionList later notifies this adapter instead of creating a new one.
        this.functionAdapter = new MineFucListAdapter(getContext(), presenter == null ? null : presenter.getFunctionList());
        RecyclerView recyclerView6 = this.functionList;
        if (recyclerView6 != null) {
            recyclerView6.setAdapter(this.functionAdapter);
        }
        RecyclerView recyclerView7 = (RecyclerView) findViewById(R.id.rvService);
        this.serviceList = recyclerView7;
        if (recyclerView7 != null) {
            // Four columns; unlike the other two lists, this one is never hidden here.
            recyclerView7.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        MinePresenter presenter2 = getPresenter();
        // Same pattern as the function list: the adapter reads the presenter's service list, or
        // null without a presenter.
        this.serviceAdapter = new MineServiceAdapter(getContext(), presenter2 == null ? null : presenter2.getServiceList());
        RecyclerView recyclerView8 = this.serviceList;
        if (recyclerView8 != null) {
            recyclerView8.setAdapter(this.serviceAdapter);
        }
        initListeners();
        MineActivity activity = this;
        // Queued through ThreadUtils.post instead of being run inline inside initViews.
        ThreadUtils.post(() -> adjustTitleBar(activity));
    }

    private static void adjustTitleBar(MineActivity mineActivity) {
        // A height of 0 or -1 leaves the title where it is; any other value becomes its top
        // margin. For example a height of 72 gives a 72 px top margin.
        if (!(StatusBarUtil.getStatusBarHeight(mineActivity.getContext()) == 0 || StatusBarUtil.getStatusBarHeight(mineActivity.getContext()) == -1)) {
            mineActivity.setTitleTopMargin(StatusBarUtil.getStatusBarHeight(mineActivity.getContext()));
        }
        // Applied every time, whether or not the margin was changed above.
        mineActivity.getWindow().getDecorView().setSystemUiVisibility(9472);
    }

    private final void setTitleTopMargin(int topMargin) {
        // Expects the layout to contain titlelayout, since this view is used without a null check.
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.titlelayout);
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        // Only ConstraintLayout.LayoutParams are changed; any other params type leaves the margin
        // as it was.
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) (!(layoutParams instanceof ConstraintLayout.LayoutParams) ? null : layoutParams);
        if (layoutParams2 != null) {
            layoutParams2.topMargin = topMargin;
            constraintLayout.setLayoutParams(layoutParams2);
        }
    }

    private final void initListeners() {
        MineActivity activity = this;
        View findViewById = findViewById(R.id.user_layout);
        // A tap anywhere on the user block opens EditAccountActivity; the handler ignores the view
        // it is given.
        ClickUtils.setOnClickListener(findViewById, view -> openEditAccount(activity, view));
        AppCompatImageView appCompatImageView = this.backButton;
        if (appCompatImageView != null) {
            // The back arrow closes the screen through FinishClick.
            ClickUtils.onClick(appCompatImageView, new FinishClick(this));
        }
    }

    private static void openEditAccount(MineActivity mineActivity, View view) {
        mineActivity.startActivity(new Intent(mineActivity.getContext(), EditAccountActivity.class));
    }

    @Override
    protected int getStatusBarHeight() {
        // Despite its name, it makes the status bar transparent and returns the fixed value 1
        // rather than a measured height.
        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    private final void clearBenefits() {
        // Only empties the list; the equity adapter is notified later by refreshGradeView.
        this.benefitList.clear();
    }

    /**
     * Shared text style for a known legal name: fixed colour, 4 dp padding, the legal-name icon on
     * the left and the given drawable on the right, where null means no right icon.
     */
    private final void setLegalName(String str, Drawable drawable) {
        AppCompatTextView appCompatTextView = this.legalName;
        if (appCompatTextView != null) {
            appCompatTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_82_000000));
            appCompatTextView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4.0f));
            appCompatTextView.setText(str);
            appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_start_mine_legalname), null, drawable, null);
        }
    }

    /**
     * Decides the legal-name line. The role switch is shown only for a non-empty list, and the
     * line itself is always made visible, since resetToLoginState hides it.
     */
    public final void setLegalNameStatus(String str, List<OrgRoleInfo> list) {
        View view = this.changeRoleView;
        if (view != null) {
            view.setVisibility(list == null || list.isEmpty() ? 8 : 0);
        }
        AppCompatTextView legalNameView = this.legalName;
        if (legalNameView != null) {
            legalNameView.setVisibility(0);
        }
        OrgRoleInfo orgRole = UserSession.getOrgRoleInfo();
        // A session organisation role takes priority over str and shows the organisation name with
        // the verify icon, using an empty string when the name is null.
        if (orgRole != null) {
            String org_name = orgRole.getOrg_name();
            setLegalName(org_name == null ? "" : org_name, ContextCompat.getDrawable(getContext(), R.drawable.ic_verify));
        } else if (str == null || str.length() == 0) {
            AppCompatTextView appCompatTextView2 = this.legalName;
            if (appCompatTextView2 != null) {
                String string2 = getContext().getString(R.string.str_mine_legalname_set);
                appCompatTextView2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_32_000000));
                // Highlights the last three characters of the prompt.
                SpannableString spannableString = new SpannableString(string2);
                // The span runs from length - 3 to length; for an 8-character prompt that is 5 to
                // 8. The prompt must be at least three characters long, or the start index turns
                // negative and setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_396AF6)), spannableString.length() - 3, spannableString.length(), 33);
                appCompatTextView2.setText(spannableString);
                // Zero padding because this branch sets no left icon.
                appCompatTextView2.setCompoundDrawablePadding(0);
                appCompatTextView2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_blue_right_arrow), null);
            }
        } else {
            setLegalName(str, null);
        }
    }

    // Organisation members open the agency page, others the page of their own grade.
    private static void onVipMemberClick(MineActivity mineActivity, View view) {
        GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
        // vip is the default when there is no grade info or the grade is anything other than SVIP
        // or SVIP-TRIAL.
        String type = "vip";
        if (gradeInfo != null) {
            String grade = gradeInfo.getGrade();
            if (Intrinsics.areEqual(grade, "SVIP-TRIAL") || Intrinsics.areEqual(grade, "SVIP")) {
                type = "svip";
            }
        }
        String page = UserSession.getOrgRoleInfo() != null ? "agency" : type;
        SchemeRouter.INSTANCE.openWebPageWithType(mineActivity.getContext(), page);
    }

    private static void onNormalMemberClick(MineActivity mineActivity, View view) {
        // The plain-member entry always opens the svip page, whatever the current grade.
        SchemeRouter.INSTANCE.openWebPageWithType(mineActivity.getContext(), "svip");
    }

    private static void onChangeRoleClick(MineActivity mineActivity, View view) {
        // Does nothing when there is no user info or no organisation list.
        BaseUserInfo userInfo = UserSession.INSTANCE.getBaseUserInfo();
        if (userInfo != null) {
            Collection<OrgRoleInfo> org_list = userInfo.getOrg_list();
            if (org_list != null) {
                if (!org_list.isEmpty()) {
                    // The roles are copied into a new ArrayList for the dialog factory, so the
                    // session's own collection is not handed over.
                    ArrayList<OrgRoleInfo> arrayList = new ArrayList<>();
                    arrayList.addAll(org_list);
                    BaseDialog dialog = ChangeRoleDialog.companion.newInstance(arrayList);
                    FragmentManager supportFragmentManager = mineActivity.getSupportFragmentManager();
                    dialog.show(supportFragmentManager, "changeRoleDialog");
                    return;
                }
                // An empty organisation list shows a toast instead of the dialog.
                ToastUtils.show("暂未加入机构");
            }
        }
    }

    /**
     * A null or empty name is ignored, so the previous text stays.
     */
    public final void setUserName(String str) {
        AppCompatTextView appCompatTextView;
        if (!(str == null || str.length() == 0) && (appCompatTextView = this.userName) != null) {
            appCompatTextView.setText(str);
        }
    }

    /**
     * A null or blank address is ignored, so the current avatar stays; otherwise it loads with a
     * white border and default_avator as the fallback resource.
     */
    public final void setUserIcon(String str) {
        if (str != null && !StringsKt.isBlank(str)) {
            int borderColor = ContextKt.getColor(getContext(), R.color.white);
            ImageLoadHelper.loadImageWithCookies(this.userIcon, str, 2, borderColor, R.drawable.default_avator);
        }
    }

    /**
     * Returns the header to its logged-out look. The member layouts and the service list are left
     * as they are.
     */
    public final void resetToLoginState() {
        AppCompatTextView appCompatTextView = this.userName;
        if (appCompatTextView != null) {
            Resources resources = getContext().getResources();
            // Falls back to null text when the context has no resources.
            appCompatTextView.setText(resources == null ? null : resources.getString(R.string.username_no_login));
        }
        AppCompatTextView appCompatTextView2 = this.legalName;
        if (appCompatTextView2 != null) {
            appCompatTextView2.setVisibility(8);
        }
        View view = this.changeRoleView;
        if (view != null) {
            view.setVisibility(8);
        }
        int borderColor = ContextKt.getColor(getContext(), R.color.white);
        // Same loader call as setUserIcon but with no address, so only the default avatar resource
        // and the white border are supplied.
        ImageLoadHelper.loadImageWithCookies(this.userIcon, null, 2, borderColor, R.drawable.default_avator);
        RecyclerView recyclerView = this.equityList;
        if (recyclerView != null) {
            recyclerView.setVisibility(8);
        }
        RecyclerView recyclerView2 = this.functionList;
        if (recyclerView2 != null) {
            recyclerView2.setVisibility(8);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register call in initViews.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Kotlin Function1 adapter for ClickUtils.onClick; invoke casts its argument to View, so the
     * caller must pass the clicked view, and it returns Unit.INSTANCE as Kotlin expects.
     */
    static final class FinishClick extends Lambda implements Function1 {
        final MineActivity activity;

        FinishClick(MineActivity mineActivity) {
            super(1);
            this.activity = mineActivity;
        }

        public final void onClick(View view) {
            this.activity.finish();
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same adapter shape as FinishClick, forwarding to onChangeRoleClick.
     */
    static final class ChangeRoleClick extends Lambda implements Function1 {
        final MineActivity activity;

        ChangeRoleClick(MineActivity mineActivity) {
            super(1);
            this.activity = mineActivity;
        }

        public final void onClick(View view) {
            MineActivity.onChangeRoleClick(this.activity, view);
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same adapter shape, forwarding to onNormalMemberClick.
     */
    static final class NormalMemberClick extends Lambda implements Function1 {
        final MineActivity activity;

        NormalMemberClick(MineActivity mineActivity) {
            super(1);
            this.activity = mineActivity;
        }

        public final void onClick(View view) {
            MineActivity.onNormalMemberClick(this.activity, view);
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same adapter shape, forwarding to onVipMemberClick.
     */
    static final class VipMemberClick extends Lambda implements Function1 {
        final MineActivity activity;

        VipMemberClick(MineActivity mineActivity) {
            super(1);
            this.activity = mineActivity;
        }

        public final void onClick(View view) {
            MineActivity.onVipMemberClick(this.activity, view);
        }

        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    @EventSubscribe
    public final void onMessageEvent(ValueHolder event) {
        // Reacts only to event code 7, and not while the activity is finishing; every other code
        // is ignored.
        if (!isFinishing() && event.code == 7) {
            MinePresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.refreshUserInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so user info is refreshed each time the
        // screen comes to the front.
        MinePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.refreshUserInfo();
        }
    }

    public final void refreshFunctionList() {
        RecyclerView recyclerView = this.functionList;
        if (recyclerView != null) {
            MinePresenter presenter = getPresenter();
            Collection functions = presenter == null ? null : presenter.getFunctionList();
            boolean isEmpty = true;
            // The list counts as empty when the presenter is null, its list is null or the list
            // has no items.
            if (functions != null && !functions.isEmpty()) {
                isEmpty = false;
            }
            // isEmpty ^ true is simply !isEmpty, so the list is visible exactly when it has items.
            recyclerView.setVisibility(isEmpty ^ true ? 0 : 8);
        }
        MineFucListAdapter mineFucListAdapter = this.functionAdapter;
        if (mineFucListAdapter != null) {
            // Notified even when the list is hidden, so the adapter reflects the presenter's
            // current list.
            mineFucListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the header look in a fixed order: the organisation grade if the session has both an
     * organisation role and organisation grade info, then the personal grade. A grade that is not
     * VIP, SVIP or SVIP-TRIAL falls back to the plain-member entry. handled records whether a
     * branch has already styled the header.
     */
    public final void refreshGradeView() {
        OrgGradeInfo orgGradeInfo;
        Unit handled = null;
        if (!(UserSession.getOrgRoleInfo() == null || (orgGradeInfo = UserSession.INSTANCE.getOrgGradeInfo()) == null)) {
            Collection<GradeBenefit> benefit_show = orgGradeInfo.getBenefit_show();
            if (!(benefit_show == null || benefit_show.isEmpty())) {
                // Clearing before addAll replaces the old benefits instead of appending to them,
                // so repeated refreshes do not duplicate items.
                this.benefitList.clear();
                this.benefitList.addAll(orgGradeInfo.getBenefit_show());
                RecyclerView recyclerView = this.equityList;
                if (recyclerView != null) {
                    recyclerView.setVisibility(0);
                }
            } else {
                // With no organisation benefits the strip is hidden, but benefitList keeps
                // whatever it held before.
                RecyclerView recyclerView2 = this.equityList;
                if (recyclerView2 != null) {
                    recyclerView2.setVisibility(8);
                }
            }
            ConstraintLayout constraintLayout = this.vipMemberLayout;
            if (constraintLayout != null) {
                constraintLayout.setVisibility(0);
            }
            ConstraintLayout constraintLayout2 = this.normalMemberLayout;
            if (constraintLayout2 != null) {
                constraintLayout2.setVisibility(8);
            }
            AppCompatImageView appCompatImageView = this.gradeBg;
            if (appCompatImageView != null) {
                appCompatImageView.setBackground(ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_org));
            }
            AppCompatImageView appCompatImageView2 = this.gradeTag;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setImageResource(R.drawable.ic_mine_top_role_tag);
            }
            AppCompatImageView appCompatImageView3 = this.openMemberCenter;
            if (appCompatImageView3 != null) {
                appCompatImageView3.setImageResource(R.drawable.ic_mine_xufei_org);
                // handled is set only inside this null check, so it alone decides whether the
                // personal-grade branch below also runs.
                handled = Unit.INSTANCE;
            }
            AppCompatTextView appCompatTextView = this.expireTime;
            if (appCompatTextView != null) {
                appCompatTextView.setTextColor(Color.parseColor(this.orgColor));
            }
            AppCompatTextView appCompatTextView2 = this.expireTime;
            if (appCompatTextView2 != null) {
                // Expiry date and detail texts come straight from the organisation grade info,
                // coloured with orgColor.
                appCompatTextView2.setText(orgGradeInfo.getExpired_at());
            }
            AppCompatTextView appCompatTextView3 = this.expireDesc;
            if (appCompatTextView3 != null) {
                appCompatTextView3.setTextColor(Color.parseColor(this.orgColor));
            }
            AppCompatTextView appCompatTextView4 = this.expireDesc;
            if (appCompatTextView4 != null) {
                appCompatTextView4.setText(orgGradeInfo.getDetail());
            }
        }
        // Reached when there is no organisation role, no organisation grade info, or the
        // organisation branch did not set handled.
        if (handled == null) {
            GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
            if (gradeInfo != null) {
                Collection<GradeBenefit> benefit_show2 = gradeInfo.getBenefit_show();
                if (!(benefit_show2 == null || benefit_show2.isEmpty())) {
                    this.benefitList.clear();
                    this.benefitList.addAll(gradeInfo.getBenefit_show());
                    RecyclerView recyclerView3 = this.equityList;
                    if (recyclerView3 != null) {
                        recyclerView3.setVisibility(0);
                    }
                } else {
                    // As in the organisation branch, an empty benefit list hides the strip without
                    // clearing benefitList.
                    RecyclerView recyclerView4 = this.equityList;
                    if (recyclerView4 != null) {
                        recyclerView4.setVisibility(8);
                    }
                }
                String grade = gradeInfo.getGrade();
                if (grade != null) {
                    // The hashCode comparisons only narrow the choice; each branch confirms the
                    // grade with equals before styling, so a hash collision cannot select the
                    // wrong branch.
                    int hashCode = grade.hashCode();
                    if (hashCode != 84989) {
                        if (hashCode != 2557642) {
                            // SVIP-TRIAL gets exactly the same header as SVIP: the svip
                            // background, tag and renewal image, with svipColor text.
                            if (hashCode == 2072343091 && grade.equals("SVIP-TRIAL")) {
                                ConstraintLayout constraintLayout3 = this.vipMemberLayout;
                                if (constraintLayout3 != null) {
                                    constraintLayout3.setVisibility(0);
                                }
                                ConstraintLayout constraintLayout4 = this.normalMemberLayout;
                                if (constraintLayout4 != null) {
                                    constraintLayout4.setVisibility(8);
                                }
                                AppCompatImageView appCompatImageView4 = this.gradeBg;
                                if (appCompatImageView4 != null) {
                                    appCompatImageView4.setBackground(ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_svip));
                                }
                                AppCompatImageView appCompatImageView5 = this.gradeTag;
                                if (appCompatImageView5 != null) {
                                    appCompatImageView5.setImageResource(R.drawable.ic_mine_top_svip_tag);
                                }
                                AppCompatImageView appCompatImageView6 = this.openMemberCenter;
                                if (appCompatImageView6 != null) {
                                    appCompatImageView6.setImageResource(R.drawable.ic_mine_xufei_svip);
                                }
                                AppCompatTextView appCompatTextView5 = this.expireTime;
                                if (appCompatTextView5 != null) {
                                    appCompatTextView5.setTextColor(Color.parseColor(this.svipColor));
                                }
                                AppCompatTextView appCompatTextView6 = this.expireTime;
                                if (appCompatTextView6 != null) {
                                    appCompatTextView6.setText(gradeInfo.getExpired_at());
                                }
                                AppCompatTextView appCompatTextView7 = this.expireDesc;
                                if (appCompatTextView7 != null) {
                                    appCompatTextView7.setTextColor(Color.parseColor(this.svipColor));
                                }
                                AppCompatTextView appCompatTextView8 = this.expireDesc;
                                if (appCompatTextView8 != null) {
                                    appCompatTextView8.setText(gradeInfo.getDetail());
                                }
                                // Marks the grade as handled so the plain-member fallback below is
                                // skipped.
                                handled = Unit.INSTANCE;
                            }
                        } else if (grade.equals("SVIP")) {
                            ConstraintLayout constraintLayout5 = this.vipMemberLayout;
                            if (constraintLayout5 != null) {
                                constraintLayout5.setVisibility(0);
                            }
                            ConstraintLayout constraintLayout6 = this.normalMemberLayout;
                            if (constraintLayout6 != null) {
                                constraintLayout6.setVisibility(8);
                            }
                            AppCompatImageView appCompatImageView7 = this.gradeBg;
                            if (appCompatImageView7 != null) {
                                appCompatImageView7.setBackground(ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_svip));
                            }
                            AppCompatImageView appCompatImageView8 = this.gradeTag;
                            if (appCompatImageView8 != null) {
                                appCompatImageView8.setImageResource(R.drawable.ic_mine_top_svip_tag);
                            }
                            AppCompatImageView appCompatImageView9 = this.openMemberCenter;
                            if (appCompatImageView9 != null) {
                                appCompatImageView9.setImageResource(R.drawable.ic_mine_xufei_svip);
                            }
                            AppCompatTextView appCompatTextView9 = this.expireTime;
                            if (appCompatTextView9 != null) {
                                appCompatTextView9.setTextColor(Color.parseColor(this.svipColor));
                            }
                            AppCompatTextView appCompatTextView10 = this.expireTime;
                            if (appCompatTextView10 != null) {
                                appCompatTextView10.setText(gradeInfo.getExpired_at());
                            }
                            AppCompatTextView appCompatTextView11 = this.expireDesc;
                            if (appCompatTextView11 != null) {
                                appCompatTextView11.setTextColor(Color.parseColor(this.svipColor));
                            }
                            AppCompatTextView appCompatTextView12 = this.expireDesc;
                            if (appCompatTextView12 != null) {
                                appCompatTextView12.setText(gradeInfo.getDetail());
                            }
                            handled = Unit.INSTANCE;
                        }
                    } else if (grade.equals("VIP")) {
                        // VIP uses its own background, tag and renewal image, with vipColor for
                        // both expiry texts.
                        ConstraintLayout constraintLayout7 = this.vipMemberLayout;
                        if (constraintLayout7 != null) {
                            constraintLayout7.setVisibility(0);
                        }
                        ConstraintLayout constraintLayout8 = this.normalMemberLayout;
                        if (constraintLayout8 != null) {
                            constraintLayout8.setVisibility(8);
                        }
                        AppCompatImageView appCompatImageView10 = this.gradeBg;
                        if (appCompatImageView10 != null) {
                            appCompatImageView10.setBackground(ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_vip));
                        }
                        AppCompatImageView appCompatImageView11 = this.gradeTag;
                        if (appCompatImageView11 != null) {
                            appCompatImageView11.setImageResource(R.drawable.ic_mine_top_vip_tag);
                        }
                        AppCompatImageView appCompatImageView12 = this.openMemberCenter;
                        if (appCompatImageView12 != null) {
                            appCompatImageView12.setImageResource(R.drawable.ic_mine_xufei_vip);
                        }
                        AppCompatTextView appCompatTextView13 = this.expireTime;
                        if (appCompatTextView13 != null) {
                            appCompatTextView13.setTextColor(Color.parseColor(this.vipColor));
                        }
                        AppCompatTextView appCompatTextView14 = this.expireTime;
                        if (appCompatTextView14 != null) {
                            appCompatTextView14.setText(gradeInfo.getExpired_at());
                        }
                        AppCompatTextView appCompatTextView15 = this.expireDesc;
                        if (appCompatTextView15 != null) {
                            appCompatTextView15.setTextColor(Color.parseColor(this.vipColor));
                        }
                        AppCompatTextView appCompatTextView16 = this.expireDesc;
                        if (appCompatTextView16 != null) {
                            appCompatTextView16.setText(gradeInfo.getDetail());
                        }
                        // Without this, the fallback below would hide the VIP header that was just
                        // set up.
                        handled = Unit.INSTANCE;
                    }
                }
                // No paid grade: show the plain member entry instead.
                if (handled == null) {
                    // Reached for a null grade or any unrecognised grade string; when gradeInfo
                    // itself is null, neither layout is changed.
                    ConstraintLayout constraintLayout9 = this.vipMemberLayout;
                    if (constraintLayout9 != null) {
                        constraintLayout9.setVisibility(8);
                    }
                    ConstraintLayout constraintLayout10 = this.normalMemberLayout;
                    if (constraintLayout10 != null) {
                        constraintLayout10.setVisibility(0);
                    }
                }
            }
        }
        // Always notified at the end, whichever branch ran, because benefitList may have been
        // refilled above.
        EquityAdapter equityAdapter = this.equityAdapter;
        if (equityAdapter != null) {
            equityAdapter.notifyDataSetChanged();
        }
    }
}
