/*
 * Shows a developer-settings screen where the user picks a network type (default, or custom with
 * an ID), toggles feature flags and picture-in-picture options, and saves them through a view
 * model. Two DevSettings snapshots are kept: initState, the last value emitted by the view model,
 * and curState, the working copy that each widget listener replaces through updateState. Whenever
 * the two differ, the save menu item is shown and back press asks for confirmation. Saving
 * requires a non-empty ID for a custom network, then hands curState to the view model and closes
 * the fragment.
 */
package com.veldevex.bullhorn.ui.main.fragment.devMode

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentDevModeBinding
import com.veldevex.bullhorn.domain.settings.model.DevNetworkType
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment

internal class DevModeFragment : BaseMainFragment() {

    /**
     * With unsaved edits the back handler shows a dialog and returns true; Yes finishes the
     * fragment and Cancel leaves the screen as it is. Without edits it returns false to the base
     * fragment's back handling.
     */
    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_dev_mode_title,
        onBackPressed = {
            if (initState != curState) {
                AlertDialog.Builder(context, R.style.BHDialog)
                    .setTitle(R.string.bh_dlg_confirm_exit_title)
                    .setMessage(R.string.bh_dlg_confirm_exit_message)
                    .setPositiveButton(R.string.bh_dlg_btn_yes) { _, _ ->  finishFragment() }
                    .setNegativeButton(R.string.bh_dlg_btn_cancel) { _, _ ->  }
                    .show()
                true
            } else {
                false
            }
        },
        menuResId = R.menu.bh_menu_dev_mode                        
    )

    private val viewModel: DevModeViewModel by viewModels { DevModeViewModel.Factory }

    private lateinit var binding: BhFragmentDevModeBinding

    /**
     * Baseline from the latest view-model emission. Both fields stay unset until the first
     * emission arrives.
     */
    private lateinit var initState: DevSettings
    /**
     * Working copy. It is only ever replaced by a new immutable copy and never mutated in place.
     */
    private lateinit var curState: DevSettings

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // The layout is attached to the container here, so no view needs to be returned.
        binding = BhFragmentDevModeBinding.inflate(inflater, container, true)                
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // setup UI event handlers

        binding.devModeNetworkGroup.setOnCheckedChangeListener { _, id ->
                val networkType = viewIdToNetworkType(id)
                // Switching type clears any stale validation error. The ID field is enabled, and
                // focused, only for Custom.
                val isCustom = networkType == DevNetworkType.Custom
                binding.devModeNetworkLayout.apply {
                    error = null
                    isEnabled = isCustom
                }
                if (isCustom) {
                    binding.devModeNetworkField.requestFocus()
                }
                updateState(curState.copy(networkType = networkType))
        }

        binding.devModeNetworkField.addTextChangedListener(object: TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                binding.devModeNetworkLayout.error = null
                // A null Editable is stored as an empty ID, which saveChanges rejects for a custom
                // network.
                updateState(curState.copy(networkId = s?.toString() ?: ""))
            }
        })

        binding.devModeNotifications.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(featureNotifications = checked))
        }

        binding.devModeAutoDownloads.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(featureAutoDownloads = checked))
        }

        binding.devModeShowTranscripts.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(featureTranscripts = checked))
        }

        binding.devModeIntTranscripts.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(featureIntTranscript = checked))
        }

        binding.devModeAnimLogo.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(featureAnimLogo = checked))
        }

        // The two PiP sub-switches are greyed out while PiP is off, but their own values stay in
        // curState.pip and are saved as they are.
        binding.devModePipEnabled.setOnCheckedChangeListener { checked ->
            binding.devModePipShowButton.isEnabled = checked
            binding.devModePipEnterOnClose.isEnabled = checked
            // The nested copy changes only enabled and keeps showButton and enterOnClose.
            updateState(curState.copy(pip = curState.pip.copy(enabled = checked)))
        }

        binding.devModePipShowButton.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(pip = curState.pip.copy(showButton = checked)))
        }

        binding.devModePipEnterOnClose.setOnCheckedChangeListener { checked ->
            updateState(curState.copy(pip = curState.pip.copy(enterOnClose = checked)))
        }

        // Every emission resets the baseline. The working copy is reset only when the stored values
        // differ from the baseline, so unsaved edits survive a re-emission of the same value.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            val keepEdits = ::initState.isInitialized && initState == state.devSettings
            initState = state.devSettings
            if (!keepEdits) curState = state.devSettings
            // Writing to the widgets fires the listeners above. Each of them passes back a value
            // already held in curState, so updateState leaves the state and the menu alone.
            binding.devModeNetworkGroup.check(networkTypeToViewId(curState.networkType))
            binding.devModeNetworkField.setText(curState.networkId)
            binding.devModeNotifications.isChecked = curState.featureNotifications
            binding.devModeAutoDownloads.isChecked = curState.featureAutoDownloads
            binding.devModeShowTranscripts.isChecked = curState.featureTranscripts
            binding.devModeIntTranscripts.isChecked = curState.featureIntTranscript
            binding.devModeAnimLogo.isChecked = curState.featureAnimLogo
            binding.devModePipEnabled.isChecked = curState.pip.enabled
            binding.devModePipShowButton.apply {
                isChecked = curState.pip.showButton
                isEnabled = curState.pip.enabled
            }
            binding.devModePipEnterOnClose.apply {
                isChecked = curState.pip.enterOnClose
                isEnabled = curState.pip.enabled
            }
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        // Reading either lateinit field before the first emission throws. The catch then hides the
        // save item.
        val isChanged = try { curState != initState } catch (ex: Exception) { false }
        // A menu without action_save is left untouched.
        menu.findItem(R.id.action_save)?.let { it.isVisible = isChanged }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Every selected menu item is handled as save and reported as consumed.
        saveChanges()
        return true
    }

    private fun updateState(state: DevSettings) {
        // Refreshing the menu only on a real change means the echo writes made while rebinding the
        // widgets cause no menu refresh.
        if (curState != state) {
            curState = state
            invalidateMenu()
        }
    }

    private fun saveChanges() {
        if (curState.networkType == DevNetworkType.Custom) {
            // Example: Custom with networkId "" shows the error and returns, so the screen stays
            // open. The error is cleared by the next edit of the text or by switching network
            // type.
            if (curState.networkId.isEmpty()) {
                binding.devModeNetworkLayout.error = getString(R.string.bh_error_invalid_network_id)
                return                
            }
        }
        viewModel.save(curState)
        finishFragment()
    }

    private fun networkTypeToViewId(value: DevNetworkType): Int {
        // The when has no else branch, so any new DevNetworkType value needs a branch here.
        return when(value) {
            DevNetworkType.Default -> R.id.dev_mode_network_default
            DevNetworkType.Custom -> R.id.dev_mode_network_custom            
        } 
    }

    private fun viewIdToNetworkType(value: Int): DevNetworkType {
        // Any id other than the default button maps to Custom.
        return if (value == R.id.dev_mode_network_default) DevNetworkType.Default else DevNetworkType.Custom
    }
}
