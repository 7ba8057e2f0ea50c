package com.evtanix.legaladvice.analytics

import com.evtanix.legaladvice.log.RouterLogger

/**
 * The app's event tracking: clicks, exposures, queries and chat milestones, each named by its
 * event id with an optional label or parameter map. No analytics service is reached from this
 * build, so every event is written to the app log under the tag "EventLogger", together with the
 * user id set at login.
 */
object EventLogger {

    private const val TAG = "EventLogger"

    @JvmField
    val instance: EventLogger = this

    @Volatile
    private var userId: String? = null

    @JvmStatic
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    private fun track(type: String, eventId: String?, params: Map<String, Any?>) {
        if (eventId.isNullOrEmpty()) {
            return
        }
        RouterLogger.getInstance().debug(TAG, "$type $eventId user=$userId $params")
    }

    @JvmStatic
    fun logClick(eventId: String?, label: String?) = track("click", eventId, mapOf("label" to label))

    @JvmStatic
    fun log(eventId: String?, label: String?) = track("event", eventId, mapOf("label" to label))

    @JvmStatic
    fun logShow(eventId: String?) = track("show", eventId, emptyMap())

    @JvmStatic
    fun sendClick(eventId: String?) = track("click", eventId, emptyMap())

    @JvmStatic
    fun sendClick(eventId: String?, params: Map<String, *>?) = track("click", eventId, params.orEmpty())

    @JvmStatic
    fun sendShow(eventId: String?, params: Map<String, *>?) = track("show", eventId, params.orEmpty())

    /** Default-argument form: bit 2 of the mask drops the parameters. */
    @JvmStatic
    fun logEvent(eventId: String?, params: Map<String, *>?, mask: Int, marker: Any?) =
        track("event", eventId, if (mask and 2 != 0) emptyMap() else params.orEmpty())

    @JvmStatic
    fun logExposure(eventId: String?, params: Map<String, *>?, mask: Int, marker: Any?) =
        track("exposure", eventId, if (mask and 2 != 0) emptyMap() else params.orEmpty())

    @JvmStatic
    fun trackEvent(eventId: String?, params: Map<String, *>?, mask: Int, marker: Any?) =
        track("event", eventId, if (mask and 2 != 0) emptyMap() else params.orEmpty())

    @JvmStatic
    fun logQuery(eventId: String?, dialogueId: String?, label: String?) =
        track("query", eventId, mapOf("dialogueId" to dialogueId, "label" to label))

    @JvmStatic
    fun logDeepSearch(status: String?, intent: Any?, messageId: Any?) =
        track("deepSearch", "Fazhi_da_fazhiCommu_deepSearch", mapOf("status" to status, "intent" to intent, "messageId" to messageId))

    @JvmStatic
    fun logDeepSearchResult(hasReasoning: Boolean, status: String?, intent: Any?, messageId: Any?) =
        track("deepSearch", "Fazhi_da_fazhiCommu_deepSearch", mapOf("reasoning" to hasReasoning, "status" to status, "intent" to intent, "messageId" to messageId))

    @JvmStatic
    fun logChatMessage(hasReasoning: Boolean, status: String?, intent: Any?, messageId: Any?) =
        track("chat", "Fazhi_da_fazhiCommu_chatMessage", mapOf("reasoning" to hasReasoning, "status" to status, "intent" to intent, "messageId" to messageId))

    @JvmStatic
    fun logStartPageExposure() = track("exposure", "Fazhi_da_launchPage_exposure", emptyMap())
}
