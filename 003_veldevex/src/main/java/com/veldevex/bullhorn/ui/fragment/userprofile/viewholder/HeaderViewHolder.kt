/*
 * Fills a user profile header row in a RecyclerView from a UserProfileDataUi. It shows the avatar,
 * name, follow state, bio, rating, website and accessibility descriptions. Click listeners are set
 * once in init and read the user field that bind replaces, so they act on the most recently bound
 * user. The caller holds the bio expansion state. A tap on the bio arrow is only reported through
 * Callback.onBioExpandPressed, and the caller must rebind with the new isBioExpanded value before
 * the text and arrow change.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.UserProfileHeaderBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.userprofile.UserProfileDataUi
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils
import com.veldevex.bullhorn.utils.isFontScaleLarge

class HeaderViewHolder(
    private val binding: UserProfileHeaderBinding,
    private val userCallback: UserCallback,
    private val callback: Callback
) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        /**
         * Bios longer than this many characters are cut to this length while collapsed and get an
         * expand arrow. A bio of exactly 300 characters is shown whole with no arrow.
         */
        private const val USER_BIO_LIMIT = 300
    }

    interface Callback {

        fun onStartSearch()

        fun onOpenWebsite(url: String)

        fun onBioExpandPressed()
    }

    /**
     * Null before the first bind, or after binding data without a user. While it is null, the
     * follow, share and website listeners do nothing.
     */
    private var user: User? = null

    init {
        with(binding.root) {
            contentDescription = context.getString(R.string.cd_user_details)
        }

        // Search and bio-arrow taps are forwarded even when no user is bound.
        binding.searchPanel.root.setOnClickListener {
            callback.onStartSearch()
        }

        binding.userWebsite.setOnClickListener {
            user?.website?.let { callback.onOpenWebsite(it) }
        }

        binding.userFollowBtn.setOnClickListener {
            user?.let { userCallback.onFollowPressed(it) }
        }

        binding.userShareBtn.setOnClickListener {
            user?.let { userCallback.onSharePressed(it) }
        }

        binding.userBioArrow.setOnClickListener {
            callback.onBioExpandPressed()
        }
    }

    fun bind(data: UserProfileDataUi, isBioExpanded: Boolean) {
        // Assigned before the null check, so binding data without a user clears the field but
        // leaves the views showing the previous content.
        user = data.user
        user?.let { user ->
            with(binding.root) {
                ImageUtils.loadImage(
                    binding.userIcon,
                    user.picture,
                    ImageOptions(
                        placeholder = ImagePlaceholderOptions.Drawable(
                            border = ImagePlaceholderBorderOptions(
                                corners = resources.getDimension(R.dimen.user_profile_logo_corners)
                            )
                        )
                    )
                )

                // With a large font scale the name gets one line, otherwise two.
                binding.userTitle.maxLines = if (context.isFontScaleLarge) 1 else 2
                binding.userTitle.text = user.fullName

                with(binding.userFollowBtn) {
                    isActivated = user.isFollowed
                }

                with(binding.userFollowTxt) {
                    setText(
                        if (user.isFollowed) {
                            R.string.user_following
                        } else {
                            R.string.user_follow
                        }
                    )
                }

                // The follow arrow appears only in the followed state, together with the activated
                // button and the following label.
                binding.userFollowArrow.setVisibleElseGone(user.isFollowed)

                binding.userFollowBtn.contentDescription = context.getString(
                    if (user.isFollowed) R.string.cd_user_followed else R.string.cd_user_follow
                )
                binding.userShareBtn.contentDescription = resources.getString(R.string.cd_user_share)

                // Example: a collapsed 450-character bio shows its first 300 characters formatted
                // into user_bio_more, with a down arrow. Expanded, it shows all 450 characters
                // with an up arrow and the collapse description.
                if (user.bio.length <= USER_BIO_LIMIT) {
                    with(binding) {
                        userBio.text = user.bio
                        userBioArrow.setGone()
                    }
                } else {
                    with(binding) {
                        userBioArrow.setVisible()
                        userBioArrow.contentDescription = resources.getString(
                            if (isBioExpanded) R.string.cd_user_bio_collapse else R.string.cd_user_bio_expand
                        )
                        if (isBioExpanded) {
                            userBio.text = user.bio
                            userBioArrow.setImageResource(R.drawable.ic_arrow_up)
                        } else {
                            userBio.text = context.getString(
                                R.string.user_bio_more,
                                user.bio.subSequence(0, USER_BIO_LIMIT)
                            )
                            userBioArrow.setImageResource(R.drawable.ic_arrow_down)
                        }
                    }
                }

                binding.userRatingBar.value = user.ratingValue

                val reviewString = context.getString(R.string.user_reviews, user.ratingCount)
                binding.userRatingReviews.text = reviewString
                binding.userRating.contentDescription = reviewString

                // Hidden when the website is null or empty, so it can only be tapped when there is
                // a non-empty website for the listener to pass on.
                binding.userWebsite.setVisibleElseGone(!user.website.isNullOrEmpty())
                binding.userWebsite.contentDescription = resources.getString(R.string.cd_user_website)

                // This binder always hides the email and phone rows, but it still sets their
                // descriptions.
                binding.userEmail.setGone()
                binding.userEmail.contentDescription = resources.getString(R.string.cd_user_email)

                binding.userPhoneNumber.setGone()
                binding.userPhoneNumber.contentDescription = resources.getString(R.string.cd_user_phone_number)

                binding.searchPanel.root.contentDescription = resources.getString(R.string.cd_search_episode)
            }
        }
    }
}
