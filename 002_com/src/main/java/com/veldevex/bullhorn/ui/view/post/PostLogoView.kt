/*
 * Wraps a single post icon, passing the cornerSize XML attribute to it once at construction. On
 * bind it shows either an animated raw-resource logo or the post's picture at the given size.
 */
package com.veldevex.bullhorn.ui.view.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPostLogoBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.model.LogoSize

class PostLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private val binding = BhPostLogoBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Defaults to 0 when the attribute is absent, giving square corners.
        var cornerSize = 0f
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BHPostLogo,
            0, 0
        )
        try {
            cornerSize = typedArray.getDimension(R.styleable.BHPostLogo_cornerSize, 0f)
        } finally {
            // Released in finally so the typed array is freed even if reading fails.
            typedArray.recycle()
        }
        binding.postIcon.setCornerSize(cornerSize)
    }

    fun bind(post: Post?, size: LogoSize, animPicture: Boolean = false) {
        // The animation flag takes precedence, and the post is then ignored; a null post passes a
        // null picture, which clears the icon.
        if (animPicture) {
            binding.postIcon.bind(R.raw.bh_post_anim_logo)
        } else {
            binding.postIcon.bind(post?.picture, size)
        }
    }
}
