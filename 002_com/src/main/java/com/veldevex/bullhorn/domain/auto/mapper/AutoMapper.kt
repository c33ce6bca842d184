/*
 * Converts domain Post, User and Radio objects into the flattened Auto models with positional
 * constructor calls.
 */
package com.veldevex.bullhorn.domain.auto.mapper

import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.user.model.User

/**
 * The description and publish time come from the nested base object, the picture uses its medium
 * size, and playbackUrl() is evaluated once at mapping time.
 */
internal fun Post.toAuto(): AutoPost {
    return AutoPost(
        id,
        title,
        author,
        base.description,
        picture.medium,
        isDownloaded,
        base.publishedAt,
        playbackUrl(),
        durationMs
    )
}

/**
 * Uses the large picture, unlike posts and radios.
 */
internal fun User.toAuto(): AutoUser {
    return AutoUser(
        id,
        fullName,
        picture.large,
        categories,
        networkChannelIds
    )
}

/**
 * Arguments are positional, so their order must match the AutoRadio constructor.
 */
internal fun Radio.toAuto(): AutoRadio {
    return AutoRadio(
        id,
        playerTitle,
        title,
        picture.medium,
        playbackUrl
    )
}
