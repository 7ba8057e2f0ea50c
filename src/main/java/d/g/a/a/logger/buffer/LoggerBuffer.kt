/*
 * Buffers log messages in the current cache and flushes first when a mapped cache cannot take
 * another message. add asks the cache to append the message bytes. If it refuses, add flushes and
 * then passes the message to the parent buffer; otherwise the message goes straight to the parent.
 */
package d.g.a.a.logger.buffer

import android.os.Handler
import android.text.format.DateUtils
import com.evtanix.android.monitor.uploads.buffer.message.MappedLogCache
import d.g.a.a.logger.LogSink
import monitor.util.MonitorLog
import app.upload.config.UploadConfig
import app.upload.net.UploadClient
import log.appinfo.CacheCreatorProvider
import log.cache.LogMessage
import log.cache.LoggerCache
import java.io.FileFilter

/**
 * LoggerBuffer, use mmap, can check message size before write it
 */
class LoggerBuffer(cacheCreatorProvider: CacheCreatorProvider?,
                   client: UploadClient, uploadConfig: UploadConfig,
                   userMd5: String, service: LogSink<LogMessage>,
                   scheduler: Handler)
	: DefaultLogBuffer(cacheCreatorProvider, client, uploadConfig, userMd5, service, scheduler) {

	/**
	 * Matches every file except the one backing the current cache.
	 */
	override fun getFileFilter() = FileFilter {
		it != null && it.name != currentCache?.name()
	}

	/**
	 * A cache whose upload failed is dropped: its mapped file is closed first.
	 */
	override fun onFailure(cache: LoggerCache?) {
		cache?.close()
		super.onFailure(cache)
	}

	/**
	 * Creates a cache on demand. Caches other than MappedLogCache always accept, so only a mapped
	 * cache can trigger a flush.
	 */
	private fun acceptsMessage(message: LogMessage): Boolean {
		if (currentCache == null) {
			currentCache = createCache()
		}
		val mappedLogCache = currentCache
		if (mappedLogCache is MappedLogCache) {
			return mappedLogCache.appendBytes(message.logMessageContent.toByteArray())
		}
		return true
	}

	/**
	 * Ten seconds, in milliseconds.
	 */
	override fun getDelayMillis(): Long = 10 * DateUtils.SECOND_IN_MILLIS

	override fun add(message: LogMessage?) {
		if (message != null) {
			if (acceptsMessage(message)) {
				MonitorLog.logDebug(MONITOR_LOG_BUFFER_TAG, "Mapped is enough")
				super.add(message)
			} else {
				MonitorLog.logDebug(MONITOR_LOG_BUFFER_TAG, "Mapped is not enough")
				flush()
				super.add(message)
			}
		}
	}

	companion object {
		private const val MONITOR_LOG_BUFFER_TAG = "Monitor.LoggerBuffer"
	}

}
