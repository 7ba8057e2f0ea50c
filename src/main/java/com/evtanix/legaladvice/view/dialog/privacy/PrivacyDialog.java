/*
 * Shows the consent dialog whose text, from the app_privacy string, gets three bracketed titles
 * made tappable. The constructor sets the layout, sizes the window, binds the two buttons and
 * builds the spans in that order, since each later step needs the views or the context set up
 * before it. Taps on links and buttons are forwarded to a PrivacyListener given through
 * setListener. With no listener, links do nothing and neither button closes the dialog.
 */
package com.evtanix.legaladvice.view.dialog.privacy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private String privacyTitle = "《隐私政策》";
    private String userAgreementTitle = "《用户协议》";
    private String sdkCatalogTitle = "《第三方SDK目录》";
    /**
     * Span length for the first two titles, each six characters including brackets; the SDK title
     * uses its own length of ten instead.
     */
    private int linkLength = 6;
    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        // The context is stored before adjustWindowWidth and linkViews run, because both read this
        // field.
        this.context = context;
        // The content must be set before bindViews, whose findViewById calls depend on the
        // inflated layout.
        setContentView(R.layout.dialog_privacy);
        adjustWindowWidth();
        bindViews();
        linkViews();
    }

    private void linkViews() {
        String content = "";
        try {
            // If the lookup fails, content stays empty and no text is set, so the layout's own
            // text remains.
            content = context.getResources().getString(R.string.app_privacy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(content)) {
            // indexOf finds only the first occurrence of each title, so any repeat stays plain
            // text.
            int index1 = content.indexOf(privacyTitle);
            int index2 = content.indexOf(userAgreementTitle);
            int index3 = content.indexOf(sdkCatalogTitle);
            SpannableString spannableString = new SpannableString(content);
            // Only an index above zero gets a span: a missing title returns -1 and is skipped, and
            // so is a title at the very start of the text.
            if (index1 > 0) {
                spannableString.setSpan(new LinkSpan(context, Color.parseColor("#1B70F9")) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if(listener != null) {
                            listener.openLink("https://www.portal.example/docs/privacyAgreement.html", "隐私政策");
                        }
                    }
                }, index1, index1 + linkLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (index2 > 0) {
                spannableString.setSpan(new LinkSpan(context, Color.parseColor("#1B70F9")) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if(listener != null) {
                            listener.openLink("https://www.portal.example/docs/userAgreement.html", "用户协议");
                        }
                    }
                }, index2, index2 + linkLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (index3 > 0) {
                spannableString.setSpan(new LinkSpan(context, Color.parseColor("#1B70F9")) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if(listener != null) {
                            listener.openLink("https://www.portal.example/docs/sdkCatalog.html", "第三方SDK目录");
                        }
                    }
                }, index3, index3 + sdkCatalogTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Without LinkMovementMethod the TextView would not deliver taps to the
            // ClickableSpans.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setHintTextColor(android.graphics.Color.TRANSPARENT);
            // A transparent highlight keeps a tapped link from being shaded.
            contentView.setHighlightColor(android.graphics.Color.TRANSPARENT);
            contentView.setText(spannableString);
        }
    }

    private void bindViews() {
        contentView = findViewById(R.id.tv_privacy_content);
        disagreeButton = findViewById(R.id.btn_dis_agree);
        agreeButton = findViewById(R.id.btn_agree);
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    private void adjustWindowWidth(){
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        final int[] params = DensityUtils.getScreenSize(context);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the first entry of the screen size minus 96dp converted to pixels; height wraps
        // the content.
        attributes.width = params[0] - DensityUtils.dp2px(context, 96.0F);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(attributes);
    }

    private TextView contentView;
    private View disagreeButton;
    private View agreeButton;
    private PrivacyListener listener;
    private Context context;
    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Resource ids are not final constants in library modules, which is why the lint check is
        // suppressed for this switch.
        switch (view.getId()) {
            case R.id.btn_dis_agree: {
                // Dismissal happens only when a listener is set, so without one the tap is ignored
                // and the dialog stays open.
                if(listener != null) {
                    listener.onDisagree();
                    dismiss();
                }
            }
            break;
            case R.id.btn_agree: {
                if(listener != null) {
                    listener.onAgree();
                    dismiss();
                }
            }
            break;
        }
    }

    /**
     * Callbacks for the two buttons and the three links; openLink receives a fixed page address
     * and the matching title without its brackets.
     */
    public interface PrivacyListener {
        void onDisagree();

        void onAgree();

        void openLink(String url, String title);
    }
}
