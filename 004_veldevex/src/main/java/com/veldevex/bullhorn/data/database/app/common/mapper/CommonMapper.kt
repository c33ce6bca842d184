/*
 * Converts social links and profile pictures between the domain models and their database
 * counterparts, copying field by field in both directions with no checks or defaults, so nulls
 * pass through unchanged.
 */
package com.veldevex.bullhorn.data.database.app.common.mapper

import com.veldevex.bullhorn.data.database.app.common.model.ProfilePictureDbo
import com.veldevex.bullhorn.data.database.app.common.model.SocialLinksDbo
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.common.SocialLinks

/** Social links **/
fun SocialLinks.toDatabase(): SocialLinksDbo =
    SocialLinksDbo(
        facebook = facebook,
        instagram = instagram,
        twitch = twitch,
        twitter = twitter,
        website = website,
        youtube = youtube,
        linkedin = linkedin,
    )

/**
 * Inverse of SocialLinks.toDatabase; a round trip keeps all seven fields as they were.
 */
fun SocialLinksDbo.toDomain(): SocialLinks =
    SocialLinks(
        facebook = facebook,
        instagram = instagram,
        twitch = twitch,
        twitter = twitter,
        website = website,
        youtube = youtube,
        linkedin = linkedin,
    )

/** Profile picture **/
fun ProfilePicture.toDatabase(): ProfilePictureDbo =
    ProfilePictureDbo(
        small = small,
        medium = medium,
        large = large
    )

/**
 * Inverse of ProfilePicture.toDatabase; the small, medium and large values map across unchanged.
 */
fun ProfilePictureDbo.toDomain(): ProfilePicture =
    ProfilePicture(
        small = small,
        medium = medium,
        large = large
    )
