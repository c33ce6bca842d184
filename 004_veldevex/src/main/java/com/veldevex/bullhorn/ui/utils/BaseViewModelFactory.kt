/*
 * Builds every requested ViewModel by calling creator and ignores modelClass, so creator must
 * return the requested type.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T: Any>(private val creator: () -> T): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return creator.invoke() as T
    }

}
