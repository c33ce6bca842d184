/*
 * Holds metadata key names only; the class has no instance members, so callers use the keys
 * through its companion.
 */
package com.veldevex.bullhorn.player.model

class PlayerMetadata {

    companion object {
        /* player metadata keys */
        const val KEY_MEDIA_ID: String = "android.media.metadata.MEDIA_ID"
        /**
         * These strings match the standard Android media metadata key values, so platform media
         * metadata APIs read the same entries.
         */
        const val KEY_ARTIST: String = "android.media.metadata.ARTIST"
        const val KEY_TITLE: String = "android.media.metadata.TITLE"
        /**
         * The cover URL is stored under the art URI key.
         */
        const val KEY_COVER_URL: String = "android.media.metadata.ART_URI"
        const val KEY_MEDIA_URI: String = "android.media.metadata.MEDIA_URI"
        /**
         * Custom keys reuse PlayerConstants, so both names give the same string; KEY_HLS is
         * defined only here.
         */
        const val KEY_SOURCE_ID: String = PlayerConstants.METADATA_SOURCE_UUID
        const val KEY_FORWARD_LENGTH: String = PlayerConstants.METADATA_FORWARD_LENGTH
        const val KEY_BACKWARD_LENGTH: String = PlayerConstants.METADATA_BACKWARD_LENGTH
        const val KEY_HLS: String = "_HLS_"
        const val KEY_IS_DOWNLOADED: String = PlayerConstants.METADATA_IS_DOWNLOADED
    }
}
