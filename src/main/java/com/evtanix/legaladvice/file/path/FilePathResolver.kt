/*
 * Turns a content or file Uri into a local file system path, choosing a strategy by document
 * authority or by scheme. The path may come straight from the document id, from the provider's
 * _data column, or from copying the content into a documents cache folder. Results arrive through
 * callbacks because the copy paths finish later through the copier classes, which depend on
 * makeUniqueFile, copyUriToPath and the cache-directory getters here. The object also holds
 * standalone string helpers for names, extensions, MIME types and size formatting.
 */
package com.evtanix.legaladvice.file.path

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap
import kotlin.jvm.internal.Ref
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat

/** Resolves a file path from a content [Uri] and provides file-related utilities. */
object FilePathResolver {

    /**
     * Takes everything after the last slash, so a string with no slash comes back whole and a
     * trailing slash gives an empty name. Null stays null.
     */
    fun getFileName(filePath: String?): String? = filePath?.substringAfterLast('/')

    /**
     * Returns the text after the last dot, first cutting everything from the last question mark
     * on, so "a/b.pdf?x=1" gives "pdf". Null, empty, no dot, nothing before the mark, or a thrown
     * exception all give an empty string.
     */
    fun getExtension(filePath: String?): String {
        return try {
            if (TextUtils.isEmpty(filePath)) return ""
            val questionMarkIndex = filePath?.lastIndexOf("?") ?: -1
            if (questionMarkIndex == -1) {
                val dotIndex = filePath?.lastIndexOf(".") ?: -1
                if (dotIndex == -1 || filePath == null) return ""
                filePath.substring(dotIndex + 1)
            } else {
                val truncated = filePath?.substring(0, questionMarkIndex) ?: ""
                if (TextUtils.isEmpty(truncated)) return ""
                val dotIndex = truncated.lastIndexOf(".")
                if (dotIndex == -1) return ""
                truncated.substring(dotIndex + 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getMimeType(filePath: String?): String? {
        val extension = getExtension(filePath)
        val mimeTypeMap = MimeTypeMap.getSingleton()
        return if (mimeTypeMap.hasExtension(extension)) mimeTypeMap.getMimeTypeFromExtension(extension)
        else "*/*"
    }

    /**
     * Cuts at the last dot anywhere in the string, so "a/b.txt" becomes "a/b". A dot at index 0 is
     * kept, so ".env" stays ".env".
     */
    fun removeExtension(filePath: String?): String? {
        if (filePath == null) return null
        val dotIndex = filePath.lastIndexOf('.')
        return if (dotIndex > 0) filePath.substring(0, dotIndex) else filePath
    }

    /**
     * When the resolver reports no MIME type and a context exists, the name comes from the
     * resolved file path (or the URI's last segment) through DisplayNameCallback, which may fire
     * late or never. Otherwise the first row's DISPLAY_NAME is read synchronously.
     */
    fun getDisplayName(context: Context?, uri: Uri, onResolved: (String?) -> Unit) {
        val mimeType = context?.contentResolver?.getType(uri)
        // Shared holder that DisplayNameCallback writes the reported name into.
        val displayName = Ref.ObjectRef<String?>()
        if (mimeType == null && context != null) {
            getFilePath(context, uri, DisplayNameCallback(displayName, uri, onResolved))
        } else {
            val cursor: Cursor? = context?.contentResolver?.query(uri, null, null, null, null)
            cursor?.apply {
                val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (moveToFirst()) {
                    displayName.element = getString(nameIndex)
                }
                close()
            }
            // With a null context or a cursor with no rows, this reports null.
            onResolved(displayName.element)
        }
    }

    /**
     * The callback may never fire for schemes other than content and file; an unmatched document
     * authority gets null; on copy paths it fires later on a worker thread.
     */
    fun getFilePath(context: Context, uri: Uri, callback: (filePath: String?) -> Unit) {
        // Document URIs are matched by provider authority first. Only non-document URIs are
        // handled by scheme below.
        when {
            DocumentsContract.isDocumentUri(context, uri) -> {
                when {
                    isDownloadsDocument(uri) -> {
                        resolveDownloadsDocument(context, uri, callback)
                    }
                    isExternalStorageDocument(uri) -> {
                        resolveExternalStorageDocument(uri, callback)
                    }
                    isMediaDocument(uri) -> resolveMediaDocument(context, uri, callback)
                    else -> callback(null)
                }
            }
            else -> {
                if ("content".equals(uri.scheme, ignoreCase = true)) {
                    when {
                        isGooglePhotosUri(uri) -> {
                            // For this authority the last path segment is passed on as the path
                            // itself.
                            callback(uri.lastPathSegment)
                        }
                        isQqBrowserUri(uri) -> {
                            val filePath = uri.path
                            val externalStorageDirectory = Environment.getExternalStorageDirectory()
                            // Strip the provider's leading path segment to get a path relative to external storage
                            val relativePath = when {
                                filePath != null && filePath.contains("/QQBrowser") -> {
                                    filePath.substring(10)
                                }
                                filePath != null && filePath.contains("/external_path") -> {
                                    filePath.substring(14)
                                }
                                else -> filePath
                            }
                            val file = File(externalStorageDirectory, relativePath.orEmpty())
                            // Null when the rebuilt path is not an existing file under external
                            // storage.
                            callback(if (file.exists()) file.toString() else null)
                        }
                        isHuaweiFileUri(uri) -> {
                            val filePath = uri.path
                            // A path starting with "/root" loses that text, e.g.
                            // "/root/sdcard/a.pdf" becomes "/sdcard/a.pdf".
                            if (filePath != null && filePath.startsWith("/root"))
                                callback(filePath.replace("/root", ""))
                            else callback(queryDataPath(context, uri, null, null))
                        }
                        else -> {
                            // If the provider has no usable _data value, the content is copied
                            // into the external cache, so the callback fires only after that copy.
                            val filePath = queryDataPath(context, uri, null, null)
                            if (!filePath.isNullOrBlank()) {
                                callback(filePath)
                            } else {
                                copyToExternalCache(context, uri, callback)
                            }
                        }
                    }
                } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                    callback(uri.path)
                }
            }
        }
    }

    /**
     * The provider's display name, or failing that the URI's last segment, becomes the cache file
     * name.
     */
    private fun copyToExternalCache(context: Context, uri: Uri, callback: (String?) -> Unit) {
        ExternalCacheCopier(context = context, uri = uri, callback = callback)(queryDisplayName(context, uri))
    }

    private fun queryDisplayName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // A missing column or an empty cursor yields null, which the elvis below also replaces
            // with the URI-based name, just as it does a null cursor.
            if (nameIndex >= 0 && cursor.moveToFirst()) cursor.getString(nameIndex) else null
        } ?: getFileName(uri.toString())

    /**
     * Creates only the single documents level under cacheDir when it is absent, and returns the
     * File either way.
     */
    fun getInternalDocumentCacheDir(context: Context): File {
        val internalDirectory = File(context.cacheDir, "documents")
        if (!internalDirectory.exists()) internalDirectory.mkdir()
        return internalDirectory
    }

    private fun resolveDownloadsDocument(context: Context, uri: Uri, callback: (String?) -> Unit) {
        val documentId = DocumentsContract.getDocumentId(uri)
        // A "raw:" id already holds a file path: "raw:/storage/emulated/0/Download/a.pdf" yields
        // "/storage/emulated/0/Download/a.pdf".
        if (documentId != null && documentId.startsWith("raw:")) {
            val filePath = documentId.substring(4)
            callback(filePath)
        } else {
            val contentUris =
                arrayOf(
                    "content://downloads/public_downloads",
                    "content://downloads/my_downloads"
                )
            // Each base URI gets the numeric id appended, and the first non-blank _data value
            // wins. A non-numeric id makes toLong throw; the exception is caught and the loop
            // moves on.
            for (contentUri in contentUris) {
                try {
                    val processed =
                        ContentUris.withAppendedId(Uri.parse(contentUri), documentId.toLong())
                    val filePath = queryDataPath(context, processed, null, null)
                    if (!filePath.isNullOrBlank()) {
                        callback(filePath)
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // When neither lookup gives a path, the content is copied into the internal documents
            // cache and the callback fires after that copy.
            InternalCacheCopier(context = context, uri = uri, callback = callback)(queryDisplayName(context, uri))
        }
    }

    private fun resolveMediaDocument(context: Context, uri: Uri, callback: (String?) -> Unit) {
        val documentId = DocumentsContract.getDocumentId(uri)
        // Ids have the form "type:id", so "image:42" queries the images table with _id = 42. Types
        // other than image, video and audio use the external files table.
        val split = documentId.split(":")
        val type = split[0]
        var contentUri: Uri? = null
        when (type) {
            "image" -> {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            "video" -> {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            "audio" -> {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            else -> {
                contentUri = MediaStore.Files.getContentUri("external")
            }
        }
        val selection = "_id=?"
        val selectionArgs = arrayOf(split[1])
        callback(queryDataPath(context, contentUri, selection, selectionArgs))
    }

    private fun resolveExternalStorageDocument(uri: Uri, callback: (String?) -> Unit) {
        val documentId = DocumentsContract.getDocumentId(uri)
        val split = documentId.split(":")
        // Only the part after the colon is used: "primary:Download/a.pdf" maps to the external
        // storage directory plus "/Download/a.pdf".
        callback("${Environment.getExternalStorageDirectory()}/${split[1]}")
    }
    
    /**
     * Reads the _data column from the first matching row. No cursor, no rows, or any exception
     * gives null, and the cursor is closed in every case.
     */
    private fun queryDataPath(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        return try {
            val projection = arrayOf(MediaStore.MediaColumns.DATA)
            cursor =
                context
                    .contentResolver
                    ?.query(
                        /* uri = */ uri,
                        /* projection = */ projection,
                        /* selection = */ selection,
                        /* selectionArgs = */ selectionArgs,
                        /* sortOrder = */ null
                    )
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex: Int = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                val data: String? = cursor.getString(columnIndex)
                return data
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            cursor?.close()
        }
    }

    private fun isHuaweiFileUri(uri: Uri) =
        "com.huawei.hidisk.fileprovider" == uri.authority ||
            "com.huawei.filemanager.share.fileprovider" == uri.authority

    private fun isQqBrowserUri(uri: Uri) = "com.tencent.mtt.fileprovider" == uri.authority

    private fun isGooglePhotosUri(uri: Uri) = "com.google.android.apps.photos.content" == uri.authority

    private fun isDownloadsDocument(uri: Uri) =
        "com.android.providers.downloads.documents" == uri.authority

    private fun isMediaDocument(uri: Uri) =
        "com.android.providers.media.documents" == uri.authority

    private fun isExternalStorageDocument(uri: Uri) =
        "com.android.externalstorage.documents" == uri.authority

    /**
     * Writes the whole stream to destinationPath in 1024-byte chunks, truncating any existing
     * file, and a null input stream leaves an empty file. Only IOException is caught; other
     * exceptions propagate, but the finally block still runs the callback first.
     */
    internal fun copyUriToPath(
        context: Context,
        uri: Uri,
        destinationPath: String?,
        callback: () -> Unit
    ) {
        var inputStream: InputStream? = null
        var os: BufferedOutputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            os = BufferedOutputStream(FileOutputStream(destinationPath, false))
            val buf = ByteArray(1024)
            var count = inputStream?.read(buf) ?: -1
            while (count != -1) {
                os.write(buf, 0, count)
                count = inputStream?.read(buf) ?: -1
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Runs even when the copy failed, after the streams are closed so buffered bytes are
            // flushed when the callback reads the file.
            callback()
        }
    }

    /**
     * Uses decimal units (1000, not 1024) and two decimals: 1500 gives "1.50KB", 2500000 gives
     * "2.50MB" and 999 gives "999.00B". Only exactly 0 gives "0B".
     */
    fun formatFileSize(size: Long): String? {
        val df = DecimalFormat("#.00")
        return when {
            size == 0L -> "0B"
            size < 1000 -> "${df.format(size.toDouble())}B"
            size < 1000 * 1000 -> "${df.format(size.toDouble() / 1000)}KB"
            size < 1000 * 1000 * 1000 -> "${df.format(size.toDouble() / (1000 * 1000))}MB"
            else -> "${df.format(size.toDouble() / (1000 * 1000 * 1000))}GB"
        }
    }

    /**
     * Only the last name component of path is used. The extension starts at the last dot past
     * index 0, and while the name is taken "(1)", "(2)" and so on go before it, e.g. "report.pdf"
     * then "report(1).pdf".
     */
    internal fun makeUniqueFile(path: String?, parent: File): File? {
        if (path == null) return null
        val name = File(path).name
        var fileName = name
        var extension = ""
        val dotIndex = name.lastIndexOf('.')
        if (dotIndex > 0) {
            fileName = name.substring(0, dotIndex)
            extension = name.substring(dotIndex)
        }
        var file = File(parent, "$fileName$extension")
        var suffix = 0
        while (file.exists()) {
            ++suffix
            file = File(parent, "$fileName($suffix)$extension")
        }

        return if (try {
                // A name that resolves outside parent, such as "..", is rejected. createNewFile
                // returning false or throwing also gives null.
                if (!file.canonicalPath.startsWith(parent.canonicalPath + File.separator)) return null
                file.createNewFile()
            } catch (e: IOException) {
                return null
            }
        )
            file
        else null
    }

    /**
     * Creates only the single documents level under externalCacheDir when it is absent.
     * ExternalCacheCopier places its copies here.
     */
    fun getExternalDocumentCacheDir(context: Context): File {
        val externalDirectory = File(context.externalCacheDir, "documents")
        if (!externalDirectory.exists()) externalDirectory.mkdir()
        return externalDirectory
    }
}
