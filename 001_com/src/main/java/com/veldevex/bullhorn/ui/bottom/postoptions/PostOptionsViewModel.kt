/*
 * Exposes LiveData for one post's options sheet, built by the transform repository's mapData from
 * the post id and a mapper that loads the extended post. The nested Factory supplies the id and
 * takes the repository from the service locator.
 */
package com.veldevex.bullhorn.ui.bottom.postoptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.transform.TransformRepository

class PostOptionsViewModel(
    private val postId: String,
    transformRepository: TransformRepository
) : ViewModel() {

    val uiState: LiveData<PostOptionsViewState>

    init {
        uiState = transformRepository.mapData(postId) { postId, mapper ->
            PostOptionsViewState(mapper.getExtendedPost(postId))
        }
    }

    class Factory(
        val postId: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
            extras: CreationExtras
        ) = PostOptionsViewModel(
            postId = postId,
            transformRepository = ServiceLocator.transformRepository
        ) as T
    }

}
