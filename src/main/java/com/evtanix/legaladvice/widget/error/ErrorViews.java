/*
 * Builds the error or empty-state view shown for an integer status code. The static create call
 * reaches one lazily built ErrorViewFactory through the singleton. The factory's createView maps
 * the status to an ErrorViewData holding an image, title, description, button text and button
 * action, and then inflate2 turns that data into a view. Any blank title, description or button
 * text hides the matching child view. Button actions are small Function0 wrappers that forward to
 * the caller's callback.
 */
package com.evtanix.legaladvice.widget.error;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.databinding.ErrorViewBinding;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SpannableTextBuilder;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ErrorViews {
    /**
     * Singleton that create uses to reach the shared factory; the constructor is private, so no
     * other instance exists.
     */
    public static final ErrorViews instance = new ErrorViews();

    /**
     * Kotlin's lazy builds the factory on the first getValue through FactoryInitializer and then
     * returns the same object; the default mode is synchronized, so concurrent first calls still
     * produce one factory.
     */
    private static final Lazy factory = LazyKt.lazy(FactoryInitializer.INSTANCE);

    private ErrorViews() {
    }

    /**
     * The cast is needed because the Lazy field is declared without a type argument.
     */
    private ErrorViewFactory getFactory() {
        return (ErrorViewFactory) factory.getValue();
    }

    /**
     * Immutable description of one error screen. Equality covers all five fields including the
     * action object, so two data objects built with separate action instances are never equal.
     */
    public static final class ErrorViewData {
        @DrawableRes
        private final int errorImg;

        @NonNull
        private final String title;

        @NonNull
        private final CharSequence desc;

        @NonNull
        private final String btnText;

        /**
         * May be null; a null action turns a button click into a no-op in invokeAction.
         */
        private final Function0<Unit> btnAction;

        public ErrorViewData(
                @DrawableRes
                        int errorImg,
                @NonNull
                        String title,
                @NonNull
                        CharSequence desc,
                @NonNull
                        String btnText,
                Function0<Unit> btnAction
        ) {
            this.errorImg = errorImg;
            this.title = title;
            this.desc = desc;
            this.btnText = btnText;
            this.btnAction = btnAction;
        }

        public final Function0<Unit> getBtnAction() {
            return btnAction;
        }

        @NonNull
        public final String getBtnText() {
            return btnText;
        }

        @NonNull
        public final CharSequence getDesc() {
            return desc;
        }

        public final int getErrorImg() {
            return errorImg;
        }

        @NonNull
        public final String getTitle() {
            return title;
        }

        /**
         * Intrinsics.areEqual is null-safe, which matters only for btnAction here since the other
         * reference fields are declared non-null.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ErrorViewData)) {
                return false;
            }
            ErrorViewData that = (ErrorViewData) other;
            if (errorImg != that.errorImg) {
                return false;
            }
            if (!Intrinsics.areEqual(title, that.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(desc, that.desc)) {
                return false;
            }
            if (!Intrinsics.areEqual(btnText, that.btnText)) {
                return false;
            }
            if (!Intrinsics.areEqual(btnAction, that.btnAction)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash with silent int overflow; for example, errorImg 1 and
            // three fields hashing to 0 give (((1*31)*31)*31)*31 = 923521, and a null action then
            // adds 0.
            int result = (((errorImg * 31 + title.hashCode()) * 31 + desc.hashCode()) * 31 + btnText.hashCode()) * 31;
            Function0<Unit> action = btnAction;
            return result + (action == null ? 0 : action.hashCode());
        }

        @Override
        public String toString() {
            return "ErrorViewData(errorImg=" + errorImg + ", title=" + title + ", desc=" + desc + ", btnText=" + btnText
                    + ", btnAction=" + btnAction + ")";
        }
    }

    @NonNull
    public static final CharSequence buildDescription(String url) {
        if (url != null && !StringsKt.isBlank(url)) {
            // Local zero-argument function that captures this call's url, so each built
            // description copies its own url through AppUtils2.copyText.
            final class CopyAction extends Lambda<Unit> implements Function0<Unit> {
                public final void copy() {
                    AppUtils2.copyText(url);
                }

                @Override
                public Unit invoke() {
                    copy();
                    return Unit.INSTANCE;
                }

                CopyAction() {
                    super(0);
                }
            }
            // Text with a clickable part that copies the url
            return SpannableTextBuilder.INSTANCE.buildSpannable(null, null, null, 1.0F, 1.0F, 1.0F,
                    "\u60a8\u53ef\u4ee5", " \u590d\u5236 ", 1.0F, 1.0F, null, 0, null, "#F0330D", 0,
                    new CopyAction(), "\u7f51\u5740\uff0c\u5728\u6d4f\u89c8\u5668\u6253\u5f00\n", url, 1.0F, 1.0F,
                    null, 0, null, null, 0, null, null, null, 1.0F, 1.0F, null, 0, null, 0);
        } else {
            // Plain empty string, not a spannable, so callers can pass the result straight to
            // ErrorViewData's non-null desc.
            return "";
        }
    }

    @NonNull
    public static final View create(
            @NonNull
                    Context context,
            int status,
            @Nullable
                    String url,
            @Nullable
                    ViewGroup parent,
            @Nullable
                    Function0<Unit> retry
    ) {
        // The first call here triggers creation of the shared factory.
        return instance.getFactory().createView(context, status, url, parent, retry);
    }

    /**
     * Holds no fields, so the single shared instance can serve every call.
     */
    public static final class ErrorViewFactory {
        @NonNull
        public final View inflate2(
                @NonNull
                        Context context,
                @NonNull
                        ErrorViewData errorViewData,
                @Nullable
                        ViewGroup parent
        ) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflating with attachToRoot false means parent only supplies layout parameters; the
            // caller must add the returned view itself. A null parent is accepted.
            ErrorViewBinding binding = ErrorViewBinding.inflate(layoutInflater, parent, false);
            binding.ivError.setImageResource(errorViewData.getErrorImg());
            // isBlank is true for empty or whitespace-only text, and visibility 8 is View.GONE, so
            // the title takes no space.
            if (StringsKt.isBlank(errorViewData.getTitle()))
                binding.tvErrorTitle.setVisibility(8);
            else
                binding.tvErrorTitle.setText(errorViewData.getTitle());
            // Works on the CharSequence directly, so an empty spannable or the "" from
            // buildDescription hides the description in the same way.
            if (StringsKt.isBlank(errorViewData.getDesc()))
                binding.tvErrorDesc.setVisibility(8);
            else {
                // Without LinkMovementMethod, click spans inside the description text would not
                // react to taps.
                binding.tvErrorDesc.setMovementMethod(LinkMovementMethod.getInstance());
                binding.tvErrorDesc.setText(errorViewData.getDesc());
            }
            // A blank button text hides the button, so its action can then never run from this
            // view.
            if (StringsKt.isBlank(errorViewData.getBtnText()))
                binding.tvErrorBtn.setVisibility(8);
            else {
                binding.tvErrorBtn.setText(errorViewData.getBtnText());
                // Each click reads the action from the same data object through invokeAction.
                binding.tvErrorBtn.setOnClickListener(it -> invokeAction(errorViewData, it));
            }
            // The binding's root is a ConstraintLayout, returned as a plain View.
            ConstraintLayout constraintLayout = binding.getRoot();
            return constraintLayout;
        }

        @NonNull
        public final View createView(
                @NonNull
                        Context context,
                int status,
                @Nullable
                        String url,
                @Nullable
                        ViewGroup parent,
                @Nullable
                        Function0<Unit> retry
        ) {
            ErrorViewData errorViewData = null;
            // Every branch, the default included, assigns errorViewData, so inflate2 never gets
            // null. Only statuses 0x01 and 0x21 carry a url description, and those two have no
            // button.
            switch (status) {
                // Example: status 0 gives img_no_data, the load_error title, a hidden description
                // and a click_to_retry button whose click forwards to retry.
                case 0x00:
                    errorViewData = new ErrorViewData(R.drawable.img_no_data, ViewUtils.getString(R.string.load_error),
                            "",
                            ViewUtils.getString(R.string.click_to_retry),
                            new RetryAction(retry));
                    break;
                case 0x01:
                    // With a null or blank url this description is also blank, leaving only the
                    // image and the title.
                    errorViewData = new ErrorViewData(R.drawable.img_no_data, ViewUtils.getString(R.string.load_error),
                            buildDescription(url),
                            "",
                            null);
                    break;
                case 0x10:
                    errorViewData = new ErrorViewData(R.drawable.img_no_data, ViewUtils.getString(R.string.load_no_data),
                            "",
                            ViewUtils.getString(R.string.click_to_retry),
                            new NoDataRetryAction(retry));
                    break;
                case 0x11:
                    errorViewData = new ErrorViewData(R.drawable.img_no_search_result, ViewUtils.getString(R.string.load_no_result),
                            "",
                            "",
                            new NoSearchAction(retry));
                    break;
                case 0x12:
                    errorViewData = new ErrorViewData(R.drawable.img_no_message, ViewUtils.getString(R.string.load_no_message),
                            "",
                            ViewUtils.getString(R.string.click_to_retry),
                            new NoMessageRetryAction(retry));
                    break;
                case 0x20:
                    errorViewData = new ErrorViewData(R.drawable.img_no_network, ViewUtils.getString(R.string.load_from_web_error),
                            "",
                            ViewUtils.getString(R.string.click_to_retry),
                            new WebRetryAction(retry));
                    break;
                case 0x21:
                    errorViewData = new ErrorViewData(R.drawable.img_no_network, ViewUtils.getString(R.string.load_from_web_error),
                            buildDescription(url),
                            "",
                            null);
                    break;
                case 0x30:
                    errorViewData = new ErrorViewData(R.drawable.img_no_login, ViewUtils.getString(R.string.load_need_login),
                            "",
                            ViewUtils.getString(R.string.click_to_login),
                            new LoginAction(retry));
                    break;
                // Only this branch receives the context, so its action can finish an Activity when
                // retry is null.
                default:
                    // Unknown status: the button goes back, finishing the activity if no callback is given
                    errorViewData = new ErrorViewData(R.drawable.img_no_data, ViewUtils.getString(R.string.load_error),
                            "",
                            ViewUtils.getString(R.string.back),
                            new FinishOnErrorAction(retry, context));
                    break;
            }
            return inflate2(context, errorViewData, parent);
        }

        /**
         * A null action makes the click do nothing; the clicked view is not read.
         */
        private static final void invokeAction(ErrorViews.ErrorViewData errorViewData, View it) {
            Function0<Unit> action = errorViewData.getBtnAction();
            if (action != null) {
                action.invoke();
            }
        }
    }

    /**
     * Kotlin zero-argument function that the Lazy field runs once to build the factory; 0 is the
     * arity passed to Lambda.
     */
    static final class FactoryInitializer extends Lambda<ErrorViewFactory> implements Function0<ErrorViewFactory> {
        public static final FactoryInitializer INSTANCE = new FactoryInitializer();

        public final ErrorViewFactory invoke() {
            return new ErrorViewFactory();
        }

        FactoryInitializer() {
            super(0);
        }
    }
}
