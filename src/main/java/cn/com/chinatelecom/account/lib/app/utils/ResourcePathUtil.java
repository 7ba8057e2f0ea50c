/*
 * Static helpers for the downloaded H5 resource bundles: they pick per-type storage folders under
 * the app's files directory, read per-type bundle metadata stored as JSON in SharedPrefs, copy
 * assets to disk, and check downloaded files. The type argument is the string "0", "1" or "2".
 * Each of these selects its own prefs key and its own zip and h5 folders, and any other value
 * yields null or an empty string. Checking works in two steps: signed MD5 values are passed
 * through RsaCipher with a public key parsed from the text returned by Helper.gtpubKy, and the
 * results are compared with MD5s that FileUtils computes over the files on disk.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.a.RsaCipher;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourcePathUtil {

    private static final String TAG = "p";

    /**
     * Returns true when the stored visit time or interval is still 0, and otherwise only once
     * their sum lies strictly before now. For example, visit 1000 and interval 500 give 1500; with
     * now at 1600 that is expired, while with now at 1500 it is not.
     */
    public static boolean isVisitExpired(Context paramContext) {
        long visitTime = SharedPrefs.getLong(paramContext, "key_u_visit_time_382", 0L);
        long interval = SharedPrefs.getLong(paramContext, "key_u_interval_382", 0L);
        long now = System.currentTimeMillis();
        if (visitTime != 0L && interval != 0L) {
            return visitTime + interval < now;
        }
        return true;
    }

    // 返回 true 表示复制失败
    public static boolean copyAssetFile(Context context,
            String pathFrom, String pathTo) {
        // Starts as failure and is cleared only after every byte has been written and flushed; a
        // failing close on either stream sets it back to true.
        boolean flag = true;
        InputStream localInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            localInputStream = context.getAssets().open(pathFrom);
            fileOutputStream = new FileOutputStream(new File(pathTo));
            // Copies in 1 KB chunks and writes only the count actually read, so a short final
            // chunk adds no stale bytes from the previous read.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = localInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            flag = false;
        } catch (Exception e) {
            flag = true;
        } finally {
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = true;
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Mirrors an asset path to pathTo recursively. A path whose listing has entries is treated as
     * a directory, created with mkdirs, and each child is copied under the same name. A path with
     * no entries, including an empty directory, goes to copyAssetFile. A failure there becomes a
     * bare Exception that is not caught on the way up, so the rest of the walk stops and files
     * already copied stay on disk.
     */
    public static void copyAssetsDir(Context context, String assetPath,
            String pathTo) throws Exception {
        String[] fileList = context.getAssets().list(assetPath);
        if (fileList.length > 0) {// 如果是目录
            File outDir = new File(pathTo);
            outDir.mkdirs();
            for (String fileName : fileList) {
                copyAssetsDir(context, assetPath + "/" + fileName, pathTo + "/" + fileName);
            }
        } else {// 如果是文件
            boolean isException = copyAssetFile(context, assetPath, pathTo);
            if (isException) {
                throw new Exception();
            }
        }
    }

    /**
     * Parses the metadata JSON saved for the given type. An empty string, malformed JSON or a type
     * other than "0", "1" or "2" all give null, so the getters below fall back to empty strings.
     */
    private static JSONObject getConfigJson(Context paramContext, String type) {
        if ("0".equals(type)) {
            String json = SharedPrefs.getString(paramContext, "key_u_ctres_info_382", "");
            try {
                if (!TextUtils.isEmpty(json)) {
                    return new JSONObject(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("1".equals(type)) {
            String json = SharedPrefs.getString(paramContext, "key_u_ctres_f_info_382", "");
            try {
                if (!TextUtils.isEmpty(json)) {
                    return new JSONObject(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("2".equals(type)) {
            String json = SharedPrefs.getString(paramContext, "key_u_ctres_fa_info_382", "");
            try {
                if (!TextUtils.isEmpty(json)) {
                    return new JSONObject(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Prepares an empty <appKey>.zip in the type's zip folder, creating the folder if needed and
     * deleting any older file first so the new file starts at zero bytes. Returns null for an
     * empty appKey, for an unknown type (empty path) or on an I/O error, and also when context is
     * null, because result then stays unset.
     */
    public static File createZipFile(Context context, String appKey, String type) {
        File result = null;
        try {
            if (context != null) {
                if (TextUtils.isEmpty(appKey))
                    return null;
                File dir;
                String fileName = appKey + ".zip";
                //创建路径
                String path = getZipDir(context, type);
                if (TextUtils.isEmpty(path))
                    return null;
                dir = new File(path);
                if (!dir.exists())
                    dir.mkdirs();
                result = new File(dir, fileName);
                if (result.exists())
                    result.delete();
                result.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Reads "k_s_t", which must split into exactly two colon-separated parts with the first equal
     * to "v3.8.2". For example, "v3.8.2:1" gives "1", while "v3.8.1:1", "v3.8.2:5" or an absent
     * value all give the default "2". CtAuth treats "1" as a refusal to open its authorization
     * pages.
     */
    public static String getSwitchType(Context paramContext) {
        String result = "2";
        try {
            String json = SharedPrefs.getString(paramContext, "k_s_t", "");

            if (!TextUtils.isEmpty(json)) {
                String[] params = json.split(":");
                if (params != null && params.length == 2 && !TextUtils.isEmpty(params[0]) && params[0].equals("v3.8.2") && !TextUtils.isEmpty(params[1])) {
                    if (params[1].equals("0")) {
                        result = "0";
                    } else if (params[1].equals("1")) {
                        result = "1";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stored version code of the type's bundle, or "" when no metadata is saved.
     */
    public static String getVersionCode(Context paramContext, String type)
    {
        String result = "";
        JSONObject localJSONObject = getConfigJson(paramContext, type);
        if (localJSONObject != null) {
            result = localJSONObject.optString("versionCode_new_382", "");
        }
        return result;
    }

    /**
     * Each path ends with a slash so a file name can be appended directly; the empty result for an
     * unknown type makes createZipFile return null.
     */
    public static String getZipDir(Context paramContext, String type) {
        if ("0".equals(type))
            return paramContext.getFilesDir() + "/eAccount/zip/";
        if ("1".equals(type))
            return paramContext.getFilesDir() + "/eAccount/zip_f/";
        if ("2".equals(type))
            return paramContext.getFilesDir() + "/eAccount/zip_fa/";
        return "";
    }

    /**
     * Per-app folder for unpacked H5 content; for example, type "1" and appKey k give
     * <filesDir>/eAccount/h5_f/k/. A null context, an empty appKey or an unknown type returns "".
     */
    public static String getH5Dir(Context paramContext, String appKey, String type) {
        String result = "";
        try {
            if (paramContext != null) {
                if (TextUtils.isEmpty(appKey)) {
                    return result;
                }
                if ("0".equals(type)) {
                    return paramContext.getFilesDir().getPath() + "/eAccount/h5/" + appKey + "/";
                }
                if ("1".equals(type)) {
                    return paramContext.getFilesDir().getPath() + "/eAccount/h5_f/" + appKey + "/";
                }
                if ("2".equals(type)) {
                    return paramContext.getFilesDir().getPath() + "/eAccount/h5_fa/" + appKey + "/";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stored combined MD5 text of the type's bundle, or "" when absent.
     */
    public static String getAllTxtMd5(Context paramContext, String type)
    {
        String result = "";
        JSONObject localJSONObject = getConfigJson(paramContext, type);
        if (localJSONObject != null) {
            result = localJSONObject.optString("allTxtMD5Str_382", "");
        }
        return result;
    }

    /**
     * Stored unzip path of the type's bundle, or "" when absent.
     */
    public static String getUnzipPath(Context paramContext, String type) {
        String result = "";
        JSONObject localJSONObject = getConfigJson(paramContext, type);
        if (localJSONObject != null) {
            result = localJSONObject.optString("unZipPath_382", "");
        }
        return result;
    }

    public static boolean verifySignedManifest(final String signedJson, String path) {
        // signedJson maps relative file paths to encrypted MD5s. After decryption that map must
        // match the MD5s computed under path, both in size and key for key. Any exception while
        // parsing or decrypting leaves isPass false.
        boolean isPass = false;
        try {
            //将manifest文件中的md5 进行公钥解密
            Map<String, String> fileSignedMd5Map = ResourcePathUtil.encryptManifest(new JSONObject(signedJson), loadPublicKey());
            //计算目录下所有文件的md5
            Map<String, String> fileCalcMd5Map = ResourcePathUtil.buildFileMd5Map(path);
            //比对两者
            isPass = ResourcePathUtil.compareMd5Maps(fileSignedMd5Map, fileCalcMd5Map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPass;
    }

    public static Boolean verifyFileSignature(final String encryptMd5, File f) {
        // Decrypts the expected MD5 with the public key and compares it with the MD5 computed from
        // the file; any exception along the way yields false.
        try {
            String md5 = RsaCipher.decryptRsaFromText(encryptMd5, loadPublicKey());
            String calcMd5 = FileUtils.getFileMd5(f);
            return calcMd5.equals(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Boolean checkFileMd5(File file, String md5) {
        // Plain MD5 check with no signature step, delegated to FileUtils.checkMd5 on the absolute
        // path.
        if (FileUtils.checkMd5(file.getAbsolutePath(), md5))
            return true;
        return false;
    }

    public static Map<String, String> buildFileMd5Map(final String baseDir) {
        // Keys are each listed file's path with the baseDir prefix cut off, so they can line up
        // with manifest keys. For example, baseDir "/d/h5/" and file "/d/h5/js/a.js" give
        // "js/a.js", while baseDir "/d/h5" gives "/js/a.js". An exception midway returns the
        // entries built so far.
        Map<String, String> fileMd5Map = new HashMap<String, String>();
        try {
            List<?> fileList = FileUtils.listFiles(new File(baseDir), new ArrayList<>());
            for (int i = 0; i < fileList.size(); i++) {
                String absolutePath = (fileList.get(i)).toString();
                String path = absolutePath.substring(baseDir.length(),
                        absolutePath.length());
                String md5 = FileUtils.getFileMd5(new File(fileList.get(i)
                        .toString()));
                fileMd5Map.put(path, md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileMd5Map;
    }

    public static Boolean compareMd5Maps(Map<String, String> fileMd5MapLeft,
            Map<String, String> fileMd5MapRight) {
        // Returns false when either map is null or their sizes differ. Otherwise every left key
        // must map to an equal right value, with null values compared as empty strings.
        if (fileMd5MapLeft == null || fileMd5MapRight == null) {
            return false;
        }
        if (fileMd5MapLeft.size() != fileMd5MapRight.size()) {
            return false;
        }
        for (Map.Entry<String, String> entryLeft : fileMd5MapLeft.entrySet()) {
            String valueLeft = entryLeft.getValue() == null ? ""
                    : entryLeft.getValue();
            String valueRight = fileMd5MapRight.get(entryLeft.getKey()) == null ? ""
                    : fileMd5MapRight.get(entryLeft.getKey());
            if (!valueLeft.equals(valueRight)) {
                return false;
            }
        }
        return true;
    }

    public static Map<String, String> encryptManifest(JSONObject manifestJson,
            final RSAPublicKey pubKey) {
        // Passes the text of each manifest value through RsaCipher.decryptRsaFromText with pubKey
        // and keeps the result under the same key. The first failure ends the loop and returns the
        // partial map, which compareMd5Maps then rejects on size when the file map is complete.
        Map<String, String> fileMd5Map = new HashMap<String, String>();
        try {
            Iterator iterator = manifestJson.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object md5 = manifestJson.get(key);
                String decodeMd5 = RsaCipher.decryptRsaFromText(md5.toString(),
                        pubKey);
                fileMd5Map.put(key, decodeMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileMd5Map;
    }

    // 加载公钥
    private static RSAPublicKey loadPublicKey() {
        // Parses the Base64 key text from Helper.gtpubKy and returns null on failure; the decrypt
        // calls that receive the key run inside their callers' catch blocks.
        try {
            String base64 = Helper.gtpubKy();
            return (RSAPublicKey) RsaCipher.parsePublicKey(base64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
