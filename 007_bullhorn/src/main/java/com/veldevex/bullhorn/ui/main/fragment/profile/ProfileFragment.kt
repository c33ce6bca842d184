/*
 * Renders the profile screen from ProfileViewModel: each uiState emission sets which menu items
 * are visible, the account name and the link targets, and each uiEvents value shows a toast. Taps
 * either hand login to the configured listener, open the logout bottom sheet, navigate to a
 * MainRoutes destination or open an internal web link. Most navigation taps also log a Tracker UI
 * event. The binding is created in inflateContent and must exist before onViewCreated reads it.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.databinding.BhFragmentAppProfileBinding
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.bottom.logout.LogoutBottomSheet
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.model.InternalWebLink
import com.veldevex.bullhorn.ui.view.setting.SettingMenuItemView
import com.veldevex.bullhorn.utils.DeviceUtils

internal open class ProfileFragment : BaseMainFragment() {

    /**
     * Assigned only in inflateContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BhFragmentAppProfileBinding

    /**
     * Created lazily on first access, through ProfileViewModel.Factory.
     */
    private val viewModel by viewModels<ProfileViewModel> { ProfileViewModel.Factory() }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_main_profile_title,
        isTopLevel = true
    )

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToParent is true, so the inflated layout is added straight into container rather
        // than returned for the caller to attach.
        binding = BhFragmentAppProfileBinding.inflate(inflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Every
        // emission rewrites all bound items, so a replayed state gives the same screen.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.mainProfileLogIn.isVisible = !state.isLogged
            binding.mainProfileSignUp.isVisible = !state.isLogged
            binding.mainProfileAccount.isVisible = state.isLogged
            binding.mainProfileFavorites.isVisible = state.isLogged
            binding.mainProfileFollowed.isVisible = state.isLogged

            // The name is refreshed only when an account is present. When logged out, the account
            // item is hidden, so any old name left on it is not seen.
            state.account?.let { user ->
                binding.mainProfileAccount.update(user.fullName)
            }

            // The dev-mode entry follows state, so it appears or disappears as soon as the flag
            // changes.
            binding.mainProfileDevMode.isVisible = state.devModeEnabled

            // Each link row is shown or hidden separately, depending on whether its URL is
            // non-null.
            bindLink(binding.mainProfileTerms, state.links.termsOfUse)
            bindLink(binding.mainProfilePrivacyPolicy, state.links.privacyPolicy)
            bindLink(binding.mainProfileChoices, state.links.privacyChoices)
            bindLink(binding.mainProfileHelp, state.links.help)
        }

        viewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ProfileEvents.OnDevModeEnabled -> {
                    // Only these two event types are handled here, each by showing a toast.
                    showToast(getString(R.string.bh_msg_dev_mode_enabled))
                }
                is ProfileEvents.OnDevModeDisabled -> {
                    showToast(getString(R.string.bh_msg_dev_mode_disabled))
                }
            }
        }

        binding.mainProfileLogIn.setOnClickListener {
            // Log In and Sign Up start the same login flow.
            openLogin()
        }
        binding.mainProfileSignUp.setOnClickListener {
            openLogin()
        }
        binding.mainProfileAccount.setOnClickListener {
            openLogout()
        }

        binding.mainProfileCategories.setOnClickListener {
            navigate(MainRoutes.Categories())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenCategories)
        }
        binding.mainProfileDownloads.setOnClickListener {
            navigate(MainRoutes.Downloads())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenDownloads)
        }
        binding.mainProfileFavorites.setOnClickListener {
            navigate(MainRoutes.Favorites())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenFavorites)
        }
        binding.mainProfileFollowed.setOnClickListener {
            navigate(MainRoutes.FollowedUsers())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenFollowedPodcasts)
        }
        binding.mainProfileSettings.setOnClickListener {
            navigate(MainRoutes.Settings())
            Tracker.trackUIEvent(TrackEventCategory.Interactive, TrackEventBanner.OpenSettings)
        }
        binding.mainProfileDevMode.setOnClickListener {
            // Unlike the other navigation items, this one logs no Tracker event.
            navigate(MainRoutes.DevOptions())
        }
        // The version label is set once from the installed app version, not from uiState.
        binding.mainProfileVersion.text = getString(R.string.bh_main_profile_version, DeviceUtils.getAppVersion(requireContext()))
        binding.mainProfileVersion.setOnClickListener {
            // The tap is only forwarded. Any visible result comes back through uiState or
            // uiEvents.
            viewModel.onVersionClicked()
        }
    }

    private fun openLogin() {
        // The listener is nullable, so without one configured the tap does nothing.
        ConfigurationProvider.get().listener?.onLoginRequired(requireActivity())
    }

    private fun openLogout() {
        LogoutBottomSheet.show(supportFragmentManager)
    }

    // Hides the item when no link is configured
    private fun bindLink(view: SettingMenuItemView, url: String?) {
        view.isVisible = url != null
        if (url != null) {
            // A listener is set only for a non-null URL. If the URL later becomes null, the old
            // listener remains, but the row is hidden.
            view.setWebLinkOnClickListener {
                openLink(InternalWebLink(url))
            }
        }
    }
}
