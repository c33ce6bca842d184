/*
 * Forwards analytics events to a TrackerRepository kept in a singleton, so initialize must run
 * before any track call. Each helper builds a TrackEventRequest with its own fixed category or
 * action, and every path ends in trackEvent(request), which hands the request to the repository.
 * The toTracker mappings turn domain objects into TrackEventData, or a player source into a
 * string.
 */
package com.veldevex.bullhorn.tracker

import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.tracker.TrackerRepository
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.media.model.PlayerSourceContext

object Tracker {
    /**
     * Because this is lateinit, any track call before initialize throws
     * UninitializedPropertyAccessException; a second initialize call simply replaces the
     * repository.
     */
    private lateinit var trackerRepository: TrackerRepository

    fun initialize(trackerRepository: TrackerRepository) {
        this.trackerRepository = trackerRepository
    }

    fun trackInitiationEvent(
        banner: TrackEventBanner,
        context: String? = null
    ) {
        trackEvent(
            TrackEventRequest(
                category = TrackEventCategory.Initiation,
                action = TrackEventAction.Ui,
                banner = banner,
                context = context
            )
        )
    }

    fun trackUIEvent(
        category: TrackEventCategory,
        banner: TrackEventBanner? = null,
        context: String? = null,
        variant: String? = null,
        data: TrackEventData? = null
    ) {
        trackEvent(category, TrackEventAction.Ui, banner, context, variant, data)
    }

    fun trackErrorEvent(
        category: TrackEventCategory,
        banner: TrackEventBanner? = null,
        context: String? = null,
        variant: String? = null,
        data: TrackEventData? = null
    ) {
        trackEvent(category, TrackEventAction.Error, banner, context, variant, data)
    }

    fun trackEvent(
        category: TrackEventCategory,
        action: TrackEventAction,
        banner: TrackEventBanner? = null,
        context: String? = null,
        variant: String? = null,
        data: TrackEventData? = null
    ) {
        trackEvent(TrackEventRequest(category, action, banner, context, variant, data = data))
    }

    /**
     * Maps the allowed flag to the PermissionAllowed or PermissionDenied banner and puts the
     * permission name in context, under the Initiation category and Permission action.
     */
    fun trackPermissionEvent(
        name: String,
        allowed: Boolean,
        onRequest: Boolean = true
    ) {
        trackEvent(
            TrackEventRequest(
                category = TrackEventCategory.Initiation,
                action = TrackEventAction.Permission,
                banner = if (allowed) TrackEventBanner.PermissionAllowed else TrackEventBanner.PermissionDenied,
                context = name,
                extraParams = mutableMapOf<String, String>().apply {
                    // Adds a single method entry: the default onRequest = true gives "Request",
                    // while false gives "Verification".
                    put("method", if (onRequest) "Request" else "Verification")
                }
            )
        )
    }

    fun trackNewUserSessionEvent() {
        trackEvent(
            TrackEventRequest(
                category = TrackEventCategory.Initiation,
                action = TrackEventAction.SessionGen,
            )
        )
    }

    /**
     * Common exit for every helper above; it delegates to trackEventRequest, which passes the
     * request unchanged to the repository.
     */
    fun trackEvent(request: TrackEventRequest) {
        trackEventRequest(request)
    }

    private fun trackEventRequest(request: TrackEventRequest) {
        trackerRepository.trackEvent(request)
    }

    /**
     * Fills the user and post fields. postType checks isLiveStream first, so a post flagged as
     * both a live stream and a live recording reports "live", one with only isLiveRecording
     * reports "live-stream", and one with neither reports "pre-recorded".
     */
    fun Post.toTracker(): TrackEventData {
        return TrackEventData(
            userId = this.user.id,
            userTitle = this.user.fullName,
            postId = this.id,
            postTitle = this.title,
            postType = if (this.isLiveStream) "live" else (if (this.isLiveRecording) "live-stream" else "pre-recorded")
        )
    }

    fun User.toTracker(): TrackEventData {
        return TrackEventData(
            userId = this.id,
            userTitle = this.fullName
        )
    }

    /**
     * Radio items reuse the post fields with postType fixed to "radio", so they occupy the same
     * slots as posts in the event data.
     */
    fun Radio.toTracker(): TrackEventData {
        return TrackEventData(
            postId = this.id,
            postTitle = this.title,
            postType = "radio"
        )
    }

    fun PostDownload.toTracker(): TrackEventData {
        return TrackEventData(
            postId = this.postId,
            postTitle = this.title
        )
    }

    fun UserCategory.toTracker(): TrackEventData {
        return TrackEventData(
            categoryId = this.id,
            categoryTitle = this.name
        )
    }

    fun PlayerSourceContext.toTracker(): String {
        // As a when expression this must cover every PlayerSourceContext case, so a new source
        // fails to compile until it gets a string here.
        return when (this) {
            PlayerSourceContext.App -> "app"
            PlayerSourceContext.CarPlay -> "carplay"
        }
    }

    // The same mappings in call form, for callers that write Tracker.toTracker(item).
    @JvmName("postToTracker") fun toTracker(post: Post): TrackEventData = post.toTracker()
    @JvmName("userToTracker") fun toTracker(user: User): TrackEventData = user.toTracker()
    @JvmName("radioToTracker") fun toTracker(radio: Radio): TrackEventData = radio.toTracker()
    @JvmName("downloadToTracker") fun toTracker(download: PostDownload): TrackEventData = download.toTracker()
    @JvmName("categoryToTracker") fun toTracker(category: UserCategory): TrackEventData = category.toTracker()
    @JvmName("sourceContextToTracker") fun toTracker(context: PlayerSourceContext): String = context.toTracker()
}
