/*
 * Bridges adapter positions to category actions: each event looks up the category through
 * getCategory and forwards it to the CategoryCallback. If the lookup returns null, the tap is
 * dropped silently.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.user.model.UserCategory

class CategoryAdapterCallbackImpl(
    private val callback: CategoryCallback,
    private val getCategory: (index: Int) -> UserCategory?
) : CategoryAdapterCallback {

    override fun onPressed(position: Int) {
        val category = getCategory.invoke(position)
        if (category != null) {
            callback.onCategoryPressed(category)
        }
    }

    override fun onSharePressed(position: Int) {
        val category = getCategory.invoke(position)
        if (category != null) {
            callback.onSharePressed(category)
        }
    }
}
