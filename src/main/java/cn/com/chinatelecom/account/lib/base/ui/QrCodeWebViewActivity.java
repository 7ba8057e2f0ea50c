/*
 * Shows a URL taken from the launching intent in a WebView and reports a JSON result to the static
 * CtListener before closing. Page scripts reach the activity through the JSKitOnClient bridge,
 * which can show a toast, supply init data or close the page with a result. Back always reports
 * -7002 with its message. The initial load goes through a Handler message (what 100) that carries
 * the URL in a Bundle and falls back to the default about URL. onDestroy clears the listener, so a
 * caller must set it again before each launch.
 */
package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.app.utils.UserAgentUtils;
import cn.com.chinatelecom.account.lib.app.utils.ToastUtil;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeWebViewActivity extends Activity {

	private String className = QrCodeWebViewActivity.class.getSimpleName();
	private LinearLayout container = null;
	private Intent intent = null;
	/**
	 * Used when the intent has no "requestUrl" extra or it is empty.
	 */
	private String requestUrl = "http://account.example/sdk/wap/about.do";
	private WebView webView = null;
	/**
	 * Static, so it is shared by all instances; it is set from outside and nulled in onDestroy.
	 */
	public static CtListener listener;

	private ProgressBar progressBar;


	@Override
	public void finish () {
		super.finish();
	}

	@Override
	public void onBackPressed () {
		// Back never steps through web history; it reports -7002 and closes.
		closeWithError();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		setContentView(container);

		intent = getIntent();

		if (intent != null) {
			// getStringExtra may return null here; the empty check below restores the default.
			requestUrl = intent.getStringExtra("requestUrl");
		}

		if (TextUtils.isEmpty(requestUrl)) {
			requestUrl = "http://account.example/sdk/wap/about.do";
		}

		initWebView(container);

		loadRequestUrl();
	}

	@Override
	protected void onDestroy () {

		try {

			if (container != null) {

				container.removeAllViews();
			}

			if (webView != null) {

				webView.setVisibility(View.GONE);
				webView.removeAllViews();
				webView.destroy();
			}

			synchronized (this) {

				listener = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Parses cbStr as JSON for the listener. Malformed JSON is caught and printed, so the caller
	 * still closes the page without a notification.
	 */
	private void handleResult (String cbStr) {

		try {

			if (listener != null) {
				notifyListener(new JSONObject(cbStr));
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * JS Kit
	 *
	 */
	class JSKitOnClient {

		/**
		 * name of Object for javascript.
		 *
		 * @return name
		 */
		@JavascriptInterface
		public String getClassName () {

			return "JSKitOnClient";
		}

		/**
		 * 页面关闭接口，将传入的json结果回调给监听者后关闭当前页
		 *
		 * @param params
		 */
		@JavascriptInterface
		public void myPageColse (String params) {

			// The raw params reach the listener only if they parse as a JSON object.
			finishWithResult(params);
		}

		/**
		 * 向页面脚本传递参数接口
		 *
		 * @return Json格式的字符串
		 */
		@JavascriptInterface
		public String getClientInitData () {

			// Returns {"closeEorrorPage":"true"}; the empty string is returned only if building
			// the object fails.
			JSONObject jsonObj = null;

			try {
				jsonObj = new JSONObject();
				jsonObj.put("closeEorrorPage", "true");

			} catch (Exception e) {

				e.printStackTrace();
			}

			if (jsonObj != null) {
				return jsonObj.toString();
			}
			return "";
		}

		/**
		 * 该方法接受json格式的字符串：result为-5000时提示msg，
		 * 为7008、7009或-7002时回调结果并关闭当前页
		 *
		 * @param param
		 */
		@JavascriptInterface
		public void methodWithJsonPara (String param) {

			try {
				JSONObject jsonObj = new JSONObject(param);
				// optInt yields 0 when "result" is missing or not numeric, so such input does
				// nothing. Example: {"result":-5000,"msg":"hi"} shows a toast and keeps the page
				// open, while {"result":7008} reports and closes.
				if (-5000 == jsonObj.optInt("result")) {
					if (!TextUtils.isEmpty(jsonObj.optString("msg"))) {
						ToastUtil.showToast(QrCodeWebViewActivity.this, jsonObj.optString("msg"));
					}
				} else if (7008 == jsonObj.optInt("result") || 7009 == jsonObj.optInt("result") || -7002 == jsonObj.optInt("result")) {
					finishWithResult(param);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * init webView
	 *
	 * @param container parent
	 */
	@SuppressWarnings("deprecation")
	private void initWebView (LinearLayout container) {

		// 初始化WebView
		webView = new WebView(this);

		//进度条
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

		try {
			progressBar.setIndeterminate(false);
			progressBar.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
			// The 7-pixel-high bar is added to the container's parent, since the container is the
			// content view. If that fails, the bar is still updated but never shown.
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
			((ViewGroup) container.getParent()).addView(progressBar);
		} catch (Exception e) {
			e.printStackTrace();
		}

		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		container.addView(webView);

		WebSettings setting = webView.getSettings();

		setting.setSavePassword(false);

		setting.setUserAgentString(UserAgentUtils.getUserAgent(this, setting));

		int sdk_int = Build.VERSION.SDK_INT;

		if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {

			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		setting.setAllowFileAccess(false);

		if (sdk_int >= Build.VERSION_CODES.JELLY_BEAN) {
			setting.setAllowFileAccessFromFileURLs(false);

			setting.setAllowUniversalAccessFromFileURLs(false);
		}

		setting.setBuiltInZoomControls(true);

		setting.setJavaScriptEnabled(true);

		setting.setSavePassword(false);

		// The bridge is added only on API 18 and up.
		if (sdk_int >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");
		}
		if (sdk_int >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		// 链接在当前WebView内加载，加载出错时显示本地错误页
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished (WebView view, String url) {
				// Hidden when a page finishes; onProgressChanged shows it again on the next load.
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled asset error page.
				view.loadUrl("file:///android_asset/ctares/error.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading (WebView view, String url) {

				String host = url == null ? null : Uri.parse(url).getHost();
				if (host != null && host.equalsIgnoreCase(Uri.parse(requestUrl).getHost())) {
					view.loadUrl(url);
				}
				return true;
			}

		});


		/**
		 * 设置webview加载进度条
		 */
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged (WebView view, int newProgress) {

				// 根据加载程度决定进度条的进度大小.
				super.onProgressChanged(view, newProgress);
				if (progressBar != null) {
					if (progressBar.getVisibility() != View.VISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
					progressBar.postInvalidate();
				}
			}
		});
	}

	/**
	 * 处理返回动作。
	 * 以-7002组装错误时的json，然后通知回调对象处理，
	 * 最后关闭当前页
	 */
	private void closeWithError () {
		// Builds {"result":-7002,"msg":...}, notifies the listener and then closes.
		int errorid = -7002;
		JSONObject errcb = buildResult(errorid, ErrorMessages.getMessage(errorid));
		Message msg = Message.obtain();
		msg.obj = errcb;
		notifyListener(errcb);
		finish();
	}

	/**
	 * 加载请求URL
	 */
	private void loadRequestUrl () {

		// 100 is the only message code the handler acts on; postData is stored but never read.
		sendLoadMessage(100, requestUrl, "");
	}

	/**
	 * note handle sign request.
	 *
	 * @param what       msg id
	 * @param requestUrl url
	 * @param postData   request data
	 */
	private void sendLoadMessage (int what, String requestUrl, String postData) {

		Bundle data = new Bundle();
		data.putString("requestUrl", requestUrl);
		data.putString("postData", postData);

		Message msg = new Message();

		msg.setData(data);

		msg.what = what;

		handler.sendMessage(msg);
	}

	/**
	 * Created without an explicit Looper, so messages run on the thread that built the activity,
	 * on a later loop pass after onCreate returns.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage (Message msg) {

			if (msg.what == 100) {
				if (webView == null) {
					return;
				}
				Bundle data = msg.getData();

				if (null != data) {

					int sdk_int = Build.VERSION.SDK_INT;
					// Both branches fall back to the default URL: API 12 and up through the
					// getString default, older versions through the null check.
					if (sdk_int >= Build.VERSION_CODES.HONEYCOMB_MR1) {

						webView.loadUrl(data.getString("requestUrl", "http://account.example/sdk/wap/about.do"));

					} else {

						String url = data.getString("requestUrl");

						webView.loadUrl(url != null ? url : "http://account.example/sdk/wap/about.do");
					}
				}
			}
		}
	};

	/**
	 * 处理返回数据结果
	 *
	 * @param cbStr json数据
	 */
	private void finishWithResult (final String cbStr) {

		// The listener is notified before finish, so it sees the result while the activity still
		// exists.
		handleResult(cbStr);
		finish();
	}


	private void notifyListener (JSONObject ret) {
		// Does nothing when there is no listener or no result.
		if (listener != null && ret != null) {

			listener.onCallBack(ret);
		}
	}

	public JSONObject buildResult (int result, String msg) {

		JSONObject returnValue = new JSONObject();

		// A failed put is only printed, so the returned object may lack "result" or "msg".
		try {
			returnValue.put("result", result);
			returnValue.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}
}
