package com.veldevex.bullhorn.ui.main.navigation

import com.veldevex.bullhorn.ui.main.navigation.param.CategoryProfileParams
import com.veldevex.bullhorn.ui.main.navigation.param.MainScreenParams
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

object MainRoutes {

    /**
     * Extra key to pass [MainScreenParams].
     */
    const val EXTRA_SCREEN_PARAMS = "screenParams"

    /**
     * Extra key to pass route params.
     */
    const val EXTRA_PARAMS = "params"

    /**
     * Screen with posts feed.
     */
    @Serializable
    @Parcelize
    class Feed : BaseRoute()

    /**
     * Explore screen.
     */
    @Serializable
    @Parcelize
    class Explore : BaseRoute()

    /**
     * Radio screen.
     */
    @Serializable
    @Parcelize
    class Radio : BaseRoute()

    /**
     * Screen with current user profile.
     */
    @Serializable
    @Parcelize
    class Profile : BaseRoute()

    /**
     * Notifications feed.
     */
    @Serializable
    @Parcelize
    class Notifications : BaseRoute()


    /**
     * Users followed by current user.
     */
    @Serializable
    @Parcelize
    class FollowedUsers : BaseRoute()

    /**
     * Downloaded posts.
     */
    @Serializable
    @Parcelize
    class Downloads : BaseRoute()

    /**
     * Favorite posts.
     */
    @Serializable
    @Parcelize
    class Favorites : BaseRoute()


    /**
     * Recent search results screen.
     */
    @Serializable
    @Parcelize
    class RecentSearch : BaseRoute()

    /**
     * Single user profile screen.
     */
    @Serializable
    @Parcelize
    data class UserProfile(
        val params: UserProfileParams
    ) : BaseRoute()


    /**
     * Post details screen.
     */
    @Serializable
    @Parcelize
    data class PostDetails(
        val params: PostDetailsParams
    ) : BaseRoute()


    /**
     * Passes no screen params, so it keeps whatever BaseRoute defaults to, unlike the settings
     * sub-screens below.
     */
    @Serializable
    @Parcelize
    class Settings : BaseRoute()

    /**
     * Hides both the bottom bar and the player, so this screen shows without them;
     * NotificationSettings, DownloadSettings, ReportProblem and DevOptions pass the same params.
     */
    @Serializable
    @Parcelize
    class Appearance : BaseRoute(
        screenParams = MainScreenParams(
            showBottomBar = false,
            showPlayer = false,
        )
    )

    @Serializable
    @Parcelize
    class NotificationSettings : BaseRoute(
        screenParams = MainScreenParams(
            showBottomBar = false,
            showPlayer = false,
        )
    )

    @Serializable
    @Parcelize
    class DownloadSettings : BaseRoute(
        screenParams = MainScreenParams(
            showBottomBar = false,
            showPlayer = false,
        )
    )

    /**
     * The params default to ReportProblemParams(), so this route can be created with no arguments.
     */
    @Serializable
    @Parcelize
    data class ReportProblem(
        val params: ReportProblemParams = ReportProblemParams()
    ) : BaseRoute(
        screenParams = MainScreenParams(
            showBottomBar = false,
            showPlayer = false,
        )
    )

    @Serializable
    @Parcelize
    class DevOptions : BaseRoute(
        screenParams = MainScreenParams(
            showBottomBar = false,
            showPlayer = false,
        )
    )

    @Serializable
    @Parcelize
    class Categories : BaseRoute()

    /**
     * Profile of a single category; unlike ReportProblem, its params have no default and must be
     * given.
     */
    @Serializable
    @Parcelize
    data class CategoryProfile(
        val params: CategoryProfileParams
    ) : BaseRoute()
}
