/*
 * Fills the layout's image view from a post. With animPicture set, Glide loads the bundled
 * animated raw resource and ignores the post's picture. Otherwise ImageUtils loads the medium-size
 * picture with a drawable placeholder whose error border uses rounded corners from a dimension
 * resource. A null post clears the image instead.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostLogoBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

/**
 * FrameLayout showing the post's picture, or the animated logo ([R.raw.bh_post_anim_logo]) when requested.
 */
internal class PostLogoView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Passing true attaches the inflated layout to this frame.
     */
    private val binding: BhPostLogoBinding = BhPostLogoBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(post: Post?, animPicture: Boolean = false) {
        binding.postImage.apply {
            if (post != null) {
                // The animated logo is still shown only when a post is given; a null post always
                // ends in a cleared image.
                if (animPicture) {
                    Glide.with(this)
                        .load(R.raw.bh_post_anim_logo)
                        .into(this)
                } else {
                    ImageUtils.loadImage(
                        this,
                        post.picture.medium,
                        ImageOptions(placeholderOptions = ImagePlaceholderOptions.Drawable(
                            errorDrawableBorder = ImagePlaceholderBorderOptions(corners = context.resources.getDimension(R.dimen.bh_post_item_logo_corners))
                        ))
                    )
                }
            } else {
                // Clearing the drawable keeps an image from an earlier bind from staying on
                // screen.
                setImageDrawable(null)
            }
        }
    }
}
