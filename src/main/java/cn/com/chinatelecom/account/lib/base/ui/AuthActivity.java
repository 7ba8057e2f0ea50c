/*
 * Hosts the login page in a web view and routes the Back key and file-chooser results for it.
 * onCreate sets up fingerprint auth, a LoginPageController and an AuthView. The AuthView's web
 * view then loads the controller's start URL, and receivers are registered to pass network and
 * mobile-availability events to that web view. The start URL's page name fixes loginType, which,
 * together with SdkState, decides whether Back reloads the start page, steps back in history or
 * sends -7002 through the controller. onDestroy destroys the web view, clears the SdkState auth
 * config and unregisters only the receivers that were actually registered.
 */
package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth;
import cn.com.chinatelecom.account.lib.base.view.AuthView;
import cn.com.chinatelecom.account.lib.base.view.WebViewHost;
import cn.com.chinatelecom.account.lib.base.manager.CanGetmobileReceiver;
import cn.com.chinatelecom.account.lib.base.manager.NetWorkStateReceiver;
import cn.com.chinatelecom.account.lib.base.manager.LoginPageController;
import cn.com.chinatelecom.account.lib.base.manager.ClientVersionProvider;

/**
 *
 * 授权页
 *
 */
public class AuthActivity extends Activity {

	private static final String TAG = AuthActivity.class.getSimpleName();
	private Context context;//上下文
	private AuthView authView = null;
	private WebViewHost webView = null;
	private String startUrl;
	private LoginPageController urlManager;
	public String contView;

	private ClientVersionProvider sdkHelper = null;
	private NetWorkStateReceiver networkReceiver = null;
	private CanGetmobileReceiver mobileReceiver;
	private FingerprintAuth authManager;
	private FingerprintAuth.DismissListener reloadListener;
	/**
	 * Starts true and turns false only when ClientVersionProvider registration throws, which
	 * switches network monitoring to the broadcast fallback.
	 */
	private boolean sdkReady = true;
	/**
	 * Keeps "autoLogin" when the start URL is empty or matches none of the known pages.
	 */
	private String loginType = "autoLogin";

	/**
	 * 获取并加载起始URL
	 */
	private void loadStartUrl () {
		startUrl = urlManager.getStartUrl();
		// The start URL is recorded as current before loading. Example: ".../sms_login.html?x=1"
		// sets loginType to "smsLogin".
		urlManager.setCurrentUrl(startUrl);
		if (!TextUtils.isEmpty(startUrl)) {
			if (startUrl.contains("/auto_login.html")) {
				loginType = "autoLogin";
			} else if (startUrl.contains("/sms_login.html")) {
				loginType = "smsLogin";
			} else if (startUrl.contains("/login.html")) {
				loginType = "accountLogin";
			} else if (startUrl.contains("/auto_login_touchId.html")) {
				loginType = "auto_login_touchId";
			}
		}
		webView.loadUrl(startUrl);
	}

	/**
	 * 绑定各种广播接收器。
	 */
	private void setupReceivers () {
		// Any Throwable from registration, not only Exception, is caught here, so a failure on API
		// 21+ still leads to the broadcast fallback below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && webView != null) {
			try {
				sdkHelper = new ClientVersionProvider();
				sdkHelper.register(context, this, webView);
			} catch (Throwable e) {
				sdkReady = false;
				e.printStackTrace();
			}
		}
		contView = authView.getContView();
		//sdk<21或上面注册失败时，用广播监听网络变化
		if ((context != null && Build.VERSION.SDK_INT < 21 && webView != null) || !sdkReady) {
			 // If a receiver already exists, it is unregistered and replaced, so only one
			 // CONNECTIVITY_ACTION receiver is registered at a time.
			 if (networkReceiver == null) {
				try {
					networkReceiver = new NetWorkStateReceiver(webView, this);
					IntentFilter filter = new IntentFilter();
					filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
					registerReceiver(networkReceiver, filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					unregisterReceiver(networkReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					networkReceiver = new NetWorkStateReceiver(webView, this);
					IntentFilter filter = new IntentFilter();
					filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
					registerReceiver(networkReceiver, filter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Registered through LocalBroadcastManager, so only in-process local broadcasts with this
		// action reach it.
		if (context != null) {
			try {
				mobileReceiver = new CanGetmobileReceiver(webView, this);
				IntentFilter filter = new IntentFilter("com_cangetmobile_receiver_action");
				LocalBroadcastManager.getInstance(context).registerReceiver(mobileReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from onDestroy before any receiver is unregistered.
	 */
	private void releaseWebView () {
		if (authView != null) {
			authView.removeAllViews();
		}
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// deliverResult declares throws Exception; anything it throws is printed here rather than
		// crashing the activity.
		try {
			deliverResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed () {

		String currentUrl;
		// With no history to go back to, Back always sends -7002.
		if (webView != null && webView.canGoBack()) {
			currentUrl = webView.getUrl();

			// A null current URL makes the press do nothing.
			if (currentUrl == null) {
				return;
			}
			// When SdkState's normalized type is non-empty and not "mm" and a client id exists,
			// these rules apply whatever loginType is.
			if (!TextUtils.isEmpty(SdkState.normalizeType()) && !SdkState.normalizeType().equals("mm") && !TextUtils.isEmpty(SdkState.getClientId())) {
				//授权页规则
				if (currentUrl.contains("/error.html")) {
					webView.loadUrl(startUrl);
				} else if (currentUrl.contains(startUrl)
						|| currentUrl.contains("/auto_login.html")) {
					urlManager.sendResult(-7002);
				} else {
					webView.goBack();
				}
			} else {
				//非授权
				if (TextUtils.equals(loginType, "autoLogin")) {
					//自动登录页
					if (currentUrl.contains("/error.html")
							|| currentUrl.contains("/login.html")
							|| currentUrl.contains("/sms_login.html")) {
						webView.loadUrl(startUrl);
					} else if (currentUrl.contains("/auto_login.html")) {
						urlManager.sendResult(-7002);
					} else {
						webView.goBack();
					}
				} else if (TextUtils.equals(loginType, "smsLogin") || TextUtils.equals(loginType, "accountLogin")) {
					if (currentUrl.contains("/error.html")
							|| currentUrl.contains("/auto_login.html")) {
						webView.loadUrl(startUrl);
					} else if (currentUrl.contains("/sms_login.html")
							|| currentUrl.contains("/login.html")) {
						urlManager.sendResult(-7002);
					} else {
						webView.goBack();
					}
				} else if (TextUtils.equals(loginType, "auto_login_touchId")) {
					if (currentUrl.contains("/error.html")
							|| currentUrl.contains("/login.html")
							|| currentUrl.contains("/sms_login.html")) {
						webView.loadUrl(startUrl);
					} else if (currentUrl.contains("/auto_login_touchId.html")) {
						urlManager.sendResult(-7002);
					} else {
						webView.goBack();
					}
				}
			}
		} else {
			urlManager.sendResult(-7002);
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Assigned first because setupReceivers and onDestroy check context before using it.
		context = this;
		// Must run before initAuthView, which passes authManager and reloadListener to
		// AuthView.init.
		setupManager();
		urlManager = new LoginPageController(this);
		authView = new AuthView(this);
		setContentView(authView);

		// initAuthView assigns webView, which loadStartUrl and setupReceivers both use.
		initAuthView();

		loadStartUrl();

		setupReceivers();
	}

	@Override
	protected void onDestroy () {
		releaseWebView();
		SdkState.setAuthConfig((SdkState.AuthConfig2) null);
		// sdkHelper is nulled only after a successful unregister.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (sdkHelper != null) {
				try {
					sdkHelper.unregister();
					sdkHelper = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (networkReceiver != null) {
			try {
				unregisterReceiver(networkReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (context != null && mobileReceiver != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(mobileReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		contView = null;
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint () {
		super.onUserLeaveHint();
		// authManager is assigned in setupManager even when fingerprint is unavailable, so it is
		// set once onCreate has run.
		authManager.cancel();
	}

	//instantiate fingerprint manager
	private void setupManager() {
		// When fingerprint is unavailable the method returns early, which leaves reloadListener
		// null and the biometry flag unset.
		authManager = FingerprintAuth.create(this);
		if (!authManager.isAvailable()) {
			return;
		}
		AuthHelper.setBiometrySupported(true);
		// On dismiss it switches to the UI thread, fetches the controller's reload URL, records it
		// as current and loads it.
		reloadListener = new FingerprintAuth.DismissListener() {
			@Override
			public void onDismiss() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String reloadUrl = urlManager.getReloadUrl();
						urlManager.setCurrentUrl(reloadUrl);
						webView.loadUrl(reloadUrl);
					}
				});
			}
		};
	}

	private void initAuthView () {
		authView.init(urlManager, contView, authManager, reloadListener);
		webView = authView.getAuthWebView();
	}

	private void deliverResult (int requestCode, int resultCode, Intent data) throws Exception {

		//将选择文件的结果回传给WebChromeClient
		Uri val = null;
		// Request code 10000 goes to receiveData and 10001 to receiveDataFor5; other codes are
		// ignored. A canceled or empty result still calls the chrome client, with null.
		if (requestCode == 10000) {

			if (data != null && resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				val = uri;
			}
			authView.getAuthWebChromeClient().receiveData(val);
		} else if (requestCode == 10001) {
			if (data != null && resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				val = uri;
			}
			authView.getAuthWebChromeClient().receiveDataFor5(val);
		}
	}
}
