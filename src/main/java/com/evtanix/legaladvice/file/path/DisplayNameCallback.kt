package com.evtanix.legaladvice.file.path

import android.net.Uri
import java.io.File
import kotlin.jvm.internal.Ref

/** Stores the name of the resolved [filePath] (or of the [uri]) into a shared ref and forwards it to [callback]. */
internal class DisplayNameCallback(
    private val nameRef: Ref.ObjectRef<String?>,
    private val uri: Uri,
    private val callback: (String?) -> Unit,
) : (String?) -> Unit {
    override fun invoke(filePath: String?) {
        // With no resolved path, the text after the last '/' of the uri string is used, including
        // any query part.
        nameRef.element = filePath?.let { File(it).name } ?: FilePathResolver.getFileName(uri.toString())
        callback(nameRef.element)
    }
}
