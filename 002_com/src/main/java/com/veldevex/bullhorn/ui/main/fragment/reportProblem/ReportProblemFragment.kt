/*
 * Shows a problem-report form with name, email and issue fields. The issue field may be prefilled
 * with a post link from the arguments. The send menu action is enabled only while the email is
 * valid and the issue is non-empty. Sending passes a SettingsReport to the view model. On
 * OnReportSuccess the fragment shows a toast, locks the fields, hides the send action and finishes
 * after a one-second delay.
 */
package com.veldevex.bullhorn.ui.main.fragment.reportProblem

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentReportProblemBinding
import com.veldevex.bullhorn.domain.settings.model.SettingsReport
import com.veldevex.bullhorn.ui.base.FragmentConfig
import com.veldevex.bullhorn.ui.main.fragment.BaseMainFragment
import com.veldevex.bullhorn.ui.main.navigation.param.ReportProblemParams
import com.veldevex.bullhorn.ui.model.ScreenEvent
import com.veldevex.bullhorn.utils.text.isValidEmail

class ReportProblemFragment : BaseMainFragment() {

    private lateinit var binding: BhFragmentReportProblemBinding

    private val viewModel: ReportProblemViewModel by viewModels { ReportProblemViewModel.Factory }
    /**
     * Runs the delayed finish on the main thread; onDestroy clears it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set after a successful send; onPrepareMenu then hides the send action.
     */
    private var isFinishing = false
    /**
     * Last computed form validity, kept so the menu is invalidated only when validity flips.
     */
    private var allFieldsFilled = false

    /**
     * Read from the arguments on every access; null when no "params" entry was passed.
     */
    private val params: ReportProblemParams?
        get() = arguments?.getParcelable("params")

    override val fragmentConfig = FragmentConfig(
        titleResId = R.string.bh_report_problem_title,
        menuResId = R.menu.bh_menu_report_problem,
    )

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        binding = BhFragmentReportProblemBinding.inflate(layoutInflater, container, true)
    }

    override fun onDestroy() {
        // Drops any pending delayed finish so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        supportFragmentManager.clearFragmentResultListener("DropDownBottomSheet_requestKey")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.viewEvents.observe(viewLifecycleOwner) {
            handleScreenEvent(it)
        }
        val params = this.params

        binding.reportNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { update() }
            override fun afterTextChanged(p0: Editable?) {}
        })

        binding.reportEmailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { update() }
            override fun afterTextChanged(p0: Editable?) {}
        })

        // The prefill happens before the issue watcher is attached, so this setText does not
        // trigger update; the update call at the end covers it.
        params?.postLink?.let {
            binding.reportIssueInput.setText(it)
        }

        binding.reportIssueInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { update() }
            override fun afterTextChanged(p0: Editable?) {}
        })

        // Computes the initial validity, including any prefilled issue text, so the send action
        // starts in the right state.
        update()
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)

        menu.findItem(R.id.action_send)?.apply {
            isVisible = !isFinishing
            // Visible until finishing and enabled only while the form is valid.
            isEnabled = allFieldsFilled
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_send -> sendReport()
        }
        // Returns true for every item, so each selection is reported as handled, not just send.
        return true
    }

    override fun handleScreenEvent(event: ScreenEvent) {
        super.handleScreenEvent(event)
        when (event) {
            is ReportProblemScreenEvent.OnReportSuccess -> {
                showToast(getString(R.string.bh_report_problem_send_success))
                setFinishing()

                // Finishes 1000 ms after success, only if the fragment is still added and
                // attached.
                handler.postDelayed({
                    // If the fragment was removed or detached while the delay ran, finishing is skipped.
                    if (!isAdded || isDetached) return@postDelayed
                    finishFragment()
                }, 1000)
            }
        }
    }

    private fun setFinishing() {
        isFinishing = true
        binding.reportNameInput.isEnabled = false
        binding.reportEmailInput.isEnabled = false
        binding.reportIssueInput.isEnabled = false
        // Makes onPrepareMenu run again, which hides the send action now that isFinishing is true.
        invalidateMenu()
    }

    private fun update() {
        val email = binding.reportEmailInput.text?.toString() ?: ""
        val issue = binding.reportIssueInput.text?.toString() ?: ""

        val allFieldsFilled = email.isNotEmpty() && email.isValidEmail() && issue.isNotEmpty()

        if (this.allFieldsFilled != allFieldsFilled) {
            this.allFieldsFilled = allFieldsFilled
            invalidateMenu()
        }
    }

    private fun sendReport() {
        val name = binding.reportNameInput.text?.toString()
        // Null text ends the send silently, with nothing sent to the view model.
        val email = binding.reportEmailInput.text?.toString() ?: return
        val issue = binding.reportIssueInput.text?.toString() ?: return
        val username = params?.userName
        val whatArray = resources.getStringArray(R.array.bh_report_problem_what_array)
        // The reason is always the first entry of the string array, or null if the array is empty.
        val what = whatArray.firstOrNull()

        viewModel.sendReport(
            SettingsReport(
                name = name,
                email = email,
                description = issue,
                reason = what,
                username = username
            )
        )
    }
}
