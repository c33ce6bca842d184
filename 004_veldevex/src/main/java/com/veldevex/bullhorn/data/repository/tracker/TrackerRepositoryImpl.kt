/*
 * Collects analytics events, keeps the pending queue persisted in local storage and uploads it in
 * batches. trackEvent builds an event from device, session, request and user data. It appends the
 * event to the shared pending list under eventsLock and then asks sendEvents to upload. Uploads
 * never overlap and start at least 30 seconds after the previous attempt ended. Only events in a
 * batch that was sent without an exception are removed. initialize reloads persisted events and
 * attempts an upload.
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

class TrackerRepositoryImpl(
        private val application: BullhornApplication,
        private val accountRepository: AccountRepository,
        private val appNetDataSource: AppNetDataSource,
        private val localStorage: AppLocalStorage,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : TrackerRepository {

    companion object {
        /**
         * Milliseconds, compared against now() minus lastSentTime.
         */
        private const val SEND_TIMEOUT = 30_000
        private const val EVENT_CLIENT = "mobile"
        private const val EVENT_SERVICE = "bullhorn_sdk"
        private const val EVENT_MESSAGE = "Bullhorn SDK event"
    }

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope; destroy cancels it,
     * stopping any upload in flight.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Mirrors localStorage.tracker.events; guarded by eventsLock, as are isSending and
     * lastSentTime.
     */
    private val pendingEvents = mutableListOf<TrackerEvent>()

    private val eventsLock = object {}

    private var isSending = false

    /**
     * Starting at 0 lets the first sendEvents call pass the throttle.
     */
    private var lastSentTime = 0L

    override fun destroy() {
        scope.cancel()
    }

    /**
     * Restores events left unsent by an earlier run so they are retried.
     */
    override fun initialize() {
        val list = localStorage.tracker.events
        if (!list.isNullOrEmpty()) {
            synchronized(eventsLock) {
                pendingEvents.addAll(list)
            }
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
        event.putParam("client", EVENT_CLIENT)
        event.putParam("service", EVENT_SERVICE)
        event.putParam("bullhorn_sdk_id", ManifestMetaData.getSdkId(application.context))
        event.putParam("app_version", DeviceUtils.getAppVersion(application.context))
        event.putParam("hardware", DeviceUtils.getDeviceName())
        event.putParam("os_platform", DeviceUtils.getOSPlatform())
        event.putParam("os_version", DeviceUtils.getOSVersion())
        event.putParam("device_id", application.deviceId)
        event.putParam("message", EVENT_MESSAGE)
        event.putParam("session_id", application.getSessionId())
        event.putParam("timestamp", timestamp())
        event.putParam("category", request.category.serverName)
        event.putParam("action", request.action.serverName)
        event.putParam("banner", request.banner?.serverName)
        event.putParam("context", request.context)
        event.putParam("variant", request.variant)

        // Applied after the fixed parameters and before the request data.
        event.putParams(request.extraParams)

        val data = request.data
        if (data != null) {
            data.userId?.let { event.putParam("podcast_id", it) }
            data.userTitle?.let { event.putParam("podcast_title", it) }
            data.postId?.let { event.putParam("episode_id", it) }
            data.postTitle?.let { event.putParam("episode_title", it) }
            data.postType?.let { event.putParam("episode_type", it) }
            data.categoryId?.let { event.putParam("category_id", it) }
            data.categoryTitle?.let { event.putParam("category_title", it) }
        }

        if (request.action == TrackEventAction.SessionGen) {
        }

        // Without a current user no subscription_id is added; anonymous users send "anonymous"
        // instead of their id.
        accountRepository.getCurrentUser()?.let { user ->
            val subscriptionId = if (user.isAnonymous) "anonymous" else user.id
            event.putParam("subscription_id", subscriptionId)
        }

        return event
    }

    private fun putEvent(event: TrackerEvent) {
        synchronized(eventsLock) {
            pendingEvents.add(event)
            // Persisting on every add keeps the event if the process dies before upload.
            localStorage.tracker.updateEvents(pendingEvents)
        }
        // May return without sending; nothing schedules a retry, so a held event waits for the
        // next trackEvent or initialize call.
        sendEvents()
    }

    private fun completeEvents(events: List<TrackerEvent>) {
        synchronized(eventsLock) {
            // Removes only the sent snapshot, so events added during the upload stay pending.
            events.forEach {
                pendingEvents.remove(it)
            }
            localStorage.tracker.updateEvents(pendingEvents)
        }
    }

    private fun sendEvents() {
        synchronized(eventsLock) {
            // Example: an attempt ending at t=100000 ms and a new event at t=110000 gives 10000 <
            // 30000, so the event is held until a call at t=130000 or later.
            if (isSending || now() - lastSentTime < SEND_TIMEOUT) return

            // A copy, so later additions don't change the batch being sent.
            val events = pendingEvents.toList()
            if (events.isNotEmpty()) {
                isSending = true
                scope.launch {
                    // On failure the events stay pending and persisted; lastSentTime is still
                    // updated, so the retry also waits 30 seconds.
                    runCatching { sendEvents(events) }
                        .onSuccess { completeEvents(events) }
                    synchronized(eventsLock) {
                        lastSentTime = now()
                        isSending = false
                    }
                }
            }
        }
    }

    /**
     * The batch carries its own timestamp, separate from each event's timestamp.
     */
    private suspend fun sendEvents(events: List<TrackerEvent>) = withContext(ioDispatcher) {
        appNetDataSource.sendEvents(TrackerEventsDto(
            timestamp = timestamp(),
            events = events.map { it.params }
        ))
    }

    private fun now() = System.currentTimeMillis()

    /**
     * Whole seconds by integer division, e.g. 5999 ms gives 5.
     */
    private fun timestamp() = now() / 1000
}
