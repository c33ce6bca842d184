/*
 * Finds tags such as links or timestamps in a string by joining each allowed tag's regex into one
 * alternation, each in its own capture group. Each match is mapped back to a tag by checking which
 * group took part. Group numbers follow the order of TextTag.entries, not the order of allowTags.
 */
package com.veldevex.bullhorn.ui.view.tagtext

private fun getRegex(textTag: TextTag): TextTagRegex {
    return when (textTag) {
        TextTag.Hashtag -> TextTagRegex.HASHTAG
        TextTag.Url -> TextTagRegex.URL
        TextTag.User -> TextTagRegex.USER
        TextTag.Timestamp -> TextTagRegex.TIMESTAMP
        TextTag.Email -> TextTagRegex.EMAIL
    }
}

fun findTextTags(text: String, allowTags: Array<TextTag>): List<TextTagItem> {
    // Maps a capture group of the combined regex to the tag it belongs to
    class RegexTagItem(val tag: TextTag, val group: Int)

    var groupIndex = 1
    val regexBuilder = StringBuilder()
    val regexTagItems = mutableListOf<RegexTagItem>()
    for (tag in TextTag.entries) {
        if (allowTags.contains(tag)) {
            val regex = getRegex(tag)
            if (regexBuilder.isNotEmpty()) {
                regexBuilder.append("|")
            }
            regexBuilder.append("(${regex.value})")
            regex.indexes.forEach {
                regexTagItems.add(RegexTagItem(tag, groupIndex + it))
            }
            // Each block takes consecutive group numbers: a tag with groups 3 starting at 1 owns
            // groups 1 to 3, so the next tag starts at 4.
            groupIndex += regex.groups
        }
    }
    val regex = Regex(regexBuilder.toString())
    val matches = regex.findAll(text)
    val items = mutableListOf<TextTagItem>()
    for (m in matches) {
        // A match whose listed groups all stayed empty is dropped; with no allowed tags the empty
        // pattern matches everywhere but nothing is added.
        val item = regexTagItems.firstOrNull { m.groups[it.group] != null }
        if (item != null) {
            items.add(TextTagItem(m.range.first, m.range.last + 1, item.tag, m.value))
        }
    }
    return items
}
