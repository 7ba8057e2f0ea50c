/*
 * Carrier one-tap login screen. initViews shows the masked phone number and carrier name from
 * LoginHelper's operator info, picks that carrier's terms title and link, and wires the agreement
 * checkbox, agreement text and buttons. Login starts right away when the checkbox is selected;
 * otherwise it starts after the user agrees in the privacy dialog. requestOperatorLogin shows a
 * progress bar and fetches a carrier token, which loginByToken exchanges; LoginResultCallback and
 * then PostLoginCallback end in onLoginSuccess. The verification and password buttons hand off to
 * UPass login in modes 3 and 10.
 */
package com.evtanix.legaladvice.view.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.OperatorLoginResultDTO;
import com.evtanix.legaladvice.bean.user.OperatorsInfoDTO;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.service.AppFeatures;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.SpannableTextBuilder;
import com.evtanix.legaladvice.view.base.BaseActivity;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 运营商登陆界面
 */
public final class OperatorsLoginActivity extends BaseLoginActivity {
    /**
     * BaseLoginActivity.Companion.login opens this screen through this launcher for type 2.
     */
    public static final Companion Companion2 = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * 启动运营商登录页面
         *
         * @param context 上下文
         */
        public final void start(@NotNull Context context) {
            // Does not accept null and adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity
            // context.
            context.startActivity(new Intent(context, OperatorsLoginActivity.class));
        }
    }



    @Override
    public int getLoginType() {
        // Type 2 makes BaseLoginActivity.syncCookies skip copying the passport cookies to other
        // domains.
        return 2;
    }

    private final void jumpToUPassLogin(int loginMode) {
        // loginMode comes from the buttons, 3 for verification-code login and 10 for password
        // login, and the current time in milliseconds is passed along with it.
        UPassLoginActivity.launcher.start(this, loginMode, new Date().getTime(), true);
    }

    /**
     * 设置登录按钮及其他登录方式的点击事件，未勾选协议时登录前弹出协议确认框
     */
    private final void setupAgreement(final AppCompatImageView ivAgree, final String agreementText, final String agreementUrl) {
        // Builds the dialog text once: the prefix "登录前，请阅读并同意", then links to the privacy policy,
        // user agreement and carrier terms, each with its own click callback. The login click
        // handler captures this text for later taps.
        CharSequence privacyDialogText = SpannableTextBuilder.INSTANCE.buildSpannable(" 、 ", "", " 和 ", 1.0F, 1.0F, 1.0F,
                "隐私政策", "用户协议", 1.0F, 1.0F, null, R.color.color_396AF6, new PrivacyOnClickCallback(),
                null, R.color.color_396AF6, new UserAgreementOnClickCallback(), null, agreementText, 1.0F, 1.0F, null, 0,
                null, null, R.color.color_396AF6, new OperatorAgreementOnClickCallback(agreementText, agreementUrl),
                "登录前，请阅读并同意", " ", 1.0F, 1.0F, null, R.color.color_262626, null, 0);
        // The click lambdas capture this activity and pass it to the static handlers below.
        OperatorsLoginActivity activity = this;
        ((AppCompatTextView) findViewById(R.id.tvLogin))
                .setOnClickListener(view -> onLoginClick(ivAgree, activity, privacyDialogText, view));
        ((AppCompatTextView) findViewById(R.id.tvLoginByVerification))
                .setOnClickListener(view -> onVerificationLoginClick(activity, view));
        ((AppCompatTextView) findViewById(R.id.tvLoginByPassword))
                .setOnClickListener(view -> onPasswordLoginClick(activity, view));
    }

    /**
     * 点击登录：已勾选协议时直接登录，否则先确认协议
     *
     * @param view 协议勾选框
     * @param operatorsLoginActivity 当前页面
     * @param sequence 协议确认框文案
     * @param view2 被点击的按钮
     */
    private static final void onLoginClick(AppCompatImageView view, OperatorsLoginActivity operatorsLoginActivity, CharSequence sequence, View view2) {
        // 隐私协议
        if (view.isSelected()) {
            // The checkbox's selected state stands for agreement, so a selected box skips the
            // privacy dialog and requests login at once.
            operatorsLoginActivity.requestOperatorLogin();
            return;
        }
        // 此时没有选中 显示 是否同意的
        LoginHelper.INSTANCE.showPrivacyDialog(operatorsLoginActivity, sequence, new OnAgreeSignCallback(operatorsLoginActivity, view));
    }

    /**
     * 跳转验证码登录
     *
     * @param operatorsLoginActivity 当前页面
     * @param view 被点击的按钮
     */
    private static final void onVerificationLoginClick(OperatorsLoginActivity operatorsLoginActivity, View view) {
        // The jump to UPass login happens only when checkClickInterval returns true.
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            operatorsLoginActivity.jumpToUPassLogin(3);
        }
    }

    /**
     * 跳转密码登录
     *
     * @param operatorsLoginActivity 当前页面
     * @param view 被点击的按钮
     */
    private static final void onPasswordLoginClick(OperatorsLoginActivity operatorsLoginActivity, View view) {
        // Same click-interval gate as the verification button, then opens UPass login in mode 10.
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            operatorsLoginActivity.jumpToUPassLogin(10);
        }
    }

    /**
     * Passed to the privacy dialog. When invoked, it starts the login and then selects the
     * agreement checkbox, so later taps skip the dialog. It is static, so it holds the activity
     * and the checkbox itself.
     */
    private static final class OnAgreeSignCallback extends Lambda<Unit> implements Function0<Unit> {
        private final OperatorsLoginActivity activity;
        private final AppCompatImageView ivAgree;

        OnAgreeSignCallback(OperatorsLoginActivity operatorsLoginActivity, AppCompatImageView imageView) {
            super(0);
            activity = operatorsLoginActivity;
            ivAgree = imageView;
        }

        public final void onClick() {
            // The login request starts before the checkbox is marked.
            OperatorsLoginActivity.performLogin(activity);
            ivAgree.setSelected(true);
        }

        @Override
        public Unit invoke() {
            onClick();
            return Unit.INSTANCE;
        }
    }

    /**
     * Opens the carrier terms page chosen in initViews, with the terms text as its title; as an
     * inner class it uses the enclosing activity as the context.
     */
    private final class OperatorAgreementOnClickCallback extends Lambda<Unit> implements Function0<Unit> {
        private final String agreementText;
        private final String agreementUrl;


        OperatorAgreementOnClickCallback(String text, String url) {
            super(0);
            agreementText = text;
            agreementUrl = url;
        }

        public final void onClick() {
            // Opens the carrier terms link, with the remaining arguments left at their defaults.
            SchemeRouter.openWebPage$default(OperatorsLoginActivity.this, agreementUrl, agreementText, 0, null, null, 56, null);
        }

        @Override
        public Unit invoke() {
            onClick();
            return Unit.INSTANCE;
        }
    }

    /**
     * 打开用户协议
     */
    private final class UserAgreementOnClickCallback extends Lambda<Unit> implements Function0<Unit> {

        UserAgreementOnClickCallback() {
            super(0);

        }

        /**
         * Opens the user agreement link from WebUrls, titled "用户协议".
         */
        public final void onClick() {
            SchemeRouter.openWebPage$default(OperatorsLoginActivity.this, WebUrls.instance.getUserAgreementUrl(), "用户协议", 0, null, null, 56, null);
        }

        @Override
        public Unit invoke() {
            onClick();
            return Unit.INSTANCE;
        }
    }

    /**
     * 打开隐私政策
     */
    private final class PrivacyOnClickCallback extends Lambda<Unit> implements Function0<Unit> {

        PrivacyOnClickCallback() {
            super(0);

        }

        /**
         * Opens the privacy policy link from WebUrls, titled "隐私政策".
         */
        public final void onClick() {
            SchemeRouter.openWebPage$default(OperatorsLoginActivity.this, WebUrls.instance.getPrivacyUrl(), "隐私政策", 0, null, null, 56, null);
        }

        @Override
        public Unit invoke() {
            onClick();
            return Unit.INSTANCE;
        }
    }

    /**
     * 关闭页面
     *
     * @param operatorsLoginActivity 当前页面
     * @param view 被点击的按钮
     */
    private static final void onCloseClick(OperatorsLoginActivity operatorsLoginActivity, View view) {
        // Only closes this screen; the stored login callback is neither invoked nor cleared.
        operatorsLoginActivity.finish();
    }

    /**
     * Request operator login
     *
     */
    private final void requestOperatorLogin() {
        // The progress bar shown here is hidden by LoginCancelCallback on cancel, or by
        // LoginResultCallback.onFinish once the token login ends.
        BaseActivity.showProgressBarWithDefaults(this, true, null, 2, null);
        // The first callback receives the carrier result; the second runs when the user cancels.
        AppFeatures.fetchOperatorLoginResult(new LoginSuccessCallback(), new LoginCancelCallback());
    }

    private final class LoginCancelCallback extends Lambda<Unit> implements Function0<Unit> {

        LoginCancelCallback() {
            super(0);
        }

        public final void onCancel() {
            // Hides the progress bar shown by requestOperatorLogin and shows the cancel_auth
            // toast.
            BaseActivity.showProgressBarWithDefaults(OperatorsLoginActivity.this, false, null, 2, null);
            ToastUtils.showRes(R.string.cancel_auth);
        }

        @Override
        public Unit invoke() {
            onCancel();
            return Unit.INSTANCE;
        }
    }

    private final class LoginSuccessCallback extends Lambda<Unit> implements Function1<OperatorLoginResultDTO, Unit> {

        LoginSuccessCallback() {
            super(1);

        }

        public final void onResult(OperatorLoginResultDTO operatorLoginResultDTO) {
            // Exchanges the carrier token for a session; the progress bar stays up until
            // LoginResultCallback finishes.
            AppFeatures.INSTANCE.loginByToken(operatorLoginResultDTO.getToken(), new LoginResultCallback(OperatorsLoginActivity.this));
        }

        @Override
        public Unit invoke(OperatorLoginResultDTO obj) {
            onResult(obj);
            return Unit.INSTANCE;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        super.initViews();
        TextView tvSecretPhoneNum = (AppCompatTextView) findViewById(R.id.tvSecretPhoneNum);
        LoginHelper loginHelper = LoginHelper.INSTANCE;
        OperatorsInfoDTO operatorsInfo = loginHelper.getOperatorsInfo();
        // Null operator info leaves the masked number text empty.
        tvSecretPhoneNum.setText(operatorsInfo == null ? null : operatorsInfo.getSecurityphone());
        OperatorsLoginActivity activity = this;
        ((AppCompatImageView) findViewById(R.id.ivClose)).setOnClickListener(view -> onCloseClick(activity, view));
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.ivAgree);
        OperatorsInfoDTO operatorsInfoDTO = loginHelper.getOperatorsInfo();
        // Starts with the first carrier's terms text and link. isCMCC keeps them, isCUCC and
        // isCTCC swap in their own, and any other case, including null info, keeps these defaults
        // with the generic name 通信. For example, with no match the label reads "中国通信提供认证服务".
        String agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        String agreementText = "中国移动认证服务条款";
        String operatorName;
        if (operatorsInfoDTO != null && operatorsInfoDTO.isCMCC()) {
            operatorName = "移动";
        } else {
            // Operator info is re-read for each check; the checks run in the order isCMCC, isCUCC,
            // isCTCC, and the first match wins.
            OperatorsInfoDTO operatorsInfoDTO2 = loginHelper.getOperatorsInfo();
            if (operatorsInfoDTO2 != null && operatorsInfoDTO2.isCUCC()) {
                operatorName = "联通";
                agreementText = "中国联通认证服务协议";
                agreementUrl = "https://wap.cmpassport.com/uni-access/contactCu.html";
            } else {
                OperatorsInfoDTO operatorsInfoDTO3 = loginHelper.getOperatorsInfo();
                if (operatorsInfoDTO3 != null && operatorsInfoDTO3.isCTCC()) {
                    operatorName = "电信";
                    agreementText = "中国电信天翼账号服务条款";
                    agreementUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                } else {
                    operatorName = "通信";
                }
            }
        }
        ((AppCompatTextView) findViewById(R.id.tvPhoneFrom)).setText("中国" + operatorName + "提供认证服务");
        // Both setup calls build their own spannable text from the same carrier terms;
        // setupAgreement must run after the checkbox exists so the login click can read its state.
        setupPrivacyText(imageView, agreementText, agreementUrl);
        setupAgreement(imageView, agreementText, agreementUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_operators;
    }

    @Override
    protected void initData() {
    }

    /**
     * 设置协议文案，点击文案或勾选框切换勾选状态
     */
    private final void setupPrivacyText(final AppCompatImageView ivAgree, final String cmText, final String cmUrl) {
        // Same three links as the dialog text, but with the prefix "我已阅读并同意" and a grey colour.
        CharSequence privacyText = SpannableTextBuilder.INSTANCE.buildSpannable(" 、 ", "", " 和 ", 1.0F, 1.0F, 1.0F,
                "隐私政策", "用户协议", 1.0F, 1.0F, null, R.color.color_396AF6, new PrivacyOnClickCallback(),
                null, R.color.color_396AF6, new UserAgreementOnClickCallback(), null, cmText, 1.0F, 1.0F, null, 0,
                null, null, R.color.color_396AF6, new OperatorAgreementOnClickCallback(cmText, cmUrl),
                "我已阅读并同意", " ", 1.0F, 1.0F, null, R.color.color_B3B3B3, null, 0);
        // Each tap on the checkbox flips its selected state, the same state onLoginClick reads as
        // agreement.
        ivAgree.setOnClickListener(view -> ivAgree.setSelected(!ivAgree.isSelected()));
        final TextView tvPrivacy = (AppCompatTextView) findViewById(R.id.tvPrivacy);
        // Colour 0 is transparent, so tapping a link leaves no highlight behind.
        tvPrivacy.setHighlightColor(0);
        tvPrivacy.setText(privacyText);
        // LinkMovementMethod makes the clickable spans in the text respond to taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the agreement text also flips the checkbox.
        tvPrivacy.setOnClickListener(view -> ivAgree.setSelected(!ivAgree.isSelected()));
    }

    /**
     * Lets the static OnAgreeSignCallback start the login on the activity it holds.
     */
    public static final void performLogin(OperatorsLoginActivity activity) {
        activity.requestOperatorLogin();
    }
}
