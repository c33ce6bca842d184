/*
 * Pairs a TextTag with a text and its start and end positions.
 */
package com.veldevex.bullhorn.ui.view.tagtext

class TextTagItem(val start: Int, val end: Int, val tag: TextTag, val text: String)
