/*
 * Renders the header row of a user profile list, showing avatar, name, category, follow and share
 * buttons, a bio that can be truncated, social links and a search entry. The constructor sizes and
 * styles the buttons once from font-scale-aware dimensions and wires click listeners that read the
 * last bound user. bind then fills the views from UserProfileDataUi on each RecyclerView rebind.
 * Follow and share taps go to UserCallback, while search, bio expansion, link and tag taps go to
 * the nested Callback. The user field is the only state kept between binds.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile.viewholder

import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhUserProfileHeaderBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.LinksCallback
import com.veldevex.bullhorn.ui.callback.TagTextCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.userprofile.UserProfileDataUi
import com.veldevex.bullhorn.ui.model.ExternalWebLink
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.tagtext.applyTags
import com.veldevex.bullhorn.ui.utils.tagtext.TextTags
import com.veldevex.bullhorn.utils.AccessibilityUtils
import com.veldevex.bullhorn.utils.createRoundedDrawable
import com.veldevex.bullhorn.utils.getDimenByFontScale
import com.veldevex.bullhorn.utils.isFontScaleExtraLarge
import com.veldevex.bullhorn.utils.isFontScaleLarge
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.veldevex.bullhorn.utils.setRoundedBackground
import com.veldevex.bullhorn.utils.text.withLinkHandler
import com.veldevex.bullhorn.utils.text.span.BhLinkMovementMethod

internal class HeaderViewHolder(
    private val binding: BhUserProfileHeaderBinding,
    private val userCallback: UserCallback,
    private val callback: Callback
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Built once per holder and passed to applyTags in bind, so taps on tags in the bio reach the
     * same Callback as the other header actions.
     */
    private val tagTextCallback: TagTextCallbackImpl =
        TagTextCallbackImpl(itemView.context, callback)

    /**
     * Last bound user. It is null before the first bind or when the data has no user, and then
     * follow and share taps do nothing. bind compares it with the incoming user to decide whether
     * to send an accessibility focus event.
     */
    private var user: User? = null

    init {
        val context = binding.root.context
        val btnWidth = context.getDimenByFontScale(R.dimen.bh_user_profile_btn_width)
        val btnHeight = context.getDimenByFontScale(R.dimen.bh_user_profile_btn_height)
        val btnIconSize = context.getDimenByFontScale(R.dimen.bh_user_profile_btn_icon_size)
        // Half the height gives fully rounded pill ends: a 40px button gets a 20px radius. This
        // uses integer division, so an odd height rounds down.
        val btnRadius = btnHeight / 2
        val externalArrowBtnSize = context.getDimenByFontScale(R.dimen.bh_user_profile_arrow_btn_size)
        val colorSecondary = context.resolveColorAttribute(R.attr.bhBgColorSecondary)
        val colorPrimary = context.resolveColorAttribute(R.attr.bhColorPrimary)
        val userCategoryTop = context.resources.getDimensionPixelSize(R.dimen.bh_user_category_top)

        binding.root.contentDescription = context.getString(R.string.bh_cd_user_details)
        binding.searchPanel.root.setOnClickListener { callback.onStartSearch() }

        binding.userCategory.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The margin is zero at extra large font scale and the dimension value otherwise.
            topMargin = if (context.isFontScaleExtraLarge()) 0 else userCategoryTop
        }

        binding.userFollowBtn.updateLayoutParams<ViewGroup.LayoutParams> {
            height = btnHeight
        }
        // The background follows the activated state, which bind sets when the user is followed:
        // activated uses the secondary color and anything else uses primary. A StateListDrawable
        // picks the first matching entry, so the empty state set must be added last; added first,
        // it would match every state.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_activated),
            context.createRoundedDrawable(colorSecondary, btnRadius)
        )
        stateListDrawable.addState(
            intArrayOf(),
            context.createRoundedDrawable(colorPrimary, btnRadius)
        )
        binding.userFollowBtn.background = stateListDrawable
        binding.userFollowArrow.updateLayoutParams<ViewGroup.LayoutParams> {
            width = btnIconSize
            height = btnIconSize
        }
        // The listener is set once but reads this.user when tapped, so it always acts on whichever
        // user is currently bound.
        binding.userFollowBtn.setOnClickListener {
            this.user?.let(userCallback::onFollowPressed)
        }

        binding.userShareBtn.updateLayoutParams<ViewGroup.LayoutParams> {
            width = btnWidth
            height = btnHeight
        }
        binding.userShareBtn.setRoundedBackground(colorSecondary, btnRadius)
        binding.userShareBtnIcon.updateLayoutParams<ViewGroup.LayoutParams> {
            width = btnIconSize
            height = btnIconSize
        }
        binding.userShareBtn.setOnClickListener {
            this.user?.let(userCallback::onSharePressed)
        }

        // Lets the link spans produced in bind respond to taps inside the bio text.
        binding.userBio.movementMethod = BhLinkMovementMethod
        binding.userBioArrow.updateLayoutParams<ViewGroup.LayoutParams> {
            width = externalArrowBtnSize
            height = externalArrowBtnSize
        }
        binding.userBioArrow.setRoundedBackground(colorSecondary, externalArrowBtnSize / 2)
        binding.userBioArrow.setOnClickListener { callback.onBioExpandPressed() }

        // The social buttons receive the callback once here; their links are supplied per user in
        // bind.
        binding.userSocialButtons.setup(callback)
    }

    /**
     * When data.user is null, only the user field is cleared and the views are left as they are.
     */
    fun bind(
        data: UserProfileDataUi,
        isFullBio: Boolean,
        isBioExpanded: Boolean
    ) {
        val oldUser = user
        val user = data.user
        // This is true only when both users are non-null and share an id, so it is false on the
        // first bind and when the holder is rebound to a different user.
        val isSameUser = oldUser != null && user != null && oldUser.id == user.id
        this.user = user

        if (user != null) {
            val context = binding.root.context
            binding.userLogo.bind(user.picture, LogoSize.Large)
            binding.userTitle.maxLines = if (context.isFontScaleLarge()) 1 else 2
            binding.userTitle.text = user.fullName
            binding.userCategory.text = user.firstCategory?.name
            binding.userFollowBtn.isActivated = user.isFollowed
            binding.userFollowTxt.setText(if (user.isFollowed) R.string.bh_user_following else R.string.bh_user_follow)
            binding.userFollowArrow.setVisibleElseGone(user.isFollowed)
            binding.userFollowBtn.contentDescription = context.getString(
                if (user.isFollowed) R.string.bh_cd_user_followed else R.string.bh_cd_user_follow
            )
            if (isSameUser && oldUser?.isFollowed != user.isFollowed) {
                // send only when the follow status of the same user changes
                AccessibilityUtils.sendFocusEvent(binding.userFollowBtn)
            }
            binding.userShareBtn.contentDescription = context.resources.getString(R.string.bh_cd_user_share)

            // Link taps in the description become ExternalWebLink events on the callback, and the
            // tags are applied to the text after link handling.
            val bioText = user.description.withLinkHandler { url ->
                callback.onLinkPressed(ExternalWebLink(url))
            }.applyTags(context, TextTags.USER, tagTextCallback)
            // Truncation applies only when the full bio is not requested and the text is longer
            // than USER_BIO_LIMIT. For example, a 450-character bio shows its first 300 characters
            // plus an ellipsis and a down arrow when collapsed, and all 450 with an up arrow when
            // expanded. A bio of exactly 300 characters is shown whole with no arrow.
            if (!isFullBio && bioText.length > USER_BIO_LIMIT) {
                binding.userBioArrow.setVisible()
                binding.userBioArrow.contentDescription = context.resources.getString(
                    if (isBioExpanded) R.string.bh_cd_user_bio_collapse
                    else R.string.bh_cd_user_bio_expand
                )
                if (isBioExpanded) {
                    binding.userBio.text = bioText
                    binding.userBioArrow.setImageResource(R.drawable.bh_ic_arrow_up)
                } else {
                    // The SpannableStringBuilder keeps the spans carried by the cut subsequence,
                    // so links and tags in the first 300 characters stay active.
                    binding.userBio.text = SpannableStringBuilder(bioText.subSequence(0, USER_BIO_LIMIT))
                        .append("…")
                    binding.userBioArrow.setImageResource(R.drawable.bh_ic_arrow_down)
                }
            } else {
                binding.userBio.text = bioText
                binding.userBioArrow.setGone()
            }

            // The whole list is hidden only when there is neither a website nor any social link.
            if (user.website.isNullOrEmpty() && user.socialLinks.isEmpty()) {
                binding.userSocialList.setGone()
            } else {
                binding.userSocialList.setVisible()
                binding.userSocialButtons.bind(user.socialLinks, user.website)
            }

            binding.searchPanel.root.contentDescription = context.resources.getString(R.string.bh_cd_search_episode)
        }
    }

    /**
     * Header actions that are not tied to a specific user. It extends LinksCallback, which bind
     * uses for bio link taps.
     */
    interface Callback : LinksCallback {

        fun onStartSearch()

        fun onBioExpandPressed()
    }

    companion object {

        /**
         * Character count of the bio text, after links and tags are applied, above which a
         * collapsed bio is cut.
         */
        private const val USER_BIO_LIMIT = 300
    }
}
