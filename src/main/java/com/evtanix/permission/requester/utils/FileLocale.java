/*
 * Keeps a list of Permission objects as JSON in one file under the app's files directory, through
 * a single shared instance. readCache loads and parses the file once into cacheData and then
 * serves that in-memory list. addData appends to the list and saveData rewrites the whole file
 * from it, while clearCache drops the list and deletes the file. JSON conversion goes through
 * GsonUtil, and the static helpers create parent folders, write text and delete files.
 */
package com.evtanix.permission.requester.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evtanix.permission.requester.Permission;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把jsonPermission数据与文件进行交互,负责文件读写数据本地化
 */

public class FileLocale { 
    /**
     * Made on the first of() call and reused afterwards, so later contexts do not change the file
     * path.
     */
    private static FileLocale INSTANCE;
    /**
     * 文件不可见
     */

    private File cacheFile;
    /**
     * 权限jsonData
     */

    private List<Permission> cacheData;
    /**
     * Default charset for readStringCache when it is given an empty encoding.
     */
    private static final String ENCODE_TYPE_UTF8 = "UTF-8";
    /**
     * The slash puts the file in a "permission" subfolder, which writeStringCache creates when it
     * is missing.
     */
    private static final String FILE_NAME = "permission/jsonData";
    private static final String FILE_EXTENSION = ".json";
    private static final String TAG = "FileLocale";

    private FileLocale(@NonNull Context context) {
        // Only the path is computed here; the file is created on the first write.
        cacheFile = buildUserCacheFile(context);
    }

    /**
     * 生成权限文件
     *
     * @param context 上下文
     * @return 权限文件
     */
    @NonNull
    private File buildUserCacheFile(@NonNull Context context) {

        File filesDir = context.getFilesDir();
        // The path resolves to <filesDir>/permission/jsonData.json.
        return new File(filesDir, FILE_NAME + FILE_EXTENSION);
    }

    /**
     * 生成一个空的目标文件
     *
     * @param file 目标文件
     * @return true 创建成功, flase 创建失败
     */
    private static boolean createFile(@NonNull File file) {
        // Returns false both when the file already exists and when creation fails.
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                Log.e("FileLocale", "createFile: ", e);
            }
        }

        return false;
    }

    /**
     * 删除文件
     *
     * @param file 目标文件
     */
    public static boolean deleteFile(@NonNull File file) {
        // A missing path returns false, so false does not tell "missing" apart from a failed file
        // delete.
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // For a directory the contents are removed recursively, and the method returns true
        // whatever the children's results.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        return true;
    }

    /**
     * 获取文件读写入口
     *
     * @param context 上下文
     * @return 读写入口
     */
    public static FileLocale of(@NonNull Context context) {
        // The first caller's context fixes the file location for the rest of the process.
        if (INSTANCE == null) {
            INSTANCE = new FileLocale(context);
        }
        return INSTANCE;
    }

    /**
     * 获取写入权限Json文件数据
     *
     * @param file 目标读取的文件
     * @return 权限集合json
     */
    @NonNull
    private String readCache(@NonNull File file) {

        // Always decodes the file as UTF-8.
        return readStringCache(file, ENCODE_TYPE_UTF8);
    }

    /**
     * 读取目标文件字段
     *
     * @param file     目标文件
     * @param encoding 写入字段编码类型
     * @return 目标文件字段
     */
    @NonNull
    private static String readStringCache(@NonNull File file, @NonNull String encoding) {
        // 目标文件不存在
        if (!file.exists()) {
            // A missing file reads as an empty string, which readCache turns into an empty list.
            return "";
        }
        // 定义一个文件输入流
        try (InputStream inputStream = new FileInputStream(file)) {
            // 初始化读取长度
            int readLength;
            // 读取流 一次性读取所有流
            int length = inputStream.available();
            // Takes available() as the whole file length and reads it in one call; an empty file
            // gives "".
            if (length <= 0) {
                return "";
            }

            byte[] bytes = new byte[length];
            readLength = inputStream.read(bytes);
            // 默认是UTF-8,如果不是就取类型
            encoding = TextUtils.isEmpty(encoding) ? ENCODE_TYPE_UTF8 : encoding;

            // A read result of -1 also gives "", and otherwise only the bytes actually read are
            // decoded.
            return readLength < 0 ? "" : new String(bytes, 0, readLength, encoding);
        } catch (IOException e) {
            // I/O errors are logged, and the method falls through to return an empty string.
            Log.e(TAG, "readStringCache: ", e.getCause());
        }

        return "";
    }

    /**
     * 向文件中写入权限数据json,覆盖写入
     *
     * @param file  写入的文件
     * @param cache 权限字符集合json
     */
    private boolean writeCache(@NonNull File file, @NonNull String cache) {

        // Passes append = false, so each save replaces the file's whole contents.
        return writeStringCache(file, cache, false);
    }

    /**
     * 字符打印到文件中
     *
     * @param file         目标文件
     * @param targetString 目标字符
     * @param append       是否拼接写入
     * @return true 文件写入成功， flase 文件写入失败
     */
    public static boolean writeStringCache(@NonNull File file, @NonNull String targetString, boolean append) {
        // Creates the missing parent folders first, such as "permission".
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Its result is ignored, because FileWriter opens or creates the file itself.
        createFile(file);

        // With append = true the text goes after the existing content; otherwise the file is
        // truncated first.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, append))) {
            writer.write(targetString);
            writer.flush();
            return true;
        } catch (IOException e) {
            // Failures are logged and reported as false.
            Log.e(TAG, "writeStringCache: ", e.getCause());
        }

        return false;
    }

    /**
     * 向文件中写入权限
     *
     * @param jsonPermission 权限json实例
     * @return true 权限写入成功，flase 权限写入失败
     */
    public boolean addData(Permission jsonPermission) {
        // readCache returns cacheData itself, so add() changes the in-memory list even if the
        // later save fails.
        List<Permission> permissionList = readCache();
        // Skips a Permission that is already present, using Permission.equals, so repeated calls
        // store it only once.
        if (!permissionList.contains(jsonPermission)) {
            permissionList.add(jsonPermission);
        }
        return saveData(permissionList);
    }

    /**
     * 清除文件数据
     *
     * @return true 文件权限清除成功，flase 文件权限清内存清除成功
     */
    public boolean clearCache() {
        // Cleared so that the next readCache goes back to disk, and with the file gone it then
        // yields an empty list.
        cacheData = null;
        return deleteFile(cacheFile);
    }

    /**
     * 把json权限数据集合转换成字符串
     *
     * @param jsonPermissions 权限数据集合
     * @return 字符串
     */
    @NonNull
    public String data2String(List<Permission> jsonPermissions) {

        return GsonUtil.toJson(jsonPermissions);
    }

    /**
     * 解析Permission字段包装出权限数据集合json
     *
     * @param cacheStr json权限字符串
     * @return 权限数据集合
     */
    @NonNull
    public List<Permission> parseCache(String cacheStr) {

        return GsonUtil.fromJsonToList(cacheStr, Permission.class);
    }

    /**
     * 更新缓存
     */
    public boolean saveData(List<Permission> permissions) {
        // Updates memory before writing; a null list deletes the file and makes the next readCache
        // reload.
        this.cacheData = permissions;
        if (permissions == null) {
            return deleteFile(cacheFile);
        }

        String cache = data2String(permissions);

        return writeCache(cacheFile, cache);
    }

    /**
     * 读取缓存Permission数据
     *
     * @return 权限数据集合
     */
    @NonNull
    public List<Permission> readCache() {
        String jsonPermissions;
        // Loads from disk only while nothing is cached, so later outside edits to the file stay
        // unseen until the cache is cleared.
        if (cacheData == null) {
            jsonPermissions = readCache(cacheFile);
            if (!TextUtils.isEmpty(jsonPermissions)) {
                cacheData = parseCache(jsonPermissions);
            } else {
                // A missing or empty file gives a new mutable empty list, so addData can add to
                // it.
                cacheData = new ArrayList<>();
            }
        }

        return cacheData;
    }
}
