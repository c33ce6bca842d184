/*
 * Responds to taps on parts of tagged text: links go to the links callback, emails open an email
 * app, and timestamps start or seek playback of a post. Timestamp taps work only after setPost has
 * supplied a post, its source and a post callback. Hashtag and user taps do nothing.
 */
package com.veldevex.bullhorn.ui.callback

import android.content.Context
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.model.ExternalWebLink
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.tagtext.TagTextCallback

class TagTextCallbackImpl(
    private val context: Context,
    private val linksCallback: LinksCallback
) : TagTextCallback {
    private var post: Post? = null
    private var postSource: PostsSource? = null
    private var postCallback: PostCallback? = null

    /**
     * Must be called before timestamp taps can work, and passing null for any argument makes them
     * no-ops.
     */
    fun setPost(post: Post?, postSource: PostsSource?, postCallback: PostCallback?) {
        this.post = post
        this.postSource = postSource
        this.postCallback = postCallback
    }

    override fun onWebLinkPressed(url: String) {
        linksCallback.onLinkPressed(ExternalWebLink(url))
    }

    override fun onHashtagPressed(hashtag: String) {
    }

    override fun onUserPressed(user: String) {
    }

    override fun onEmailPressed(email: String) {
        ShareUtils.openEmail(context, email)
    }

    override fun onTimestampPressed(timestamp: Int) {
        // All three values must be set; if any is null the tap is dropped without feedback.
        val post = post ?: return
        val postSource = postSource ?: return
        val postCallback = postCallback ?: return
        postCallback.onPostPlayOrSeekPressed(
            post = post,
            params = PlayerOpenParams.fromPost(post, postSource).copy(position = timestamp)
        )
    }
}
