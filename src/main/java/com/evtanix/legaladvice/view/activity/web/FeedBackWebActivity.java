/*
 * Shows a feedback web page in a WebView built in code and placed in R.id.llWebContainer, loading
 * the URL passed as the webUrl extra. Page file uploads run as a chain: the chrome client keeps
 * the page's callback in filePathCallback and asks for storage and camera permissions. It then
 * launches a chooser offering gallery pick and camera capture through pickerLauncher, and
 * onFileChooserResult hands the chosen URI, or null, back to the page. Back presses walk the
 * WebView history before closing the activity, and onDestroy detaches and destroys the WebView.
 */
package com.evtanix.legaladvice.view.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.util.KeyboardHeightProvider;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.widget.web.UrlInterceptor;
import com.evtanix.permission.requester.PermissionResult;

import java.io.File;

import kotlin.Unit;

public final class FeedBackWebActivity extends BaseActivity {
    public static final com.evtanix.legaladvice.view.activity.web.FeedBackWebActivity.Companion Companion = new com.evtanix.legaladvice.view.activity.web.FeedBackWebActivity.Companion();
    /**
     * Pending upload callback from the page; it is answered, with URIs or null, and then cleared
     * so a later chooser starts fresh.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Target of the camera capture, set on every chooser launch and used only when the result
     * carries no data intent.
     */
    private Uri cameraImageUri;
    private WebView webView;
    private String webUrl;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> pickerLauncher;

    public FeedBackWebActivity() {
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onFileChooserResult(this, result));
        pickerLauncher = launcher;
    }

    /**
     * Only an OK result yields URIs: a returned data string becomes a one-element array, and with
     * no data intent at all the prepared camera URI is used instead. Cancelled results, or data
     * without a data string, pass null, which tells the page nothing was chosen.
     */
    private static final void onFileChooserResult(FeedBackWebActivity feedBackWebActivity, ActivityResult activityResult) {
        // Without a waiting callback there is no one to answer, so the result is dropped.
        if (feedBackWebActivity.filePathCallback == null) {
            return;
        }
        Uri[] uriArr = null;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    Uri[] uriArr2 = new Uri[1];
                    Uri parse = Uri.parse(dataString);
                    uriArr2[0] = parse;
                    uriArr = uriArr2;
                }
            } else if (feedBackWebActivity.cameraImageUri != null) {
                // No returned data means the camera wrote to the prepared file
                uriArr = new Uri[]{feedBackWebActivity.cameraImageUri};
            }
        }
        ValueCallback<Uri[]> valueCallback = feedBackWebActivity.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(uriArr);
        }
        // Clearing the field lets the next onShowFileChooser see no pending request.
        feedBackWebActivity.filePathCallback = null;
    }

    private final void setupBackCallback() {
        setBackAction(() -> {
            goBackOrFinish();
            return Unit.INSTANCE;
        });
    }

    private final void setupWebClients() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                    super.onPageStarted(webView, str, bitmap);
                    // Shows the progress bar on every page start; onProgressChanged hides it when
                    // progress reaches 100.
                    BaseActivity.showProgressBarWithDefaults(FeedBackWebActivity.this, true, null, 2, null);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    // UrlInterceptor decides per URL; a null answer, or a null URL, falls back to
                    // the default handling, while true or false is returned as is.
                    Boolean c2 = str == null ? null : UrlInterceptor.shouldIntercept(str);
                    return c2 == null ? super.shouldOverrideUrlLoading(webView, str) : c2.booleanValue();
                }
            });
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                    if (i == 100) {
                        BaseActivity.showProgressBarWithDefaults(FeedBackWebActivity.this, false, null, 2, null);
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // An earlier request still pending is answered with null first, so that
                    // request is closed before the new one is stored.
                    if (FeedBackWebActivity.this.filePathCallback != null) {
                        ValueCallback valueCallback2 = FeedBackWebActivity.this.filePathCallback;
                        if (valueCallback2 != null) {
                            valueCallback2.onReceiveValue((Uri[]) null);
                        }
                        FeedBackWebActivity.this.filePathCallback = null;
                    }
                    FeedBackWebActivity.this.filePathCallback = valueCallback;
                    // If permissions are denied the chooser never opens and the stored callback
                    // is answered with null.
                    FeedBackWebActivity.this.requestStoragePermissions();
                    // Returning true tells the WebView this client handles the chooser and will
                    // answer valueCallback itself.
                    return true;
                }
            });
        }
    }

    private final void configureWebSettings() {
        WebSettings settings;
        WebView webView = this.webView;
        if (!(webView == null || (settings = webView.getSettings()) == null)) {
            settings.setDefaultTextEncodingName("utf-8");
            settings.setMixedContentMode(0);
            // File and content URLs may be loaded, but pages loaded from file URLs get no access
            // to other files or cross-origin content.
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            // WebSettings' app-cache methods are gone from the SDK (API 33); DOM storage below stays on.
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
            settings.setUseWideViewPort(true);
        }
    }

    /**
     * Builds a chooser whose main option picks an image from the gallery and whose extra initial
     * option captures a photo into a new timestamped jpg under the app's external webphoto folder,
     * creating the folder if missing.
     */
    private final void launchImageChooser() {
        ActivityResultLauncher<Intent> activityResultLauncher;
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/**");
        File file = new File(getExternalFilesDir((String) null), "webphoto/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getPath();
        File file2 = new File(path + File.separator + System.currentTimeMillis() + ".jpg");
        cameraImageUri = Uri.fromFile(file2);
        if (Build.VERSION.SDK_INT >= 24) {
            Context applicationContext = getContext();
            String authority = getPackageName() + ".fileprovider";
            cameraImageUri = FileProvider.getUriForFile(applicationContext, authority, file2);
        }
        Intent intent2 = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            intent2.addFlags(128);
        }
        intent2.setAction("android.media.action.IMAGE_CAPTURE");
        // With an output URI the camera saves the photo there, and onFileChooserResult falls back
        // to that URI when no data intent is returned.
        intent2.putExtra("output", cameraImageUri);
        Intent intent3 = new Intent("android.intent.action.CHOOSER");
        intent3.putExtra("android.intent.extra.TITLE", "photo choose");
        intent3.putExtra("android.intent.extra.INTENT", intent);
        intent3.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent2});
        activityResultLauncher = this.pickerLauncher;
        activityResultLauncher.launch(intent3);
    }

    private final void requestStoragePermissions() {
        // The chooser opens only when every requested permission is granted; the dialog title and
        // text come from string resources.
        PermissionType[] permissionTypes = {PermissionType.EXTERNAL_STORAGE, PermissionType.CAMERA};
        PermissionUtils.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onResult(PermissionResult permissionResult) {
                if (permissionResult.isAllGranted()) {
                    FeedBackWebActivity.this.launchImageChooser();
                } else if (FeedBackWebActivity.this.filePathCallback != null) {
                    FeedBackWebActivity.this.filePathCallback.onReceiveValue(null);
                    FeedBackWebActivity.this.filePathCallback = null;
                }
            }
        }, getString(R.string.storage_camera_dialog_title_text), getString(R.string.storage_camera_dialog_content_text), permissionTypes);
    }

    /**
     * Steps back in WebView history when possible; with no history, or no WebView after onDestroy,
     * the activity finishes.
     */
    private final void goBackOrFinish() {
        WebView webView = this.webView;
        if (!(webView != null && webView.canGoBack())) {
            finish();
            return;
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.goBack();
        }
    }

    @Override
    protected void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // Stores the target URL for initData; if the extra is missing webUrl stays null and
            // nothing is loaded.
            this.webUrl = getIntent().getStringExtra("webUrl");
        }
    }

    @Override
    protected void initData() {
        String webUrl2 = this.webUrl;
        if (webUrl2 != null) {
            WebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(webUrl2);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        KeyboardHeightProvider.attach(this);
        setupBackCallback();
        // The WebView is created before configureWebSettings and setupWebClients, which both skip
        // their work when it is null; it fills the container at MATCH_PARENT width and height.
        this.webView = new WebView(this);
        showTitleRes(R.string.feedback);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llWebContainer);
        if (linearLayout != null) {
            linearLayout.addView(this.webView, layoutParams);
        }
        configureWebSettings();
        setupWebClients();
    }

    /**
     * Empties the container first so the WebView is detached before it is stopped, paused and
     * destroyed.
     */
    private final void releaseWebView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.stopLoading();
            webView2.removeAllViewsInLayout();
            webView2.removeAllViews();
            webView2.onPause();
            webView2.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.llWebContainer);
        releaseWebView(viewGroup);
        // Nulling the field makes goBackOrFinish and onKeyDown treat the WebView as absent.
        this.webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key: with history it goes back and consumes the event, otherwise
        // the default handling runs.
        if (i == 4) {
            WebView webView = this.webView;
            if (webView != null && webView.canGoBack()) {
                WebView webView2 = this.webView;
                if (webView2 != null) {
                    webView2.goBack();
                }
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back_web;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
