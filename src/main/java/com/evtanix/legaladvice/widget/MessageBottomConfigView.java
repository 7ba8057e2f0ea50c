/*
 * Provides the action row shown under a chat message, with regenerate, copy, share and
 * like/dislike controls. The constructor inflates the row into itself, reads the divider flag from
 * XML attributes, then binds the child views; bindConfig later shows or hides each control from a
 * MsgBottomConfig and wires the like buttons. Regenerate and copy clicks go through onClick to the
 * callback from setCallBack. Like/dislike clicks compute a new status, update the icons at once,
 * send it through FeedbackApi and restore the icons on failure; only a successful request writes
 * the status back into the shared config object.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.f.FeedbackApi;
import com.evtanix.legaladvice.f.FeedbackCallback;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util2.ToastUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONObject;

/**
 提示消息的配置view
 */
public final class MessageBottomConfigView extends LinearLayout implements View.OnClickListener {

    /**
     * Only the regenerate text and the copy icon are wired to this callback, through onClick.
     */
    public interface ClickCallback {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        void onClick(View v);
    }

    /**
     * 重新生成
     */
    private AppCompatTextView createAgainText;

    /**
     * 复制
     */
    private AppCompatImageView copyIcon;

    /**
     * 赞
     */
    private AppCompatImageView upIcon;

    /**
     * 踩
     */
    private AppCompatImageView downIcon;

    /**
     * 分享
     */
    private AppCompatImageView shareIcon;

    /**
     * 是否显示分隔线
     */
    private boolean showBottomLine = true;

    /**
     * 分隔线
     */
    private View bottomLine;

    /**
     * Null until setCallBack is called; clicks before then do nothing.
     */
    private ClickCallback callBack;

    public MessageBottomConfigView(Context context) {
        this(context, null);
    }

    public MessageBottomConfigView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before bindViews so showBottomLine is set when the divider
     * visibility is applied. If no inflater is obtained, layout stays null and every child field
     * stays null, which the null checks in later methods tolerate.
     */
    public MessageBottomConfigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater == null ? null : inflater.inflate(R.layout.item_message_bottom_config, this, true);
        readAttributes(attrs);
        bindViews(layout);
    }

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MessageBottomConfigView);
            // Reads the styleable entry at index 0; the default true keeps the divider visible
            // when the attribute is absent.
            showBottomLine = typedArray.getBoolean(0, true);
            // Recycling returns the TypedArray to the shared pool, so it must not be read after
            // this.
            typedArray.recycle();
        }
    }

    private void bindViews(View view) {
        if (view != null) {
            // A missing id leaves the field null rather than throwing, so every later use of these
            // fields is null-checked.
            bottomLine = view.findViewById(R.id.bottomCofingline);
            if (bottomLine != null) {
                bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
            }
            createAgainText = view.findViewById(R.id.tvCreateAgain);
            copyIcon = view.findViewById(R.id.ivCopy);
            upIcon = view.findViewById(R.id.ivUp);
            downIcon = view.findViewById(R.id.ivDown);
            shareIcon = view.findViewById(R.id.ivShare);

            if (createAgainText != null) {
                createAgainText.setOnClickListener(this);
            }

            // The up and down icons get their listeners only in bindConfig, because those need the
            // message id and config.
            if (copyIcon != null) {
                copyIcon.setOnClickListener(this);
            }
        }
    }

    /**
     * Meant to be called per message; a null config hides the whole row. Each flag is compared
     * with areEqual against true, so a null flag counts as false and hides that control.
     */
    public final void bindConfig(final String messageId, final MsgBottomConfig bottomConfig) {
        if (bottomConfig == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        if (Intrinsics.areEqual(bottomConfig.getRegenerate_show_flag(), true)) {
            if (createAgainText != null) {
                createAgainText.setVisibility(View.VISIBLE);
            }
        } else {
            if (createAgainText != null) {
                createAgainText.setVisibility(View.GONE);
            }
        }

        if (Intrinsics.areEqual(bottomConfig.getShare_show_flag(), true)) {
            if (shareIcon != null) {
                shareIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (shareIcon != null) {
                shareIcon.setVisibility(View.GONE);
            }
        }

        if (Intrinsics.areEqual(bottomConfig.getCopy_show_flag(), true)) {
            if (copyIcon != null) {
                copyIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (copyIcon != null) {
                copyIcon.setVisibility(View.GONE);
            }
        }

        if (Intrinsics.areEqual(bottomConfig.getLike_show_flag(), true)) {
            if (upIcon != null) {
                upIcon.setVisibility(View.VISIBLE);
            }
            if (downIcon != null) {
                downIcon.setVisibility(View.VISIBLE);
            }

            // Icons first reflect the stored status; the listeners below capture this exact config
            // object, so a later successful toggle updates it in place.
            applyLikeStatus(bottomConfig.getLike_status());

            if (upIcon != null) {
                upIcon.setOnClickListener(v -> {
                    if (ClickGuard.isFastClick$default(0, 1, null)) {
                        // A null messageId is sent as an empty string.
                        submitLike(messageId == null ? "" : messageId, bottomConfig, true);
                    }

                });
            }

            if (downIcon != null) {
                downIcon.setOnClickListener(v -> {
                    if (ClickGuard.isFastClick$default(0, 1, null)) {
                        submitLike(messageId == null ? "" : messageId, bottomConfig, false);
                    }
                });
            }
        } else {
            if (upIcon != null) {
                upIcon.setVisibility(View.GONE);
            }
            if (downIcon != null) {
                downIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Status "1" selects the up icon, "2" selects the down icon, and any other non-null value
     * clears both; null leaves the icons unchanged.
     */
    private void applyLikeStatus(String likeStatue) {
        if (likeStatue != null) {
            if (Intrinsics.areEqual(likeStatue, "1")) {
                if (upIcon != null) {
                    upIcon.setImageResource(R.drawable.ic_bottom_config_up_select);
                }
                if (downIcon != null) {
                    downIcon.setImageResource(R.drawable.ic_bottom_config_down_unselect);
                }
            } else if (Intrinsics.areEqual(likeStatue, "2")) {
                if (upIcon != null) {
                    upIcon.setImageResource(R.drawable.ic_bottom_config_up_unselect);
                }
                if (downIcon != null) {
                    downIcon.setImageResource(R.drawable.ic_bottom_config_down_select);
                }
            } else {
                if (upIcon != null) {
                    upIcon.setImageResource(R.drawable.ic_bottom_config_up_unselect);
                }
                if (downIcon != null) {
                    downIcon.setImageResource(R.drawable.ic_bottom_config_down_unselect);
                }
            }
        }
    }

    private void submitLike(@NonNull String messageId, MsgBottomConfig bottomConfig, boolean isLike) {
        // ObjectRef holds the computed status so the anonymous callback can read it after this
        // method returns.
        ObjectRef<String> status = new ObjectRef<>();
        // 0未操作，1赞，2踩
        status.element = "0";
        String likeStatus = bottomConfig.getLike_status();
        if (likeStatus != null) {
            // Toggle table from the stored status: clicking the active choice resets to "0",
            // clicking the other one switches to it. Example: stored "1" with a dislike click
            // gives "2", and stored "1" with a like click gives "0". A null or unknown stored
            // value leaves "0" whichever button was clicked.
            switch (likeStatus) {
                case "0":
                    status.element = isLike ? "1" : "2";
                    break;
                case "1":
                    status.element = isLike ? "0" : "2";
                    break;
                case "2":
                    status.element = isLike ? "1" : "0";
                    break;
            }
        }
        // Icons change before the request; the config is untouched until success, so repeated
        // clicks before a reply still compute from the old status.
        applyLikeStatus(status.element);
        FeedbackApi.getInstance().updateLikeStatus(messageId, status.element, new FeedbackCallback<String>() {

            @Override
            public void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                // Skips the toast and icon updates once the view is no longer attached to a
                // window.
                if (isAttachedToWindow()) {
                    ToastUtils.show((CharSequence) "操作失败,请稍后重试");
                    // Restores the icons to the status still stored in the config.
                    applyLikeStatus(bottomConfig.getLike_status());
                }
            }

            @Override
            protected void onSuccess(JSONObject response, String data) {
                if (isAttachedToWindow()) {
                    // Only here does the shared config learn the new status, so the next click
                    // toggles from it.
                    bottomConfig.setLike_status(status.element);
                    ToastUtils.show((CharSequence) getContext().getString(R.string.str_thank_feedback));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The callback fires only when ClickGuard.isFastClick returns true with its default
        // arguments, the same gate the like buttons use.
        if (ClickGuard.isFastClick$default(0, 1, null)) {
            if (callBack != null) {
                callBack.onClick(view);
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public final void setCallBack(ClickCallback callback) {
        callBack = callback;
    }

    public static final class Companion {
        /**
         * The private constructor leaves this empty holder with no instances outside this class.
         */
        private Companion() {
        }
    }
}
