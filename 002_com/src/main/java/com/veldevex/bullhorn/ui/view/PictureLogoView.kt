/*
 * Hosts an inflated logo image and hands a profile picture to ImageUtils.loadImage at a chosen
 * size. The corner radius comes from the cornerSize XML attribute at construction, or from
 * setCornerSize later, and is applied to the image's shape at once. Scale type and a custom
 * placeholder are only stored, so they take effect on the next bind, and must be set before it.
 * Binding a null picture clears the image, while the raw-resource bind loads through
 * ImageUtils.loadImageFromRes instead.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.RawRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPictureLogoBinding
import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.utils.image.ImageOptions
import com.veldevex.bullhorn.utils.image.ImagePlaceholderBorderOptions
import com.veldevex.bullhorn.utils.image.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.image.ImageScaleType
import com.veldevex.bullhorn.utils.image.ImageUtils
import com.google.android.material.shape.CornerFamily

class PictureLogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)  {

    private val binding = BhPictureLogoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Kept as a field because bind also uses it to round the default placeholder's border to match
     * the image.
     */
    private var cornerSize = 0f
    private var imageScaleType: ImageScaleType = ImageScaleType.Crop
    private var placeholder: ImagePlaceholderOptions? = null

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BHPictureLogo,
            0, 0
        )
        try {
            cornerSize = typedArray.getDimension(R.styleable.BHPictureLogo_cornerSize, 0f)
        } finally {
            // Recycled in finally so the typed array is released even if reading the dimension
            // throws.
            typedArray.recycle()
        }
        applyCornerSize(cornerSize)
    }

    fun setCornerSize(cornerSize:Float){
        this.cornerSize = cornerSize
        applyCornerSize(cornerSize)
    }

    fun setImageScaleType(imageScaleType: ImageScaleType) {
        this.imageScaleType = imageScaleType
    }

    fun setCustomPlaceholder(placeholder: ImagePlaceholderOptions) {
        this.placeholder = placeholder
    }

    fun bind(picture: ProfilePicture?, size: LogoSize = LogoSize.Medium) {
        val imageView = binding.logoImage
        if (picture != null) {
            // Picks the main path by requested size, e.g. Large loads picture.large.
            val imagePath = when (size) {
                LogoSize.Small -> picture.small
                LogoSize.Medium -> picture.medium
                LogoSize.Large -> picture.large
            }
            // Low-res path used alongside the main one: Small and Large both fall back to
            // picture.medium, while Medium has none since it is already the medium path.
            val lowResPath = when (size) {
                LogoSize.Small -> picture.medium
                LogoSize.Medium -> null
                LogoSize.Large -> picture.medium
            }
            val scaleType = imageScaleType
            // A custom placeholder wins; otherwise a drawable placeholder is built whose border
            // corners equal the current cornerSize.
            val placeholder = placeholder ?: ImagePlaceholderOptions.Drawable(
                border = ImagePlaceholderBorderOptions(corners = cornerSize)
            )
            ImageUtils.loadImage(
                imageView,
                imagePath,
                lowResPath,
                options = ImageOptions(scaleType, placeholder)
            )
        } else {
            // A null picture clears any previous image so a reused view shows nothing stale.
            imageView.setImageDrawable(null)
        }
    }

    fun bind(@RawRes resId: Int) {
        ImageUtils.loadImageFromRes(binding.logoImage, resId)
    }

    private fun applyCornerSize(cornerSize: Float) {
        binding.logoImage.apply {
            // Rebuilds from the current shape model so only the corners change and other shape
            // settings are kept.
            shapeAppearanceModel = shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                .build()
        }
    }
}
