/*
 * Holds a pattern string with its capture-group count and the group offsets that mark a tag.
 */
package com.veldevex.bullhorn.ui.utils.tagtext

class TextTagRegex(val groups: Int, val indexes: IntArray, val value: String)
