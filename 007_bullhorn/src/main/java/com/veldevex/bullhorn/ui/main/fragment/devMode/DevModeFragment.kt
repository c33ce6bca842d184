/*
 * Lets the user edit a DevSettings snapshot from the view model and save it. Each uiState emission
 * becomes both initState and curState and is pushed into the widgets. Every widget listener copies
 * curState with one field changed and hands the copy to updateState, which swaps it in and
 * refreshes the menu. The save item shows only while curState differs from initState, and back
 * press then asks for confirmation. Saving rejects a Custom network with an empty id; otherwise it
 * passes curState to viewModel.save and closes the fragment.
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

class DevModeFragment : BaseMainFragment() {

    private lateinit var binding: BhFragmentDevModeBinding
    /**
     * The view model is built through DevModeViewModel.Factory and is scoped to this fragment.
     */
    private val viewModel: DevModeViewModel by viewModels { DevModeViewModel.Factory }

    override val fragmentConfig: FragmentConfig = FragmentConfig(
        titleResId = R.string.bh_dev_mode_title,
        menuResId = R.menu.bh_menu_dev_mode,
        onBackPressed = {
            // Ask for confirmation before leaving with unsaved changes
            if (isSaveActionAvailable()) {
                AlertDialog.Builder(context, R.style.BHDialog)
                    .setTitle(R.string.bh_dlg_confirm_exit_title)
                    .setMessage(R.string.bh_dlg_confirm_exit_message)
                    .setPositiveButton(R.string.bh_dlg_btn_yes) { _, _ -> finishFragment() }
                    .setNegativeButton(R.string.bh_dlg_btn_cancel) { _, _ -> }
                    .show()
                // Returning true reports the back press as handled, so the fragment is only left
                // through the Yes button's finishFragment; false means there are no unsaved edits
                // and nothing is intercepted.
                true
            }
            else {
                false
            }
        }
    )

    /**
     * initState is the last loaded snapshot and curState is the edited copy; both stay unset until
     * uiState first emits.
     */
    private lateinit var initState: DevSettings
    private lateinit var curState: DevSettings

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToParent is true, so the inflated layout is added to container here.
        binding = BhFragmentDevModeBinding.inflate(inflater, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.devModeNetworkGroup.setOnCheckedChangeListener { _, viewId ->
            val networkType = viewIdToNetworkType(viewId)
            val isCustom    = networkType == DevNetworkType.Custom
            binding.devModeNetworkLayout.error     = null
            // The id field can only be edited for Custom, and a stale validation error is cleared
            // on every switch.
            binding.devModeNetworkLayout.isEnabled = isCustom

            if (isCustom) binding.devModeNetworkField.requestFocus()

            updateState(curState.copy(networkType = networkType))
        }

        binding.devModeNetworkField.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(eds: Editable?) {
                binding.devModeNetworkLayout.error = null
                // A null Editable is stored as an empty id, which saveChanges rejects when the
                // type is Custom.
                updateState(curState.copy(networkId = eds?.toString() ?: ""))
            }
        })

        binding.devModeNotifications.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(featureNotifications = flag))
        }

        binding.devModeAutoDownloads.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(featureAutoDownloads = flag))
        }

        binding.devModeShowTranscripts.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(featureTranscripts = flag))
        }

        binding.devModeIntTranscripts.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(featureIntTranscript = flag))
        }

        binding.devModeAnimLogo.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(featureAnimLogo = flag))
        }

        binding.devModePipEnabled.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(pip = curState.pip.copy(enabled = flag)))
        }

        binding.devModePipShowButton.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(pip = curState.pip.copy(showButton = flag)))
        }

        binding.devModePipEnterOnClose.setOnCheckedChangeListener { flag ->
            updateState(curState.copy(pip = curState.pip.copy(enterOnClose = flag)))
        }

        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            curState  = uiState.devSettings
            // Both states are set before the widgets are filled. The check and setText calls below
            // fire the listeners, but their copies then equal curState, so updateState ignores
            // them and save stays hidden.
            initState = curState

            binding.devModeNetworkGroup.check(networkTypeToViewId(curState.networkType))

            binding.devModeNetworkField.setText(curState.networkId)

            binding.devModeNotifications.isChecked     = curState.featureNotifications
            binding.devModeAutoDownloads.isChecked     = curState.featureAutoDownloads
            binding.devModeShowTranscripts.isChecked   = curState.featureTranscripts
            binding.devModeIntTranscripts.isChecked    = curState.featureIntTranscript
            binding.devModeAnimLogo.isChecked          = curState.featureAnimLogo
            binding.devModePipEnabled.isChecked        = curState.pip.enabled
            binding.devModePipShowButton.isChecked     = curState.pip.showButton
            binding.devModePipEnterOnClose.isChecked   = curState.pip.enterOnClose
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        menu.findItem(R.id.action_save)?.isVisible = isSaveActionAvailable()
    }

    /**
     * Any selected item saves and reports the event as consumed.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        saveChanges()
        return true
    }

    // Falls back to false while the states are not loaded yet
    private fun isSaveActionAvailable(): Boolean = try {
        // The comparison uses equals on DevSettings, so switching a toggle back to its loaded
        // value hides save again.
        curState != initState
    }
    catch (_: Exception) { false }

    private fun updateState(state: DevSettings) {
        // Equal states are dropped, so the widget echoes during loading do not refresh the menu.
        if (curState != state) {
            curState = state
            // invalidateMenu leads to onPrepareMenu, which recomputes the visibility of the save
            // item.
            invalidateMenu()
        }
    }

    private fun saveChanges() {
        // For example, if Custom is picked and the field is left blank, the error is shown and
        // nothing is saved or closed.
        if (curState.networkType == DevNetworkType.Custom && curState.networkId.isEmpty()) {
            binding.devModeNetworkLayout.error = getString(R.string.bh_error_invalid_network_id)
            return
        }

        viewModel.save(curState)

        finishFragment()
    }

    private fun networkTypeToViewId(value: DevNetworkType): Int = when(value) {
        DevNetworkType.Default -> R.id.dev_mode_network_default
        DevNetworkType.Custom  -> R.id.dev_mode_network_custom
    }

    /**
     * Any id other than the default button's id maps to Custom.
     */
    private fun viewIdToNetworkType(value: Int): DevNetworkType =
        if (value == R.id.dev_mode_network_default) DevNetworkType.Default else DevNetworkType.Custom

}
