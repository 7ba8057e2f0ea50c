/*
 * Static file helpers for the log folder: creating it, naming new cache files uniquely, and
 * deleting files by age or by count. Each works on the directory's direct entries as listed by
 * File.listFiles and ignores the boolean results of delete and mkdirs.
 */
package log.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtil2 {

    /**
     * 创建一个新的文件，根据给定的索引生成文件名。
     *
     * @param path  文件所在目录路径。
     * @param name  基础文件名。
     * @param index 文件的索引，用于生成唯一的文件名。
     * @return 返回创建的文件对象。
     */
    private static File newIndexedFile(String path, String name, int index) {
        // For base name 12345 and index 2 this gives path/12345-2.
        return new File(path + "/" + name + "-" + index);
    }

    /**
     * 删除超过最大文件数量限制的旧文件。
     *
     * @param path     目录路径。
     * @param maxCount 最大文件数量。
     */
    public static void trimOldFiles(String path, int maxCount) {
        File[] files = new File(path).listFiles();
        // A missing or unreadable directory, which lists as null, or one within the limit is left
        // alone.
        if (files == null || files.length <= maxCount) {
            return;
        }

        // 按文件的最后修改时间排序，删除超过最大数的文件
        Arrays.sort(files, new LastModifiedComparator());
        // Files are sorted newest first, so this deletes the oldest ones; with maxCount 3 and five
        // files, indices 3 and 4 are removed.
        for (int i = maxCount; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * 确保指定的文件路径是一个目录，如果不存在则创建它。
     *
     * @param file 目标目录路径。
     * @return 如果目录已存在并且是有效的目录，则返回 true；否则返回 false。
     */
    public static boolean ensureDirectory(File file) {
        // Returns true only when a directory already existed; after creating one it returns false,
        // even when creation worked.
        if (file.exists()) {
            // 如果文件已经是目录，则直接返回 true
            if (file.isDirectory()) {
                return true;
            }
            // 如果是文件，则先删除文件再创建目录
            file.delete();
            file.mkdirs();
            return false;
        } else {
            // 如果文件不存在，则创建目录
            file.mkdirs();
            return false;
        }
    }

    /**
     * 删除在指定目录下超过保留时间的文件。
     *
     * @param path   目录路径。
     * @param expire 文件的最大保留时间（毫秒）。
     */
    public static void deleteExpiredFiles(String path, long expire) {
        File[] files = new File(path).listFiles();
        long expireTime = System.currentTimeMillis();

        if (files != null && files.length > 0) {
            // 遍历文件列表，删除超过保留时间的文件
            for (int i = 0; i < files.length; i++) {
                // With expire 86400000, for example, a file last modified 90000000 ms ago is
                // deleted and one modified 80000000 ms ago is kept.
                if (files[i].lastModified() + expire < expireTime) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 创建一个唯一的文件，如果文件已存在，则生成一个新的文件名。
     *
     * @param path 目录路径。
     * @return 返回创建的唯一文件。
     */
    public static File createUniqueFile(String path) {
        // Only a path is built here; nothing is created on disk.
        String fileName = System.currentTimeMillis() + "";
        File file = new File(path + "/" + fileName);

        // 如果文件已存在，则生成唯一的文件名
        if (file.exists()) {
            return findUniqueFile(path, fileName);
        }
        return file;
    }

    /**
     * 查找唯一的文件名，通过索引递增直到找到一个尚未存在的文件。
     *
     * @param path     目录路径。
     * @param baseName 基础文件名。
     * @return 返回找到的唯一文件。
     */
    private static File findUniqueFile(String path, String baseName) {
        int index = 0;
        // Loops until a free name is found, trying base-0, then base-1, and so on.
        while (true) {
            // 检查当前文件是否存在，若存在则递增索引
            File file = newIndexedFile(path, baseName, index);
            if (file.exists()) {
                index++;
                continue;
            }
            return file;
        }
    }

    /**
     * 比较文件的最后修改时间，用于按修改时间排序文件。
     */
    private static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // 按文件的最后修改时间降序排列
            return Long.compare(f2.lastModified(), f1.lastModified());
        }
    }
}
