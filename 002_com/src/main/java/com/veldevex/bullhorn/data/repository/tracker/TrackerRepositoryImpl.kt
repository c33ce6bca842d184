/*
 * Queues analytics events, saves them locally and sends them to the server in batches. trackEvent
 * builds a parameter map, adds it to the pending list under eventsLock, writes the whole list to
 * local storage and then tries to send. sendEvents runs at most one batch at a time and waits 30
 * seconds after the last attempt ended. A successful batch is removed from the list and from
 * storage, while a failed one stays for a later attempt. initialize reloads events saved by an
 * earlier run, and destroy cancels the scope.
 */
package com.veldevex.bullhorn.data.repository.tracker

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.app.AppNetDataSource
import com.veldevex.bullhorn.data.net.app.model.TrackerEventsDto
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.domain.tracker.model.TrackerEvent
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventRequest
import com.veldevex.bullhorn.utils.DeviceUtils
import com.veldevex.bullhorn.utils.Log

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TrackerRepositoryImpl(
    private val application: BullhornApplication,
    private val accountRepository: AccountRepository,
    private val appNetDataSource: AppNetDataSource,
    private val localStorage: AppLocalStorage,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : TrackerRepository {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later sends can still
     * start; the network call itself moves to ioDispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val pendingEvents = mutableListOf<TrackerEvent>()
    /**
     * Guards pendingEvents, isSending and lastSentTime, which are changed from callers' threads
     * and from the send coroutine.
     */
    internal val eventsLock = object {}
    internal var isSending: Boolean = false
    internal var lastSentTime: Long = 0L

    companion object {
        private const val EVENT_CLIENT = "mobile"
        private const val EVENT_SERVICE = "bullhorn_sdk"
        private const val EVENT_MESSAGE = "Bullhorn SDK event"
        /**
         * In milliseconds, compared with the difference between two now() values.
         */
        private const val SEND_TIMEOUT = 30 * 1000

    }

    override fun destroy() {
        scope.cancel()
    }

    override fun initialize() {
        val savedEvents = localStorage.tracker.getEvents()
        if (!savedEvents.isNullOrEmpty()) {
            synchronized(eventsLock) { pendingEvents.addAll(savedEvents) }
            sendEvents()
        }
    }

    override fun trackEvent(request: TrackEventRequest) {
        val event = createEvent(request)

        Log.d("Tracker new event $event")

        putEvent(event)
    }

    private fun createEvent(request: TrackEventRequest): TrackerEvent {
        val event = TrackerEvent.withGeneratedUuid()
        with(event) {
            putParam("client", EVENT_CLIENT)
            putParam("service", EVENT_SERVICE)
            putParam("bullhorn_sdk_id", ManifestMetaData.getSdkId(application.context))
            putParam("app_version", DeviceUtils.getAppVersion(application.context))
            putParam("hardware", DeviceUtils.getDeviceName())
            putParam("os_platform", DeviceUtils.getOSPlatform())
            putParam("os_version", DeviceUtils.getOSVersion())
            putParam("device_id", application.deviceId)
            putParam("message", EVENT_MESSAGE)
            putParam("session_id", application.sessionId)
            putParam("timestamp", timestamp())
            putParam("category", request.category.serverName)
            putParam("action", request.action.serverName)
            putParam("banner", request.banner?.serverName)
            putParam("context", request.context)
            putParam("variant", request.variant)
            putParams(request.extraParams)
            request.data?.apply {
                userId?.let { putParam("podcast_id", it) }
                userTitle?.let { putParam("podcast_title", it) }
                postId?.let { putParam("episode_id", it) }
                postTitle?.let { putParam("episode_title", it) }
                postType?.let { putParam("episode_type", it) }
                categoryId?.let { putParam("category_id", it) }
                categoryTitle?.let { putParam("category_title", it) }
                channelId?.let { putParam("channel_id", it) }
                channelTitle?.let { putParam("channel_title", it) }
            }
            if (request.action == TrackEventAction.SessionGen) {
            }
            // Omitted when there is no current user; anonymous users are reported as "anonymous"
            // rather than by id.
            accountRepository.currentUser
                ?.let { putParam("subscription_id", if (it.isAnonymous) "anonymous" else it.id) }
        }

        return event
    }

    private fun putEvent(event: TrackerEvent) {
        synchronized(eventsLock) {
            pendingEvents.add(event)
            // The full list is rewritten after each addition, so queued events survive until
            // completeEvents removes them.
            localStorage.tracker.updateEvents(pendingEvents)
        }
        sendEvents()
    }

    internal fun completeEvents(events: List<TrackerEvent>) {
        synchronized(eventsLock) {
            // Removal is by element, so events added after the batch snapshot was taken stay
            // queued.
            events.forEach { pendingEvents.remove(it) }
            localStorage.tracker.updateEvents(pendingEvents)
        }
    }

    private fun sendEvents() {
        synchronized(eventsLock) {
            // lastSentTime starts at 0, so the first call passes. If the last attempt ended at
            // 100000 ms, a call at 120000 ms returns here (20000 < 30000). No timer retries later,
            // so that event waits for a trackEvent call after 130000 ms.
            if (isSending || (now() - lastSentTime < SEND_TIMEOUT)) {
                return@synchronized
            }

            // The coroutine sends this snapshot, so putEvent can keep adding to pendingEvents
            // meanwhile.
            val events = pendingEvents.toList() // make a copy
            if (events.isNotEmpty()) {
                isSending = true
                scope.launch {
                    // Sent events leave the queue; failed ones stay for the next attempt
                    runCatching { sendEvents(events) }
                        .onSuccess { completeEvents(events) }
                    // runCatching absorbs send failures, so this reset runs after failures too,
                    // and the 30-second wait applies in both cases.
                    synchronized(eventsLock) {
                        isSending = false
                        lastSentTime = now()
                    }
                }
            }
        }
    }

    internal suspend fun sendEvents(events: List<TrackerEvent>) {
        withContext(ioDispatcher) {
            // The batch timestamp is in seconds, and each event contributes only its parameter
            // map.
            val dto = TrackerEventsDto(
                timestamp(),
                events.map { it.params }
            )
            appNetDataSource.sendEvents(dto)
        }
    }

    internal fun now() = System.currentTimeMillis()
    /**
     * Integer division truncates to whole seconds since the epoch.
     */
    private fun timestamp() = now() / 1000
}
