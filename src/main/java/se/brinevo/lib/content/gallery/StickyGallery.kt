/*
 * Draws a floating, rounded image above a RecyclerView of gallery slides and swaps it as the list
 * scrolls. onScrolled picks the item to follow and passes it to showSticky. showSticky hides the
 * view in phone landscape, loads the first slide when a new gallery starts, records currentGallery
 * and then calls updateStickyItems. That step pins or lifts the view with updateStickyPosition and
 * preloads slides crossing the view in the scroll direction through loadStickyImage.
 * lastLoadedImage holds the key of the last image requested, so the same slide is not fetched
 * twice, and loads are limited to currentGallery.
 */
package se.brinevo.lib.content.gallery

import coil.size.Scale
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import app.extensions.setVisible
import app.ui.binding.StickyArticleImageBinding
import app.ui.extensions.applyVerticalMargins
import app.ui.extensions.imageUrl
import app.ui.teaser.BorderRadius
import coil.imageLoader
import coil.request.ImageRequest
import coil.transition.TransitionTarget
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.launcher.R
import ui.holders.ArticleViewHolder

class StickyGallery @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private var _binding: StickyArticleImageBinding? = null
    val binding: StickyArticleImageBinding get() = _binding!!

    /**
     * imageKey of the last requested image; 0 also stands for none.
     */
    var lastLoadedImage: Int = 0
    /**
     * Gallery id of the item last passed to showSticky; loadStickyImage ignores items from any
     * other gallery.
     */
    var currentGallery: String? = null

    init {
        _binding =
            StickyArticleImageBinding.inflate(LayoutInflater.from(context), this, true)
        binding.imageWrapper.setRadius(
            BorderRadius(8, 8, 8, 8)
        )
        // Elevation casts the shadow. Custom shadow colours exist only from API 28, so older
        // devices keep the default shadow.
        binding.imageWrapper.elevation = context.dpToPx(4).toFloat()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            binding.imageWrapper.outlineAmbientShadowColor =
                context.getCompatColor(R.color.shadow2)
            binding.imageWrapper.outlineSpotShadowColor =
                context.getCompatColor(R.color.shadow2)
        }
    }

    fun updateStickyPosition(stickyViewHolder: ArticleViewHolder) {
        // Offset at which this view sits at the item's bottom with 16 dp to spare. Example: an
        // item of 1,000 px, this view at 300 px and 16 dp = 48 px give 652.
        val currentPosition = stickyViewHolder.binding.root.height -
                this.height - context.dpToPx(16)

        // Only on the last item, once it has scrolled up by at least that offset, does the view
        // follow it. A top of -700 gives translationY 652 - 700 = -48, so the view slides off with
        // the gallery instead of overlapping what follows. Otherwise it stays at its laid-out
        // place.
        if (stickyViewHolder.isLastItem() &&
            -stickyViewHolder.itemView.top >= currentPosition
        ) {
            // Ensures the last slide's image is the one shown while the view rides with it.
            if (imageKey(stickyViewHolder)
                != lastLoadedImage
            ) {
                binding.stickyImage.loadImage(
                    stickyViewHolder.item?.slide?.image,
                    AspectRatio.ANNAN,
                )
                lastLoadedImage = imageKey(stickyViewHolder)
            }
            this.translationY = (currentPosition + stickyViewHolder.itemView.top).toFloat()
        } else {
            this.translationY = 0f
        }
    }

    fun loadStickyImage(
        viewHolder: ArticleViewHolder,
    ) {
        // Items of another gallery are ignored, so the view keeps showing its own gallery.
        if (viewHolder.item?.galleryId !=
            currentGallery
        )
            return

        if (imageKey(viewHolder)
            != lastLoadedImage
        ) {
            // Requests the URL sized to the sticky view's current width. A slide without an image
            // changes nothing, lastLoadedImage included.
            viewHolder.item?.slide?.image?.let { image ->
                context.imageLoader
                    .enqueue(
                        ImageRequest.Builder(context)
                            .data(
                                image.imageUrl(
                                    AspectRatio.ANNAN,
                                    binding.stickyImage.width
                                )
                            )
                            .scale(Scale.FILL)
                            .crossfade(300)
                            .target(object :
                                TransitionTarget {
                                override val view: android.view.View
                                    get() = binding.stickyImage

                                override val drawable: Drawable?
                                    get() = binding.stickyImage.drawable

                                override fun onSuccess(result: Drawable) {
                                    binding.stickyImage.setImageDrawable(
                                        result
                                    )
                                    (result as? Animatable)
                                        ?.start()
                                }
                            })
                            .build()
                    )
                // Marked on enqueue, not on success, so the same image is not requested again
                // while it is in flight or after it fails.
                lastLoadedImage = imageKey(viewHolder)
            }
        }
    }

    /**
     * Based on the image's hashCode, so images that hash alike count as already loaded. A missing
     * image gives 0, the initial value.
     */
    fun imageKey(holder: ArticleViewHolder): Int =
        holder.item?.slide?.image?.hashCode() ?: 0

    fun onScrolled(
        recyclerView: RecyclerView,
        dy: Int,
        isTablet: Boolean,
        lastOrientation: Int
    ) {
        val firstVisibleItemPosition =
            (recyclerView.layoutManager as? LinearLayoutManager)
                ?.findFirstVisibleItemPosition() ?: 0

        val currentView =
            recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)
        val nextView =
            recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition + 1)

        // A missing holder gives edges of 0, which counts as off screen, so the next item is
        // tried.
        val viewTopEdge = (currentView?.itemView?.top ?: 0)
        val viewBottomEdge =
            viewTopEdge + (currentView?.itemView?.measuredHeight ?: 0)
        // An item with 8 dp or less still showing is treated as gone, and the next item is
        // followed.
        val isCurrentOutsideScreen =
            viewBottomEdge <= context.dpToPx(8)
        val currentStickyView = if (isCurrentOutsideScreen) {
            nextView
        } else {
            currentView
        }

        if (currentStickyView is ArticleViewHolder) {
            showSticky(recyclerView, isTablet, lastOrientation, currentStickyView, dy)
        } else {
            setGone()
        }
    }

    fun updateStickyItems(
        recyclerView: RecyclerView,
        stickyViewHolder: ArticleViewHolder,
        dy: Int
    ) {
        val buffer = context.dpToPx(16)
        val layoutManager =
            recyclerView.layoutManager as? LinearLayoutManager
        updateStickyPosition(
            stickyViewHolder,
        )
        // A dy of 0 counts as scrolling up.
        val scrollingDown = dy > 0
        // Without a LinearLayoutManager the range collapses to position 0 only.
        val startPosition =
            layoutManager?.findFirstVisibleItemPosition() ?: 0
        val endPosition =
            layoutManager?.findLastVisibleItemPosition() ?: 0
        val stickyHeight =
            stickyViewHolder.binding.root.height
        (startPosition..endPosition).forEach { index ->
            val view =
                recyclerView.findViewHolderForAdapterPosition(index)
            if (view is ArticleViewHolder) {
                // Tops are shifted up by the 16 dp buffer. Scrolling down, an item loads once its
                // shifted top is within (0, height]: with height 300 and a 48 px buffer, a top of
                // 200 gives 152 and loads. Scrolling up, an item loads while its shifted top is
                // above the view but the top plus the sticky item's height still reaches past the
                // view's bottom.
                val viewTop = view.itemView.top - buffer
                if (scrollingDown && viewTop <=
                    this.height && viewTop > 0
                ) {
                    loadStickyImage(view)
                } else if (
                    !scrollingDown
                    &&
                    viewTop + stickyHeight > this.height
                    && viewTop < 0
                ) {
                    loadStickyImage(view)
                }
            }
        }
    }

    fun showSticky(
        recyclerView: RecyclerView,
        isTablet: Boolean,
        currentOrientation: Int,
        stickyViewHolder: ArticleViewHolder,
        dy: Int
    ) {
        // Phones in landscape never show the view; tablets show it in either orientation.
        if (!isTablet && currentOrientation ==
            Configuration.ORIENTATION_LANDSCAPE
        ) {
            setGone()
            return
        } else {
            setVisible()
        }

        binding.imageWrapper.applyVerticalMargins()
        val currentPosition =
            stickyViewHolder.item?.position
        // At a gallery's first slide, a change of gallery loads the image straight away instead of
        // waiting for updateStickyItems.
        if (currentPosition == 0) {
            if (stickyViewHolder.item
                    ?.galleryId != currentGallery
            ) {
                binding.stickyImage.loadImage(
                    stickyViewHolder.item?.slide?.image,
                    AspectRatio.ANNAN,
                )
                lastLoadedImage = imageKey(
                    stickyViewHolder
                )
            }
        }

        // Assigned after the comparison above, which needs the previous gallery. It must also come
        // before updateStickyItems, whose loads require a match.
        currentGallery =
            stickyViewHolder.item
                ?.galleryId

        updateStickyItems(recyclerView, stickyViewHolder, dy)
    }

}
