/*
 * Makes a uniquely named empty file in the internal documents cache for the given name. It then
 * copies the content uri into that file through ThreadUtils.execute and reports the destination
 * path to the callback.
 */
package com.evtanix.legaladvice.file.path

import android.content.Context
import android.net.Uri
import com.evtanix.legaladvice.core.thread.ThreadUtils

/** Copies a content [uri] into the app's internal documents cache directory under [displayName]. */
internal class InternalCacheCopier(
    private val context: Context,
    private val uri: Uri,
    private val callback: (String?) -> Unit,
) : (String?) -> Unit {
    override fun invoke(displayName: String?) {
        val cacheFile =
            FilePathResolver.makeUniqueFile(
                displayName,
                FilePathResolver.getInternalDocumentCacheDir(context)
            )
        // If makeUniqueFile returns null (a null name, a path outside the directory, or a failed
        // create), no copy starts and the callback is never called.
        cacheFile?.absolutePath?.let { destinationPath ->
            ThreadUtils.execute { launchCopy(context, uri, destinationPath, callback) }
        }
    }

    private companion object {
        fun launchCopy(
            context: Context,
            uri: Uri,
            destinationPath: String,
            callback: (String?) -> Unit,
        ) {
            FilePathResolver.copyUriToPath(context, uri, destinationPath) {
                callback(destinationPath)
            }
        }
    }
}
