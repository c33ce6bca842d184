/*
 * Renders the header row of a user profile list: avatar, name, category, follow and share buttons,
 * a bio that can be cut short and expanded, social links and a search panel. The constructor sizes
 * the buttons by font scale, styles them and attaches click listeners once. Each `bind` call then
 * fills the views from the supplied data. The listeners read the `user` field that `bind` stores,
 * so follow and share taps only reach `UserCallback` after a bind with a non-null user. Expansion
 * state is owned by the caller: arrow taps go out through `Callback`, and the new state comes back
 * through `bind`.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile.viewholder

import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUserProfileHeaderBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfileDataUi
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.utils.AccessibilityUtils
import com.veldevex.bullhorn.utils.getDimenByFontScale
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.isFontScaleLarge
import com.veldevex.bullhorn.utils.createRoundedDrawable
import com.veldevex.bullhorn.utils.setRoundedBackground
import com.veldevex.bullhorn.utils.resolveColorAttribute

class HeaderViewHolder(
    private val binding: BhUserProfileHeaderBinding,
    private val userCallback: UserCallback,
    private val callback: Callback
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The holder only forwards search-panel and bio-arrow taps; it never toggles the bio itself,
     * so the owner must rebind with a new `isBioExpanded` for the view to change.
     */
    interface Callback {
        fun onStartSearch()
        fun onBioExpandPressed()
    }

    /**
     * Last user passed to `bind`. It is null before the first bind or when the data has no user,
     * and then the follow and share taps do nothing.
     */
    private var user: User? = null

    init {
        val context = binding.root.context

        val btnWidth = context.getDimenByFontScale(R.dimen.bh_user_profile_btn_width)
        val btnHeight = context.getDimenByFontScale(R.dimen.bh_user_profile_btn_height)
        val btnIconSize = context.getDimenByFontScale(R.dimen.bh_user_profile_btn_icon_size)
        // Half the height rounds the ends into a pill; for example, a height of 40 gives a radius
        // of 20.
        val btnRadius = btnHeight / 2

        val arrowBtnSize = context.getDimenByFontScale(R.dimen.bh_user_profile_arrow_btn_size)

        val btnColorSecondary = context.resolveColorAttribute(R.attr.bhBgColorSecondary)
        val btnColorPrimary = context.resolveColorAttribute(R.attr.bhColorPrimary)

        binding.root.contentDescription =
            context.getString(R.string.bh_cd_user_details)

        binding.searchPanel.root.setOnClickListener {
            callback.onStartSearch()
        }

        binding.userFollowBtn.updateLayoutParams {
            height = btnHeight
        }

        // A StateListDrawable uses the first entry that matches, so the activated entry must come
        // before the empty state set. `bind` sets `isActivated` from `isFollowed`, so a followed
        // user gets the secondary color.
        binding.userFollowBtn.background =
            StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_activated),
                    context.createRoundedDrawable(
                        color = btnColorSecondary,
                        cornerRadius = btnRadius
                    )
                )

                // An empty state set matches every state, which makes this the primary-color
                // fallback.
                addState(
                    intArrayOf(),
                    context.createRoundedDrawable(
                        color = btnColorPrimary,
                        cornerRadius = btnRadius
                    )
                )
            }

        binding.userFollowArrow.updateLayoutParams<ViewGroup.LayoutParams> {
            width = btnIconSize
            height = btnIconSize
        }

        binding.userFollowBtn.setOnClickListener {
            user?.let { user -> userCallback.onFollowPressed(user) }
        }

        binding.userShareBtn.updateLayoutParams {
            width = btnWidth
            height = btnHeight
        }

        binding.userShareBtn.setRoundedBackground(btnColorSecondary, btnRadius)
        binding.userShareBtnIcon.updateLayoutParams {
            width = btnIconSize
            height = btnIconSize
        }

        binding.userShareBtn.setOnClickListener {
            user?.let { user -> userCallback.onSharePressed(user) }
        }

        binding.userBioArrow.updateLayoutParams {
            width = arrowBtnSize
            height = arrowBtnSize
        }
        // The radius is half of a square side, which draws the arrow's background as a circle.
        binding.userBioArrow.setRoundedBackground(btnColorSecondary, arrowBtnSize / 2)
        binding.userBioArrow.setOnClickListener {
            callback.onBioExpandPressed()
        }
    }

    @Suppress("ReturnCount")
    fun bind(
        data: UserProfileDataUi,
        isFullBio: Boolean,
        isBioExpanded: Boolean
    ) {
        // The previous user is captured before the field is overwritten, so the follow state can
        // be compared below.
        val prevUser = user
        val newUser = data.user

        // Both users must be non-null and share an id. A recycled holder that now shows a
        // different user therefore does not count as an update.
        val sameUser = prevUser != null && newUser != null && prevUser.id == newUser.id
        user = newUser

        // The field is cleared, but the views keep whatever content they showed before.
        if (newUser == null)
            return

        val context = binding.root.context

        ImageUtils.loadImage(
            binding.userIcon,
            newUser.picture.medium,
            ImageOptions(
                placeholder = ImagePlaceholderOptions.Drawable(
                    border = ImagePlaceholderBorderOptions(
                        corners = binding.root.context.resources
                            .getDimension(R.dimen.bh_user_profile_logo_corners)
                    )
                )
            )
        )

        // At a large font scale the title is limited to one line to keep the header compact.
        binding.userTitle.maxLines = if (context.isFontScaleLarge()) 1 else 2
        binding.userTitle.text = newUser.fullName

        binding.userCategory.text = newUser.firstCategory?.name
        binding.userFollowBtn.isActivated = newUser.isFollowed
        binding.userFollowTxt.setText(
            if (newUser.isFollowed) R.string.bh_user_following
            else R.string.bh_user_follow
        )
        binding.userFollowArrow.setVisibleElseGone(newUser.isFollowed)
        binding.userFollowBtn.contentDescription =
            context.getString(
                if (newUser.isFollowed) R.string.bh_cd_user_followed
                else R.string.bh_cd_user_follow
            )
        // The focus event fires only when the same user's follow state flipped, typically after a
        // follow tap, so accessibility services pick up the new description. The `!!` holds
        // because `sameUser` implies `prevUser` is non-null.
        if (sameUser && prevUser!!.isFollowed != newUser.isFollowed) {
            AccessibilityUtils.sendFocusEvent(binding.userFollowBtn)
        }
        binding.userShareBtn.contentDescription =
            context.resources.getString(R.string.bh_cd_user_share)

        // Truncation applies only when the full bio is not requested and the bio is longer than
        // the limit. A 450-character collapsed bio shows its first 300 characters through the
        // `bh_user_bio_more` format. A bio of exactly 300 characters shows in full, and the arrow
        // is hidden.
        if (!isFullBio && newUser.bio.length > USER_BIO_LIMIT) {
            binding.userBioArrow.setVisible()
            binding.userBioArrow.contentDescription =
                context.resources.getString(
                    if (isBioExpanded) R.string.bh_cd_user_bio_collapse
                    else R.string.bh_cd_user_bio_expand
                )

            if (isBioExpanded) {
                binding.userBio.text = newUser.bio
                binding.userBioArrow.setImageResource(R.drawable.bh_ic_arrow_up)
            } else {
                binding.userBio.text = context.getString(
                    R.string.bh_user_bio_more,
                    newUser.bio.subSequence(0, USER_BIO_LIMIT)
                )
                binding.userBioArrow.setImageResource(R.drawable.bh_ic_arrow_down)
            }
        } else {
            binding.userBio.text = newUser.bio
            binding.userBioArrow.setGone()
        }

        // The list is hidden only when there is neither a website nor any social link; either one
        // alone makes it visible.
        if (newUser.website.isNullOrEmpty() &&
            newUser.socialLinks.isEmpty()
        ) {
            binding.userSocialList.setGone()
        } else {
            binding.userSocialList.setVisible()
            binding.userSocialButtons.bind(newUser.socialLinks, newUser.website)
        }

        binding.searchPanel.root.contentDescription =
            context.resources.getString(R.string.bh_cd_search_episode)
    }

    companion object {
        /**
         * Compared against `bio.length`, so it counts characters; the collapsed text keeps exactly
         * this many.
         */
        private const val USER_BIO_LIMIT = 300
    }
}
