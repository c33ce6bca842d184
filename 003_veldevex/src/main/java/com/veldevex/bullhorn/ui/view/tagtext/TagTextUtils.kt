/*
 * Finds tagged ranges in text by joining the regex of each allowed tag into one alternation. Each
 * match is then mapped back to the first tag whose recorded capture group took part.
 */
package com.veldevex.bullhorn.ui.view.tagtext

private fun getRegex(tag: TextTag): TextTagRegex {
    return when (tag) {
        TextTag.Hashtag -> TextTagRegex.HASHTAG
        TextTag.User -> TextTagRegex.USER
        TextTag.Url -> TextTagRegex.URL
        TextTag.Timestamp -> TextTagRegex.TIMESTAMP
        TextTag.Email -> TextTagRegex.EMAIL
    }
}

fun findTextTags(
    text: String,
    allowTags: Array<TextTag>,
): List<TextTagItem> {
    val regexBuilder = StringBuilder()
    // Starts at 1 because group 0 is the whole match. For example, if the first tag has groups 2
    // and indexes [0], its item points at group 1 and the next tag starts at group 3.
    var groupIndex = 1

    class RegexTagItem(
        val tag: TextTag,
        val group: Int,
    )

    val regexTagItems = mutableListOf<RegexTagItem>()
    // The loop runs over TextTag.values() and not over allowTags, so order follows the enum and a
    // repeated tag is added only once.
    TextTag.values().forEach { tag ->
        if (tag in allowTags) {
            val regex = getRegex(tag)

            if (regexBuilder.isNotEmpty()) {
                regexBuilder.append("|")
            }
            regexBuilder.append("(${regex.value})")

            regex.indexes.forEach {
                regexTagItems.add(RegexTagItem(tag, groupIndex + it))
            }
            groupIndex += regex.groups
        }
    }
    // If allowTags is empty, the pattern is empty and there are no items, so every empty match
    // maps to null and the result is empty.
    val regex = Regex(regexBuilder.toString())
    return regex
        .findAll(text)
        .mapNotNull {
            val item = regexTagItems.firstOrNull { item -> it.groups[item.group] != null }
            if (item != null) {
                TextTagItem(it.range.first, it.range.last + 1, item.tag, it.value)
            } else {
                null
            }
        }
        .toList()
}
