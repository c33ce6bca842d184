/*
 * Builds the main part of the navigation graph from type-safe route classes. mainNavigation adds
 * four nested section graphs that differ only in their start destination, and mainNavigationInst
 * fills each of them with the same list of fragment destinations. The private typeMap is passed to
 * every destination so that routes holding Parcelable parameter objects can be written into
 * navigation arguments and read back from them.
 */
package com.veldevex.bullhorn.ui.main.navigation

import android.os.Parcelable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import com.veldevex.bullhorn.ui.main.fragment.appearance.AppearanceFragment
import com.veldevex.bullhorn.ui.main.fragment.categories.CategoriesFragment
import com.veldevex.bullhorn.ui.main.fragment.categoryProfile.CategoryProfileFragment
import com.veldevex.bullhorn.ui.main.fragment.devMode.DevModeFragment
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.DownloadSettingsFragment
import com.veldevex.bullhorn.ui.main.fragment.downloads.DownloadsFragment
import com.veldevex.bullhorn.ui.main.fragment.explore.ExploreFragment
import com.veldevex.bullhorn.ui.main.fragment.favorites.FavoritesFragment
import com.veldevex.bullhorn.ui.main.fragment.feed.FeedFragment
import com.veldevex.bullhorn.ui.main.fragment.followedusers.FollowedUsersFragment
import com.veldevex.bullhorn.ui.main.fragment.notificationSettings.NotificationSettingsFragment
import com.veldevex.bullhorn.ui.main.fragment.notifications.NotificationsFragment
import com.veldevex.bullhorn.ui.main.fragment.postdetails.PostDetailsFragment
import com.veldevex.bullhorn.ui.main.fragment.profile.ProfileFragment
import com.veldevex.bullhorn.ui.main.fragment.radio.RadioFragment
import com.veldevex.bullhorn.ui.main.fragment.recentsearch.RecentSearchFragment
import com.veldevex.bullhorn.ui.main.fragment.reportProblem.ReportProblemFragment
import com.veldevex.bullhorn.ui.main.fragment.settings.SettingsFragment
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfileFragment
import com.veldevex.bullhorn.ui.main.navigation.param.CategoryProfileParams
import com.veldevex.bullhorn.ui.main.navigation.param.MainScreenParams
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import com.veldevex.bullhorn.ui.main.navigation.param.UserProfileParams
import com.veldevex.bullhorn.ui.main.navigation.type.CategoryProfileParamsType
import com.veldevex.bullhorn.ui.main.navigation.type.MainScreenParamsType
import com.veldevex.bullhorn.ui.main.navigation.type.PostDetailsParamsType
import com.veldevex.bullhorn.ui.main.navigation.type.ReportProblemParamsType
import com.veldevex.bullhorn.ui.main.navigation.type.UserProfileParamsType
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Keys are the Kotlin types of route properties and values are the NavType that encodes each one.
 * Any new Parcelable parameter class used in a route needs an entry here. Without one, building
 * the graph fails because Navigation finds no NavType for that argument.
 */
private val typeMap: Map<KType, NavType<out Parcelable>> = mapOf(
    typeOf<MainScreenParams>() to MainScreenParamsType,
    typeOf<PostDetailsParams>() to PostDetailsParamsType,
    typeOf<UserProfileParams>() to UserProfileParamsType,
    typeOf<ReportProblemParams>() to ReportProblemParamsType,
    typeOf<CategoryProfileParams>() to CategoryProfileParamsType
)

/**
 * Registers the four section graphs. Each navigation<T> call takes the section's own route as its
 * type argument and a route instance as its first screen, so the Search section, for example,
 * opens on Explore.
 */
fun NavGraphBuilder.mainNavigation() {
    navigation<MainNavRoutes.Home>(
        startDestination = MainRoutes.Feed()
    ) {
        // Each section gets its own full set of destinations. Any screen, such as PostDetails or
        // Settings, can then be pushed inside whichever section the user is in without leaving
        // that section's graph.
        mainNavigationInst()
    }

    navigation<MainNavRoutes.Search>(
        startDestination = MainRoutes.Explore()
    ) {
        mainNavigationInst()
    }

    navigation<MainNavRoutes.Radio>(
        startDestination = MainRoutes.Radio()
    ) {
        mainNavigationInst()
    }

    navigation<MainNavRoutes.Profile>(
        startDestination = MainRoutes.Profile()
    ) {
        mainNavigationInst()
    }
}

/**
 * Declares every destination of one section graph. It is called once per section, so each route
 * here is registered four times, once under each parent graph.
 */
fun NavGraphBuilder.mainNavigationInst() {
    // Each call binds a fragment class to a route type. The same map is passed on every line, so a
    // route that gains a property of an already mapped type needs no change here.
    fragment<FeedFragment, MainRoutes.Feed>(typeMap = typeMap)
    fragment<ExploreFragment, MainRoutes.Explore>(typeMap = typeMap)
    fragment<RadioFragment, MainRoutes.Radio>(typeMap = typeMap)
    fragment<ProfileFragment, MainRoutes.Profile>(typeMap = typeMap)
    fragment<NotificationsFragment, MainRoutes.Notifications>(typeMap = typeMap)
    fragment<FollowedUsersFragment, MainRoutes.FollowedUsers>(typeMap = typeMap)
    fragment<DownloadsFragment, MainRoutes.Downloads>(typeMap = typeMap)
    fragment<FavoritesFragment, MainRoutes.Favorites>(typeMap = typeMap)
    fragment<RecentSearchFragment, MainRoutes.RecentSearch>(typeMap = typeMap)
    fragment<UserProfileFragment, MainRoutes.UserProfile>(typeMap = typeMap)
    fragment<PostDetailsFragment, MainRoutes.PostDetails>(typeMap = typeMap)
    fragment<SettingsFragment, MainRoutes.Settings>(typeMap = typeMap)
    fragment<AppearanceFragment, MainRoutes.Appearance>(typeMap = typeMap)
    fragment<NotificationSettingsFragment, MainRoutes.NotificationSettings>(typeMap = typeMap)
    fragment<DownloadSettingsFragment, MainRoutes.DownloadSettings>(typeMap = typeMap)
    fragment<ReportProblemFragment, MainRoutes.ReportProblem>(typeMap = typeMap)
    fragment<DevModeFragment, MainRoutes.DevOptions>(typeMap = typeMap)
    fragment<CategoriesFragment, MainRoutes.Categories>(typeMap = typeMap)
    // A screen added to the app must be listed in this function to be reachable from all four
    // sections.
    fragment<CategoryProfileFragment, MainRoutes.CategoryProfile>(typeMap = typeMap)
}
