/*
 * Loads a post's picture into the single image view, or clears the image when the post is null. If
 * animPicture is set and the featureAnimLogo dev option is on, Glide loads a bundled raw animation
 * instead of the picture. Otherwise ImageUtils loads post.picture with a placeholder whose border
 * corners come from a dimension resource.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.databinding.PostLogoBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageUtils

class PostLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = PostLogoBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(post: Post?, animPicture: Boolean = false) {
        with(binding.postImage) {
            if (post != null) {
                // Both the caller's flag and the dev option must be true. The option is read again
                // on every bind.
                if (animPicture && DevOptionsProvider.get().featureAnimLogo) {
                    Glide.with(this)
                        .load(R.raw.post_anim_logo)
                        .into(this);
                } else {
                    ImageUtils.loadImage(this, post.picture, ImageOptions(
                        placeholder = ImagePlaceholderOptions.Drawable(
                            border = ImagePlaceholderBorderOptions(
                                corners = context.resources.getDimension(R.dimen.post_item_logo_corners)
                            )
                        )
                    ))
                }
            } else {
                // Removing the drawable ensures an image from an earlier bind does not stay on
                // screen when there is no post.
                setImageDrawable(null)
            }
        }
    }
}
