/*
 * Pass-through activity for vivo notification taps. It parses the JSON in the "protocol" extra
 * with PushUtils.parsePushModel and starts SplashActivity. When an info model was parsed, it also
 * hands over that serialized model and an "ACCESS" value of "PUSH".
 */
package com.evtanix.legaladvice.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.evtanix.legaladvice.push.model.LaPushModel;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.view.activity.SplashActivity;

/**
 * Vivo push跳转
 */

public final class VivoPushIntentHandlerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            Intent intent = getIntent();
            //取出信息内容
            Bundle extras = intent != null ? intent.getExtras() : null;
            String pushData = extras != null ? extras.getString("protocol") : null;
            //解析json数据
            LaPushModel qtPushModel = PushUtils.INSTANCE.parsePushModel(pushData);
            Intent newI = new Intent(this, SplashActivity.class);
            Bundle bundle = new Bundle();
            // The check looks at the inner info model, not just the outer model, so "ACCESS" is
            // not set for payloads that carry no route.
            if ((qtPushModel != null ? qtPushModel.getYqPushInfoModel() : null) != null) {
                bundle.putString("ACCESS", "PUSH");
                bundle.putSerializable("LA_PUSH_INFO_MODEL", qtPushModel.getYqPushInfoModel());
            }
            newI.putExtras(bundle);
            startActivity(newI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes this screen after the hand-off or after a caught Exception.
        finish();
    }
}
