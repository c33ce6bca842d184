/*
 * Shows the settings screen, hides three rows unless the view model's state reports dev mode, and
 * routes row taps to their screens. The binding is created in inflateContent and must exist before
 * onViewCreated wires the observer and the click listeners. The appearance row is never hidden
 * here, and its tap is not tracked, while notification and download taps are.
 */
package com.veldevex.bullhorn.ui.main.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentSettingsBinding
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.Tracker
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes

internal class SettingsFragment : BaseMainFragment() {
    private lateinit var binding: BhFragmentSettingsBinding

    private val viewModel by viewModels<SettingsViewModel> { SettingsViewModel.Factory() }

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_settings_title,
    )

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // Passing true attaches the inflated layout straight to container.
        binding = BhFragmentSettingsBinding.inflate(inflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so the binding is
        // not touched after the view is gone.
        viewModel.uiState.observe(viewLifecycleOwner) { ui ->
            val devModeVisibility =
                if (ui.devModeEnabled) View.VISIBLE else View.GONE
            // Preferences, notifications and downloads share one visibility value, so all three
            // show or hide together.
            binding.settingsPreferences.visibility = devModeVisibility
            binding.settingsNotifications.visibility = devModeVisibility
            binding.settingsDownloads.visibility = devModeVisibility
        }

        binding.settingsAppearance.setOnClickListener {
            navigate(MainRoutes.Appearance())
        }

        binding.settingsNotifications.setOnClickListener {
            navigate(MainRoutes.NotificationSettings())
            // Tracking runs after navigation; the downloads row below follows the same order.
            Tracker.trackUIEvent(
                category = TrackEventCategory.Interactive,
                banner = TrackEventBanner.OpenNotificationsSettings
            )
        }

        binding.settingsDownloads.setOnClickListener {
            navigate(MainRoutes.DownloadSettings())
            Tracker.trackUIEvent(
                category = TrackEventCategory.Interactive,
                banner = TrackEventBanner.OpenDownloadsSettings
            )
        }
    }
}
