/*
 * Extension functions that flatten domain Post, User, Radio and UserNetworkChannel objects into
 * the slimmer Auto models, passing selected fields positionally.
 */
package com.veldevex.bullhorn.domain.auto.mapper

import com.veldevex.bullhorn.domain.auto.model.AutoNetworkChannel
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

/**
 * Positional mapping: author fills subtitle, while description and publishedAt come from base and
 * isDownloaded from downloadInfo.
 */
fun Post.toAuto(): AutoPost {
    return AutoPost(
        this.id,
        this.title,
        this.author,
        this.base.description,
        this.picture,
        this.downloadInfo.isDownloaded,
        this.base.publishedAt
    )
}

fun User.toAuto(): AutoUser {
    // fullName fills title, largePicture fills pictureUrl, networkChannelIds fills channelIds.
    return AutoUser(this.id, this.fullName, this.largePicture, this.categories, this.networkChannelIds)
}

fun Radio.toAuto(): AutoRadio {
    // playerTitle fills title, title fills subtitle and playerPicture fills pictureUrl.
    return AutoRadio(this.id, this.playerTitle, this.title, this.playerPicture)
}

fun UserNetworkChannel.toAuto(): AutoNetworkChannel {
    return AutoNetworkChannel(this.id, this.title, this.categories, this.isMain)
}
