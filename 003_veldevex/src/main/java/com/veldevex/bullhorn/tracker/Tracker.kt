/*
 * Keeps one process-wide analytics entry point: every public tracking helper builds a
 * TrackEventRequest and funnels it through trackEvent(request) to the repository set by
 * initialize. Because the repository is a lateinit field, initialize must run before the first
 * event, or any tracking call throws. The to-tracker extensions turn domain objects such as posts,
 * users, radios and downloads into the TrackEventData payload that callers pass as data.
 */
package com.veldevex.bullhorn.tracker

import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.domain.user.model.User

object Tracker {

    /**
     * Shared by every call; reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trackerRepository: TrackerRepository

    /**
     * Calling this again replaces the repository for all later events.
     */
    fun initialize(trackerRepository: TrackerRepository) {
        this.trackerRepository = trackerRepository
    }

    fun trackInitiationEvent(banner: TrackEventBanner, context: String? = null) {
        trackEvent(TrackEventRequest(
            category = TrackEventCategory.Initiation,
            action = TrackEventAction.Ui,
            banner = banner,
            context = context,
        ))
    }

    /**
     * Same as trackErrorEvent except the action is Ui.
     */
    fun trackUIEvent(
        category: TrackEventCategory,
        banner: TrackEventBanner? = null,
        context: String? = null,
        variant: String? = null,
        data: TrackEventData? = null,
    ) {
        trackEvent(category, TrackEventAction.Ui, banner, context, variant, data)
    }

    /**
     * Same as trackUIEvent except the action is Error.
     */
    fun trackErrorEvent(
        category: TrackEventCategory,
        banner: TrackEventBanner? = null,
        context: String? = null,
        variant: String? = null,
        data: TrackEventData? = null,
    ) {
        trackEvent(category, TrackEventAction.Error, banner, context, variant, data)
    }

    fun trackEvent(
        category: TrackEventCategory,
        action: TrackEventAction,
        banner: TrackEventBanner? = null,
        context: String? = null,
        variant: String? = null,
        data: TrackEventData? = null,
    ) {
        trackEvent(TrackEventRequest(
            category = category,
            action = action,
            banner = banner,
            context = context,
            variant = variant,
            data = data,
        ))
    }

    /**
     * The banner follows allowed, and extraParams records how the result was obtained, e.g.
     * trackPermissionEvent("camera", allowed = false, onRequest = false) sends PermissionDenied,
     * context "camera", method "Verification".
     */
    fun trackPermissionEvent(
        name: String,
        allowed: Boolean,
        onRequest: Boolean = true,
    ) {
        trackEvent(TrackEventRequest(
            category = TrackEventCategory.Initiation,
            action = TrackEventAction.Permission,
            banner = if (allowed) TrackEventBanner.PermissionAllowed else TrackEventBanner.PermissionDenied,
            context = name,
            extraParams = mutableMapOf("method" to (if (onRequest) "Request" else "Verification")),
        ))
    }

    /**
     * Only category and action are set; every other request field keeps its default.
     */
    fun trackNewUserSessionEvent() {
        trackEvent(TrackEventRequest(
            category = TrackEventCategory.Initiation,
            action = TrackEventAction.SessionGen,
        ))
    }

    /**
     * Every public helper ends here, so this is the single path to the repository.
     */
    fun trackEvent(request: TrackEventRequest) {
        trackEventRequest(request)
    }

    private fun trackEventRequest(request: TrackEventRequest) {
        trackerRepository.trackEvent(request)
    }

    /**
     * isLiveStream is checked first, so a post with both flags set is reported as "live"; only a
     * post with neither flag becomes "pre-recorded".
     */
    fun Post.toTracker() = TrackEventData(
        userId = user.id,
        userTitle = user.fullName,
        postId = id,
        postTitle = title,
        postType = when {
            isLiveStream -> "live"
            isLiveRecording -> "live-stream"
            else -> "pre-recorded"
        },
    )

    fun User.toTracker() = TrackEventData(
        userId = id,
        userTitle = fullName,
    )

    /**
     * A radio carries no user fields and is always typed "live".
     */
    fun Radio.toTracker() = TrackEventData(
        postId = id,
        postTitle = title,
        postType = "live",
    )

    fun PostDownload.toTracker() = TrackEventData(
        postId = postId,
        postTitle = title,
    )

    /**
     * The when is an expression, so it must cover every PlayerSourceContext value; adding a value
     * without a branch fails to compile.
     */
    fun PlayerSourceContext.toTracker(): String = when(this) {
        PlayerSourceContext.App -> "app"
        PlayerSourceContext.AndroidAuto -> "android_auto"
    }
}
