/*
 * Room type converters that store the two post enums by ordinal and store string lists as one
 * semicolon-joined string.
 */
package com.veldevex.bullhorn.data.database

import androidx.room.TypeConverter

import com.veldevex.bullhorn.domain.post.model.PostRecordingStatus
import com.veldevex.bullhorn.domain.post.model.PostType

class Converters {

    @TypeConverter
    fun toPostType(value: Int): PostType = PostType.values()[value]

    @TypeConverter
    fun fromPostType(value: PostType): Int = value.ordinal

    @TypeConverter
    fun toPostRecordingStatus(value: Int): PostRecordingStatus = PostRecordingStatus.values()[value]

    @TypeConverter
    fun fromPostRecordingStatus(value: PostRecordingStatus): Int = value.ordinal

    @TypeConverter
    fun toListString(data: String): List<String> = data.split(";")

    @TypeConverter
    fun fromListInt(list: List<String>): String = list.joinToString(";")

}
