/*
 * Runs an Android service that owns one SessionManager and one PackageDeliverer and exposes them
 * through a static instance. onCreate builds or inherits these objects and wires the deliverer
 * into the manager. onStartCommand opens session 0 when the start intent carries the connect flag.
 * Callers then use the static instance to send framed bytes, register a response handler for
 * session 0, close sessions, or pass requests and results to the deliverer.
 */
package com.zenvivo.recognize.library.session;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenvivo.recognize.library.callback.RecognizeRequest;
import com.zenvivo.recognize.library.callback.RecognizeResult2;
import com.zenvivo.recognize.library.util.Logger;
import com.zenvivo.recognize.library.session.packet.PackageDeliverer;
import com.zenvivo.recognize.library.session.callback.ResponseHandler;
import com.zenvivo.recognize.library.session.callback.ServiceDataListener;

public class CommunicationService extends Service {

    /**
     * Set in onCreate and never cleared in onDestroy, so getInstance() returns null until the
     * service is first created and afterwards returns the most recently created service.
     */
    private static CommunicationService instance;

    private PackageDeliverer packageDeliverer;
    private SessionManager sessionManager;

    public static CommunicationService getInstance() {
        return instance;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void initConnect() {
        Logger.debug("initConnect synthesize");
        sessionManager.startSession(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");
        // When the service is created again while an older instance is still referenced, the new
        // one adopts the old manager and deliverer, so open sessions and registered handlers carry
        // over.
        if (instance != null) {
            sessionManager = instance.sessionManager;
            packageDeliverer = instance.packageDeliverer;
            Logger.warn("onCreate communicationService != null");
        }
        instance = this;
        Logger.warn("communicationManager == null -> " + (sessionManager == null));
        if (sessionManager == null) {
            sessionManager = new SessionManager();
            ServiceDataListener dataListener = new ServiceDataListener(this);
            sessionManager.addListener(dataListener);
            Logger.warn("onCreate communicationManager == null");
        }
        if (packageDeliverer == null) {
            packageDeliverer = new PackageDeliverer();
            Logger.warn("onCreate packageDeliverer == null");
        }
        // Runs on every create so packages received by the manager reach the same deliverer this
        // service uses for sendRequest and sendRecognizeResult.
        sessionManager.setPackageDeliverer(packageDeliverer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.warn("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        // Apps targeting API 26 (O) or later return START_NOT_STICKY, so the system does not
        // recreate the service after killing it; older targets keep START_STICKY.
        int result = START_STICKY;
        int targetSdk = getApplicationInfo().targetSdkVersion;
        if (targetSdk >= Build.VERSION_CODES.O) {
            result = START_NOT_STICKY;
            Logger.debug("onStartCommand START_NOT_STICKY");
        }
        // A sticky restart delivers a null intent, and in that case no connection is started.
        if (intent == null) {
            return result;
        }
        String type = intent.getStringExtra("connect_recognize_key");
//        初始化连接上
        if ("connect_recognize_flag".equals(type)) {
            Logger.debug("onStartCommand synthesize");
            initConnect();
        }
        return result;
    }

    public void sendData(byte[] header, byte[] bodyBytes, int sessionId) {
        sessionManager.sendData(header, bodyBytes, sessionId);
    }

    public void closeSession(int sessionId) {
        sessionManager.closeSession(sessionId);
    }

    /**
     * The handler is always stored under session id 0, so it gets connect and disconnect callbacks
     * only for that session, and a later call replaces the earlier handler.
     */
    public void sendResult(ResponseHandler responseHandler) {
        sessionManager.setResponseHandler(0, responseHandler);
    }


    public void sendRequest(RecognizeRequest request) {
        packageDeliverer.handleRequest(request);
    }

    public void sendRecognizeResult(RecognizeResult2 recognizeResult) {
        packageDeliverer.handleResult(recognizeResult);
    }
}
