/*
 * A fixed lookup table from file extensions to MIME type strings, filled once when the class loads
 * and read through the singleton `INSTANCE`. `getMimeTypes` turns a list of extensions into a
 * parallel array of MIME types in the same order, for example ("jpg", "pdf") becomes
 * ("image/jpeg", "application/pdf").
 */
package com.evtanix.legaladvice.file.path;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件后缀和mime对照
 */
public final class MimeTypes {

    /**
     * Keys are bare lowercase extensions with no leading dot, and lookups match them exactly and
     * case-sensitively, so "JPG" or ".jpg" finds nothing. Several extensions share one type, such
     * as "jpg" and "jpeg", or the many source and config extensions that map to text/plain. The
     * map is only written in the static block below.
     */
    private static Map<String, String> extensionToMimeType = new LinkedHashMap<>();

    static {
        extensionToMimeType.put("apk", "application/vnd.android.package-archive");
        extensionToMimeType.put("asf", "video/x-ms-asf");
        extensionToMimeType.put("avi", "video/x-msvideo");
        extensionToMimeType.put("bin", "application/octet-stream");
        extensionToMimeType.put("bmp", "image/bmp");
        extensionToMimeType.put("c", "text/plain");
        extensionToMimeType.put("class", "application/octet-stream");
        extensionToMimeType.put("conf", "text/plain");
        extensionToMimeType.put("cpp", "text/plain");
        extensionToMimeType.put("doc", "application/msword");
        extensionToMimeType.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        extensionToMimeType.put("xls", "application/vnd.ms-excel");
        extensionToMimeType.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        extensionToMimeType.put("exe", "application/octet-stream");
        extensionToMimeType.put("gif", "image/gif");
        extensionToMimeType.put("gtar", "application/x-gtar");
        extensionToMimeType.put("gz", "application/x-gzip");
        extensionToMimeType.put("h", "text/plain");
        extensionToMimeType.put("htm", "text/html");
        extensionToMimeType.put("html", "text/html");
        extensionToMimeType.put("jar", "application/java-archive");
        extensionToMimeType.put("java", "text/plain");
        extensionToMimeType.put("jpeg", "image/jpeg");
        extensionToMimeType.put("jpg", "image/jpeg");
        extensionToMimeType.put("js", "application/x-javascript");
        extensionToMimeType.put("log", "text/plain");
        extensionToMimeType.put("m3u", "audio/x-mpegurl");
        extensionToMimeType.put("m4a", "audio/mp4a-latm");
        extensionToMimeType.put("m4b", "audio/mp4a-latm");
        extensionToMimeType.put("m4p", "audio/mp4a-latm");
        extensionToMimeType.put("m4u", "video/vnd.mpegurl");
        extensionToMimeType.put("m4v", "video/x-m4v");
        extensionToMimeType.put("mov", "video/quicktime");
        extensionToMimeType.put("mp2", "audio/x-mpeg");
        extensionToMimeType.put("mp3", "audio/mpeg");
        extensionToMimeType.put("mp4", "video/mp4");
        extensionToMimeType.put("mpc", "application/vnd.mpohun.certificate");
        extensionToMimeType.put("mpe", "video/mpeg");
        extensionToMimeType.put("mpeg", "video/mpeg");
        extensionToMimeType.put("mpg", "video/mpeg");
        extensionToMimeType.put("mpg4", "video/mp4");
        extensionToMimeType.put("mpga", "audio/mpeg");
        extensionToMimeType.put("msg", "application/vnd.ms-outlook");
        extensionToMimeType.put("ogg", "audio/ogg");
        extensionToMimeType.put("pdf", "application/pdf");
        extensionToMimeType.put("png", "image/png");
        extensionToMimeType.put("pps", "application/vnd.ms-powerpoint");
        extensionToMimeType.put("ppt", "application/vnd.ms-powerpoint");
        extensionToMimeType.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        extensionToMimeType.put("prop", "text/plain");
        extensionToMimeType.put("rc", "text/plain");
        extensionToMimeType.put("rmvb", "audio/x-pn-realaudio");
        extensionToMimeType.put("rtf", "application/rtf");
        extensionToMimeType.put("sh", "text/plain");
        extensionToMimeType.put("tar", "application/x-tar");
        extensionToMimeType.put("tgz", "application/x-compressed");
        extensionToMimeType.put("txt", "text/plain");
        extensionToMimeType.put("wav", "audio/x-wav");
        extensionToMimeType.put("wma", "audio/x-ms-wma");
        extensionToMimeType.put("wmv", "audio/x-ms-wmv");
        extensionToMimeType.put("wps", "application/vnd.ms-works");
        extensionToMimeType.put("xml", "text/plain");
        extensionToMimeType.put("z", "application/x-compress");
        extensionToMimeType.put("zip", "application/x-zip-compressed");
        // An empty extension maps to the wildcard type, so a caller that passes "" gets a
        // match-anything entry rather than null.
        extensionToMimeType.put("", "*/*");
    }

    private MimeTypes() {

    }

    public static final MimeTypes INSTANCE = new MimeTypes();

    /**
     * Returns one entry per argument, in argument order, so the result always has the same length
     * as typeList. No arguments give an empty array. Duplicates are not removed: ("png", "png")
     * gives two "image/png" entries.
     */
    public final String[] getMimeTypes(String... typeList){
        ArrayList<String> types = new ArrayList<>();
        for (String extension : typeList) {
            // Map.get returns null for an extension that is not in the table, so an unknown
            // extension leaves a null slot in the result instead of being skipped.
            types.add(extensionToMimeType.get(extension));
        }
        // Passing a zero-length array lets toArray allocate a correctly sized String[] of its own.
        return types.toArray(new String[]{});
    }

}
