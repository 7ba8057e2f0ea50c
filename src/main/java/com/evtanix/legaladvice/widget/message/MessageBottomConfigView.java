/*
 * Renders the action bar under a chat message: regenerate, copy, share, export, like and dislike,
 * and a page switcher with left and right arrows and an "index / total" label. Construction
 * inflates the layout, reads the divider attribute and binds the child views. bindConfig then
 * shows or hides each action from a MsgBottomConfig and attaches like and dislike handlers for
 * that message. Plain action clicks go through onClick to the single OnActionClickListener set by
 * setCallBack. Like and dislike go to sendLikeStatus instead, which changes the icons at once,
 * posts the feedback through LegalApi, and reverts the icons if the request fails.
 */
package com.evtanix.legaladvice.widget.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickGuard;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

/**
 * 消息底部的配置栏
 */
public final class MessageBottomConfigView extends LinearLayout implements View.OnClickListener {
    public MessageBottomConfigView(Context context) {
        // Mask 6 sets both default bits, so the four-argument path uses a null attribute set and a
        // style of 0.
        this(context, null, 0, 6, null);
    }

    public MessageBottomConfigView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributes and only defaults the style to 0.
        this(context, attributeSet, 0, 4, null);
    }

    public MessageBottomConfigView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        View view;
        LayoutInflater from = LayoutInflater.from(context);
        // With no inflater the view stays null, so bindViews skips every lookup and all child
        // fields stay null; this is why later methods null-check each child.
        if (from == null) {
            view = null;
        } else {
            view = from.inflate(R.layout.item_message_bottom_config, this, true);
        }
        // Attributes are read before binding so bindViews sees the final lineVisible value when it
        // sets the divider's visibility.
        readAttributes(attributeSet);
        bindViews(view);
    }

    public MessageBottomConfigView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        // Bit 2 of the mask replaces attributeSet with null and bit 4 replaces the style with 0;
        // for example, mask 4 keeps the attributes but uses style 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Receives the tapped child view, which identifies the action; after a dislike the down icon
     * is passed here too.
     */
    public interface OnActionClickListener {
        void onClick(View view);
    }

    /**
     * Whether the bottom divider is shown: true from the initializer below unless the first
     * styleable attribute overrides it.
     */
    private boolean lineVisible;
    /**
     * The single listener for plain action clicks and dislikes; until setCallBack is called it is
     * null and those clicks are ignored.
     */
    private OnActionClickListener callBack;
    private View bottomLine;
    private LinearLayout switchLayout;
    private AppCompatImageView createAgainIcon;
    private AppCompatImageView upIcon;
    private AppCompatImageView downIcon;
    private AppCompatImageView shareIcon;
    private AppCompatImageView copyIcon;
    private AppCompatImageView exportIcon;
    private AppCompatImageView rightIcon;
    private AppCompatImageView leftIcon;
    private AppCompatTextView indexText;

    {
        // Runs after the superclass constructor but before readAttributes, so an XML value still
        // takes precedence over this default.
        lineVisible = true;
    }

    private final void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MessageBottomConfigView);
            // Index 0 is the first attribute of the MessageBottomConfigView styleable; when the
            // attribute is absent the value is true and the divider stays visible.
            lineVisible = obtainStyledAttributes.getBoolean(0, true);
            obtainStyledAttributes.recycle();
        }
    }

    private final void bindViews(View view) {
        if (view != null) {
            this.bottomLine = view.findViewById(R.id.bottomCofingline);
            View view2 = this.bottomLine;
            if (view2 != null) {
                // 0 is View.VISIBLE and 8 is View.GONE throughout this class.
                view2.setVisibility(this.lineVisible ? 0 : 8);
            }
            this.createAgainIcon = (AppCompatImageView) view.findViewById(R.id.tvCreateAgain);
            this.copyIcon = (AppCompatImageView) view.findViewById(R.id.ivCopy);
            this.upIcon = (AppCompatImageView) view.findViewById(R.id.ivUp);
            this.downIcon = (AppCompatImageView) view.findViewById(R.id.ivDown);
            this.shareIcon = (AppCompatImageView) view.findViewById(R.id.ivShare);
            this.switchLayout = (LinearLayout) view.findViewById(R.id.llSwitchContent);
            LinearLayout linearLayout = this.switchLayout;
            if (linearLayout != null) {
                // The page switcher starts hidden and only bindIndex can reveal it.
                linearLayout.setVisibility(8);
            }
            this.rightIcon = (AppCompatImageView) view.findViewById(R.id.ivRight);
            this.leftIcon = (AppCompatImageView) view.findViewById(R.id.ivLeft);
            this.indexText = (AppCompatTextView) view.findViewById(R.id.tvIndex);
            this.exportIcon = (AppCompatImageView) view.findViewById(R.id.tvExport);
            // The arrows and the plain actions all route to onClick and then to the callback; the
            // up and down icons get their handlers in bindConfig instead, because those handlers
            // need the message key and config.
            AppCompatImageView appCompatImageView = this.rightIcon;
            if (appCompatImageView != null) {
                appCompatImageView.setOnClickListener(this);
            }
            AppCompatImageView appCompatImageView2 = this.leftIcon;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setOnClickListener(this);
            }
            AppCompatImageView appCompatImageView3 = this.createAgainIcon;
            if (appCompatImageView3 != null) {
                appCompatImageView3.setOnClickListener(this);
            }
            AppCompatImageView appCompatImageView4 = this.copyIcon;
            if (appCompatImageView4 != null) {
                appCompatImageView4.setOnClickListener(this);
            }
            AppCompatImageView appCompatImageView5 = this.shareIcon;
            if (appCompatImageView5 != null) {
                appCompatImageView5.setOnClickListener(this);
            }
            AppCompatImageView appCompatImageView6 = this.exportIcon;
            if (appCompatImageView6 != null) {
                appCompatImageView6.setOnClickListener(this);
            }
        }
    }

    /**
     * Maps a like status to the two icon images: "1" selects up, "2" selects down, and any other
     * non-null value clears both. A null status leaves the icons as they are, and this also
     * applies in onFailure when the config holds no status.
     */
    private final void setLikeIcons(String str) {
        if (str != null) {
            if ("1".equals(str)) {
                AppCompatImageView appCompatImageView = this.upIcon;
                if (appCompatImageView != null) {
                    appCompatImageView.setImageResource(R.drawable.ic_bottom_config_up_select);
                }
                AppCompatImageView appCompatImageView2 = this.downIcon;
                if (appCompatImageView2 == null) {
                    return;
                }
                appCompatImageView2.setImageResource(R.drawable.ic_bottom_config_down_unselect);
            } else if ("2".equals(str)) {
                AppCompatImageView appCompatImageView3 = this.upIcon;
                if (appCompatImageView3 != null) {
                    appCompatImageView3.setImageResource(R.drawable.ic_bottom_config_up_unselect);
                }
                AppCompatImageView appCompatImageView4 = this.downIcon;
                if (appCompatImageView4 == null) {
                    return;
                }
                appCompatImageView4.setImageResource(R.drawable.ic_bottom_config_down_select);
            } else {
                AppCompatImageView appCompatImageView5 = this.upIcon;
                if (appCompatImageView5 != null) {
                    appCompatImageView5.setImageResource(R.drawable.ic_bottom_config_up_unselect);
                }
                AppCompatImageView appCompatImageView6 = this.downIcon;
                if (appCompatImageView6 == null) {
                    return;
                }
                appCompatImageView6.setImageResource(R.drawable.ic_bottom_config_down_unselect);
            }
        }
    }

    /**
     * Enables or disables the previous-page arrow and swaps its background between the black and
     * grey images; a disabled, unclickable arrow sends no tap to onClick.
     */
    private final void setIvLeftStatus(boolean z) {
        AppCompatImageView appCompatImageView = this.leftIcon;
        if (appCompatImageView != null) {
            appCompatImageView.setEnabled(z);
        }
        AppCompatImageView appCompatImageView2 = this.leftIcon;
        if (appCompatImageView2 != null) {
            appCompatImageView2.setClickable(z);
        }
        if (z) {
            AppCompatImageView appCompatImageView3 = this.leftIcon;
            if (appCompatImageView3 == null) {
                return;
            }
            appCompatImageView3.setBackgroundResource(R.drawable.ic_left_arrow_black);
            return;
        }
        AppCompatImageView appCompatImageView4 = this.leftIcon;
        if (appCompatImageView4 == null) {
            return;
        }
        appCompatImageView4.setBackgroundResource(R.drawable.ic_left_arrow_grey);
    }

    /**
     * Mirror of setIvLeftStatus for the next-page arrow.
     */
    private final void setIvRightStatus(boolean z) {
        AppCompatImageView appCompatImageView = this.rightIcon;
        if (appCompatImageView != null) {
            appCompatImageView.setEnabled(z);
        }
        AppCompatImageView appCompatImageView2 = this.rightIcon;
        if (appCompatImageView2 != null) {
            appCompatImageView2.setClickable(z);
        }
        if (z) {
            AppCompatImageView appCompatImageView3 = this.rightIcon;
            if (appCompatImageView3 == null) {
                return;
            }
            appCompatImageView3.setBackgroundResource(R.drawable.ic_right_arrow_black);
            return;
        }
        AppCompatImageView appCompatImageView4 = this.rightIcon;
        if (appCompatImageView4 == null) {
            return;
        }
        appCompatImageView4.setBackgroundResource(R.drawable.ic_right_arrow_grey);
    }

    /**
     * Binds one message: str is forwarded to the feedback request, and a null config hides the
     * whole bar. Each action shows only when its flag equals Boolean.TRUE, so a null flag hides
     * that action.
     */
    public final void bindConfig(String str, MsgBottomConfig msgBottomConfig) {
        if (msgBottomConfig == null) {
            setVisibility(8);
            return;
        }
        setVisibility(0);
        LinearLayout linearLayout = this.switchLayout;
        if (linearLayout != null) {
            // Hidden on every rebind so the switcher from a previous message does not linger; call
            // bindIndex after bindConfig to show it.
            linearLayout.setVisibility(8);
        }
        AppCompatImageView appCompatImageView = this.createAgainIcon;
        if (appCompatImageView != null) {
            appCompatImageView.setVisibility(Boolean.TRUE.equals(msgBottomConfig.getRegenerate_show_flag()) ? 0 : 8);
        }
        AppCompatImageView appCompatImageView2 = this.shareIcon;
        if (appCompatImageView2 != null) {
            appCompatImageView2.setVisibility(Boolean.TRUE.equals(msgBottomConfig.getShare_show_flag()) ? 0 : 8);
        }
        AppCompatImageView appCompatImageView3 = this.copyIcon;
        if (appCompatImageView3 != null) {
            appCompatImageView3.setVisibility(Boolean.TRUE.equals(msgBottomConfig.getCopy_show_flag()) ? 0 : 8);
        }
        if (Boolean.TRUE.equals(msgBottomConfig.getLike_show_flag())) {
            AppCompatImageView appCompatImageView4 = this.upIcon;
            if (appCompatImageView4 != null) {
                appCompatImageView4.setVisibility(0);
            }
            AppCompatImageView appCompatImageView5 = this.downIcon;
            if (appCompatImageView5 != null) {
                appCompatImageView5.setVisibility(0);
            }
            // Shows the stored status; the handlers below capture this same config object, so
            // sendLikeStatus reads and updates the status held there.
            setLikeIcons(msgBottomConfig.getLike_status());
            AppCompatImageView appCompatImageView6 = this.upIcon;
            if (appCompatImageView6 != null) {
                // Replaces any listener from an earlier bind, so taps always act on the most
                // recently bound message and config.
                appCompatImageView6.setOnClickListener(view -> onLikeClick(this, str, msgBottomConfig, view));
            }
            AppCompatImageView appCompatImageView7 = this.downIcon;
            if (appCompatImageView7 != null) {
                appCompatImageView7.setOnClickListener(view -> onDislikeClick(this, str, msgBottomConfig, view));
            }
        } else {
            // Without the like flag both icons are hidden, so no like or dislike can be sent.
            AppCompatImageView appCompatImageView8 = this.upIcon;
            if (appCompatImageView8 != null) {
                appCompatImageView8.setVisibility(8);
            }
            AppCompatImageView appCompatImageView9 = this.downIcon;
            if (appCompatImageView9 != null) {
                appCompatImageView9.setVisibility(8);
            }
        }
        AppCompatImageView appCompatImageView10 = this.exportIcon;
        if (appCompatImageView10 == null) {
            return;
        }
        appCompatImageView10.setVisibility(Boolean.TRUE.equals(msgBottomConfig.getDownload_show_flag()) ? 0 : 8);
    }

    /**
     * Works out the next like status from the stored one and the button pressed (z is true for
     * like), logs the matching event, updates the icons before the reply and posts the new status.
     * For example, stored "1" plus a like press gives "0" (like cancelled), and stored "1" plus a
     * dislike press gives "2" and notifies the callback. A null or unknown stored status leaves
     * the label empty and sends "0".
     */
    private final void sendLikeStatus(String str, MsgBottomConfig msgBottomConfig, boolean z) {
        // like status: "0" none, "1" liked, "2" disliked
        String newStatus = "0";
        String eventLabel;
        boolean notifyDislike = false;
        String like_status = msgBottomConfig.getLike_status();
        if (like_status != null) {
            switch (like_status) {
                case "0":
                    if (z) {
                        newStatus = "1";
                        eventLabel = "点赞";
                    } else {
                        newStatus = "2";
                        eventLabel = "点踩";
                        notifyDislike = true;
                    }
                    break;
                case "1":
                    if (z) {
                        newStatus = "0";
                        eventLabel = "取消点赞";
                    } else {
                        newStatus = "2";
                        eventLabel = "点踩";
                        notifyDislike = true;
                    }
                    break;
                case "2":
                    if (z) {
                        newStatus = "1";
                        eventLabel = "点赞";
                    } else {
                        newStatus = "0";
                        eventLabel = "取消点踩";
                    }
                    break;
                default:
                    eventLabel = "";
                    break;
            }
        } else {
            eventLabel = "";
        }
        EventLogger.log("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton", eventLabel);
        // The icons change before the request returns, but the config only changes on success, so
        // on failure the icons revert to its old status.
        setLikeIcons(newStatus);
        // Only a move into "2" forwards the down icon to the listener; cancelling a dislike does
        // not.
        if (notifyDislike) {
            OnActionClickListener onActionClickListener = this.callBack;
            if (onActionClickListener != null) {
                onActionClickListener.onClick(this.downIcon);
            }
        }
        // Effectively-final copy so the anonymous callback can capture the requested status.
        final String requestedStatus = newStatus;
        LegalApi.getInstance().submitFeedback(str, requestedStatus, new DataCallback<String>() {
            @Override
            protected void onData(JSONObject jSONObject, String str3) {
                // A detached view skips the update, so the config keeps its old status if the
                // reply arrives after the view is gone.
                if (MessageBottomConfigView.this.isAttachedToWindow()) {
                    msgBottomConfig.setLike_status(requestedStatus);
                    // Only a new like shows the thank-you toast.
                    if ("1".equals(requestedStatus)) {
                        ToastUtils.show(MessageBottomConfigView.this.getContext().getString(R.string.str_thank_feedback));
                    }
                }
            }

            @Override
            public void onFailure(int i3, String str3) {
                super.onFailure(i3, str3);
                if (MessageBottomConfigView.this.isAttachedToWindow()) {
                    // An error toast appears only when a like failed; in every failure the icons
                    // are then redrawn from the unchanged stored status.
                    if ("1".equals(requestedStatus)) {
                        ToastUtils.show("操作失败,请稍后重试");
                    }
                    MessageBottomConfigView.updateLikeIcons(MessageBottomConfigView.this, msgBottomConfig.getLike_status());
                }
            }
        });
    }

    /**
     * Like handler attached in bindConfig; it proceeds only when ClickGuard.canClick allows it,
     * and it turns a null message key into an empty string before the request.
     */
    private static final void onLikeClick(MessageBottomConfigView messageBottomConfigView, String str, MsgBottomConfig msgBottomConfig, View view) {
        if (ClickGuard.canClick(0L, 1, null)) {
            if (str == null) {
                str = "";
            }
            messageBottomConfigView.sendLikeStatus(str, msgBottomConfig, true);
        }
    }

    /**
     * Dislike counterpart of onLikeClick; it passes false so sendLikeStatus takes the dislike
     * branch.
     */
    private static final void onDislikeClick(MessageBottomConfigView messageBottomConfigView, String str, MsgBottomConfig msgBottomConfig, View view) {
        if (ClickGuard.canClick(0L, 1, null)) {
            if (str == null) {
                str = "";
            }
            messageBottomConfigView.sendLikeStatus(str, msgBottomConfig, false);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindIndex(int i, int i2, boolean z) {
        LinearLayout linearLayout = this.switchLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(z ? 0 : 8);
        }
        if (i2 > 1) {
            LinearLayout linearLayout2 = this.switchLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(0);
            }
            AppCompatTextView appCompatTextView = this.indexText;
            if (appCompatTextView != null) {
                appCompatTextView.setText(i + " / " + i2);
            }
            setIvLeftStatus(i > 1);
            setIvRightStatus(i < i2);
            return;
        }
        LinearLayout linearLayout3 = this.switchLayout;
        if (linearLayout3 != null) {
            linearLayout3.setVisibility(8);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the arrows, regenerate, copy, share and export all arrive here; the guard can
        // drop a tap, and with no callback set the tap is ignored.
        if (ClickGuard.canClick(0L, 1, null)) {
            OnActionClickListener onActionClickListener = this.callBack;
            if (onActionClickListener != null) {
                onActionClickListener.onClick(view);
            }
        }
    }

    /**
     * Can be set before or after bindConfig, because the handlers read this field at click time.
     */
    public final void setCallBack(OnActionClickListener onActionClickListener) {
        this.callBack = onActionClickListener;
    }

    /**
     * Static entry that redraws the like icons from a status string; the feedback failure path
     * uses it, and code outside the class can call it too.
     */
    public static final void updateLikeIcons(MessageBottomConfigView messageBottomConfigView, String str) {
        messageBottomConfigView.setLikeIcons(str);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
