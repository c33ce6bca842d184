/*
 * Shows one user's profile. The start helpers put the user id, an optional name and a
 * PageOpenContext into the Intent, and the getters below read them back on every access. Those
 * values feed the lazily built UserProfileFragment and the ViewModel factory. The activity
 * observes the ViewModel's state, keeps the latest copy and rebuilds the options menu, whose
 * options action opens a bottom sheet for the same user id.
 */
package com.veldevex.bullhorn.ui.activity.userprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig
import com.veldevex.bullhorn.ui.activity.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.user.UserOptionsBottomSheet
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileFragment
import com.veldevex.bullhorn.ui.utils.inflateWithColor

class UserProfileActivity : BaseActivity() {

    /**
     * Built once on first access; only the toolbar title is set, and everything else is left as
     * the Builder leaves it.
     */
    override val config: ActivityConfig by lazy {
        ActivityConfig.Builder()
            .apply { titleResId = R.string.user_profile_title }
            .build()
    }

    /**
     * The factory captures userId from the Intent, and because the delegate is lazy the ViewModel
     * is first built when onCreate observes it.
     */
    private val viewModel: UserProfileActivityViewModel by viewModels {
        UserProfileActivityViewModel.Factory(userId)
    }

    override val rootFragment: BaseFragment by lazy {
        UserProfileFragment.newInstance(
            userId = userId,
            userName = userName,
            openContext = openContext,
        )
    }

    private val userCallback: UserCallback by lazy {
        UserCallbackFactory.create(activity = this)
    }

    /**
     * Latest observed state; null until the first value is delivered.
     */
    private var curUiState: UserProfileActivityUi? = null

    /**
     * Throws if the Intent lacks EXTRA_USER_ID, because a null extra cannot be cast to String;
     * both start overloads put it.
     */
    private val userId: String
        get() = intent.getStringExtra(EXTRA_USER_ID) as String

    /**
     * Only the User-based start overload stores a name, so this is null when the page is opened by
     * id alone.
     */
    private val userName: String?
        get() = intent.getStringExtra(EXTRA_USER_NAME)

    private val openContext: PageOpenContext
        get() = intent.getSerializableExtra(EXTRA_OPEN_CONTEXT) as PageOpenContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each emission replaces the stored state and asks the framework to rebuild the options
        // menu.
        viewModel.stateLiveData.observe(this) {
            curUiState = it
            invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflateWithColor(this, R.menu.menu_user_profile, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the options action is consumed; any other item returns false without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            R.id.action_options -> {
                UserOptionsBottomSheet.show(supportFragmentManager, userId)
            }

            else -> {
                result = false
            }
        }
        return result
    }

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_USER_NAME = "userName"
        private const val EXTRA_OPEN_CONTEXT = "openContext"

        fun start(
            context: Context,
            user: User,
            openContext: PageOpenContext = PageOpenContext.Default,
        ) {
            val intent = Intent(context, UserProfileActivity::class.java)
                .putExtra(EXTRA_USER_ID, user.id)
                .putExtra(EXTRA_USER_NAME, user.getFullName())
                .putExtra(EXTRA_OPEN_CONTEXT, openContext)
            launch(context, intent)
        }

        fun start(
            context: Context,
            userId: String,
            openContext: PageOpenContext = PageOpenContext.Default,
        ) {
            val intent = Intent(context, UserProfileActivity::class.java)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_OPEN_CONTEXT, openContext)
            launch(context, intent)
        }
    }

}
