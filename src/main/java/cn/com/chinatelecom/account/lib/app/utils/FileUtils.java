package cn.com.chinatelecom.account.lib.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the SDK's H5 resources: reading, MD5s, the download of a resource package and its
 * unpacking. A resource folder holds its pages and MD5_MANIFEST, the signed MD5 of each page.
 */
public final class FileUtils {

    /** The signed list of the folder's files and their MD5s (JSON: relative path to RSA-signed MD5). */
    public static final String MD5_MANIFEST = "md5.json";

    private FileUtils() {
    }

    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The file's MD5 in lower-case hex, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkMd5(String path, String md5) {
        String calc = getFileMd5(new File(path));
        return calc.length() > 0 && calc.equalsIgnoreCase(md5);
    }

    /** Adds every file under dir (not the folders, nor the manifest) to out and returns it. */
    public static List<File> listFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listFiles(f, out);
            } else if (!f.getName().equals(MD5_MANIFEST)) {
                out.add(f);
            }
        }
        return out;
    }

    /** Fetches url into the file; true when the server answered 200 and all of it was written. */
    public static boolean downloadFile(String url, File file) {
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            if (http.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = http.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** Deletes the file or folder with everything in it; true when nothing of it is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        return file.delete();
    }

    /** The folder's signed MD5 manifest, or "md5error" when it has none. */
    public static String readMd5ValuesFromDir(File dir) {
        File manifest = new File(dir, MD5_MANIFEST);
        try {
            return readStreamToString(new FileInputStream(manifest));
        } catch (Exception e) {
            return "md5error";
        }
    }

    /** Unpacks the zip into dir; entries that would land outside dir fail the whole unpacking. */
    public static boolean unzip(File zip, String dir) {
        File root = new File(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
