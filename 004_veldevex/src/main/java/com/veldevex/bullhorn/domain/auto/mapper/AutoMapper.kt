/*
 * Flattens domain Post, User and Radio objects into the Auto* display models, copying ids
 * unchanged and picking one picture per type.
 */
package com.veldevex.bullhorn.domain.auto.mapper

import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.user.model.User

/**
 * Description comes from base, the medium picture is used, and playbackUrl is computed by a call,
 * not read as a field.
 */
fun Post.toAuto() = AutoPost(id, title, author, base.description, picture.medium, isDownloaded,
    base.publishedAt, playbackUrl(), durationMs)

fun User.toAuto() = AutoUser(id, fullName, picture.large, categories, networkChannelIds)

fun Radio.toAuto() = AutoRadio(id, playerTitle, title, playerPicture, playbackUrl)
