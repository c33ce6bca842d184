/*
 * Stores PostType as its ordinal, so reordering the enum's constants changes how existing rows
 * read back.
 */
package com.veldevex.bullhorn.data.database

import androidx.room.TypeConverter
import com.veldevex.bullhorn.domain.post.model.PostType

class Converters {

    @TypeConverter
    fun toPostType(value: Int) = enumValues<PostType>()[value]

    @TypeConverter
    fun fromPostType(value: PostType) = value.ordinal
}
