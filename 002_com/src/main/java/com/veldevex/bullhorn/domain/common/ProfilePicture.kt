/*
 * Holds an avatar at three resolutions, filling any missing size from the other sources so that a
 * single non-null input fills all three.
 */
package com.veldevex.bullhorn.domain.common

import kotlinx.serialization.Serializable

/**
 * 用户头像
 * @property small 小分辨率的头像。
 * @property medium 中等分辨率的头像。
 * @property large 高分辨率的头像。
 */
@Serializable
data class ProfilePicture(
    val small: String?,
    val medium: String?,
    val large: String?,
): java.io.Serializable {
    companion object {
        fun create(picture: String?, pictureTiny: String?, pictureBig: String?): ProfilePicture {
            // Each size tries its own source first, then the nearest other size: with only
            // pictureBig set, all three fields get that value.
            val small = pictureTiny ?: picture ?: pictureBig
            val medium = picture ?: pictureBig ?: pictureTiny
            val large = pictureBig ?: picture ?: pictureTiny
            return ProfilePicture(small, medium, large)
        }

        fun create(picture: String?): ProfilePicture {
            return ProfilePicture(picture, picture, picture)
        }

        fun empty() = create(null)
    }
}
