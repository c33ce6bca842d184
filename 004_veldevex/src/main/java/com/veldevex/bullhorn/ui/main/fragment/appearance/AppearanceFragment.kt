/*
 * Theme settings screen that shows a radio group of light, dark and system options backed by the
 * stored night mode. On view creation it reads the current mode from AppearanceViewModel, installs
 * a listener that writes each new selection back through the view model, and then checks the
 * button matching the stored mode. The content is inflated straight into the container supplied by
 * the base fragment, and the title comes from fragmentConfig.
 */
package com.veldevex.bullhorn.ui.main.fragment.appearance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentAppearanceBinding
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment

class AppearanceFragment : BaseMainFragment() {

    private lateinit var binding: BhFragmentAppearanceBinding

    private val viewModel: AppearanceViewModel by viewModels { AppearanceViewModel.Factory }

    override val fragmentConfig = FragmentConfig(
        R.string.bh_appearance_title,
    )

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToRoot is true, so the inflated layout is already inside container and nothing is
        // returned.
        binding = BhFragmentAppearanceBinding.inflate(layoutInflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before the listener is installed, because the check call below can fire that
        // listener and overwrite the stored value.
        val nightMode = viewModel.nightMode
        binding.settingsThemeGroup.apply {
            // Any checked id other than light or dark is stored as MODE_NIGHT_FOLLOW_SYSTEM.
            setOnCheckedChangeListener { _, checkedId ->
                viewModel.nightMode = when (checkedId) {
                    R.id.settings_theme_light -> MODE_NIGHT_NO
                    R.id.settings_theme_dark -> MODE_NIGHT_YES
                    else -> MODE_NIGHT_FOLLOW_SYSTEM
                }
            }
            // Any stored mode other than NO or YES selects the system button; if that changes the
            // selection, the listener then stores MODE_NIGHT_FOLLOW_SYSTEM.
            check(
                when (nightMode) {
                    MODE_NIGHT_NO -> R.id.settings_theme_light
                    MODE_NIGHT_YES -> R.id.settings_theme_dark
                    else -> R.id.settings_theme_system
                }
            )
        }
    }
}
