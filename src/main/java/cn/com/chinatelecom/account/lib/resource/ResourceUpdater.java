package cn.com.chinatelecom.account.lib.resource;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;
import cn.com.chinatelecom.account.lib.app.utils.DisplayUtil;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils;
import cn.com.chinatelecom.account.lib.app.utils.LogUtils;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.ResourcePathUtil;
import cn.com.chinatelecom.account.lib.base.model.ProductInfo;
import cn.com.chinatelecom.account.lib.base.model.ProductListResponse;
import cn.com.chinatelecom.account.lib.base.manager.TaskExecutor;
import cn.com.chinatelecom.account.lib.base.request.ResourceApi;
import cn.com.chinatelecom.account.lib.base.ui.AuthActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the static TaskExecutor.execute is used. The root URLs and initialDone are static and
 * shared by every instance, while updateFlags belongs to each instance.
 */
public class ResourceUpdater extends TaskExecutor {
    private static final String TAG = "b";
    private static String primaryRootUrl;
    /**
     * Counterpart of primaryRootUrl for type "1"; tertiaryRootUrl below serves type "2". Both are
     * set the same way.
     */
    private static String secondaryRootUrl;
    private static String tertiaryRootUrl;
    /**
     * Makes cleanUpStaleResources run only in the first startUpdate task of the process.
     */
    private static boolean initialDone = false;

    /**
     * Per-type retry marks keyed "0", "1" and "2". A mark is true after that type's download,
     * verification or unzip failed, and false after a reset or a successful save.
     */
    private HashMap<String, Boolean> updateFlags = new HashMap<String, Boolean>();

    /**
     * True if any of the three types is marked. Unboxing a missing key throws
     * NullPointerException, which the catch turns into false, so resetUpdateFlags must run first.
     * An absent "0" also stops "1" and "2" from being checked.
     */
    private boolean hasPendingUpdates() {
        if (null != updateFlags) {
            try {
                if (updateFlags.get("0")) {
                    return true;
                } else {
                    if (updateFlags.get("1")) {
                        return true;
                    } else {
                        if (updateFlags.get("2")) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Recreates the map if needed and sets all three keys to false, so every later lookup has a
     * non-null value to unbox.
     */
    private void resetUpdateFlags() {
        if (null == updateFlags) {
            updateFlags = new HashMap<String, Boolean>();
        }
        updateFlags.put("0", false);
        updateFlags.put("1", false);
        updateFlags.put("2", false);
    }

    /**
     * The bundled-asset check runs only when the switch type is anything other than "0". Its
     * exceptions are logged so the update continues.
     */
    private void checkTempResources(Context context) {
        String resourceState = ResourcePathUtil.getSwitchType(context);
        if (!resourceState.equals("0")) {
            try {
                verifyTempDirectory(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the interval stored by saveCheckInterval, in milliseconds, as text for the list
     * request. For the four-hour default this is "14400000". Before any save, or when the read
     * fails, it is "0".
     */
    private String getUpdateInterval(Context context) {
        try {
            return Long.toString(SharedPrefs.getLong(context, "key_u_interval_382", 0L));
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Synchronized so two cleanups cannot delete in the same directories at once. Type "0" is
     * always pruned; types "1" and "2" only when enabled, each against its own zip and h5
     * directories and its own current version code.
     */
    private synchronized void cleanUpStaleResources(Context context, boolean oneEnabled, boolean twoEnabled) {
        String resourceDir = ResourcePathUtil.getUnzipPath(context, "0");
        removeStaleResourceDirs(context, ResourcePathUtil.getVersionCode(context, "0"), resourceDir, "/eAccount/zip/", "/eAccount/h5/");
        if (oneEnabled) {
            resourceDir = ResourcePathUtil.getUnzipPath(context, "1");
            removeStaleResourceDirs(context, ResourcePathUtil.getVersionCode(context, "1"), resourceDir, "/eAccount/zip_f/", "/eAccount/h5_f/");
        }
        if (twoEnabled) {
            resourceDir = ResourcePathUtil.getUnzipPath(context, "2");
            removeStaleResourceDirs(context, ResourcePathUtil.getVersionCode(context, "2"), resourceDir, "/eAccount/zip_fa/", "/eAccount/h5_fa/");
        }
    }

    /**
     * Joins the stored version codes in type order with ";", writing "v0" for an empty code, so
     * the list lines up position by position with buildTypeList. Example: type "0" at "v5" with
     * type "1" enabled but unset gives "v5;v0".
     */
    private String buildVersionList(Context context, boolean oneEnabled, boolean twoEnabled) {
        String version = ResourcePathUtil.getVersionCode(context, "0");
        if (TextUtils.isEmpty(version)) {
            version = "v0";
        }
        if (oneEnabled) {
            String oneVersion = ResourcePathUtil.getVersionCode(context, "1");
            if (!TextUtils.isEmpty(oneVersion)) {
                version = version + ";" + oneVersion;
            } else {
                version = version + ";v0";
            }
        }
        if (twoEnabled) {
            String twoVersion = ResourcePathUtil.getVersionCode(context, "2");
            if (!TextUtils.isEmpty(twoVersion)) {
                version = version + ";" + twoVersion;
            } else {
                version = version + ";v0";
            }
        }
        return version;
    }

    /**
     * Chooses the page in four stages, and each stage can override the one before. The stages are:
     * login type with resource type, a network check, the CTA_AUTH_BASIC_APP activity setting,
     * then vendorType with netType. Example: loginType 1, resourceType "dm", Wi-Fi on, setting
     * false and no vendorType give "sms_login.html" after the root prefix. resourceType is
     * compared with equals, so it must not be null.
     */
    public static String buildLoginPageUrl(Context context, String resourceType, String vendorType, String sn, String netType, int loginType, boolean disCacheSms, boolean touchId) {
        String loginPageFileName = null;
        String autoLoginHtmlFileName = "auto_login.html";
        String gpFirtPageHtmlFileName = "sms_login.html";
        // Type 1 chooses by resourceType. "zm" or "zm|dm" gives login.html, "dm" or "dm|zm" gives
        // the SMS page, and anything else the auto-login page.
        switch (loginType) {
            case 1: {
                if (resourceType.equals("zm") || resourceType.equals("zm|dm")) {
                    loginPageFileName = "login.html";
                    break;
                }
                if (resourceType.equals("dm") || resourceType.equals("dm|zm")) {
                    loginPageFileName = gpFirtPageHtmlFileName;
                    break;
                }
                loginPageFileName = autoLoginHtmlFileName;
                break;
            }
            // Types 0 and -1 make the same choice only when disCacheSms is set, and touchId takes
            // precedence there. Otherwise they use the auto-login page.
            case 0:
            case -1: {
                if (disCacheSms) {
                    if (touchId) {
                        loginPageFileName = "auto_login_touchId.html";
                        break;
                    }
                    if (resourceType.equals("zm") || resourceType.equals("zm|dm")) {
                        loginPageFileName = "login.html";
                        break;
                    }
                    if (resourceType.equals("dm") || resourceType.equals("dm|zm")) {
                        loginPageFileName = gpFirtPageHtmlFileName;
                        break;
                    }
                    loginPageFileName = autoLoginHtmlFileName;
                    break;
                } else {
                    loginPageFileName = autoLoginHtmlFileName;
                    break;
                }
            }
            // Type 2 and every unlisted value use the auto-login page.
            case 2:
            default:
                loginPageFileName = autoLoginHtmlFileName;
        }

        // Without Wi-Fi and without an available mobile network, fall back to the page for the resource type
        if (!NetworkUtil.isWifiConnected(context) && (!NetworkUtil.isNetworkAvailable(context) || !NetworkUtil.isMobileNetwork(context))) {
            // This override can also replace the touch ID page. Resource types other than the zm
            // and dm variants keep the page chosen above.
            if (resourceType.equals("zm") || resourceType.equals("zm|dm")) {
                loginPageFileName = "login.html";
            } else if (resourceType.equals("dm") || resourceType.equals("dm|zm")) {
                loginPageFileName = gpFirtPageHtmlFileName;
            }
        }
        // Stays "false" when the setting is absent or not a Boolean, because the lookup or the
        // unboxing cast then throws and the catch keeps the default.
        String CTA_AUTH_BASIC_APP = "false";
        try {
            boolean isBasicApp = (boolean) DisplayUtil.getActivityConfig(context, AuthActivity.class.getName(), "CTA_AUTH_BASIC_APP");
            CTA_AUTH_BASIC_APP = isBasicApp ? "true" : "false";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A basic app gets the auto-login page unless the touch ID page was chosen.
        if ("true".equals(CTA_AUTH_BASIC_APP)) {
            if (!loginPageFileName.equals("auto_login_touchId.html")) {
                loginPageFileName = autoLoginHtmlFileName;
            }
        }

        // Applies only when both vendorType and netType are present, and then overrides every
        // earlier stage. "zm" or "dv" forces login.html and "dm" forces the SMS page; other vendor
        // values keep the earlier choice.
        if (!TextUtils.isEmpty(vendorType) && !TextUtils.isEmpty(netType)) {
            if (vendorType.equals("zm") || vendorType.equals("dv")) {
                loginPageFileName = "login.html";
            } else if (vendorType.equals("dm")) {
                loginPageFileName = gpFirtPageHtmlFileName;
            }
        }
        if (TextUtils.isEmpty(primaryRootUrl)) {
            return "file:///android_asset/ctares/" + loginPageFileName;
        } else {
            return primaryRootUrl + loginPageFileName;
        }
    }

    /**
     * Retry pass, run after flagFailedResources. Only items whose type is still marked are
     * downloaded again from item.name into the file from createZipFile. Each one then goes through
     * verifyAndExtractResource, which clears the mark on success or sets it again on failure.
     */
    private void downloadResources(Context context, ArrayList<ProductInfo> items) {
        if (null == items) return;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ProductInfo item = items.get(i);
            if (!isDownloadPending(item)) continue;

            File resourceFile = ResourcePathUtil.createZipFile(context, item.type, item.detail);
            if (null == resourceFile) {
                LogUtils.logDebug(TAG, "创建资源文件失败");
                continue;
            }

            if (FileUtils.downloadFile(item.name, resourceFile)) {
                LogUtils.logDebug(TAG, "下载资源文件成功");
                verifyAndExtractResource(context, item, resourceFile);
            } else {
                LogUtils.logDebug(TAG, "下载资源文件失败");
            }
        }
    }

    /**
     * "dm" and "dm|zm" get the SMS page; every other resource type, including unknown ones, gets
     * login.html. The root URL fallback then applies as in the other builders.
     */
    public static String buildSmsLoginUrl(String resourceType) {
        String smsLoginPage;
        if (resourceType.equals("dm") || resourceType.equals("dm|zm")) {
            smsLoginPage = "sms_login.html";
        } else {
            smsLoginPage = "login.html";
        }
        if (TextUtils.isEmpty(primaryRootUrl)) {
            return "file:///android_asset/ctares/" + smsLoginPage;
        } else {
            return primaryRootUrl + smsLoginPage;
        }
    }

    /**
     * Records a verified package. The four values form one JSON string, stored under the type's
     * own info key together with the success time in a single putAll. The type's root URL then
     * points at the new directory and its retry mark is cleared. resourceVersion receives
     * item.type from verifyAndExtractResource. A detail other than "0", "1" or "2" is not saved.
     */
    private void saveResourceInfo(Context context, String resourceVersion, String resourceMD5, String resourcePath, String resourceDetailType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("versionCode_new_382", resourceVersion);
            obj.put("allTxtMD5Str_382", resourceMD5);
            obj.put("unZipPath_382", resourcePath);
            obj.put("resourceType_382", resourceDetailType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("0".equals(resourceDetailType)) {
            String resourceInfoStr = obj.toString();
            if (!TextUtils.isEmpty(resourceInfoStr)) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("key_u_ctres_info_382", resourceInfoStr);
                data.put("key_update_success_time_382", System.currentTimeMillis());
                SharedPrefs.putAll(context, data);
                primaryRootUrl = "file://" + resourcePath;
                setUpdateFlag(false, "0");
                LogUtils.logDebug(TAG, "更新资源包成功");
            }
        } else if ("1".equals(resourceDetailType)) {
            String resourceInfoStrf = obj.toString();
            if (!TextUtils.isEmpty(resourceInfoStrf)) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("key_u_ctres_f_info_382", resourceInfoStrf);
                data.put("key_update_success_time_382", System.currentTimeMillis());
                SharedPrefs.putAll(context, data);
                secondaryRootUrl = "file://" + resourcePath;
                setUpdateFlag(false, "1");
                LogUtils.logDebug(TAG, "更新资源包成功");
            }
        } else if ("2".equals(resourceDetailType)) {
            String resourceInfoStrfa = obj.toString();
            if (!TextUtils.isEmpty(resourceInfoStrfa)) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("key_u_ctres_fa_info_382", resourceInfoStrfa);
                data.put("key_update_success_time_382", System.currentTimeMillis());
                SharedPrefs.putAll(context, data);
                tertiaryRootUrl = "file://" + resourcePath;
                setUpdateFlag(false, "2");
                LogUtils.logDebug(TAG, "更新资源包成功");
            }
        }
    }

    /**
     * Mini-page variant of buildLoginPageUrl, without the network and basic-app stages. Only
     * loginType 1 changes the default mini_auto_login.html: "zm" or "zm|dm" give mini_login.html,
     * and "dm" or "dm|zm" give mini_sms_login.html. Non-empty vendorType and netType then choose
     * as in the full builder, keeping that default for other vendors. Example: loginType 0 with
     * vendorType "dv" and a netType gives mini_login.html.
     */
    public static String buildMiniLoginUrl(String resourceType, String vendorType, String sn, String netType, int loginType) {
        String loginPageFileName = null;
        String autoLoginHtmlFileName = "mini_auto_login.html";
        String gpFirtPageHtmlFileName = "mini_sms_login.html";
        switch (loginType) {
            case 0:
            case -1:
                break;
            case 1: {
                if (resourceType.equals("zm") || resourceType.equals("zm|dm")) {
                    autoLoginHtmlFileName = "mini_login.html";
                } else if (resourceType.equals("dm") || resourceType.equals("dm|zm")) {
                    autoLoginHtmlFileName = gpFirtPageHtmlFileName;
                }
            }
            break;
            case 2:
            default: {

            }

        }
        if (!TextUtils.isEmpty(vendorType) && !TextUtils.isEmpty(netType)) {
            if (vendorType.equals("zm") || vendorType.equals("dv")) {
                loginPageFileName = "mini_login.html";
            } else if (vendorType.equals("dm")) {
                loginPageFileName = gpFirtPageHtmlFileName;
            } else {
                loginPageFileName = autoLoginHtmlFileName;
            }
        } else {
            loginPageFileName = autoLoginHtmlFileName;
        }
        if (TextUtils.isEmpty(primaryRootUrl)) {
            return "file:///android_asset/ctares/" + loginPageFileName;
        } else {
            return primaryRootUrl + loginPageFileName;
        }
    }

    /**
     * Type "0" is always loaded; "1" and "2" only when enabled. startUpdate calls this before any
     * network request, so the URL builders can use a previously verified directory right away.
     */
    public static void preloadResources(Context context, boolean oneEnabled, boolean twoEnabled) {
        preloadResourceType(context, "0");
        if (oneEnabled) {
            preloadResourceType(context, "1");
        }
        if (twoEnabled) {
            preloadResourceType(context, "2");
        }
    }

    /**
     * Sets the type's root URL only if the unzip directory exists and its files match the MD5
     * manifest stored for that type. On an empty path, a missing directory, a failed check or an
     * exception, the root URL keeps whatever value it had.
     */
    private static void preloadResourceType(Context context, String resType) {
        try {
            String dirPath = ResourcePathUtil.getUnzipPath(context, resType);
            if (!TextUtils.isEmpty(dirPath)) {
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    LogUtils.logDebug(TAG, "preLoadResouces -- > 解压目录不存在");
                    return;
                }
                String MD5FileValue = ResourcePathUtil.getAllTxtMd5(context, resType);
                if (!ResourcePathUtil.verifySignedManifest(MD5FileValue, dirPath)) {
                    LogUtils.logDebug(TAG, "preLoadResouces -- >  校验解压目录下的文件失败");
                    return;
                }

                if ("0".equals(resType)) {
                    primaryRootUrl = "file://" + dirPath;
                } else if ("1".equals(resType)) {
                    secondaryRootUrl = "file://" + dirPath;
                } else if ("2".equals(resType)) {
                    tertiaryRootUrl = "file://" + dirPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes older packages of one type and keeps the current one. Nothing happens without a
     * directory or with an empty or "v0" version, so a type that was never updated keeps all its
     * files.
     */
    private static void removeStaleResourceDirs(Context context, String resourceVersion, String resourceDir, String eAccountZipDir, String eAccountH5Dir) {
        if (TextUtils.isEmpty(resourceDir)) return;

        if (!TextUtils.isEmpty(resourceVersion) && !resourceVersion.equals("v0")) {
            try {
                String path = context.getFilesDir().getPath() + eAccountZipDir;
                File file = new File(path);
                File[] files = file.listFiles();
                // A zip is kept if its name without ".zip" contains the version, which is a
                // substring test. For version "v5", "v4.zip" is deleted while "v5.zip" and
                // "v51.zip" stay. listFiles gives null for a missing directory, which ends the
                // loop at once.
                for (int i = 0; null != files && i < files.length; i++) {
                    String absolutePath = files[i].getAbsolutePath();
                    String fileNameZip = FileUtils.getFileName(absolutePath).replace(".zip", "");

                    if (!TextUtils.isEmpty(fileNameZip) && !fileNameZip.equals(resourceVersion) && !fileNameZip.contains(resourceVersion)) {
                        File deleteFile = new File(absolutePath);
                        if (deleteFile.exists()) {
                            FileUtils.deleteRecursively(deleteFile);
                        }
                    }
                }
                String dirTest = context.getFilesDir().getPath() + eAccountH5Dir;
                File f1Test = new File(dirTest);
                File[] files1Test = f1Test.listFiles();

                // The bound length - 2 leaves the last two entries of the listing unexamined, so a
                // listing of two or fewer entries is never touched. A directory is deleted only if
                // it is not the current unzip directory or a prefix of its path, and its own path
                // does not contain the version.
                for (int i = 0; null != files1Test && i < (files1Test.length - 2); i++) {
                    String abName = files1Test[i].getAbsolutePath();
                    File f = new File(abName);
                    if (!TextUtils.isEmpty(abName) && f.isDirectory() && !TextUtils.isEmpty(f.getAbsolutePath()) && f.exists()) {
                        if (!TextUtils.isEmpty(resourceVersion) && !resourceVersion.equals("v0") && !TextUtils.isEmpty(resourceDir) && !f.getAbsolutePath().equals(resourceDir) && !resourceDir.contains(f.getAbsolutePath()) && !f.getAbsolutePath().contains(resourceVersion)) {
                            FileUtils.deleteRecursively(f);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Unpacks the bundled "ctares" assets into a temp dir and stores the verification result under "k_s_t"
    private static void verifyTempDirectory(Context context) {
        // A null context stores no status.
        if (null == context) return;

        String unzipCtares = context.getFilesDir().getPath() + "/eAccount/tmp/";
        // A leftover tmp directory is removed first so the copy starts empty. If that removal
        // fails, "v3.8.2:2" is stored and nothing is copied.
        if (new File(unzipCtares).exists()) {
            if (!FileUtils.deleteRecursively(new File(unzipCtares))) {
                SharedPrefs.putString(context, "k_s_t", "v3.8.2:2");
                return;
            }
        }

        try {
            ResourcePathUtil.copyAssetsDir(context, "ctares", unzipCtares);
        } catch (Exception e) {
            e.printStackTrace();
            SharedPrefs.putString(context, "k_s_t", "v3.8.2:2");
            return;
        }

        String md5Str = FileUtils.readMd5ValuesFromDir(new File(unzipCtares));
        // When the reader returns "md5error" the method ends here, before any status is written
        // and before the tmp directory is deleted.
        if (null != md5Str && "md5error".equals(md5Str)) {
            return;
        }
        // Stores "v3.8.2:0" when the copied files match their manifest and "v3.8.2:1" when they do
        // not. In both cases the tmp copy is deleted afterwards.
        if (ResourcePathUtil.verifySignedManifest(md5Str, unzipCtares)) {
            SharedPrefs.putString(context, "k_s_t", "v3.8.2:0");
        } else {
            SharedPrefs.putString(context, "k_s_t", "v3.8.2:1");
        }
        FileUtils.deleteRecursively(new File(unzipCtares));
    }

    /**
     * Returns at once; all the work runs on the executor. resetUpdateFlags must come before
     * fetchResourceList so that flag lookups find values. The request is skipped when there is no
     * network or when ResourcePathUtil.isVisitExpired is false. Cleanup runs only on the first
     * call and comes after any download.
     */
    public void startUpdate(final Context context, final String url, final String appId) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean oneEnabled = isResourceOneEnabled();
                boolean twoEnabled = isResourceTwoEnabled();
                checkTempResources(context);
                preloadResources(context, oneEnabled, twoEnabled);
                String currentVersions = buildVersionList(context, oneEnabled, twoEnabled);
                String productTypes = buildTypeList(oneEnabled, twoEnabled);
                String interval = getUpdateInterval(context);
                resetUpdateFlags();
                if (NetworkUtil.isNetworkAvailable(context) && ResourcePathUtil.isVisitExpired(context)) {
                    fetchResourceList(context, url, appId, currentVersions, productTypes, interval);
                }
                if (!initialDone) {
                    initialDone = true;
                    cleanUpStaleResources(context, oneEnabled, twoEnabled);
                }
            }
        });
    }

    /**
     * Gives the requested types in the same order as buildVersionList: "0", "0;1", "0;2" or
     * "0;1;2".
     */
    private String buildTypeList(boolean oneEnabled, boolean twoEnabled) {
        String types = "0";
        if (oneEnabled) {
            types = "0;1";
        }
        if (twoEnabled) {
            types += ";2";
        }
        return types;
    }

    /**
     * Skips the request if url or appId is null. On result 0 it saves the interval and makes the
     * first download pass over every item. If any type failed, it makes a single retry pass and
     * then clears all marks. On any other result only the interval is saved. Any exception,
     * including the one from a null response, is logged and the task ends.
     */
    private void fetchResourceList(Context context, String url, String appId, String currentVersions, String productTypes, String interval) {
        if (null != url && null != appId) {
            try {
                ProductListResponse info = ResourceApi.requestResourceList(context, url, appId, currentVersions, productTypes, interval);
                ArrayList<ProductInfo> items = info.products;
                if (info.result == 0) {
                    saveCheckInterval(context, info);
                    flagFailedResources(context, items);
                    if (hasPendingUpdates()) {
                        downloadResources(context, items);
                        resetUpdateFlags();
                    }
                } else {
                    saveCheckInterval(context, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCheckInterval(Context context, ProductListResponse info) {
        // Four hours in milliseconds, 14,400,000, which fits in int arithmetic.
        long DEFAULT_INTERVAL_MS = 4 * 60 * 60 * 1000;
        long updateIntervalMs = DEFAULT_INTERVAL_MS;
        if (null != info) {
            // total is read as seconds, so 3600 becomes 3,600,000 ms. A zero or negative result,
            // and a null response, fall back to the default.
            updateIntervalMs = info.total * 1000L;
        }
        if (updateIntervalMs <= 0) updateIntervalMs = DEFAULT_INTERVAL_MS;

        HashMap<String, Object> cache = new HashMap<>();
        cache.put("key_u_interval_382", updateIntervalMs);
        // Stored together with the interval as the time of this visit.
        cache.put("key_u_visit_time_382", System.currentTimeMillis());
        SharedPrefs.putAll(context, cache);
    }

    /**
     * First pass over every returned item, whatever its mark: it creates the zip file, downloads
     * from item.name, and verifies and extracts the package. A missing file or a failed download
     * marks the item's type for the retry pass; verifyAndExtractResource marks its own failures.
     */
    private void flagFailedResources(Context context, ArrayList<ProductInfo> items) {
        if (null == items) return;

        int count = items.size();
        for (int i = 0; i < count; i++) {
            ProductInfo item = items.get(i);
            File saveFile = ResourcePathUtil.createZipFile(context, item.type, item.detail);
            if (null == saveFile) {
                setUpdateFlag(true, item.detail);
                LogUtils.logDebug(TAG, "创建资源文件失败");
                continue;
            }

            if (FileUtils.downloadFile(item.name, saveFile)) {
                LogUtils.logDebug(TAG, "下载资源文件成功");
                verifyAndExtractResource(context, item, saveFile);
            } else {
                LogUtils.logDebug(TAG, "下载资源文件失败");
                setUpdateFlag(true, item.detail);
            }
        }
    }

    /**
     * True only for types "0", "1" or "2" whose mark is set; a null item or any other detail gives
     * false. A type missing from the map would throw on unboxing, so the flags must be reset
     * first.
     */
    private boolean isDownloadPending(ProductInfo item) {
        if (null == item) {
            return false;
        }
        if ("0".equals(item.detail)) {
            if (null != updateFlags && updateFlags.get(item.detail)) {
                return true;
            }
        } else if ("1".equals(item.detail)) {
            if (null != updateFlags && updateFlags.get(item.detail)) {
                return true;
            }
        } else if ("2".equals(item.detail)) {
            if (null != updateFlags && updateFlags.get(item.detail)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs three checks in order: the zip's signature against item.code, unzipping into the type's
     * H5 directory, and the per-file MD5 manifest of the unzipped files. A failure at any step
     * deletes the files made so far and marks the type. Only when all three pass does
     * saveResourceInfo record the package; the zip is then kept.
     */
    private void verifyAndExtractResource(Context context, ProductInfo item, File resourceFile) {
        if (!ResourcePathUtil.verifyFileSignature(item.code, resourceFile)) {
            LogUtils.logDebug(TAG, "校验资源包失败");
            FileUtils.deleteRecursively(resourceFile);
            setUpdateFlag(true, item.detail);
            return;
        }
        String resourceUnzipDir = ResourcePathUtil.getH5Dir(context, item.type, item.detail);
        if (!FileUtils.unzip(resourceFile, resourceUnzipDir)) {
            LogUtils.logDebug(TAG, "解压资源包失败");
            FileUtils.deleteRecursively(resourceFile);
            FileUtils.deleteRecursively(new File(resourceUnzipDir));
            setUpdateFlag(true, item.detail);
            return;
        }
        String unzipMD5 = FileUtils.readMd5ValuesFromDir(new File(resourceUnzipDir));
        if (ResourcePathUtil.verifySignedManifest(unzipMD5, resourceUnzipDir)) {
            saveResourceInfo(context, item.type, unzipMD5, resourceUnzipDir, item.detail);
        } else {
            LogUtils.logDebug(TAG, "校验资源包中每个文件失败");
            FileUtils.deleteRecursively(resourceFile);
            FileUtils.deleteRecursively(new File(resourceUnzipDir));
            setUpdateFlag(true, item.detail);
        }
    }

    /**
     * Ignores an empty type, so items without a detail never enter the map.
     */
    private void setUpdateFlag(boolean value, String type) {
        if (null == updateFlags || TextUtils.isEmpty(type)) {
            return;
        }
        updateFlags.put(type, value);
    }

    /**
     * Both methods return false, so startUpdate works on type "0" only.
     */
    private static boolean isResourceOneEnabled() {
        return false;
    }

    private static boolean isResourceTwoEnabled() {
        return false;
    }
}
