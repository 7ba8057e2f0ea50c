/*
 * Shows a centered invitation dialog whose background image is loaded from the URL passed to
 * newInstance. The close button dismisses it, and the detail button runs whatever action the
 * caller stored with setDetailAction. bindData reads the "bg" argument that newInstance stores and
 * needs iconView, which createContentView looks up.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 邀请好友提示
 **/
public final class InviteFriendsDialog extends BaseDialog {

  /**
   * 伴生对象
   */
  public final static Companion Companion = new Companion(null);
  /**
   * 背景图片
   */
  private androidx.appcompat.widget.AppCompatImageView iconView;
  /**
   * 显示详情
   */
  private Function0<Unit> detailAction;

  public final Function0<Unit> getDetailAction() {
    return detailAction;
  }

  /**
   * The action is read only when the detail button is tapped, so it may be set or replaced at any
   * time before then.
   */
  public final void setDetailAction(Function0<Unit> detailAction) {
    this.detailAction = detailAction;
  }

  @Override
  public void bindData(android.view.View view) {
    super.bindData(view);

    Bundle bundle = getArguments();
    // Skipped when there are no arguments or the layout has no icBg view.
    if (bundle != null && iconView != null) {
      GlideImageLoader loader = new GlideImageLoader();
      androidx.appcompat.widget.AppCompatImageView icon = iconView;
      String url = bundle.getString("bg");
      String str;
      // A missing URL becomes an empty string; the bundled drawable is passed to loadImage as its
      // third argument alongside it.
      if (url == null) {
        str = "";
      } else{
        str = url;
      }
      loader.loadImage(icon, str, ViewUtils.getDrawable(R.drawable.ic_bg_invite_fri_dialog));
    }
  }

  /**
   * 创建内容区域
   */
  @Override
  public android.view.View createContentView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    android.view.View howInviteDialog = inflater.inflate(R.layout.dialog_invite_friend, container, false);

    android.view.View closeButton = howInviteDialog.findViewById(R.id.ivClose);
    Intrinsics.checkNotNullExpressionValue(closeButton, "view.findViewById<AppCom…tImageView>(R.id.ivClose)");
    // setOnSafeClick gets the Function1 handler, which receives the tapped view and ignores it.
    ClickUtils.setOnSafeClick(closeButton, new CloseClickHandler());
    iconView = howInviteDialog.findViewById(R.id.icBg);

    androidx.appcompat.widget.AppCompatImageView detailButton = howInviteDialog.findViewById(R.id.ivDetail);
    if (detailButton != null) {
      // The detail button may be absent from the layout; without it no handler is attached.
      ClickUtils.setOnSafeClick(detailButton, new DetailClickHandler());
    }

    return howInviteDialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    // No width is computed here, unlike InputInviteCodeDialog; the same -2 is passed for both
    // sizes.
    applyWindowParams(-2, -2, android.view.Gravity.CENTER, R.style.alert_dialog_animation);
  }

  /**
   * 关闭按钮点击
   */
  private final class CloseClickHandler extends Lambda implements Function1 {
    CloseClickHandler() {
      super(1);
    }

    public final void onClick(View it) {
      // Allows state loss so the close tap still works after the host has saved its state.
      dismissAllowingStateLoss();
    }

    @Override
    public Object invoke(Object object) {
      onClick((View) object);
      return Unit.INSTANCE;
    }
  }

  /**
   * 详情按钮点击
   */
  private final class DetailClickHandler extends Lambda implements Function1 {
    DetailClickHandler() {
      super(1);
    }

    public final void onClick(View it) {
      Function0<Unit> action = getDetailAction();
      // With no action set, the tap does nothing and the dialog stays open.
      if (action != null) {
        action.invoke();
      }
    }

    @Override
    public Object invoke(Object object) {
      onClick((View) object);
      return Unit.INSTANCE;
    }
  }

  /**
   * 伴生对象
   */
  public final static class Companion {
    /**
     * 构造函数
     */
    private Companion() {
    }

    /**
     * 创建实例
     */
    public final InviteFriendsDialog newInstance(String bgUrl) {
      Bundle args = new Bundle();
      InviteFriendsDialog fragment = new InviteFriendsDialog();
      // A null URL is allowed; bindData turns it into an empty string.
      args.putString("bg", bgUrl);
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * 构造函数
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
