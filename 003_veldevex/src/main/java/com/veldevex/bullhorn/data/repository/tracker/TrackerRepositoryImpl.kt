/*
 * Queues analytics events, persists them, and uploads them in batches. trackEvent builds an event
 * from device, session, account and request data, appends it to pendingEvents, saves the whole
 * list to local storage, then tries sendEvents. initialize reloads stored events so ones that
 * never reached the server are retried. pendingEvents, isSending and lastSentTime are shared
 * between callers and the upload coroutine and are changed only under eventsLock. A batch leaves
 * the queue only after the network call returns, so a failed upload keeps its events stored for a
 * later attempt.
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
import kotlinx.coroutines.MainScope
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
     * MainScope runs upload coroutines on the main dispatcher; the network call itself moves to
     * ioDispatcher in the suspend sendEvents.
     */
    private val scope: CoroutineScope = MainScope()

    private val pendingEvents = mutableListOf<TrackerEvent>()

    private val eventsLock = object {}

    private var isSending = false

    /**
     * Zero at start, so the first sendEvents passes the throttle check.
     */
    private var lastSentTime: Long = 0L

    override fun initialize() {
        localStorage.tracker.getEvents()?.let { events ->
            if (events.isNotEmpty()) {
                synchronized(eventsLock) {
                    pendingEvents.addAll(events)
                }
                // Called outside the synchronized block; sendEvents takes eventsLock itself.
                sendEvents()
            }
        }
    }

    override fun trackEvent(request: TrackEventRequest) {
        createEvent(request).apply {
            Log.d("Tracker new event $this")
            putEvent(this)
        }
    }

    private fun createEvent(request: TrackEventRequest): TrackerEvent {
        return TrackerEvent.withGeneratedUuid()
            .apply {
                putParam("client", EVENT_CLIENT)
                putParam("service", EVENT_SERVICE)
                putParam("bullhorn_sdk_id", ManifestMetaData.getSdkId(application.context))
                putParam("app_version", DeviceUtils.getAppVersion(application.context))
                putParam("hardware", DeviceUtils.getDeviceName())
                putParam("os_platform", DeviceUtils.getOSPlatform())
                putParam("os_version", DeviceUtils.getOSVersion())
                putParam("device_id", application.getDeviceId())
                putParam("message", EVENT_MESSAGE)
                putParam("session_id", application.getSessionId())
                putParam("timestamp", timestamp())

                putParam("category", request.category.serverName)
                putParam("action", request.action.serverName)
                putParam("banner", request.banner?.serverName)
                putParam("context", request.context)
                putParam("variant", request.variant)

                putParams(request.extraParams)

                request.data?.apply {
                    // User
                    userId?.also { putParam("podcast_id", it) }
                    userTitle?.also { putParam("podcast_title", it) }
                    // Post
                    postId?.also { putParam("episode_id", it) }
                    postTitle?.also { putParam("episode_title", it) }
                    postType?.also { putParam("episode_type", it) }
                }

                if (request.action == TrackEventAction.SessionGen) {
                }

                // Anonymous users are reported with the literal subscription_id "anonymous"
                // instead of their id.
                accountRepository.currentUser?.also { user ->
                    val id = if (user.isAnonymous) "anonymous" else user.id
                    putParam("subscription_id", id)
                }
            }
    }

    private fun putEvent(event: TrackerEvent) {
        synchronized(eventsLock) {
            pendingEvents.add(event)
            // The full list is saved on every change, so queued events survive a restart and
            // initialize can reload them.
            localStorage.tracker.updateEvents(pendingEvents)
        }
        sendEvents()
    }

    private fun completeEvents(events: List<TrackerEvent>) {
        synchronized(eventsLock) {
            // Only events from the sent batch are removed; events added while the upload was
            // running stay queued.
            events.forEach { pendingEvents.remove(it) }
            localStorage.tracker.updateEvents(pendingEvents)
        }
    }

    private fun sendEvents() {
        synchronized(eventsLock) {
            // Only one upload runs at a time; calls made meanwhile return without sending.
            if (isSending) return

            // Check throttling
            val now = now()
            // With SEND_TIMEOUT at 30000 ms, if the last attempt ended at 100000 ms, a call at
            // 120000 returns here while one at 130000 proceeds. Skipped events stay queued until a
            // later trackEvent or initialize call reaches this point.
            if (now - lastSentTime < SEND_TIMEOUT) {
                return
            }

            // A copy is sent so the coroutine works on a fixed batch while pendingEvents keeps
            // changing.
            val events = pendingEvents.toList()
            if (events.isNotEmpty()) {
                isSending = true

                scope.launch {
                    try {
                        Log.d("Tracker send events ${events.size}")
                        sendEvents(events)
                        completeEvents(events)
                    } catch (e: Exception) {
                        // On failure completeEvents is skipped, so the batch stays pending and
                        // stored.
                        Log.d("Tracker error ${e.message}")
                    }

                    // Reset on both success and failure, so the throttle window counts from when
                    // the attempt ended.
                    synchronized(eventsLock) {
                        isSending = false
                        lastSentTime = now()
                    }
                }
            }
        }
    }

    private suspend fun sendEvents(events: List<TrackerEvent>) {
        withContext(ioDispatcher) {
            // The batch id is the current time in seconds, from timestamp.
            appNetDataSource.sendEvents(
                TrackerEventsDto(
                    id = timestamp(),
                    events = events.map { it.params }
                )
            )
        }
    }

    private fun now(): Long = System.currentTimeMillis()
    /**
     * Whole seconds from the millisecond clock, e.g. 5250 ms gives 5.
     */
    private fun timestamp(): Long = now() / 1000

    companion object {
        private const val SEND_TIMEOUT = 30 * 1000 // milliseconds
        private const val EVENT_CLIENT = "mobile"
        private const val EVENT_SERVICE = "bullhorn_sdk"
        private const val EVENT_MESSAGE = "Bullhorn SDK event"
    }
}
