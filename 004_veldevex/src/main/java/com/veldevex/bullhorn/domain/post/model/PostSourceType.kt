/*
 * Fixed set of three source kinds, with Default as the first one.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostSourceType {
    Default, Downloads, Featured,
}
