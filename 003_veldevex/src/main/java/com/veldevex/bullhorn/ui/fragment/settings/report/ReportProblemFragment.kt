/*
 * Collects a problem report through three text fields and sends it through the view model, with
 * the toolbar send action as the only trigger. Optional ReportProblemParams from the arguments
 * prefill the fields. Every text change runs update, which recomputes allFieldsFilled and
 * refreshes the menu, so onPrepareMenu enables send only when all three fields are non-empty. On a
 * success event the fields are locked, send is hidden, and the activity is finished after a short
 * delay.
 */
package com.veldevex.bullhorn.ui.fragment.settings.report

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.FragmentReportProblemBinding
import com.veldevex.bullhorn.domain.settings.model.SettingsReport
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.ScreenEvent
import com.veldevex.bullhorn.ui.utils.hideKeyboard
import com.veldevex.bullhorn.ui.utils.inflateWithColor

class ReportProblemFragment: BaseFragment() {

    companion object {
        private const val EXTRA_PARAMS = "params"

        /**
         * A freshly constructed fragment has no arguments, so a new Bundle is made; with null
         * params it stays empty and getParams later yields null.
         */
        fun newInstance(params: ReportProblemParams?) : ReportProblemFragment {
            val fragment = ReportProblemFragment()

            val args = fragment.arguments ?: Bundle().also {
                if (params != null) {
                    // The literal key matches EXTRA_PARAMS, which getParams reads back.
                    it.putSerializable("params", params)
                }
            }

            fragment.arguments = args

            return fragment
        }
    }

    private fun getParams() : ReportProblemParams? {
        return arguments?.getSerializable(EXTRA_PARAMS) as ReportProblemParams?
    }

    private fun getMenuHost() : MenuHost {
        return requireActivity() as MenuHost
    }

    val viewModel : ReportProblemViewModel by viewModels {
        ReportProblemViewModel.Factory()
    }

    /**
     * Main-looper handler, so the delayed finish runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * When true, onPrepareMenu hides the send item.
     */
    private var isFinishing : Boolean = false
    /**
     * Cached result of the last update call; it sets whether the send item is enabled.
     */
    private var allFieldsFilled: Boolean = false
    private lateinit var binding: FragmentReportProblemBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReportProblemBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.viewEvents.observe(viewLifecycleOwner) {
            handleScreenEvent(it)
        }

        setupMenu()

        val params = getParams()
        val values = binding.reportWhatInput.resources.getStringArray(R.array.report_problem_what_array)

        // With any params, the category is preset to the first entry of the string array.
        if (params != null) {
            binding.reportWhatInput.setText(values[0])
        }
        binding.reportWhatInput.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.item_drop_down_text,
                values
            )
        )
        binding.reportWhatInput.setDropDownBackgroundResource(R.drawable.drop_down_bg)
        // Returning false leaves the default touch handling in place after the keyboard is hidden
        // and the list is forced open.
        binding.reportWhatInput.setOnTouchListener { _, _ ->
            hideKeyboard(binding.reportWhatInput)
            binding.reportWhatInput.showDropDown()
            binding.reportWhatInput.requestFocus()
            false
        }
        // Each listener is attached after its field's prefill, so prefilled text does not trigger
        // update; the final update call computes the starting state instead.
        binding.reportWhatInput.doOnTextChanged { _, _, _, _ ->
            update()
        }

        if (params != null) {
            params.userName?.let { binding.reportWhereInput.setText(it) }
        }
        binding.reportWhereInput.doOnTextChanged { _, _, _, _ ->
            update()
        }

        if (params != null) {
            params.postLink?.let { binding.reportDetailsInput.setText(it) }
        }
        binding.reportDetailsInput.doOnTextChanged { _, _, _, _ ->
            update()
        }

        update()
    }

    /**
     * Only OnReportSuccess is handled here; other events go only to the base class.
     */
    override fun handleScreenEvent(event: ScreenEvent) {
        super.handleScreenEvent(event)

        when (event) {
            is ReportProblemScreenEvent.OnReportSuccess -> {
                showToast(getString(R.string.report_problem_send_success))

                setFinishing()

                // Finishing is delayed by 1000 ms so the success toast is seen first. The
                // isAdded check skips finish() once the fragment has left its activity.
                handler.postDelayed({
                    if (isAdded) {
                        requireActivity().finish()
                    }
                }, 1000)
            }
        }
    }

    /**
     * Disables input and invalidates the menu so onPrepareMenu hides send, which blocks a second
     * report while the finish is pending.
     */
    private fun setFinishing() {
        isFinishing = true

        binding.reportWhatInput.isEnabled = false
        binding.reportWhereInput.isEnabled = false
        binding.reportDetailsInput.isEnabled = false

        getMenuHost().invalidateMenu()
    }

    private fun setupMenu() {
        // Registered against the view lifecycle at RESUMED, so the provider is active only while
        // the view is resumed and is dropped when the view is destroyed.
        getMenuHost().addMenuProvider(object : MenuProvider {

            override fun onPrepareMenu(menu: Menu) {
                menu.findItem(R.id.action_send)?.also {
                    it.isVisible = !isFinishing
                    it.isEnabled = allFieldsFilled
                }
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflateWithColor(requireContext(), R.menu.menu_report_problem, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.action_send) {
                    sendReport()
                }
                // Reports every selected item as handled, not only send.
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Invalidates the menu only when the filled state flips. For example, typing the first
     * character of details while the other two fields are filled turns false into true and causes
     * one refresh, and later keystrokes cause none.
     */
    private fun update() {
        val what = binding.reportWhatInput.text?.toString() ?: ""
        val where = binding.reportWhereInput.text?.toString() ?: ""
        val details = binding.reportDetailsInput.text?.toString() ?: ""

        val allFieldsFilled = what.isNotEmpty() && where.isNotEmpty() && details.isNotEmpty()

        if (this.allFieldsFilled != allFieldsFilled) {
            this.allFieldsFilled = allFieldsFilled
            getMenuHost().invalidateMenu()
        }
    }

    private fun sendReport() {
        // A null text aborts without sending. Empty strings are not checked here, because send is
        // reachable only from the menu item, which update enables only when all three fields are
        // non-empty.
        val what = binding.reportWhatInput.text?.toString() ?: return
        val where = binding.reportWhereInput.text?.toString() ?: return
        val details = binding.reportDetailsInput.text?.toString() ?: return

        viewModel.sendReport(SettingsReport(
            what,
            where,
            details
        ))
    }
}
