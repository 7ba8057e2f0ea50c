/*
 * Shows a centered dialog where the user types an invitation code and redeems it through
 * LegalApi.acceptInvitation. newInstance stores a code and a description in the arguments.
 * bindData fills the description and, when a code is already present, shows it as the hint and
 * locks the input; otherwise it focuses the field and opens the keyboard. updateButtons switches
 * among three states: empty input, input ready to submit, and code already present. The text
 * watcher moves between the first two on each edit, the confirm handler trims the text before
 * sending it, and results are reported only as toasts while the dialog is still showing.
 */
package com.evtanix.legaladvice.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * 输入邀请码
 **/
public final class InputInviteCodeDialog extends BaseDialog {

  /**
   * 伴生对象
   */
  public final static Companion Companion = new Companion(null);
  /**
   * 确定按钮
   */
  private androidx.appcompat.widget.AppCompatTextView confirmButton;
  /**
   * 描述
   */
  private androidx.appcompat.widget.AppCompatTextView descView;
  /**
   * 小标题
   */
  private androidx.appcompat.widget.AppCompatTextView subTitleView;
  /**
   * 输入框
   */
  private androidx.appcompat.widget.AppCompatEditText inputView;

  /**
   * 兑换邀请码
   */
  private void exchangeCode(String code) {
    LegalApi apiService = LegalApi.getInstance();
    DataCallback<Object> dataCallback = new DataCallback<Object>() {
      /**
       * 数据回调
       * 
       * @param data 返回数据
       * @param result 兑换结果
       */
      @Override
      protected void onData(JSONObject data, Object result) {
        Dialog dialog = InputInviteCodeDialog.this.getDialog();
        // Skips the toast when the dialog has been dismissed, or is not yet shown, by the time the
        // response arrives.
        boolean showing = dialog != null && dialog.isShowing();
        if (!showing) {
          return;
        }
        // Results that are not a Boolean are ignored without a message.
        if (result instanceof Boolean) {
          if (((Boolean) result)) {
            ToastUtils.showToast("兑换成功");
          } else{
            String msg;
            // A false result shows the server's status_msg; a null data object or a blank message
            // falls back to the default text.
            if (data == null) {
              msg = null;
            } else{
              msg = data.optString("status_msg", "");
            }
            if (msg == null || StringsKt.isBlank(msg)) {
              msg = "兑换失败，请稍后重试";
            }
            ToastUtils.showToast(msg);
          }
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        Dialog dialog = InputInviteCodeDialog.this.getDialog();
        boolean showing = dialog != null && dialog.isShowing();
        if (!showing) {
          return;
        }
        String txt = msg;
        // A null or blank failure message is replaced by the default text; the numeric code is not
        // shown.
        if (txt == null || StringsKt.isBlank(txt)) {
          txt = "兑换失败，请稍后重试";
        }
        ToastUtils.showToast(txt);
      }
    };
    apiService.acceptInvitation(code, dataCallback);
  }

  private static final void showKeyboard(InputInviteCodeDialog dialog) {
    // Runs 500 ms after bindData requests focus, through postDelayed on the input view.
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    com.evtanix.legaladvice.common.utils.KeyboardUtils.showSoftInput(dialog.inputView);
  }

  private static final void dismissDialog(InputInviteCodeDialog dialog, View view) {
    Intrinsics.checkNotNullParameter(dialog, "this$0");
    // Allows state loss so closing works even after the host has saved its state.
    dialog.dismissAllowingStateLoss();
  }

  /**
   * 更新按钮状态
   */
  private void updateButtons(int state) {
    if (subTitleView != null) {
      // The subtitle is reset first on every call, so only state 2 ends with the other text.
      subTitleView.setText(R.string.str_please_input_code);
    }

    switch (state) {
      case 0: {
        if (confirmButton != null) {
          // State 0: nothing typed, so the button is inactive.
          confirmButton.setBackgroundResource(R.drawable.bg_22_4d1c66ec);
        }
        if (confirmButton != null) {
          confirmButton.setClickable(false);
        }
        break;
      }
      case 1: {
        // State 1: text is present, so the button is enabled and a fresh SureClickHandler is set;
        // this runs again on every edit that leaves text in the field.
        if (confirmButton != null) {
          confirmButton.setBackgroundResource(R.drawable.bg_22_1c66ec);
        }
        if (confirmButton != null) {
          confirmButton.setClickable(true);
        }
        if (confirmButton != null) {
          ClickUtils.setOnSafeClick(confirmButton, new SureClickHandler());
        }
        break;
      }
      case 2: {
        // State 2: a code already exists, so the button is inactive and the input cannot take
        // focus, which stops further typing.
        if (subTitleView != null) {
          subTitleView.setText(R.string.str_have_input_code);
        }
        if (confirmButton != null) {
          confirmButton.setBackgroundResource(R.drawable.bg_22_cccccc);
        }
        if (confirmButton != null) {
          confirmButton.setClickable(false);
        }
        if (inputView != null) {
          inputView.setFocusable(false);
        }
        if (inputView != null) {
          inputView.setFocusableInTouchMode(false);
        }
        break;
      }
    }

  }

  /**
   * 确定按钮点击：输入内容去掉首尾空白后不为空则兑换
   */
  private final class SureClickHandler extends Lambda implements Function1 {
    SureClickHandler() {
      super(1);
    }

    public final void onClick(View it) {
      AppCompatEditText text = inputView;
      CharSequence sequence = null;
      if (text != null) {
        Editable editable = text.getText();
        if (editable != null) {
          // Trims surrounding whitespace, so "  ab12 " is sent as "ab12" and an all-space input is
          // not sent at all.
          sequence = StringsKt.trim(editable);
        }
      }
      if (sequence != null && !StringsKt.isBlank(sequence)) {
        // No local check of format or length is made; the server's result decides.
        exchangeCode(sequence.toString());
      }
    }

    @Override
    public Object invoke(Object object) {
      onClick((View) object);
      return Unit.INSTANCE;
    }
  }

  @Override
  public void bindData(android.view.View view) {
    Bundle bundle = getArguments();
    // Without arguments nothing is bound and the views keep their layout defaults.
    if (bundle != null) {
      String invitationCode = bundle.getString("code");
      String invitationContent = bundle.getString("desc");
      // The description line is set only when the text passes ViewUtils.isValidText and the
      // description view exists; the resource string is used as a format with the description as
      // its one argument.
      boolean isValid = invitationContent != null && ViewUtils.isValidText(invitationContent);
      if (isValid && descView != null) {
        androidx.appcompat.widget.AppCompatTextView descText = descView;
        StringCompanionObject kotlinCompanion = StringCompanionObject.INSTANCE;
        String getString2 = getString(R.string.str_invite_code_dialog_conten1);
        Intrinsics.checkNotNullExpressionValue(getString2, "getString(R.string.str_invite_code_dialog_conten1)");
        String format = String.format(getString2, invitationContent);
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        descText.setText(format);
      }
      // A valid existing code is shown as the hint rather than as text, so the text watcher does
      // not fire and state 2 stays in place.
      isValid = invitationCode != null && ViewUtils.isValidText(invitationCode);
      if (isValid) {
        if (inputView != null) {
          inputView.setHint(invitationCode);
        }
        updateButtons(2);
      } else{
        // With no code, the field starts empty and inactive and takes focus for typing.
        updateButtons(0);
        if (inputView != null) {
          inputView.requestFocus();
        }

        if (inputView != null) {
          // Delay before the keyboard is requested, in milliseconds.
          long delayMillis = 500;
          inputView.postDelayed(() -> showKeyboard(InputInviteCodeDialog.this), delayMillis);
        }
      }
    }
  }

  /**
   * 创建内容区域
   */
  @Override
  public android.view.View createContentView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    android.view.View view = inflater.inflate(R.layout.dialog_input_invite_code, container, false);
    confirmButton = view.findViewById(R.id.tvSure);
    descView = view.findViewById(R.id.tvDesc);
    subTitleView = view.findViewById(R.id.tvSubTitle);

    androidx.appcompat.widget.AppCompatEditText input = view.findViewById(R.id.tvInput);
    inputView = input;
    if (input != null) {
      androidx.appcompat.widget.AppCompatEditText watchedInput = inputView;
      watchedInput.addTextChangedListener(new TextWatcher() {
        /**
         * 有输入内容时可点击确定
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
          // Any non-empty text, even only spaces, enables the button; the click handler filters
          // out blanks later.
          if ((text == null ? 0 : text.length()) > 0) {
            updateButtons(1);
          } else{
            updateButtons(0);
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }
      });

    }

    AppCompatImageView closeButton = view.findViewById(R.id.ivClose);
    // The close view is used without a null check, so the layout must contain ivClose.
    closeButton.setOnClickListener(view1 -> dismissDialog(InputInviteCodeDialog.this, view1));
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The width is three quarters of the first value from getScreenSize, truncated: 1080 gives
    // 810.
    int width = (int)(((double) DensityUtils.getScreenSize(getContext())[0]) * 0.75);
    applyWindowParams(width, -2, android.view.Gravity.CENTER, R.style.alert_dialog_animation);
  }

  /**
   * 伴生对象
   */
  public final static class Companion {
    private Companion() {
    }

    /**
     * 创建实例
     */
    public final InputInviteCodeDialog newInstance(String code, String description) {
      // Either value may be null; bindData then treats it as absent.
      Bundle args = new Bundle();
      InputInviteCodeDialog fragment = new InputInviteCodeDialog();
      args.putString("code", code);
      args.putString("desc", description);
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
