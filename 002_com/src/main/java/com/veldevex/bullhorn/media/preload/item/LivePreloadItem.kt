/*
 * Preloads what a player needs for a live post, building a PlayerPreloadLiveData one piece at a
 * time and handing each richer snapshot to a Listener. start runs one coroutine that loads the
 * post first, then the bulletin, meeting room and playback offset depending on the post's live
 * status. onDataChanged follows each success, and onFinished comes at the end. A missing post or a
 * thrown exception calls onFailed instead. release cancels the scope, which stops work in
 * progress, and any later start launches nothing.
 */
package com.veldevex.bullhorn.media.preload.item

import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.BulletinUpdateMode
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.media.model.PlayerPreloadLiveData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LivePreloadItem(
    private val post: Post,
    private val library: PlayerLibraryRepository
) {

    interface Listener {
        fun onDataChanged(data: PlayerPreloadLiveData)
        fun onFinished(data: PlayerPreloadLiveData)
        fun onFailed()
    }

    /**
     * Dispatchers.Main.immediate runs every listener callback on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun start(listener: Listener) {
        scope.launch {
            var data = PlayerPreloadLiveData()
            try {
                library.loadPost(post.id)?.let { p ->
                    data = data.copy(post = p)
                    listener.onDataChanged(data)
                    p.bulletinId?.let { bid ->
                        val updateMode = when {
                            // A scheduled post loads its bulletin in PreShow mode; any other
                            // status uses Normal.
                            p.liveStatus.isScheduled() -> BulletinUpdateMode.PreShow
                            else -> BulletinUpdateMode.Normal
                        }
                        // A failed Result here is ignored, so the preload still finishes without a
                        // bulletin.
                        library.loadBulletin(bid, updateMode).onSuccess { b ->
                            data = data.copy(bulletin = b)
                            listener.onDataChanged(data)
                        }
                    }
                    if (p.liveStatus.inMeeting()) {
                        library.loadMeetingRoom(p.id).onSuccess { mr ->
                            data = data.copy(meetingRoom = mr)
                            listener.onDataChanged(data)
                        }
                    }
                    if (p.liveStatus.isLive()) {
                        library.loadPlaybackOffset(p.id, 0L, 0).onSuccess { po ->
                            if (po.offset > 0) {
                                data = data.copy(startPosition = po.offset)
                                listener.onDataChanged(data)
                            }
                        }
                    }
                } ?: run {
                    listener.onFailed()
                    return@launch
                }
                listener.onFinished(data)
            } catch (ce: CancellationException) {
                // Rethrown so that cancelling through release is not reported as onFailed.
                throw ce
            } catch (_: Exception) {
                listener.onFailed()
            }
        }
    }

    fun release() {
        scope.cancel()
    }
}
