/*
 * Builds every requested ViewModel by calling creator, whatever class is asked for.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T>(private val creator: () -> T) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return creator() as T
    }
}
