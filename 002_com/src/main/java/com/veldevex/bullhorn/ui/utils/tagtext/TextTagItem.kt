/*
 * Holds one tag match: its range with an exclusive end, its kind and its matched text.
 */
package com.veldevex.bullhorn.ui.utils.tagtext

import com.veldevex.bullhorn.ui.view.tagtext.TextTag

class TextTagItem(val start: Int, val end: Int, val tag: TextTag, val text: String)
