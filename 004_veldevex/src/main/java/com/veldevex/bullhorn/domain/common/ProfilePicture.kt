/*
 * Groups small, medium and large profile image strings, built either by create or by empty.
 */
package com.veldevex.bullhorn.domain.common

data class ProfilePicture(
    val small: String?,
    val medium: String?,
    val large: String?
) {
    companion object {
        /**
         * Each slot prefers its own source and then falls back to the others; for example, if only
         * pictureBig is set, all three slots get pictureBig, and a slot is null only when all
         * three inputs are null.
         */
        fun create(picture: String?, pictureTiny: String?, pictureBig: String?): ProfilePicture {
            return ProfilePicture(
                small = pictureTiny ?: picture ?: pictureBig,
                medium = picture ?: pictureBig ?: pictureTiny,
                large = pictureBig ?: picture ?: pictureTiny
            )
        }

        fun empty() = ProfilePicture(null, null, null)
    }
}
