/*
 * Turns the selected downloads tab into a live list of downloaded posts for the downloads screen.
 * Each time tabLiveData changes, switchMap picks a category, sort order and header flag, then maps
 * the repository's download ids to posts through the transform mapper. Tabs only apply when the
 * account is not anonymous and the auto-downloads dev setting is on. Otherwise every download
 * appears in one list sorted by download time.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloads

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadPostId
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.library.LibraryRepository
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.transform.TransformRepository

class DownloadsViewModel(
    private val libraryRepository: LibraryRepository,
    private val accountRepository: AccountRepository,
    transformRepository: TransformRepository,
    settingsRepository: SettingsRepository
) : ViewModel() {
    val uiState: LiveData<DownloadsUi>
    /**
     * Starts at Manual, so uiState has a tab to work from before setCurrentTab is ever called.
     */
    private val tabLiveData = MutableLiveData(DownloadTab.Manual)

    init {
        uiState = tabLiveData.switchMap { tab: DownloadTab? ->
            val tabsEnabled = !accountRepository.isAnonymous
                    && settingsRepository.devSettings.featureAutoDownloads
            val category: DownloadCategory
            val sortType: DownloadSortType
            val showHeaders: Boolean
            // With tabs off, the selected tab is ignored: for example, tab Auto still gives
            // category All sorted by DownloadTime with headers.
            if (tabsEnabled && tab != null) {
                when (tab) {
                    DownloadTab.Manual -> {
                        category = DownloadCategory.Manual
                        sortType = DownloadSortType.DownloadTime
                        showHeaders = true
                    }

                    DownloadTab.Auto -> {
                        category = DownloadCategory.Auto
                        sortType = DownloadSortType.PostPublishTime
                        showHeaders = false
                    }
                }
            } else {
                category = DownloadCategory.All
                sortType = DownloadSortType.DownloadTime
                showHeaders = true
            }

            transformRepository.mapLiveData(
                libraryRepository.downloads
                    .getLiveData(category, sortType)
            ) { downloadPostIds: List<DownloadPostId>?, mapper: TransformRepository.Mapper ->
                val posts = (downloadPostIds ?: emptyList()).mapNotNull { it: DownloadPostId ->
                    mapper.getPost(it.postId, 14)?.let { post ->
                        DownloadPost(post, it.time)
                    }
                }

                // The tab passed on is the selected one even when tabs are off, so the UI keeps
                // the selection while the list shows All.
                DownloadsUi(tabsEnabled, showHeaders, tab!!, posts)
            }
        }
    }

    /**
     * Nullable only because LiveData.value is nullable.
     */
    val currentTab: DownloadTab?
        get() = tabLiveData.value

    fun setCurrentTab(tab: DownloadTab) {
        tabLiveData.value = tab
    }

    /**
     * Only the repository is changed here; any update to uiState has to come through the
     * repository's live data.
     */
    fun removeDownloads(category: DownloadCategory) {
        libraryRepository.downloads.removeDownloads(category)
    }

    object Factory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and extras and always builds a DownloadsViewModel from
         * ServiceLocator, so the cast holds only when that class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            @Suppress("UNCHECKED_CAST")
            return DownloadsViewModel(
                ServiceLocator.libraryRepository,
                ServiceLocator.accountRepository,
                ServiceLocator.transformRepository,
                ServiceLocator.settingsRepository
            ) as T
        }
    }
}
