/*
 * Persists named string-keyed maps as "<name>.json" files in one directory, either at once through
 * write, writeMap and delete, or through delayed tasks that a timer hands to a single-thread
 * executor. Every replacement goes through writeAtomically, which writes a per-instance temporary
 * file, syncs it and renames it over the target. A per-name version counter, bumped by each
 * immediate write or delete, makes any scheduled task captured under an older version skip its
 * write. lock serializes disk work, pending guards task bookkeeping and the open flag, and
 * writeLock lets abort block renames not yet started.
 */
package app.sync.codec

import app.shared.network.core.encoding.JsonEncoder
import app.network.monitor.DnsLogger
import dns.monitor.report.DnsMonitor
import app.probe.ExecutorPool
import app.cache.digest.JsonLiteral
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AnswerDiskStore(
  private val directory: File,
  private val timer: ScheduledExecutorService,
): Closeable {
  /**
   * Held around reads, writes and deletes so disk operations on this store do not overlap.
   */
  private val lock = Any()
  /**
   * Taken by abort and around the final rename, so once abort has set aborted no later rename
   * replaces a target file.
   */
  private val writeLock = Any()
  private val instanceId = UUID.randomUUID().toString()
  private val executor: ThreadPoolExecutor = ExecutorPool.create("disk", 1, QUEUE_CAPACITY)
  /**
   * One permit per scheduled task not yet released, capping outstanding tasks at QUEUE_CAPACITY;
   * releaseTask returns the permit.
   */
  private val queueSlots = Semaphore(QUEUE_CAPACITY)
  private val pending = HashMap<String, DiskTask>()
  private val running = HashSet<DiskTask>()
  /**
   * Read and written under pending; a missing name counts as version 0.
   */
  private val versions = HashMap<String, Long>()
  @Volatile private var aborted = false
  @Volatile var lastError: Throwable? = null
    private set
  private var open = true

  private inner class DiskTask(
    val key: String,
    var supplier: (() -> Map<String, Any?>)?,
    val version: Long,
  ) {
    var released: Boolean = false
    var future: ScheduledFuture<*>? = null
    /**
     * Counted down once by releaseTask, so awaitPendingWrites can wait on a task another thread is
     * running.
     */
    val doneLatch = CountDownLatch(1)
    val action: Runnable = Runnable { writeTask(this) }
  }

  /**
   * Also deletes leftover ".tmp" files, except those in openFiles that a write of any store is
   * still using.
   */
  fun ensureDirectory(): Unit? = synchronized(lock) {
    if (!directory.isDirectory && !directory.mkdirs()) throw IllegalStateException("Cannot create private DNS store")
    synchronized(openFiles) {
      directory.listFiles { file -> file.isTempFile() }?.forEach { file ->
        if (file.absoluteFile !in openFiles) file.delete()
      }
    }
  }

  fun readMap(name: String): Map<String, Any?>? = synchronized(lock) {
    val file = File(directory, "$name.json")
    if (!file.isFile) return@synchronized null
    try {
      // This throws inside the try, so an oversized file is handled like unparsable content and
      // renamed to ".corrupt" below.
      if (file.length() > MAX_FILE_BYTES) throw IllegalArgumentException("$name.json exceeds size limit")
      JsonLiteral(file.readText(Charsets.UTF_8), MAX_STRING_BYTES, MAX_NODES, MAX_DEPTH).parse()
    } catch (error: IOException) {
      reportFailure(name, error)
      null
    } catch (error: Exception) {
      reportFailure(name, error)
      file.renameTo(File(directory, "$name.json.corrupt"))
      null
    }
  }

  fun write(name: String, supplier: () -> Map<String, Any?>): Boolean =
    try {
      synchronized(lock) { checkOpen(); bumpVersion(name); writeAtomically(name, JsonEncoder.encode(supplier())) }
      true
    } catch (error: Exception) {
      reportFailure(name, error)
      false
    }

  fun writeMap(name: String, model: Map<String, Any?>): Boolean =
    try {
      val serialized = JsonEncoder.encode(model)
      synchronized(lock) { checkOpen(); bumpVersion(name); writeAtomically(name, serialized) }
      true
    } catch (error: Exception) {
      reportFailure(name, error)
      false
    }

  fun scheduleWrite(name: String, delayMillis: Long, supplier: () -> Map<String, Any?>) {
    synchronized(pending) {
      if (!open) return
      // With a positive delay an already pending task is kept and the new supplier dropped, so
      // repeated calls do not push the write back; a zero delay replaces it. E.g.
      // scheduleWrite("a", 500, s1) then scheduleWrite("a", 500, s2) writes what s1 returns.
      pending[name]?.let {
        if (delayMillis > 0L) return
        pending.remove(name)
        cancelTask(it)
      }
      // When every permit is taken the request is reported and dropped instead of blocking the
      // caller.
      if (!queueSlots.tryAcquire()) return reportFailure(name, IllegalStateException("DNS disk queue full"))
      // Captures the current version; a later bumpVersion for this name makes writeTask skip this
      // task.
      val task = DiskTask(name, supplier, versions[name] ?: 0L)
      pending[name] = task
      try {
        task.future = timer.schedule(Runnable { runTask(task) }, delayMillis, TimeUnit.MILLISECONDS)
      } catch (error: Exception) {
        pending.remove(name)
        releaseTask(task)
        reportFailure(name, error)
      }
    }
  }

  /**
   * Bumping the version cancels a pending scheduled write so it cannot recreate the deleted file.
   */
  fun delete(name: String) { synchronized(lock) { checkOpen(); bumpVersion(name); File(directory, "$name.json").let { if (it.exists() && !it.delete()) throw IllegalStateException("Cannot delete $name.json") } } }
  fun deleteCorrupted(name: String) { synchronized(lock) { checkOpen(); File(directory, "$name.json.corrupt").let { if (it.exists() && !it.delete()) throw IllegalStateException("Cannot delete $name.json.corrupt") } } }
  fun hasCorruptFile(name: String): Boolean = synchronized(lock) { File(directory, "$name.json.corrupt").exists() }

  /**
   * Runs each still-pending task on the calling thread after cancelling its timer; for a task
   * already on the executor writeTask returns at once and the wait of up to five seconds on its
   * latch covers it instead.
   */
  fun awaitPendingWrites() {
    val tasks = synchronized(pending) { pending.values.toList() + running.toList() }
    tasks.forEach {
      it.future?.cancel(false)
      writeTask(it)
      try {
        if (!it.doneLatch.await(5, TimeUnit.SECONDS)) return@forEach
      } catch (error: InterruptedException) {
        Thread.currentThread().interrupt()
        return
      }
    }
  }

  override fun close() {
    synchronized(pending) { open = false }
    awaitPendingWrites()
    executor.shutdown()
    awaitShutdown()
  }

  /**
   * Unlike close, pending tasks are cancelled without being written, and a write in progress fails
   * its aborted check before renaming.
   */
  fun abort() {
    val tasks = synchronized(writeLock) {
      synchronized(pending) {
        open = false
        aborted = true
        pending.values.toList().also { pending.clear() }
      }
    }
    tasks.forEach(::cancelTask)
    executor.shutdownNow()
    awaitShutdown()
  }

  /**
   * Only a caller that finds this task still registered in pending goes on; it unregisters the
   * task and takes its supplier, so the executor and awaitPendingWrites never both write it.
   */
  private fun writeTask(task: DiskTask) {
    val supplier = synchronized(pending) {
      if (pending[task.key] !== task) return
      pending.remove(task.key)
      executor.remove(task.action)
      running.add(task)
      task.supplier.also { task.supplier = null }
    }
    try {
      synchronized(lock) {
        val version = synchronized(pending) { versions[task.key] ?: 0L }
        // Example: a task captured at version 2 is skipped when a write or delete for the same
        // name has moved the version to 3.
        if (aborted || task.version != version) return
        supplier?.invoke()?.let {
          if (aborted) return
          writeAtomically(task.key, JsonEncoder.encode(it))
        }
      }
    } catch (error: Exception) {
      reportFailure(task.key, error)
    } finally {
      // Also runs after the skip returns above, so the permit and latch are released on those
      // paths too.
      releaseTask(task)
    }
  }

  // Invalidates writes scheduled earlier for the same name.
  private fun bumpVersion(name: String) {
    synchronized(pending) {
      versions[name] = (versions[name] ?: 0L) + 1L
      pending.remove(name)?.let(::cancelTask)
    }
  }

  private fun writeAtomically(name: String, content: String) {
    check(!aborted) { "DNS disk store is aborted" }
    val target = File(directory, "$name.json")
    // The instance id keeps two stores writing the same name in one directory from sharing a
    // temporary file.
    val temporary = File(directory, "$name.json.$instanceId.tmp").absoluteFile
    synchronized(openFiles) { openFiles.add(temporary) }
    try {
      // Syncing before the rename gets the bytes onto disk before they replace the target.
      FileOutputStream(temporary).use { stream -> stream.write(content.toByteArray(Charsets.UTF_8)); stream.flush(); stream.fd.sync() }
      synchronized(writeLock) {
        // Checked again under writeLock so an abort that took the lock first stops this rename.
        check(!aborted) { "DNS disk store is aborted" }
        if (!temporary.renameTo(target)) throw IllegalStateException("Cannot replace $name.json")
      }
      synchronized(openFiles) {
        temporary.delete()
        openFiles.remove(temporary)
      }
    } catch (error: Throwable) {
      synchronized(openFiles) {
        temporary.delete()
        openFiles.remove(temporary)
      }
      throw error
    }
  }

  /**
   * Runs on the timer thread and hands the task to the executor only if it was not cancelled or
   * replaced meanwhile; it stays in pending until writeTask claims it.
   */
  private fun runTask(task: DiskTask) {
    synchronized(pending) {
      if (pending[task.key] === task) {
        try {
          executor.execute(task.action)
        } catch (error: Exception) {
          pending.remove(task.key)
          releaseTask(task)
          reportFailure(task.key, error)
        }
      }
    }
  }

  private fun cancelTask(task: DiskTask) {
    task.future?.cancel(false)
    executor.remove(task.action)
    releaseTask(task)
  }

  /**
   * The released flag makes this idempotent, so a task both cancelled and finished returns one
   * permit and counts the latch down once.
   */
  private fun releaseTask(task: DiskTask) { synchronized(pending) { task.supplier = null; running.remove(task); if (!task.released) { task.released = true; queueSlots.release(); task.doneLatch.countDown() } } }
  private fun reportFailure(name: String, throwable: Throwable) { lastError = throwable; DnsLogger.warn("Private DNS persistence failed ($name)", throwable); DnsMonitor.reportSdkError("disk:$name", throwable) }
  private fun awaitShutdown() { try { if (!executor.awaitTermination(5, TimeUnit.SECONDS)) executor.shutdownNow() } catch (error: InterruptedException) { executor.shutdownNow(); Thread.currentThread().interrupt() } }

  private fun checkOpen() {
    synchronized(pending) {
      check(open) { "DNS disk store is closed" }
    }
  }

  companion object {
    private const val QUEUE_CAPACITY = 256
    private const val MAX_FILE_BYTES = 4L * 1024 * 1024
    private const val MAX_NODES = 600_000
    private const val MAX_STRING_BYTES = 4 * 1024 * 1024
    private const val MAX_DEPTH = 16
    // Temporary files of writes in progress, shared by all stores.
    private val openFiles = HashSet<File>()
    private fun File.isTempFile() = name.endsWith(".tmp")
  }
}
