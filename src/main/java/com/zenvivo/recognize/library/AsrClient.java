/*
 * Runs SDK start-up and is reached through RecognizeSdk.init. In order, it checks the credentials,
 * stores the application context, initializes AuthToken with the app id and key, starts
 * CommunicationService and registers a network status receiver. logHandler logs the text of
 * RecognizeMessage objects posted to it, on the main thread.
 */
package com.zenvivo.recognize.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvivo.recognize.library.auth.AuthToken;
import com.zenvivo.recognize.library.bean.RecognizeMessage;
import com.zenvivo.recognize.library.util.AppContextHolder;
import com.zenvivo.recognize.library.util.Logger;
import com.zenvivo.recognize.library.network.NetworkChangeListener;
import com.zenvivo.recognize.library.network.NetworkStatusReceiver;
import com.zenvivo.recognize.library.session.CommunicationService;

/**
 * SDK 初始化：保存 Context、初始化鉴权、启动通信服务并注册网络监听
 */
public class AsrClient {

    /**
     * 在主线程输出日志消息
     */
    public static Handler logHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and its obj must be a RecognizeMessage; messages with other
            // codes are dropped.
            if (msg.what == 0) {
                Logger.i("AsrClient:" + ((RecognizeMessage) msg.obj).getMessage());
            }
        }
    };


    /**
     * SDK 初始化方法
     */
    static final void init(Context context, String appId, String appKey) {

        // A missing appId or appKey only logs and returns, so nothing after this point is
        // initialized and no error reaches the caller.
        if (TextUtils.isEmpty(appId)) {
            Logger.d("appId is null or empty");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Logger.d("appKey is null or empty");
            return;
        }

        AppContextHolder.getInstance().init(context.getApplicationContext());

        AuthToken.init(context, appId, appKey);

        Intent intent = new Intent(context, CommunicationService.class);
        Logger.d("context.getApplicationInfo().targetSdkVersion -> " + context.getApplicationInfo().targetSdkVersion);
        try {
            // A failed start is swallowed, and init still goes on to register the network
            // listener.
            context.startService(intent);
        } catch (Exception e) { // 后台时可能无法启动 Service
            e.printStackTrace();
            Logger.d("init 时无法在后台启动 Service");
        }

        initNetworkListener(context);
    }

    /**
     * 注册网络状态监听
     *
     * @param context 上下文
     */
    private static void initNetworkListener(Context context) {

        // Each init call calls register again and adds a new listener to the shared receiver
        // instance.
        NetworkStatusReceiver receiver = NetworkStatusReceiver.getInstance();
        receiver.register(context);

        receiver.addListener(new NetworkChangeListener() {

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
            }
        });
    }
}
