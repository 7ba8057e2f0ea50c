/*
 * Text input screen that receives a starting text and hands back what was typed through an event
 * instead of an activity result. initViews finds the edit and collapse views, and initData fills
 * the edit field from the "inputString" extra. Both the collapse button and the back key post the
 * current text as a ValueHolder with code 6 before the activity closes.
 */
package com.evtanix.legaladvice.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.common.utils.EventBusHelper;
import com.evtanix.legaladvice.view.base.BaseActivity;

public final class MessageInputActivity extends BaseActivity {

    public MessageInputActivity() {
    }

    private AppCompatEditText inputView;
    private AppCompatImageView scaleDownView;

    @Override
    protected void initData() {
        String lastInput = "";

        Intent ii = getIntent();
        if (ii != null) {
            String is = ii.getStringExtra("inputString");
            if (is != null) {
                lastInput = is;
            }
            // The text is shown only if initViews has already found inputView; otherwise the extra
            // is dropped without notice.
            if (inputView != null) {
                inputView.setText(lastInput);
                inputView.requestFocus();
                // Puts the cursor at the end of the restored text; for "abc" that is position 3.
                inputView.setSelection(lastInput.length());
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        inputView = findViewById(R.id.etView);
        scaleDownView = findViewById(R.id.ivScaleDown);
        if (scaleDownView != null) {
            scaleDownView.setOnClickListener((param)-> {
                handleScaleDownClick(this, param);
            });
        }
    }

    private static final void handleScaleDownClick(MessageInputActivity activity, View v) {
        activity.sendInputResult();
        activity.finish();
    }

    private void sendInputResult() {
        // An empty string is sent when there is no view or no text, so listeners always receive a
        // non-null value.
        String inputResult = "";
        if (inputView != null) {
            Editable editable = inputView.getText();
            if (editable != null) {
                String ii = editable.toString();
                if (ii != null) {
                    inputResult = ii;
                }
            }
        }
        EventBusHelper.Logger.logEvent(new ValueHolder(6, inputResult));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the exit plays msg_ac_out with no enter animation for the
        // screen underneath.
        this.overridePendingTransition(0, R.anim.msg_ac_out);
    }

    @Override
    public void onBackPressed() {
        sendInputResult();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_input;
    }
}
