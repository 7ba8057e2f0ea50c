/*
 * Derives a lowercase hex SHA-256 of the current process name, trying Application.getProcessName,
 * then /proc/self/cmdline, then the ActivityManager entry for this pid, and caches the result for
 * later calls.
 */
package app.sync.codec

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.UUID

internal object ProcessIdentity {
  @Volatile private var cachedHash: String? = null
  /**
   * Used when no source yields a name; being random, the hash then differs between process starts
   * but stays fixed within one.
   */
  private val fallbackName = "unidentified-${UUID.randomUUID()}"

  fun processHash(context: Context): String {
    cachedHash?.let { return it }
    val name = resolveProcessName(context) ?: fallbackName
    val digest = MessageDigest.getInstance("SHA-256").digest(name.toByteArray(Charsets.UTF_8))
    // Each byte is masked to 0..255 so it prints as two hex digits, giving 64 characters.
    val value = digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    cachedHash = value
    return value
  }

  private fun resolveProcessName(context: Context): String? =
    platformProcessName() ?: readCmdline() ?: activityProcessName(context)

  private fun platformProcessName(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      runCatching { Application.getProcessName() }.getOrNull()?.takeIf(String::isNotBlank)
    } else null

  private fun readCmdline(): String? = runCatching {
    FileInputStream(File("/proc/self/cmdline")).use { input ->
      val buffer = ByteArray(4096)
      val count = input.read(buffer)
      // The command line holds NUL-separated arguments; only bytes before the first NUL, within
      // the first 4096 read, form the name.
      if (count > 0) String(buffer.copyOf(count).takeWhile { it != 0.toByte() }.toByteArray()).takeIf(String::isNotBlank) else null
    }
  }.getOrNull()

  private fun activityProcessName(context: Context): String? = runCatching {
    (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
      ?.runningAppProcesses
      ?.firstOrNull { process -> process.pid == Process.myPid() }
      ?.processName
  }.getOrNull()?.takeIf(String::isNotBlank)
}
