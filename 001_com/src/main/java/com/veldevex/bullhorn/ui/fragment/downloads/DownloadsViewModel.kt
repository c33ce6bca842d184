/*
 * Supplies a downloads screen with its list of downloaded posts and lets it clear that list. The
 * repository's live download list goes to transformRepository.mapLiveData, and the mapper it
 * supplies turns each entry's postId into an extended post inside DownloadsUi. The Factory builds
 * the view model from the repositories held by ServiceLocator.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository

class DownloadsViewModel(
    private val downloadRepository: DownloadRepository,
    transformRepository: TransformRepository
) : ViewModel() {

    /**
     * Each download becomes one extended post, in the download list's order; an empty list gives
     * an empty DownloadsUi.
     */
    val uiState: LiveData<DownloadsUi> = transformRepository.mapLiveData(downloadRepository.allDownloadsLiveData) { data, mapper ->
        DownloadsUi(data.map { mapper.getExtendedPost(it.postId) })
    }

    fun removeAllDownloads() {
        // No state here is changed, so uiState can only show the result through
        // allDownloadsLiveData.
        downloadRepository.removeAllDownloads()
    }

    object Factory : ViewModelProvider.Factory {

        /**
         * modelClass and extras are ignored, so every request yields a DownloadsViewModel cast to
         * T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            return DownloadsViewModel(
                downloadRepository = ServiceLocator.downloadRepository,
                transformRepository = ServiceLocator.transformRepository
            ) as T
        }
    }
}
