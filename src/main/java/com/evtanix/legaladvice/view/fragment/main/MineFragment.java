/*
 * Runs the "mine" tab screen. createView binds the header, member cards, equity row, expandable
 * benefit details, function and service grids and banner, and wires their click handlers. The
 * public update methods then refresh parts of the screen from their arguments or from UserSession,
 * and every view access is null-checked, so a call before createView changes nothing.
 * gradeBenefits and benefitDetails belong to the fragment and are handed to their adapters; they
 * are refilled in place and followed by notifyDataSetChanged. selectedBenefitIndex links an equity
 * tap to later grade refreshes. onResume and event code 7 reload user info through the presenter,
 * and onStart and onStop start and stop the banner's auto-scroll.
 */
package com.evtanix.legaladvice.view.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.MainTopAdverting;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.GradeBenefit;
import com.evtanix.legaladvice.bean.user.GradeInfo;
import com.evtanix.legaladvice.bean.user.MineBenefit;
import com.evtanix.legaladvice.bean.user.OrgGradeInfo;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.event.annotation.EventSubscribe;
import com.evtanix.legaladvice.presenter.main.MinePresenter;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.ImageLoadHelper;
import com.evtanix.legaladvice.view.activity.mine.EditAccountActivity;
import com.evtanix.legaladvice.view.adapter.EquityAdapter;
import com.evtanix.legaladvice.view.adapter.MineBenefitCountsAdapter;
import com.evtanix.legaladvice.view.adapter.MineFucListAdapter;
import com.evtanix.legaladvice.view.adapter.MineServiceAdapter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.dialog.ChangeRoleDialog;
import com.evtanix.legaladvice.widget.banner.FzBannerView;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 首页-我的
 */
public final class MineFragment extends BaseMVPFragment<MineFragment, MinePresenter> {

    private static final Companion Companion = new Companion();

    /**
     * Position in gradeBenefits of the last tapped equity item. updateGradeInfo reuses it to
     * refill the details panel after the benefit list is replaced, and looks it up with getOrNull
     * in case the new list is shorter.
     */
    private int selectedBenefitIndex = 0;
    private AppCompatImageView backIcon, userIcon, qrCodeIcon, changeRoleIcon, vipUserGradeBg, openMemberCenterIcon, userGradeTag;
    private AppCompatTextView userName, legalNameView, referralActionView, referralStatusView, userExpireDesc, userExpireTime;
    /**
     * Colour strings parsed with Color.parseColor on each grade refresh: the first is for the VIP
     * card, the second for SVIP and SVIP-TRIAL, the third for organisation members.
     */
    private final String vipTextColor = "#7B3E00", svipTextColor = "#FFE8C0", orgTextColor = "#C7DDFF";
    private ConstraintLayout titleLayout, normalMemberLayout, vipSvipMemberLayout;
    private RecyclerView equityRecycler, functionRecycler, serviceRecycler, benefitCountsRecycler;
    private EquityAdapter equityAdapter;
    private MineFucListAdapter functionAdapter;
    private MineServiceAdapter serviceAdapter;
    private MineBenefitCountsAdapter benefitCountsAdapter;
    private FzBannerView bannerView;
    private LinearLayout topBenefitsCountLayout;
    private AppCompatImageView topImage;
    /**
     * Backing list for equityAdapter. It is cleared and refilled in place rather than swapped for
     * a new list, then redrawn with notifyDataSetChanged.
     */
    private final ArrayList<GradeBenefit> gradeBenefits = new ArrayList<>();
    /**
     * Detail rows of the currently expanded benefit, shared with benefitCountsAdapter in the same
     * way.
     */
    private final ArrayList<MineBenefit> benefitDetails = new ArrayList<>();

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter();
    }

    @Override
    protected void onInitData() {
        // Functions and banners are requested separately. The presenter is read again before each
        // call, and a call is skipped if no presenter is attached.
        MinePresenter presenter = getPresenter();
        if (presenter != null) presenter.loadMineFunctions();
        presenter = getPresenter();
        if (presenter != null) presenter.loadBanners();
        // The equity row starts empty until updateGradeInfo fills it.
        clearGradeBenefits();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_mine, viewGroup, false);
        titleLayout = view.findViewById(R.id.titlelayout);
        Logger.logError(this);
        userName = view.findViewById(R.id.user_name);
        userIcon = view.findViewById(R.id.user_icon);
        legalNameView = view.findViewById(R.id.legal_name);
        referralActionView = view.findViewById(R.id.referral_action);
        referralStatusView = view.findViewById(R.id.referral_status);
        backIcon = view.findViewById(R.id.ivBack);
        bannerView = view.findViewById(R.id.banner_view);

        qrCodeIcon = view.findViewById(R.id.ivQrCode);
        if (qrCodeIcon != null) {
            // Logged-out users are sent to login instead. Otherwise camera permission is requested
            // with the dialog texts below, and QrCodePermissionCallback opens the scanner only
            // when every permission is granted.
            ClickUtils.setOnSafeClick(qrCodeIcon, (Function1<View, Unit>) v -> {
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.startLoginActivity(getHostActivity(), null);
                    return Unit.INSTANCE;
                }
                PermissionType[] permissionType = new PermissionType[]{PermissionType.CAMERA};
                QrCodePermissionCallback qrCodePermissionCallback = new QrCodePermissionCallback(
                        MineFragment.this);
                PermissionUtils.requestPermissions(getActivity(), qrCodePermissionCallback,
                        getString(R.string.camera_permission_dialog_title_text), getString(R.string.camera_permission_dialog_content_text), permissionType);
                return Unit.INSTANCE;
            });
        }

        changeRoleIcon = view.findViewById(R.id.userChangeRole);
        if (changeRoleIcon != null) {
            // No user or a null org list does nothing, and an empty list shows a toast. A
            // non-empty list is copied into an ArrayList and passed to ChangeRoleDialog.
            ClickUtils.setOnLoginCheckClick(changeRoleIcon, (Function1<View, Unit>) v -> {
                BaseUserInfo baseUserInfo = UserSession.INSTANCE.getBaseUserInfo();
                if (baseUserInfo != null) {
                    Collection<OrgRoleInfo> orgRoleInfos = baseUserInfo.getOrg_list();
                    if (orgRoleInfos != null) {
                        if (!orgRoleInfos.isEmpty()) {
                            final ArrayList<OrgRoleInfo> orgLists = new ArrayList<>();
                            orgLists.addAll(orgRoleInfos);
                            BaseDialog dialog = ChangeRoleDialog.companion.newInstance(orgLists);
                            dialog.show(getChildFragmentManager(), "changeRoleDialog");
                        } else {
                            ToastUtils.showToast("暂未加入机构");
                        }
                    }
                }
                return Unit.INSTANCE;
            });
        }

        // Hidden until updateLegalInfo receives a non-empty org list.
        if (changeRoleIcon != null) changeRoleIcon.setVisibility(View.GONE);

        normalMemberLayout = view.findViewById(R.id.normalMember);
        if (normalMemberLayout != null) {
            ClickUtils.setOnLoginCheckClick(normalMemberLayout, (Function1<View, Unit>) v -> {
                SchemeRouter.INSTANCE.openWebPageWithType(getHostActivity(), "svip");
                return Unit.INSTANCE;
            });
        }

        vipSvipMemberLayout = view.findViewById(R.id.vipSVipMember);
        if (vipSvipMemberLayout != null) {
            ClickUtils.setOnLoginCheckClick(vipSvipMemberLayout, (Function1<View, Unit>) v -> {
                final GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
                // The page type starts as vip and becomes svip for the SVIP-TRIAL and SVIP grades.
                // agency overrides both whenever an org role is active, the same precedence
                // updateGradeInfo uses for styling.
                String param = "vip";
                if (gradeInfo != null) {
                    final String key = gradeInfo.getGrade();
                    if ("SVIP-TRIAL".equals(key) || "SVIP".equals(key)) {
                        param = "svip";
                    }
                }
                if (UserSession.getOrgRoleInfo() != null) param = "agency";
                SchemeRouter.INSTANCE.openWebPageWithType(getHostActivity(), param);
                return Unit.INSTANCE;
            });
        }

        vipUserGradeBg = view.findViewById(R.id.ivVipUserGradeBg);
        openMemberCenterIcon = view.findViewById(R.id.ivOpenMemberCenter);
        userGradeTag = view.findViewById(R.id.ivUserGradeTag);
        userExpireDesc = view.findViewById(R.id.userExprieDesc);
        userExpireTime = view.findViewById(R.id.userExprieTime);

        equityRecycler = view.findViewById(R.id.rvEquity);
        // Hidden until updateGradeInfo finds benefits to show.
        if (equityRecycler != null) equityRecycler.setVisibility(View.GONE);
        if (equityRecycler != null)
            equityRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Each equity cell is a third of the screen width less 28dp. For example, a 1080 px screen
        // at density 3 gives (1080 - 84) / 3 = 332 px. The tap handler uses the same width to
        // place the arrow.
        int itemWidth = (DensityUtils.getScreenSize(getHostActivity())[0] - DensityUtils.dp2px(getHostActivity(), 28.0F)) / 3;
        Context context = getHostActivity();
        if (context != null) {
            // Tapping an expanded item collapses it and hides the details panel. Tapping any other
            // item expands only that one, copies its details into benefitDetails, moves the arrow
            // under it and shows the panel. In both cases the row is redrawn so the expanded state
            // shows.
            equityAdapter = new EquityAdapter(context, gradeBenefits, itemWidth, index -> {
                selectedBenefitIndex = index;
                GradeBenefit gradeBenefit = gradeBenefits.get(index);
                if (gradeBenefit.getExpand()) {
                    if (topBenefitsCountLayout != null) topBenefitsCountLayout.setVisibility(View.GONE);
                    gradeBenefit.setExpand(false);
                } else {
                    // Only the tapped item, matched by equals, keeps its expand flag; every other
                    // item is cleared.
                    for (GradeBenefit benefit : gradeBenefits) {
                        if (gradeBenefit.equals(benefit)) {
                            benefit.setExpand(true);
                        } else {
                            benefit.setExpand(false);
                        }
                    }
                    benefitDetails.clear();
                    List<MineBenefit> details = gradeBenefit.getDetail();
                    if (details != null) {
                        benefitDetails.addAll(details);
                    }
                    ViewGroup.LayoutParams layoutParams = topImage == null ? null : topImage.getLayoutParams();
                    LinearLayout.LayoutParams params = (layoutParams instanceof LinearLayout.LayoutParams) ? (LinearLayout.LayoutParams) layoutParams : null;
                    if (params != null) {
                        // Puts the arrow at the cell's centre less 6dp. For example, index 1 with
                        // itemWidth 332 at density 3 gives 332 + (166 - 18) = 480 px.
                        int left = index * itemWidth + (itemWidth / 2 - DensityUtils.dp2px(getHostActivity(), 6.0F));
                        params.leftMargin = left;
                    }
                    if (topImage != null) topImage.setLayoutParams(params);
                    if (benefitCountsAdapter != null) benefitCountsAdapter.notifyDataSetChanged();
                    if (topBenefitsCountLayout != null) topBenefitsCountLayout.setVisibility(View.VISIBLE);
                }
                if (equityAdapter != null) equityAdapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            });
        }
        if (equityRecycler != null) equityRecycler.setAdapter(equityAdapter);

        // Creates topImage, topBenefitsCountLayout and benefitCountsAdapter. The tap handler above
        // reads them only when it runs, so binding them after the handler is fine.
        initBenefitCounts(view);

        functionRecycler = view.findViewById(R.id.rvFuction);
        if (functionRecycler != null) functionRecycler.setVisibility(View.GONE);
        // Two-column grid, hidden until updateFunctionList sees a non-empty function list.
        if (functionRecycler != null) functionRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 2));
        Context functionContext = getHostActivity();
        if (functionContext != null)
            functionAdapter = new MineFucListAdapter(functionContext, getPresenter() == null ? null : getPresenter().getMineFunctions());
        if (functionRecycler != null) functionRecycler.setAdapter(functionAdapter);

        serviceRecycler = view.findViewById(R.id.rvService);
        // Four-column grid for services. Unlike the function grid, it is never hidden here.
        if (serviceRecycler != null) serviceRecycler.setLayoutManager(new GridLayoutManager(getHostActivity(), 4));
        Context serviceContext = getHostActivity();
        if (serviceContext != null)
            serviceAdapter = new MineServiceAdapter(serviceContext, getPresenter() == null ? null : getPresenter().getMineServices());
        if (serviceRecycler != null) serviceRecycler.setAdapter(serviceAdapter);

        initUserLayoutClick(view);

        // Gives the title row a top margin equal to the status bar height, so it sits below the
        // bar.
        ThreadUtils.post(() -> adjustTopMargin(MineFragment.this));
        return view;
    }

    /**
     * Binds the expandable details panel, its arrow image and its vertical list over
     * benefitDetails. The panel starts hidden and only an equity tap opens it.
     */
    private void initBenefitCounts(View view) {
        topBenefitsCountLayout = view.findViewById(R.id.llTopBenefitsCount);
        topImage = view.findViewById(R.id.ivTopView);
        benefitCountsRecycler = view.findViewById(R.id.rvBenefitCounts);
        if (benefitCountsRecycler != null)
            benefitCountsRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        Context context = getHostActivity();
        if (context != null) {
            benefitCountsAdapter = new MineBenefitCountsAdapter(context, benefitDetails);
            if (benefitCountsRecycler != null)
                benefitCountsRecycler.setAdapter(benefitCountsAdapter);
        }
        if (topBenefitsCountLayout != null) topBenefitsCountLayout.setVisibility(View.GONE);
    }

    /**
     * A status bar height of 0 or -1 leaves the title margin unchanged; any other height is used
     * as the margin.
     */
    private void adjustTopMargin(MineFragment mineFragment) {
        if (StatusBarUtil.getStatusBarHeight(mineFragment.getHostActivity()) == 0
                || StatusBarUtil.getStatusBarHeight(mineFragment.getHostActivity()) == -1) {
            return;
        }
        mineFragment.applyTopMargin(StatusBarUtil.getStatusBarHeight(mineFragment.getHostActivity()));
    }

    /**
     * Tapping the user header opens EditAccountActivity. Nothing is bound when the header view is
     * absent.
     */
    private void initUserLayoutClick(View view) {
        View.OnClickListener listener = v -> MineFragment.this.openEditAccount();
        if (view != null) {
            final ConstraintLayout layout = view.findViewById(R.id.user_layout);
            if (layout != null) ClickUtils.setOnSafeClickListener(layout, listener);
        }
    }

    private void openEditAccount() {
        Context context = getHostActivity();
        if (context != null) {
            Intent intent = new Intent(context, EditAccountActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only a title inside a ConstraintLayout gets the margin; any other layout params leave it as
     * is.
     */
    private void applyTopMargin(int margin) {
        if (titleLayout == null) return;
        ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
        ConstraintLayout.LayoutParams params = (lp instanceof ConstraintLayout.LayoutParams) ? (ConstraintLayout.LayoutParams) lp : null;
        if (params == null) return;
        params.topMargin = margin;
        titleLayout.setLayoutParams(params);
    }

    /**
     * Resets the header for a logged-out user: placeholder name, default avatar, and hidden legal
     * name, referral, role, QR, equity and function views. Clearing the movement method stops the
     * clickable prompt from updateLegalInfo from taking touches.
     */
    public void showNotLoggedIn() {
        if (userName != null)
            userName.setText(getHostActivity() != null ? getHostActivity().getResources().getString(R.string.username_no_login) : null);
        if (legalNameView != null) legalNameView.setVisibility(View.GONE);
        if (legalNameView != null) legalNameView.setMovementMethod(null);
        hideReferralViews();
        if (changeRoleIcon != null) changeRoleIcon.setVisibility(View.GONE);
        if (qrCodeIcon != null) qrCodeIcon.setVisibility(View.GONE);

        Context context = getHostActivity();
        if (context != null) {
            int defaultAvectorColor = ContextKt.getColor(context, R.color.white);
            ImageLoadHelper.loadImageWithCookies(userIcon, null, 2, defaultAvectorColor,
                    R.drawable.default_avator);
        }

        if (equityRecycler != null) equityRecycler.setVisibility(View.GONE);
        if (functionRecycler != null) functionRecycler.setVisibility(View.GONE);
    }

    /**
     * Hides both referral views and drops their listeners and text. It also lifts the 200dp cap on
     * the legal name, since no action sits beside it.
     */
    private void hideReferralViews() {
        if (referralActionView != null) referralActionView.setVisibility(View.GONE);
        setLegalNameMaxWidth(false);
        if (referralActionView != null) referralActionView.setOnClickListener(null);
        if (referralStatusView != null) referralStatusView.setVisibility(View.GONE);
        if (referralStatusView != null) referralStatusView.setOnClickListener(null);
        if (referralStatusView != null) referralStatusView.setText(null);
    }

    private void clearGradeBenefits() {
        gradeBenefits.clear();
    }

    /**
     * A null or empty list hides the banner and leaves its old data in place. Otherwise the banner
     * is shown, and BannerImageLoader.instance draws each item.
     */
    public void updateBanner(List<MainTopAdverting> banners) {
        final boolean isEmpty = banners == null || banners.isEmpty();
        if (isEmpty) {
            if (bannerView != null) bannerView.setVisibility(View.GONE);
            return;
        }

        if (bannerView != null) bannerView.setVisibility(View.VISIBLE);
        if (banners == null) return;
        if (bannerView != null)
            bannerView.setBannerData(banners, BannerImageLoader.instance);
        // The item is looked up with getOrNull, so a position outside the list is ignored. Its
        // scheme is opened only when scheme_url is non-empty.
        if (bannerView != null) bannerView.setOnBannerClickListener((MainTopAdverting banner, Integer position) -> {
            MainTopAdverting bannerItem = CollectionsKt.getOrNull(banners, position);
            if (bannerItem != null) {
                if (!TextUtils.isEmpty(bannerItem.getScheme_url())) {
                    SchemeRouter.startSchemePage$default(getHostActivity(), bannerItem.getScheme_url(), null, null, 12, null);
                }
            }
            return Unit.INSTANCE;
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateFunctionList() {
        if (functionRecycler != null) {
            MinePresenter presenter = getPresenter();
            Collection<?> functions = presenter == null ? null : presenter.getMineFunctions();
            // The grid is shown only while the presenter's function collection exists and is
            // non-empty. With no presenter it counts as empty and the grid is hidden.
            functionRecycler.setVisibility(
                    functions != null && !functions.isEmpty()
                            ? View.VISIBLE
                            : View.GONE);
        }
        if (functionAdapter != null) functionAdapter.notifyDataSetChanged();
    }


    /**
     * A null or blank URL is ignored so the current avatar stays. Otherwise the image loads with
     * the same arguments and default_avator fallback that showNotLoggedIn uses.
     */
    public void updateAvatar(String str) {
        boolean isBlank = str == null || StringsKt.isBlank(str);
        if (isBlank) return;

        Context context = getHostActivity();
        if (context != null) {
            int defaultAvectorColor = ContextKt.getColor(context, R.color.white);
            ImageLoadHelper.loadImageWithCookies(userIcon, str, 2, defaultAvectorColor,
                    R.drawable.default_avator);
        }
    }

    private void setLegalNameMaxWidth(boolean hasRightAction) {
        if (legalNameView != null) {
            // With the referral action beside it, the legal name is capped at 200dp; otherwise
            // Integer.MAX_VALUE removes the cap.
            final int defaultWidth = hasRightAction ? DensityUtils.dp2px(getHostActivity(), 200.0F)
                    : Integer.MAX_VALUE;
            legalNameView.setMaxWidth(defaultWidth);
        }
    }

    /**
     * Applies organisation styling when both an org role and org grade info exist, and otherwise
     * the personal grade. It then re-syncs the open details panel to the refreshed benefit list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateGradeInfo() {
        // Undoes the hiding done by showNotLoggedIn.
        if (qrCodeIcon != null) qrCodeIcon.setVisibility(View.VISIBLE);

        final OrgGradeInfo orgGradeInfo;
        final OrgRoleInfo orgRoleInfo = UserSession.getOrgRoleInfo();
        // Stays true, so the personal grade section runs, unless the org branch below sets it
        // false.
        boolean gradeType = true;
        if (orgRoleInfo != null) {
            orgGradeInfo = UserSession.INSTANCE.getOrgGradeInfo();
            if (orgGradeInfo != null) {
                // A null or empty org benefit list hides the row but leaves gradeBenefits holding
                // its previous entries.
                if (orgGradeInfo.getBenefit_show() != null && !orgGradeInfo.getBenefit_show().isEmpty()) {
                    gradeBenefits.clear();
                    gradeBenefits.addAll(orgGradeInfo.getBenefit_show());
                    if (equityRecycler != null) equityRecycler.setVisibility(View.VISIBLE);
                } else {
                    if (equityRecycler != null) equityRecycler.setVisibility(View.GONE);
                }

                if (vipSvipMemberLayout != null) vipSvipMemberLayout.setVisibility(View.VISIBLE);
                if (normalMemberLayout != null) normalMemberLayout.setVisibility(View.GONE);

                if (vipUserGradeBg != null)
                    vipUserGradeBg.setBackground(
                            ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_org));
                if (userGradeTag != null)
                    userGradeTag.setImageResource(R.drawable.ic_mine_top_role_tag);
                if (userExpireTime != null)
                    userExpireTime.setTextColor(Color.parseColor(orgTextColor));
                if (userExpireTime != null)
                    userExpireTime.setText(orgGradeInfo.getExpired_at());

                if (userExpireDesc != null)
                    userExpireDesc.setTextColor(Color.parseColor(orgTextColor));
                if (userExpireDesc != null)
                    userExpireDesc.setText(orgGradeInfo.getDetail());
                // the grade section below is still applied when this icon is missing
                if (openMemberCenterIcon != null) {
                    openMemberCenterIcon.setImageResource(R.drawable.ic_mine_xufei_org);
                    gradeType = false;
                }
            }
        }
        if (gradeType) {
            GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
            if (gradeInfo != null) {
                // Same rule as the org branch: benefits replace the list and show the row, and
                // none hides it without clearing.
                if (gradeInfo.getBenefit_show() != null && !gradeInfo.getBenefit_show().isEmpty()) {
                    gradeBenefits.clear();
                    gradeBenefits.addAll(gradeInfo.getBenefit_show());
                    if (equityRecycler != null) equityRecycler.setVisibility(View.VISIBLE);
                } else {
                    if (equityRecycler != null) equityRecycler.setVisibility(View.GONE);
                }
                // A null grade maps to an empty string, because a switch on a null String throws
                // NullPointerException. The empty string then falls to default.
                String key = gradeInfo.getGrade() != null ? gradeInfo.getGrade() : "";
                // VIP, SVIP and SVIP-TRIAL each set the member card's background, tag, text
                // colours, expiry texts and renewal icon. Any other grade shows the plain member
                // card instead.
                switch (key) {
                    case "VIP":

                        if (vipSvipMemberLayout != null)
                            vipSvipMemberLayout.setVisibility(View.VISIBLE);
                        if (normalMemberLayout != null)
                            normalMemberLayout.setVisibility(View.GONE);

                        if (vipUserGradeBg != null)
                            vipUserGradeBg.setBackground(
                                    ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_vip));
                        if (userGradeTag != null)
                            userGradeTag.setImageResource(R.drawable.ic_mine_top_vip_tag);
                        if (userExpireTime != null)
                            userExpireTime.setTextColor(Color.parseColor(vipTextColor));
                        if (userExpireTime != null)
                            userExpireTime.setText(gradeInfo.getExpired_at());

                        if (userExpireDesc != null)
                            userExpireDesc.setTextColor(Color.parseColor(vipTextColor));
                        if (userExpireDesc != null)
                            userExpireDesc.setText(gradeInfo.getDetail());
                        if (openMemberCenterIcon != null)
                            openMemberCenterIcon.setImageResource(R.drawable.ic_mine_xufei_vip);

                        break;
                    case "SVIP-TRIAL":
                    case "SVIP":

                        if (vipSvipMemberLayout != null)
                            vipSvipMemberLayout.setVisibility(View.VISIBLE);
                        if (normalMemberLayout != null)
                            normalMemberLayout.setVisibility(View.GONE);

                        if (vipUserGradeBg != null)
                            vipUserGradeBg.setBackground(
                                    ViewUtils.getDrawable(R.drawable.ic_bg_mine_top_svip));
                        if (userGradeTag != null)
                            userGradeTag.setImageResource(R.drawable.ic_mine_top_svip_tag);
                        if (userExpireTime != null)
                            userExpireTime.setTextColor(Color.parseColor(svipTextColor));
                        if (userExpireTime != null)
                            userExpireTime.setText(gradeInfo.getExpired_at());

                        if (userExpireDesc != null)
                            userExpireDesc.setTextColor(Color.parseColor(svipTextColor));
                        if (userExpireDesc != null)
                            userExpireDesc.setText(gradeInfo.getDetail());
                        if (openMemberCenterIcon != null)
                            openMemberCenterIcon.setImageResource(R.drawable.ic_mine_xufei_svip);
                        break;
                    // Only the two cards' visibility changes here. The hidden VIP/SVIP views keep
                    // whatever styling they last had.
                    default:

                        if (vipSvipMemberLayout != null)
                            vipSvipMemberLayout.setVisibility(View.GONE);
                        if (normalMemberLayout != null)
                            normalMemberLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // If the details panel was open, the item at selectedBenefitIndex is picked again from the
        // new list. An item with details refills the panel, and an item without details closes it.
        // A missing index or a missing adapter leaves handled false and also closes it. For
        // example, index 2 when only two benefits remain gives null, and the panel is hidden.
        if (topBenefitsCountLayout != null && topBenefitsCountLayout.getVisibility() == View.VISIBLE) {
            boolean handled = false;
            GradeBenefit gradeBenefit = CollectionsKt.getOrNull(gradeBenefits, selectedBenefitIndex);
            if(gradeBenefit != null){
                // The list may now hold new objects, so the selected item is marked expanded again
                // to match the open panel.
                gradeBenefit.setExpand(true);

                if (gradeBenefit.getDetail() != null
                        && !gradeBenefit.getDetail().isEmpty()) {
                    List<MineBenefit> details = gradeBenefit.getDetail();
                    if(details != null){
                        benefitDetails.clear();
                        benefitDetails.addAll(details);

                        if(benefitCountsAdapter != null) {
                            benefitCountsAdapter.notifyDataSetChanged();
                            handled = true;
                        }
                    }
                } else {
                    if (topBenefitsCountLayout != null) topBenefitsCountLayout.setVisibility(View.GONE);
                    handled = true;
                }
            }

            if (!handled && topBenefitsCountLayout != null) topBenefitsCountLayout.setVisibility(View.GONE);
        }

        // The equity row is redrawn in every case, so list and expand changes appear.
        if (equityAdapter != null) equityAdapter.notifyDataSetChanged();
    }

    /**
     * Handles three cases in order. An active org role shows the org name with a verify badge and
     * no referral views. An empty name shows a clickable prompt. Otherwise the name is shown with
     * the referral state from isReferral.
     */
    public void updateLegalInfo(String name, List<OrgRoleInfo> orgList, Integer isReferral) {

        // The role switch icon appears only when orgList is non-null and non-empty.
        if (changeRoleIcon != null)
            changeRoleIcon.setVisibility(orgList == null || orgList.isEmpty() ? View.GONE : View.VISIBLE);

        OrgRoleInfo roleDate = UserSession.getOrgRoleInfo();
        if (roleDate != null) {
            hideReferralViews();
            String orgName = roleDate.getOrg_name();
            if (orgName == null) orgName = "";
            showLegalName(orgName, ViewUtils.getDrawable(R.drawable.ic_verify));
            return;
        }

        if (TextUtils.isEmpty(name)) {
            hideReferralViews();
            if (legalNameView == null) return;

            legalNameView.setVisibility(View.VISIBLE);
            String desc = getHostActivity() == null ? null : getHostActivity().getString(R.string.str_mine_legalname_set);

            if (getHostActivity() != null)
                legalNameView.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.color_32_000000));
            final SpannableString ss = new SpannableString(desc);
            final Context spanContext = getHostActivity();
            if (spanContext != null) {
                // Only the last three characters of the prompt are clickable. They are drawn in
                // the link colour without underline and open the company page.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        SchemeRouter.openWebPage(getHostActivity(), WebUrls.instance.getCompanyUrl(), "", 2, null, null, 48, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(spanContext, R.color.color_396AF6));
                    }
                }, ss.length() - 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            legalNameView.setText(ss);
            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight stops the tapped span from being tinted.
            legalNameView.setMovementMethod(LinkMovementMethod.getInstance());
            legalNameView.setHighlightColor(Color.TRANSPARENT);

            legalNameView.setCompoundDrawablePadding(0);
            if (getHostActivity() != null)
                legalNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_blue_right_arrow), null);
        } else {
            showLegalName(name, null);
            updateReferralState(isReferral);
        }
    }

    /**
     * Clears the movement method and touch listener left by the prompt, so a plain name is not
     * clickable. The start icon is always drawn, and a null rightDrawable leaves the right side
     * empty.
     */
    private void showLegalName(String name, Drawable rightDrawable) {
        if (legalNameView != null) {
            legalNameView.setMovementMethod(null);
            legalNameView.setOnTouchListener(null);
            legalNameView.setVisibility(View.VISIBLE);
            if (getHostActivity() != null)
                legalNameView.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.color_82_000000));

            legalNameView.setCompoundDrawablePadding(DensityUtils.dp2px(getHostActivity(), 4.0F));
            legalNameView.setText(name);

            Drawable startDrawable = ViewUtils.getDrawable(
                    R.drawable.ic_start_mine_legalname);
            legalNameView.setCompoundDrawablesWithIntrinsicBounds(
                    startDrawable,
                    null,
                    rightDrawable,
                    null
            );
        }
    }

    private void updateReferralState(Integer isReferral) {
        // isReferral 0 shows the action link, 1 shows the status text, and null or any other value
        // hides both. Each case clears the listener of each view it leaves hidden, and either
        // visible view opens the same referral page.
        boolean showAction = isReferral != null && isReferral == 0;
        if (referralActionView != null) referralActionView.setVisibility(showAction ? View.VISIBLE : View.GONE);
        setLegalNameMaxWidth(showAction);
        if (referralStatusView != null) referralStatusView.setVisibility(isReferral != null && isReferral == 1 ? View.VISIBLE : View.GONE);

        if (isReferral == null || isReferral != 0) {
            if (isReferral == null || isReferral != 1) {
                if (referralActionView != null) referralActionView.setOnClickListener(null);
                if (referralStatusView != null) referralStatusView.setOnClickListener(null);
                if (referralStatusView != null) referralStatusView.setText(null);
                return;
            }

            if (referralStatusView != null) {
                // Status 1 shows the submitted text in green on the status view, which then
                // becomes the clickable one.
                referralStatusView.setText(R.string.str_mine_referral_submitted);
                if (getHostActivity() != null)
                    referralStatusView.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.color_009618));
            }

            if (referralStatusView != null) {
                ClickUtils.setOnSafeClick(referralStatusView, (Function1<View, Unit>) v -> {
                    openReferralPage();
                    return Unit.INSTANCE;
                });
            }
            if (referralActionView != null) referralActionView.setOnClickListener(null);
        } else {

            if (referralActionView != null) {
                ClickUtils.setOnSafeClick(referralActionView, (Function1<View, Unit>) v -> {
                    openReferralPage();
                    return Unit.INSTANCE;
                });
            }
            if (referralStatusView != null) referralStatusView.setOnClickListener(null);
            if (referralStatusView != null) referralStatusView.setText(null);
        }
    }

    private void openReferralPage() {
        SchemeRouter.openWebPage(
                getHostActivity(),
                WebUrls.instance.getCompanyReferralUrl(),
                "",
                2,
                null,
                null,
                48,
                null
        );
    }

    /**
     * An empty name is ignored, so the current text stays.
     */
    public void updateUserName(String nickName) {
        boolean isEmpty = TextUtils.isEmpty(nickName);
        if (isEmpty) return;
        if (userName != null) userName.setText(nickName);
    }

    @Override
    public void onDestroy() {
        Logger.logWarning(this);
        super.onDestroy();
    }

    @EventSubscribe
    public void onMessageEvent(ValueHolder holder) {
        // Ignored once the host activity is finishing. Only events with code 7 reload user info.
        if (isActivityFinishing()) return;
        if(holder.code == 7){
            MinePresenter presenter = getPresenter();
            if(presenter != null) presenter.loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MinePresenter presenter = getPresenter();
        // User info is reloaded on every resume, so the header reflects the latest session each
        // time the tab comes back.
        if (presenter != null) presenter.loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scroll runs only between onStart and onStop.
        if (bannerView != null) bannerView.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerView != null) bannerView.stopAutoScroll();
    }

    private static final class Companion {
        private Companion() {}
    }
}
