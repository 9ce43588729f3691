/*
 * Displays a teaser image with rounded corners, a premium wing overlay and a media pill that marks
 * video or podcast links. Corner radii, image, wing and pill are set through separate calls, each
 * touching only its own child view from the inflated binding. The preferred aspect ratio is read
 * once from XML. The config holding SVG assets comes lazily from the Koin container the first time
 * a pill icon is needed.
 */
package se.brinevo.lib.content.section.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TeaserImageBinding
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.svgToPictureDrawable
import app.section.SectionModel
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.Wing
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.R
import app.ui.teaser.BorderRadius
import app.ui.extensions.findSvgAsset
import app.ui.extensions.isCompactWidth

class TeaserImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), org.koin.core.component.KoinComponent {

    private lateinit var binding: TeaserImageBinding

    // Resolved lazily from the root scope of the dependency container.
    private val config: ExpConfig by lazy(org.koin.mp.KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<ExpConfig>()
    }

    val preferredAspectRatio: AspectRatio

    init {
        binding = TeaserImageBinding.inflate(LayoutInflater.from(context), this)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.TeaserImageView)

        // The attribute holds an enum ordinal. For example, 0 picks the first AspectRatio, while a
        // missing attribute (-1) or an index past the end falls back to ORIGINAL.
        val preferredAspectRatio =
            AspectRatio.values().getOrNull(attributes.getInt(R.styleable.TeaserImageView_teaserAspectRatio, -1))
                ?: AspectRatio.ORIGINAL

        this.preferredAspectRatio = preferredAspectRatio

        attributes.recycle()
    }

    /**
     * Each corner takes the given radius when there is one, else a default of 8 for L100 and 4 for
     * every other style. So a null borderRadius with L100 rounds all four corners by 8.
     */
    fun applyCornerRadius(layout: SectionModel.TeaserWidget2.TeaserImageStyle, borderRadius: BorderRadius? = null) {
        binding.image.setCornerRadius(BorderRadius(
            borderRadius?.topLeft ?: if (layout == SectionModel.TeaserWidget2.TeaserImageStyle.L100) 8 else 4,
            borderRadius?.topRight ?: if (layout == SectionModel.TeaserWidget2.TeaserImageStyle.L100) 8 else 4,
            borderRadius?.bottomLeft ?: if (layout == SectionModel.TeaserWidget2.TeaserImageStyle.L100) 8 else 4,
            borderRadius?.bottomRight ?: if (layout == SectionModel.TeaserWidget2.TeaserImageStyle.L100) 8 else 4
        ))
    }

    fun setImage(image: ImageInfo?, aspectRatio: AspectRatio? = null) {
        // The loader is called even with a null image, before the view is hidden.
        binding.image.loadImage(
            image = image,
            fallbackAspectRatio = aspectRatio,
            onlyMatchFallbackAspectRatio = true
        )

        if (image != null) {
            binding.image.setVisible()
        } else {
            binding.image.setGone()
        }
    }

    fun setImageLayout(
        layout: SectionModel.TeaserWidget2.TeaserImageStyle,
        wing: Wing?,
        bottomRightRadius: Int? = null
    ) {
        binding.premiumWing.bindWing(
            layout = layout,
            wing = wing,
            bottomRightRadius = bottomRightRadius
        )
    }

    fun setImageBackgroundColor(color: Int) {
        binding.image.setBackgroundColor(color)
    }

    fun setMediaPill(link: Link?) {
        // The pill shows only for WebTv links or standard links of type POD_PLAYER; anything else,
        // including null, hides it.
        if (link != null && isPillLink(link)) {
            val textSize = if (context.isCompactWidth()) 14f else 12f
            binding.videoPill.setTextSize(textSize)
            if (link is WebTvLink) {

                // Live wins over duration: a live link that has a duration still reads LIVE, and a
                // link with neither gets empty text.
                when {
                    link.isLive == true -> {
                        binding.videoPill.text = "LIVE"
                    }
                    link.durationFormatted != null -> {
                        binding.videoPill.text = link.durationFormatted
                    }
                    else -> {
                        binding.videoPill.text = ""
                    }
                }
            } else {
                binding.videoPill.text = ""
            }

            // Every non-WebTv link that reaches here is a pod player link, so it gets the podcast
            // icon.
            val imageName = if (link is WebTvLink) "playred@100" else "podcast_icon"

            val config = config
            val media = config.assets?.svgs?.findSvgAsset(imageName, useDarkmode = false)

            val density = context?.resources?.displayMetrics?.density ?: 1f
            val resourceSize = if (context.isCompactWidth()) 32 else 24
            // If no SVG asset is found, the drawable is null and the pill shows its text without
            // an icon.
            val drawable = media?.svg?.svgToPictureDrawable(
                scale = density,
                width = resourceSize,
                height = resourceSize
            )

            binding.videoPill.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

            val background =
                if (context.isCompactWidth()) (R.drawable.rounded_background_video_icon_large) else R.drawable.rounded_background_video_icon


            // The rounded background appears only when the WebTv link is live or has a formatted
            // duration, the same cases that set the pill text from the link.
            if ((link is WebTvLink && link.isLive == true) || (link is WebTvLink && link.durationFormatted != null)) {
                binding.videoPill.setBackgroundResource(background)
            } else {
                binding.videoPill.background = null
            }

            binding.videoPill.setVisible()
        } else {
            binding.videoPill.setGone()
        }
    }

    /**
     * This is the shared rule for which links get a pill; setMediaPill checks it before any
     * binding work.
     */
    fun isPillLink(link: Link): Boolean {
        return link is WebTvLink || (link as? StandardLink)?.type == Link.Type.POD_PLAYER
    }
}
