/*
 * Takes a paging state and stores it in the LiveData's current UI value, copying every other field
 * unchanged.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork

import androidx.lifecycle.MediatorLiveData

import com.veldevex.bullhorn.ui.utils.PagingStateUi

private class UsersNetworkStateUpdater(private val thisApply: MediatorLiveData<UsersNetworkUi>) :
    (PagingStateUi) -> Unit {
    override fun invoke(pagingState: PagingStateUi) {
        // The !! throws if the LiveData holds no value yet, so it must be set before this is
        // invoked.
        thisApply.value = thisApply.value!!.copy(pagingState = pagingState)
    }
}
