/*
 * Wraps Auto radios; unlike AutoPosts, the list has no default.
 */
package com.veldevex.bullhorn.domain.auto.model

data class AutoRadios(
    val list: List<AutoRadio>
)
