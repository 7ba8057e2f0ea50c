/*
 * Static helpers for the app shell. They detect the phone's ROM family, open the app-store page
 * and the dialer, build share and identity option lists, and restart or exit the process. Every
 * ROM check goes through getRomType, which caches its answer in the legal_sp_info preferences, so
 * build.prop is read again on each call until a family has been recognised. The store-review
 * prompt runs on three preference entries. increaseMarketDialogCount raises a count,
 * checkMarketDialog turns that count and the last reset time into a flag, isMarketDialogShown
 * reads the flag, and resetMarketDialog starts the cycle again.
 */
package com.evtanix.legaladvice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.IdData;
import com.evtanix.legaladvice.bean.share.ShareItem;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.push.huawei.HonorPushManager;
import com.evtanix.legaladvice.common.prefs.SpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

public class AppUtils {
    public static String apkDirName = "downApk";
    /**
     * Matches an optional sign, then digits, then an optional fraction that has digits after the
     * point.
     */
    private static final Pattern numericPattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
    public static boolean isDialogShowing = false;
    /**
     * Minimum gap in milliseconds before checkMarketDialog allows the prompt, measured from the
     * time that resetMarketDialog stores.
     */
    public static long marketDialogInterval = 7516800000L;
    /**
     * Version that isSupportedDevice compares the platform version against.
     */
    public static String minSupportVersion = "4.0.0";
    /**
     * Kept lowercase because isEmuiBrand lowercases its input before comparing.
     */
    private static final String[] emuiBrands = new String[]{"huawei", "honor", "nova"};

    /**
     * 显示次数达到上限后，根据距上次重置的时间决定是否显示评论弹窗
     *
     * @param count 显示次数
     */
    public static void checkMarketDialog(int count) {
        // Below three nothing is written, so the flag is only re-evaluated once the count has
        // reached its cap. With a stored time t, the flag is written true once now minus t exceeds
        // marketDialogInterval, and written false while it does not.
        if (count >= 3) {
            long time = SpHelper.getLong("legal_sp_info", "show_market_dialog_time");
            long currentTime = System.currentTimeMillis();
            boolean showMarket = (currentTime - time > marketDialogInterval);
            SpHelper.putBoolean("legal_sp_info", "show_market_dialog", showMarket);
        }
    }

    /**
     * 显示次数增加
     */
    public static void increaseMarketDialogCount() {
        // The count saturates at 3, so later calls keep it at 3 and only re-run the time check.
        // For example, 2 becomes 3 and checkMarketDialog(3) then runs in the same call.
        int count = SpHelper.getInt("legal_sp_info", "show_market_dialog_count", 0);
        if (count < 3) {
            count++;
            SpHelper.putInt("legal_sp_info", "show_market_dialog_count", count);
        }
        checkMarketDialog(count);
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // Because of short-circuit order, directories and absent paths return false without any
        // delete attempt.
        return file.exists() && file.isFile() && file.delete();
    }

    public static ArrayList<IdData> getIdentityList() {
        // A fresh list is built on each call with every entry unselected, so a caller can mark
        // choices without affecting other callers. It is an anonymous ArrayList subclass filled in
        // its initializer.
        return new ArrayList<IdData>() {{
            add(new IdData("执业律师", false));
            add(new IdData("实习律师", false));
            add(new IdData("律所合伙人", false));
            add(new IdData("律所主任", false));
            add(new IdData("法务", false));
            add(new IdData("企业主", false));
            add(new IdData("法学生", false));
            add(new IdData("法律咨询公司", false));
            add(new IdData("法官", false));
            add(new IdData("检察官", false));
            add(new IdData("公职人员", false));
            add(new IdData("其他", false));
        }};
    }

    public static Uri getMarketUri() {
        String uriString = "market://details?id=" + LegalApplication.getApplicationInstance().getPackageName();
        // isVivoRom can read build.prop on first use, and the extra th_name parameter is added
        // only for that ROM.
        if (isVivoRom()) {
            uriString = uriString + "&th_name=need_comment";
        }
        return Uri.parse(uriString);
    }

    public static ArrayList<ShareItem> getShareItems() {
        // Ids 0, 1 and 3 leave out 2 and 4, which only the text variant offers. The ids match
        // those in getShareItemsWithText.
        return new ArrayList<ShareItem>() {
            {
                add(new ShareItem(0, "微信", R.drawable.ic_wechat));
                add(new ShareItem(1, "朋友圈", R.drawable.ic_moments));
                add(new ShareItem(3, "复制链接", R.drawable.ic_share_copy_url));
            }
        };
    }

    /**
     * Uses the same ids as getShareItems plus 2, and 4 when text is given, so a share handler can
     * switch on the id whichever list was shown.
     */
    public static ArrayList<ShareItem> getShareItemsWithText(final String shareText) {
        return new ArrayList<ShareItem>() {
            {
                add(new ShareItem(0, "微信", R.drawable.ic_wechat));
                add(new ShareItem(1, "朋友圈", R.drawable.ic_moments));
                add(new ShareItem(2, "生成图片", R.drawable.ic_share_set_pic));
                add(new ShareItem(3, "复制链接", R.drawable.ic_share_copy_url));
                // The copy-text entry (id 4) appears only when there is non-blank text to copy.
                if (!AppUtils2.isBlankString(shareText)) {
                    add(new ShareItem(4, "复制文字", R.drawable.ic_share_copy_text));
                }
            }
        };
    }

    /**
     * 存储当前手机的rom类型
     *
     * @return 当前手机rom的类型
     */
    public static String getRomType() {
        String key = "ro.miui.ui.version.name";
        String uiStorage = "ro.miui.internal.storage";
        String miuiBrand = "Xiaomi";
        // A cached non-empty value wins, so the detection below runs only while no family has been
        // stored yet.
        String romType = SpHelper.getString("legal_sp_info", "system_property");
        if (!TextUtils.isEmpty(romType)) {
            return romType;
        }
        FileInputStream inputStream = null;
        try {
            Properties prop = new Properties();
            String propFilePath = "build.prop";
            // Environment.getRootDirectory is the system partition, so this loads the system
            // build.prop as a Properties file.
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(), propFilePath));
            prop.load(inputStream);
            String brand = prop.getProperty("ro.product.brand");
            RouterLogger.getInstance().debug("LegalUtils", "brand = " + brand);
            String miuiCode = prop.getProperty("ro.miui.ui.version.code");
            boolean isXiaomi = false;
            // Any of the version code, version name or internal storage keys marks MIUI, and an
            // exact "Xiaomi" brand is the fallback. miui_code is stored even when it is null
            // because detection used another key.
            if (miuiCode == null) {
                String miuiName = prop.getProperty(key);
                if (miuiName == null) {
                    miuiName = prop.getProperty(uiStorage);
                }
                if (miuiName != null) {
                    isXiaomi = true;
                }
            } else {
                isXiaomi = true;
            }
            if (!isXiaomi && miuiBrand.equals(brand)) {
                isXiaomi = true;
            }
            if (isXiaomi) {
                SpHelper.putString("legal_sp_info", "system_property", "xiaomi_miui");
                SpHelper.putString("legal_sp_info", "miui_code", miuiCode);
                return "xiaomi_miui";
            }

            String key2 = "ro.build.hw_emui_api_level";
            boolean isHuawei = false;
            // A parsable level above zero marks EMUI. An unparsable value leaves apiLevel at -1,
            // so only an exact "Huawei" brand can still match.
            if (prop.containsKey(key2)) {
                String level = prop.getProperty(key2);
                int apiLevel = -1;
                try {
                    apiLevel = Integer.parseInt(level);
                } catch (Exception e) {
                    Logger.error("LegalUtils", "IO ERROR");
                }
                isHuawei = apiLevel > 0;
            }
            if (!isHuawei && "Huawei".equals(brand)) {
                isHuawei = true;
            }
            if (isHuawei) {
                SpHelper.putString("legal_sp_info", "system_property", "huawei_emui");
                return "huawei_emui";
            }

            // The OPPO and VIVO checks test only that the key is present, not its value.
            if (prop.containsKey("ro.build.version.opporom")) {
                SpHelper.putString("legal_sp_info", "system_property", "OPPO");
                return "OPPO";
            }

            if (prop.containsKey("ro.vivo.os.version")) {
                SpHelper.putString("legal_sp_info", "system_property", "VIVO");
                return "VIVO";
            }
        } catch (IOException e) {
            Logger.error("LegalUtils", "GET SYSTEM PROPERTY ERROR");
            // On a read failure the raw Build.BRAND is returned and not cached. That is why the
            // isXxxRom checks also compare against brand-like values.
            return Build.BRAND;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error("LegalUtils", "GET IO ERROR");
                }
            }
        }
        // No family matched, so the cached empty or null value is returned and nothing is stored,
        // and the file is read again on the next call.
        return romType;
    }

    public static String getApkPath(String apkName) {
        String path;
        // On Android 11 and later the directory comes from FileUtil2 and is not created here.
        // Older versions use the public Downloads folder and create it if it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 及以上版本
            String downloadsDir = FileUtil2.getExternalDirPath(Environment.DIRECTORY_DOWNLOADS);
            path = downloadsDir;
        } else {
            // Android 10 及以下版本
            final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = downloadsDir.getAbsolutePath();
            final File downloadDir = new File(path);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        }

        // A separator is placed between the directory and the name, and a leading separator is
        // prepended. For example "/x/Download" with "app" gives "//x/Download/app.apk".
        return File.separator + path + File.separator + apkName + ".apk";
    }

    /**
     * 设备是否支持，最低支持鸿蒙4.0
     *
     * @return true 支持 false 不支持
     */
    public static boolean isSupportedDevice() {
        // Non-HarmonyOS devices are rejected before any version is read. The lambda orders two
        // values by the sign of their difference.
        if (!VersionUtils.isHarmonyOs()) {
            return false;
        }
        String sysVersion = VersionUtils.getPlatformVersion();
        return VersionUtils.isVersionNewer(sysVersion, minSupportVersion, (lVersion, rVersion) -> lVersion - rVersion);
    }

    /**
     * 是否需要兼容emui 的brand
     */
    public static boolean isEmuiBrand(String brand) {
        if (TextUtils.isEmpty(brand)) {
            return false;
        }

        // Lowercasing lets "HUAWEI" or "Nova" match; "Nova" becomes "nova" and returns true.
        String downBrand = brand.toLowerCase();
        for (String emuiBrand : emuiBrands) {
            if (emuiBrand.equals(downBrand)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 当前rom是否为华为emui，或rom类型属于emui的brand
     */
    public static boolean isHuaweiRom() {
        String romType = getRomType();
        // The brand check matters when getRomType fell back to Build.BRAND; a brand string
        // "HUAWEI" lowercases to a listed brand.
        return TextUtils.equals(romType, "huawei_emui") || isEmuiBrand(romType);
    }

    public static boolean isHonorDevice() {
        // Honor push support must be reported before the brand is tested. A HONOR-branded phone
        // without that support is therefore not treated as Honor, and isHuaweiOnly still counts it
        // if its ROM is EMUI.
        if (!HonorPushManager.isHonorSupported()) {
            return false;
        }

        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 是不是仅仅华为，非荣耀设备
     */
    public static boolean isHuaweiOnly() {
        return isHuaweiRom() && !isHonorDevice();
    }

    public static boolean isXiaomiRom() {
        String romType = getRomType();
        // xiaomi_miui is the cached detector result, while "Xiaomi" and "Redmi" cover the
        // Build.BRAND fallback.
        return TextUtils.equals(romType, "xiaomi_miui") || TextUtils.equals(romType, "Xiaomi")
                || TextUtils.equals(romType, "Redmi");
    }

    public static boolean isOppoRom() {
        String romType = getRomType();
        return TextUtils.equals(romType, "OPPO") || TextUtils.equals(romType, "OPPO")
                || TextUtils.equals(romType, "OnePlus");
    }

    public static boolean isVivoRom() {
        String romType = getRomType();
        return TextUtils.equals(romType, "VIVO") || TextUtils.equals(romType, "vivo");
    }

    /** ROMs whose own app market can open this app's detail page (see BrandMarketHelper). */
    public static boolean hasBrandMarket() {
        return isXiaomiRom() || isOppoRom() || isVivoRom() || isHonorDevice();
    }

    public static boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // "-3" and "12.5" match, while ".5", "1." and "1e3" do not. Empty or null input
            // returns false without touching the pattern.
            return numericPattern.matcher(str).matches();
        } else {
            return false;
        }
    }

    public static boolean isTelUri(String url) {
        // True only when the string starts with the scheme, not when the scheme merely appears
        // somewhere in it.
        return url != null && url.indexOf("tel:") >= 0 && url.startsWith("tel:");
    }

    public static boolean isWeixinUri(String url) {
        return url != null && url.contains("weixin:") && url.startsWith("weixin:");
    }

    public static void exitApp() {
        // Returns at once, and the whole process is terminated about 300 ms later by the posted
        // task.
        ThreadUtils.postDelayed(() -> {
            System.exit(0);
        }, 300L);
    }

    /**
     * 是否需要显示评论弹窗
     */
    public static boolean isMarketDialogShown() {
        // Reads the flag that checkMarketDialog writes; it stays false until that method has set
        // it to true.
        return SpHelper.getBoolean("legal_sp_info", "show_market_dialog", false);
    }

    /**
     * 重置评论弹窗配置项
     */
    public static void resetMarketDialog() {
        SpHelper.putBoolean("legal_sp_info", "show_market_dialog", false);
        SpHelper.putInt("legal_sp_info", "show_market_dialog_count", 0);
        // Storing the current time restarts the interval that checkMarketDialog measures. With the
        // count back at zero, three more increments are needed.
        SpHelper.putLong("legal_sp_info", "show_market_dialog_time", System.currentTimeMillis());
    }

    /**
     * 重新启动app，注意使用该方法的后面的代码不会执行
     */
    public static void restartApp() {
        // The top activity is preferred, with the application context as fallback, which is why
        // NEW_TASK is added below.
        Context context = ActivityStack.getTopActivity();
        if (context == null) {
            context = LegalApplication.getApplicationInstance();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Every listed process except the current one is killed before the relaunch. The current
        // one is ended last by Runtime.exit.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(process.pid);
            }
        }
        // 重启 App
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the launcher activity. CLEAR_TOP removes
            // activities above an existing instance of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        // Ends this process once the launch request has been handed to the system.
        Runtime.getRuntime().exit(0);
    }

    public static void openMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check, startActivity would throw when no installed app handles market:
        // links.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            //有打开应用市场的应用程序
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您未安装可打开的应用,请安装后重试", Toast.LENGTH_SHORT).show();
        }
    }

    public static void dialPhone(Context context, String phoneNum) {
        if (context != null && phoneNum != null && phoneNum.length() > 0) {
            try {
                // phoneNum is parsed as a whole URI, so it needs its scheme, as in "tel:123". Any
                // exception is only logged.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNum));
                if (dialIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(dialIntent);
                }
            } catch (Exception e) {
                Log.d("LegalUtils", "startPhoneCallActivity: " + e);
            }
        }
    }
}
