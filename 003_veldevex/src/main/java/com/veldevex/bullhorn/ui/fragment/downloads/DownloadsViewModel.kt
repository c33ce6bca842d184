/*
 * Holds the downloads screen state as LiveData driven by the selected tab. Each tab change re-runs
 * a switchMap that decides whether tabs are shown, picks a category and sort order, queries the
 * library's downloads, and maps the post ids into posts inside DownloadsUi. The Factory wires the
 * repositories from ServiceLocator.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras

import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository

class DownloadsViewModel(
    private val libraryRepository: LibraryRepository,
    private val accountRepository: AccountRepository,
    transformRepository: TransformRepository,
) : ViewModel() {

    /**
     * Starts at Manual, so uiState emits once observed even before setCurrentTab is called.
     */
    private val tabLiveData: MutableLiveData<DownloadTab> = MutableLiveData(DownloadTab.Manual)

    /**
     * showTabs is read only when a tab value arrives, so a sign-in or option change shows up after
     * the next setCurrentTab.
     */
    val uiState: LiveData<DownloadsUi> = tabLiveData.switchMap { tab ->
        val showTabs =
            !accountRepository.isAnonymous && DevOptionsProvider.get().featureAutoDownloads
        // Tabs are shown only to signed-in users with auto downloads enabled; otherwise all downloads are listed
        val (category, sortType) = if (showTabs && tab != null) {
            when (tab) {
                DownloadTab.Manual -> Pair(DownloadCategory.Manual, DownloadSortType.DownloadTime)
                DownloadTab.Auto -> Pair(DownloadCategory.Auto, DownloadSortType.PostPublishTime)
            }
        } else {
            // When tabs are hidden the stored tab is ignored for the query but still reported in
            // DownloadsUi.
            Pair(DownloadCategory.All, DownloadSortType.DownloadTime)
        }
        val downloads = libraryRepository.downloads.getLiveData(category, sortType)
        transformRepository.mapLiveData(downloads) { postIds, mapper ->
            val posts = mapper.getPosts(postIds ?: emptyList(), 14)
            DownloadsUi(
                showTabs = showTabs,
                tab = tab!!,
                posts = posts,
            )
        }
    }

    val currentTab: DownloadTab?
        get() = tabLiveData.value

    fun setCurrentTab(tab: DownloadTab) {
        tabLiveData.value = tab
    }

    fun removeDownloads(category: DownloadCategory) {
        libraryRepository.downloads.removeDownloads(category)
    }

    /**
     * Ignores modelClass and always returns a DownloadsViewModel, cast to the requested type.
     */
    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras,
        ): T = DownloadsViewModel(
            libraryRepository = ServiceLocator.libraryRepository,
            accountRepository = ServiceLocator.accountRepository,
            transformRepository = ServiceLocator.transformRepository,
        ) as T
    }
}
