/*
 * Shows a tappable background image with an optional live countdown, and logs show and click
 * events. newInstance packs the image URL, countdown colors, deadline and tracking identifiers
 * into arguments. createContentView finds the views and hides the countdown row. bindData then
 * loads the image, logs the show event and calls applyStyle, which reveals and colors the row only
 * when a deadline is present and then hands off to startCountDown. A one-second CountDownTimer
 * redraws the digits and hides the row when it ends; onDestroyView cancels it. Image taps run
 * callback, while the close button and a cancel log a close event.
 */
package com.evtanix.legaladvice.view.dialog.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.DateUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class AdvertiseDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    
    /**
     * Static, so every instance of the dialog shares these two values and reads whatever the most
     * recent bindData stored.
     */
    private static String activityId;
    
    private static String trackingId;
    
    private AppCompatImageView bgImage;
    
    private LinearLayout countDownLayout;
    
    private AppCompatTextView leftCountName;
    
    private AppCompatTextView hourView;
    
    private AppCompatTextView line1View;
    
    private AppCompatTextView minutesView;
    
    private AppCompatTextView line2View;
    
    private AppCompatTextView secondsView;
    
    private AppCompatTextView rightCountName;
    
    private Function0<Unit> callback;
    
    /**
     * Set while a countdown runs and cleared on finish or view destruction, so onDestroyView knows
     * whether to cancel.
     */
    private CountDownTimer countDownTimer;
    
    /**
     * Raw argument strings; bgColor and fontColor are only applied when deadline passes
     * ViewUtils.isValidText.
     */
    private String bgColor;
    
    private String fontColor;
    
    private String deadline;
    
    /**
     * Logs a click with the given content label; the event is sent only when trackingId is
     * non-null and passes ViewUtils.isValidText, and a null activityId is sent as an empty string.
     */
    private final void trackEvent(String content) {
        Map<String, Object> map = new HashMap<>();
        String activity = activityId;
        if (activity == null) {
            activity = "";
        }
        map.put("activityId", activity);
        map.put("content", content);
        String id = trackingId;
        if (id != null && ViewUtils.isValidText(id)) {
            EventLogger.sendClick(id, map);
        }
    }
    
    /**
     * Same map layout as trackEvent with a fixed content label, sent through EventLogger.sendShow
     * under the same trackingId condition.
     */
    private final void trackShow() {
        Map<String, Object> map = new HashMap<>();
        String activity = activityId;
        if (activity == null) {
            activity = "";
        }
        map.put("activityId", activity);
        map.put("content", "展示");
        String id = trackingId;
        if (id != null && ViewUtils.isValidText(id)) {
            EventLogger.sendShow(id, map);
        }
    }
    
    private final void applyStyle() {
        boolean hasCountDown;
        // A null deadline, or one that ViewUtils.isValidText rejects, hides the row and returns,
        // so neither colors nor the timer are applied.
        hasCountDown = deadline != null ? (ViewUtils.isValidText(deadline)) : false;
        if (countDownLayout != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden row takes no space.
            countDownLayout.setVisibility(hasCountDown ? 0 : 8);
        }
        if (!hasCountDown) {
            return;
        }
        // The three digit boxes get the same round-rect background built from bgColor; a null
        // bgColor leaves their layout backgrounds in place.
        if (bgColor != null) {
            AppCompatTextView textView = hourView;
            if (textView != null) {
                textView.setBackgroundDrawable(
                        AppUtils2.createRoundRectBackground(bgColor, 2.0F, "#1E9D0000"));
            }
            
            textView = minutesView;
            if (textView != null) {
                textView.setBackgroundDrawable(
                        AppUtils2.createRoundRectBackground(bgColor, 2.0F, "#1E9D0000"));
            }
            
            textView = secondsView;
            if (textView != null) {
                textView.setBackgroundDrawable(
                        AppUtils2.createRoundRectBackground(bgColor, 2.0F, "#1E9D0000"));
            }
        }
        
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // fontColor must be a color string it accepts, such as #RRGGBB.
        if (fontColor != null) {
            TextView textView = leftCountName;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            
            textView = rightCountName;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            
            textView = line1View;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            
            textView = line2View;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            
            textView = hourView;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            
            textView = minutesView;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
            
            textView = secondsView;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(fontColor));
            }
        }
        
        // Reached only on the countdown path, after styling is done.
        startCountDown();
    }
    
    private final void startCountDown() {
        if (deadline == null) {
            return;
        }
        // deadline is read with the pattern yyyy-MM-dd HH:mm:ss and compared with the current
        // wall-clock milliseconds.
        long target = DateUtils.parseTime(deadline, "yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        long diff = target - now;
        // Long.MIN_VALUE 表示截止时间解析失败
        if (diff > 0L && target != Long.MIN_VALUE) {
            // Ticks about every 1000 ms until diff has elapsed, passing the remaining milliseconds
            // to renderCountDown.
            countDownTimer = (new CountDownTimer(diff, 1000L) {
                public void onTick(long millisUntilFinished) {
                    renderCountDown(millisUntilFinished);
                }
                
                // On finish the digits show 00 00 00, the row is hidden and the field is cleared,
                // so onDestroyView has nothing to cancel.
                public void onFinish() {
                    renderCountDown(0L);
                    if (countDownLayout != null) {
                        countDownLayout.setVisibility(8);
                    }
                    
                    countDownTimer = null;
                }
            }).start();
        } else if (countDownLayout != null) {
            countDownLayout.setVisibility(8);
        }
        
    }
    
    @SuppressLint("DefaultLocale")
    private final void renderCountDown(long millisUntilFinished) {
        // Truncates to whole seconds and splits them; for example, 3725400 ms gives 3725 s, so
        // hours 1, minutes 2 and seconds 5, shown as 01 02 05. Hours are not wrapped at 24, so
        // 90000 s shows 25.
        int total = (int) (millisUntilFinished / (long) 1000);
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int seconds = total % 60;
        AppCompatTextView textView = hourView;
        if (textView != null) {
            // Each value is zero-padded to at least two digits with %02d; 100 or more hours prints
            // in full.
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] args = new Object[]{hours};
            String formatted = String.format("%02d", Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
            textView.setText(formatted);
        }
        
        textView = minutesView;
        if (textView != null) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] args = new Object[]{minutes};
            String formatted = String.format("%02d", Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
            textView.setText(formatted);
        }
        
        textView = secondsView;
        if (textView != null) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] args = new Object[]{seconds};
            String formatted = String.format("%02d", Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
            textView.setText(formatted);
        }
        
    }
    
    @Override
    public void bindData(View view) {
        super.bindData(view);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        
        // Tracking values are stored before anything is logged, since trackShow and later clicks
        // read them from the static fields.
        trackingId = arguments.getString("tracking_id");
        activityId = arguments.getString("activity_id");
        // Image loading, the countdown arguments, the show event and styling run only when
        // createContentView found icBg; without it the countdown row stays hidden.
        if (bgImage != null) {
            GlideImageLoader imageLoader = new GlideImageLoader();
            AppCompatImageView image = bgImage;
            String bgUrl = arguments.getString("mBg");
            // A missing URL is passed as an empty string, with a transparent placeholder drawable.
            if (bgUrl == null) {
                bgUrl = "";
            }
            
            imageLoader.loadImage(image, bgUrl,
                    ViewUtils.getDrawable(R.color.transparent));
            bgColor = arguments.getString("count_down_bg_color");
            fontColor = arguments.getString("count_down_font_color");
            deadline = arguments.getString("count_down_deadline");
            // The show event goes out before styling, so it is logged whether or not a countdown
            // appears.
            trackShow();
            applyStyle();
        }
        
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_advertise, container, false);
        View v = view.findViewById(R.id.ivClose);
        // Throws NullPointerException when ivClose is missing from the layout.
        Intrinsics.checkNotNullExpressionValue(v, "view.findViewById<AppCom\u2026tImageView>(R.id.ivClose)");
        // Close button: logs a close event, then dismisses with dismissAllowingStateLoss, which
        // does not throw after the host has saved state.
        final class CloseClick extends Lambda<Unit> implements Function1<View, Unit> {
            public final Unit invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                trackEvent("关闭");
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }
            
            public CloseClick() {
                super(1);
            }
        }
        
        ClickUtils.setOnSafeClick(v, new CloseClick());
        bgImage = (AppCompatImageView) view.findViewById(R.id.icBg);
        if (bgImage != null) {
            // An image tap logs a use event and runs callback if one is set; unlike the close
            // button it leaves the dialog open, so the host decides whether to dismiss.
            final class ImageClick extends Lambda<Unit> implements Function1<View, Unit> {
                public final Unit invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    trackEvent("点击使用");
                    Function0<Unit> clickCallback = callback;
                    if (clickCallback != null) {
                        clickCallback.invoke();
                    }
                    return Unit.INSTANCE;
                }
                
                public ImageClick() {
                    super(1);
                }
            }
            
            ClickUtils.setOnSafeClick(bgImage, new ImageClick());
        }
        
        countDownLayout = view.findViewById(R.id.llCountDown);
        if (countDownLayout != null) {
            // Hidden until applyStyle confirms a deadline, so an empty countdown never shows while
            // arguments are read.
            countDownLayout.setVisibility(8);
        }
        
        leftCountName = (AppCompatTextView) view.findViewById(R.id.tvLeftCountName);
        hourView = (AppCompatTextView) view.findViewById(R.id.tvHour);
        line1View = (AppCompatTextView) view.findViewById(R.id.tvLine1);
        minutesView = (AppCompatTextView) view.findViewById(R.id.tvMinutes);
        line2View = (AppCompatTextView) view.findViewById(R.id.tvLine2);
        secondsView = (AppCompatTextView) view.findViewById(R.id.tvSeconds);
        rightCountName = (AppCompatTextView) view.findViewById(R.id.tvRightCountName);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // A cancel such as a back press logs the same close event as the button; the button's
            // dismiss does not fire OnCancelListener, so one close is not logged twice.
            dialog.setOnCancelListener(dialogInterface -> trackEvent("关闭"));
        }
        
        return view;
    }
    
    public final Function0<Unit> getCallback() {
        return this.callback;
    }
    
    public final void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }
    
    /**
     * Stops the timer along with the view, so onTick does not keep writing into views of a
     * destroyed layout.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        
        countDownTimer = null;
    }
    
    public void onStart() {
        super.onStart();
        // Different window arguments and the alert_dialog_animation style from the file dialogs,
        // applied after super.onStart on each start.
        applyWindowParams(-2, -2, 17, R.style.alert_dialog_animation);
    }
    
    public static final class Companion {
        private Companion() {}
        
        /**
         * Each argument goes under the key bindData reads; any may be null, and a null deadline
         * means no countdown.
         */
        public final AdvertiseDialog newInstance(String bg, String countDownBgColor, String countDownFontColor, String countDownDeadline, String trackingId, String activityId) {
            Bundle bundle = new Bundle();
            bundle.putString("mBg", bg);
            bundle.putString("count_down_bg_color", countDownBgColor);
            bundle.putString("count_down_font_color", countDownFontColor);
            bundle.putString("count_down_deadline", countDownDeadline);
            bundle.putString("tracking_id", trackingId);
            bundle.putString("activity_id", activityId);
            AdvertiseDialog dialog = new AdvertiseDialog();
            dialog.setArguments(bundle);
            return dialog;
        }
        
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
