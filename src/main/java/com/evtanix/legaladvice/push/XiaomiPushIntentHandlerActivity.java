/*
 * Handles Xiaomi notification taps, which deliver a MiPushMessage as the Serializable
 * "key_message" extra rather than a JSON string extra. PushUtils.parsePushModel parses the message
 * content, and the result is forwarded to SplashActivity with the info model when one exists.
 */
package com.evtanix.legaladvice.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.evtanix.legaladvice.push.model.LaPushModel;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.view.activity.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;

/**
 * 小米push跳转
 *
 */

public final class XiaomiPushIntentHandlerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            Serializable serializable = getIntent().getSerializableExtra("key_message");
            Log.d("pushActivity", "onNotificationMessageArrived is called. " + serializable);
            // Any other object or a missing extra leaves message null. In that case no splash is
            // started at all, and the activity only finishes.
            MiPushMessage message = serializable instanceof MiPushMessage ? (MiPushMessage) serializable : null;
            if (message != null) {
                LaPushModel qtPushModel = PushUtils.INSTANCE.parsePushModel(message.getContent());
                Intent newI = new Intent(this, SplashActivity.class);
                Bundle bundle = new Bundle();
                // A message whose content parses without an info model still opens the splash,
                // with an empty bundle.
                if ((qtPushModel != null ? qtPushModel.getYqPushInfoModel() : null) != null) {
                    bundle.putString("ACCESS", "PUSH");
                    bundle.putSerializable("LA_PUSH_INFO_MODEL", qtPushModel.getYqPushInfoModel());
                }
                newI.putExtras(bundle);
                startActivity(newI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
