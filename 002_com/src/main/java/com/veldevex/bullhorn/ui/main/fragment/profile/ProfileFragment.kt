/*
 * Builds the profile screen. It inflates the layout, then renders the view model's uiState,
 * showing login rows or account rows depending on login state, plus a developer-mode row. It turns
 * uiEvents into toasts. Each row's click either navigates to a route and logs a tracker event, or
 * opens login or logout. The web-link rows and the version label are filled from the configuration
 * and device data. inflateContent must run before onViewCreated, because every step there reads
 * the lateinit binding.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.utils.DeviceUtils

class ProfileFragment : BaseMainFragment()
{
	/**
	 * Assigned only in inflateContent; reading it before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var binding: BhFragmentAppProfileBinding

	/**
	 * Created lazily through the factory and scoped to this fragment, so the same instance
	 * survives configuration changes.
	 */
	private val viewModel: ProfileViewModel by viewModels { ProfileViewModel.Factory() }
	
	override val fragmentConfig = FragmentConfig(
		titleResId = R.string.bh_main_profile_title,
		toolbarVisible = true
	)

	override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?)
	{
		// Passing true attaches the inflated views straight into container, so nothing else adds
		// the root view.
		binding = BhFragmentAppProfileBinding.inflate(inflater, container, true)
	}

	@Suppress("RedundantLambdaArrow")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		// Tied to viewLifecycleOwner so updates stop once the view is destroyed and never write
		// into a stale binding.
		viewModel.uiState.observe(viewLifecycleOwner) { ui ->

			binding.mainProfileLogIn.visibility =
				if (!ui.isLogged) View.VISIBLE else View.GONE

			binding.mainProfileSignUp.visibility =
				if (!ui.isLogged) View.VISIBLE else View.GONE

			binding.mainProfileAccount.visibility =
				if (ui.isLogged) View.VISIBLE else View.GONE

			binding.mainProfileFavorites.visibility =
				if (ui.isLogged) View.VISIBLE else View.GONE

			binding.mainProfileFollowed.visibility =
				if (ui.isLogged) View.VISIBLE else View.GONE

			// When account is null the account row keeps whatever name it last showed.
			ui.account?.let {

				binding.mainProfileAccount.update(it.name)

			}

			binding.mainProfileDevMode.visibility =
				if (ui.devModeEnabled) View.VISIBLE else View.GONE

		}

		// Each event maps to exactly one toast; the when covers both subclasses of the sealed
		// class.
		viewModel.uiEvents.observe(viewLifecycleOwner) { event ->

			when (event) {

				is ProfileEvents.OnDevModeEnabled -> {

					showToast(getString(R.string.bh_msg_dev_mode_enabled))

				}

				is ProfileEvents.OnDevModeDisabled -> {

					showToast(getString(R.string.bh_msg_dev_mode_disabled))

				}

			}

		}

		// Log in and sign up share the same handler, so both rows open the same login flow.
		binding.mainProfileLogIn.setOnClickListener {

			openLogin()

		}

		binding.mainProfileSignUp.setOnClickListener {

			openLogin()

		}

		binding.mainProfileAccount.setOnClickListener {

			openLogout()

		}

		binding.mainProfileCategories.setOnClickListener {

			// Navigation happens first, then the tracker records the tap; the other navigation
			// rows below follow the same order.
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

			// Unlike the other navigation rows, this one sends no tracker event.
			navigate(MainRoutes.DevOptions())

		}
		
		// also returns the url, so the elvis branch runs only when the link is null. For example,
		// a null termsOfUse hides the row, while any non-null url gets a click handler.
		ConfigurationProvider.get().links.termsOfUse?.also { url ->
			binding.mainProfileTerms.setWebLinkOnClickListener { openLink(InternalWebLink(url)) }
		} ?: binding.mainProfileTerms.setGone()
		
		ConfigurationProvider.get().links.privacyPolicy?.also { url ->
			binding.mainProfilePrivacyPolicy.setWebLinkOnClickListener { openLink(InternalWebLink(url)) }
		} ?: binding.mainProfilePrivacyPolicy.setGone()
		
		ConfigurationProvider.get().links.privacyChoices?.also { url ->
			binding.mainProfileChoices.setWebLinkOnClickListener { openLink(InternalWebLink(url)) }
		} ?: binding.mainProfileChoices.setGone()
		
		ConfigurationProvider.get().links.help?.also { url ->
			binding.mainProfileHelp.setWebLinkOnClickListener { openLink(InternalWebLink(url)) }
		} ?: binding.mainProfileHelp.setGone()
		
		// The version string is formatted into the resource string's placeholder once, at view
		// creation.
		binding.mainProfileVersion.text = getString(R.string.bh_main_profile_version, DeviceUtils.getAppVersion(requireContext()))

		// Taps are only forwarded to the view model; this fragment keeps no tap state of its own.
		binding.mainProfileVersion.setOnClickListener { viewModel.onVersionClicked() }

	}

	private fun openLogin()
	{
		// If no listener is configured, the safe call makes the tap do nothing.
		ConfigurationProvider.get().listener?.onLoginRequired(requireActivity())
	}

	private fun openLogout()
	{
		// Uses supportFragmentManager from the base class to show the logout sheet.
		LogoutBottomSheet.show(supportFragmentManager)
	}

}
