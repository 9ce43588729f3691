/*
 * Moves a video player out of its list row into this floating overlay as the list scrolls, shrinks
 * it as scrolling continues, and puts it back into the row when the list is scrolled back above
 * it. onRecyclerScrolled runs on each scroll event. It picks the first visible and the first
 * completely visible rows, moves the player in or out with moveToSticky or attachPlayerToHolder,
 * then calls updateScrollOffset, updateStickyLayout and updateDescription in that order. These
 * methods share the sticky row, its position, the expanded height, the scroll offset and the
 * collapsed and guard flags. Players are looked up in VideoPlayerManager.players by the row
 * article's videoIdentifier.
 */
package se.brinevo.lib.content.video.krakenplayer

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ViewStickyKrakenVideoBinding
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.setGone
import androidx.core.view.isVisible
import app.extensions.runOnUiThread
import app.extensions.setVisible
import app.podcast.card.VideoViewHolder
import app.ui.extensions.applyVerticalMargins
import app.kraken.ui.VideoPlayerManager
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.launcher.R
import app.ui.teaser.BorderRadius
import kotlin.math.abs

class KrakenStickyVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * While true, updateStickyLayout leaves the size untouched; startScrollGuard sets it and
     * clears it hideDelayMillis later.
     */
    private var scrollGuard = false
    private val hideDelayMillis = 1500L
    private var descriptionShown = false

    /**
     * Set true by restoreSticky after a tap expands the overlay; while true, upward scrolling (dy
     * < 0) in updateStickyLayout picks the full height instead of the scrolled height.
     */
    private var collapsed = false

    /**
     * Pixels scrolled since the player became sticky; updateStickyLayout subtracts it from the
     * full player height.
     */
    private var scrollOffset = 0
    private var expandedHeight = 0

    /**
     * -1 means no row has handed its player to the overlay yet; autoPlayOnScroll checks this
     * before moving the player back.
     */
    private var stickyPosition = -1
    private var stickyViewHolder: VideoViewHolder? = null

    private val stickyPadding = context.dpToPx(8)
    /**
     * Minimum overlay height: padding plus 100dp of player, so the smallest player height is
     * 100dp.
     */
    private val stickyThreshold = stickyPadding + context.dpToPx(100)

    private val binding = ViewStickyKrakenVideoBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.stickyClose.setOnClickListener { onCloseClicked(this, it) }
        binding.stickyClick.setOnClickListener { onStickyClicked(this, it) }
        binding.stickyBackground.setRadius(BorderRadius(8, 8, 8, 8))
        binding.stickyBackground.elevation = context.dpToPx(4).toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.stickyBackground.outlineAmbientShadowColor = context.getCompatColor(R.color.shadow2)
            binding.stickyBackground.outlineSpotShadowColor = context.getCompatColor(R.color.shadow2)
        }
        // The top strip is three paddings tall.
        binding.whiteTop.layoutParams.height = stickyPadding * 3
    }

    private val krakenPlayerView: KrakenPlayer?
        get() = binding.videoWrapper.children.filterIsInstance<KrakenPlayer>().firstOrNull()

    private fun setCurrentVideoParams(vh: VideoViewHolder) {
        // Read after the player has been removed from the row container; measuredHeight still
        // holds the size from the last layout pass.
        expandedHeight = vh.krakenInclude.krakenPlayerView.measuredHeight + stickyPadding
        scrollOffset = 0
        stickyPosition = vh.absoluteAdapterPosition
        stickyViewHolder = vh
        collapsed = false
    }

    private fun setRatio(vp: KrakenPlayer) {
        (vp.parent as? FrameLayout)?.let {
            val ratio = vp.aspectRatio
            val lp = it.layoutParams as? ConstraintLayout.LayoutParams
            lp?.dimensionRatio = "H,$ratio"
            it.layoutParams = lp
        }
    }

    private fun setScale(scale: Float) {
        krakenPlayerView?.apply {
            // A zero pivot makes the player shrink toward its top-left corner rather than its
            // centre.
            pivotX = 0f
            pivotY = 0f
            scaleX = scale
            scaleY = scale
        }
    }

    private fun setStickyLayoutParams(height: () -> Int) {
        // Scale is the new player height over the full player height, e.g. 300 / 400 = 0.75;
        // before any video params are set, expandedHeight is 0 and the scale stays 1.
        setScale(if (expandedHeight == 0) 1f else height().toFloat() / (expandedHeight.toFloat() - stickyPadding.toFloat()))
        layoutParams.height = stickyPadding + height()
        requestLayout()
    }

    /**
     * Refreshes the currently sticky item and applies any bindings
     * */
    fun refreshStickyItem() {
        // Only notifies when the holder is still bound to the sticky position, so a holder
        // recycled for another row is not refreshed.
        stickyViewHolder?.let { vh ->
            if (vh.absoluteAdapterPosition == stickyPosition) {
                vh.bindingAdapter?.notifyItemChanged(stickyPosition)
            }
        }
    }

    fun attachPlayerToHolder(holder: VideoViewHolder, player: KrakenPlayer) {
        setScale(1f)
        resetPlayer()

        // A View can have only one parent, so the player is detached from the overlay or any other
        // parent before being added to the row.
        binding.videoWrapper.removeAllViews()
        (player.parent as? ViewGroup)?.removeView(player)
        holder.krakenInclude.krakenPlayerView.addView(player)
        player.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        player.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        player.sticky = false

        // Hides the whole overlay now that the player is back in its row.
        setGone()
    }

    fun updateScrollOffset(
        firstVisibleViewHolder: RecyclerView.ViewHolder?,
        dy: Int,
        krakenPlayerManager: VideoPlayerManager
    ) {
        val player = getPlayerForViewHolder(krakenPlayerManager, firstVisibleViewHolder)
        if (firstVisibleViewHolder is VideoViewHolder && player != null && player.isInStickyView()) {
            // While the first visible row's player is sticky, the offset is recomputed from how
            // far that row's top has scrolled off screen, instead of adding dy.
            scrollOffset = abs(firstVisibleViewHolder.itemView.top) + stickyPadding
        } else {
            scrollOffset += dy
        }
    }

    fun moveToSticky(holder: VideoViewHolder, player: KrakenPlayer) {
        player.prepareForSticky()
        setScale(1f)
        player.sticky = true
        // Clearing autoStartVideo means later auto-play checks move this player back into the
        // overlay only if it is playing.
        getArticle(holder)?.autoStartVideo = false
        binding.videoWrapper.removeAllViews()
        holder.krakenInclude.krakenPlayerView.removeAllViews()
        (player.parent as? ViewGroup)?.removeView(player)
        binding.videoWrapper.addView(player)

        setRatio(player)
        // Fixes the player to the pixel size it had in the row, so the later scaling in setScale
        // works on a fixed size.
        player.layoutParams.width = player.measuredWidth
        player.layoutParams.height = player.measuredHeight

        binding.stickyBackground.applyVerticalMargins(stickyPadding)

        setVisible()
        setCurrentVideoParams(holder)
    }

    fun isNonSticky(firstCompletelyVisibleHolder: RecyclerView.ViewHolder?): Boolean {
        // True only when the row has an article whose isSticky is false; a missing article gives
        // false.
        return getArticle(firstCompletelyVisibleHolder)?.isSticky == false
    }

    fun resetPlayer() {
        krakenPlayerView?.resetControls()
    }

    /**
     * Shows the video description, if there is one, when the sticky player is shrunk to its minimum height,
     * and hides it otherwise.
     * */
    fun updateDescription() {
        // The overlay is at most stickyThreshold tall only when updateStickyLayout has shrunk the
        // player to its minimum height.
        if (height <= stickyThreshold) {
            collapsed = false
            descriptionShown = true
            showDescription(stickyViewHolder?.getCurrentItem()?.description)
        } else hideDescription()
    }

    fun showDescription(videoDescription: String?) {
        // Skips null text, and does not rewrite the text while the description is already shown.
        if (videoDescription != null && !binding.description.isVisible) {
            binding.description.text = videoDescription
            binding.description.setVisible()
            collapsed = false
        }
    }

    /** Resets sticky player if user presses close*/
    fun resetSticky() {
        krakenPlayerView?.let {
            it.pause()
            setScale(1f)
            resetPlayer()
            setGone()
            hideDescription()
            descriptionShown = false
            it.stop()
            it.userPaused = true
            // Asks the adapter to rebind the row that gave up the player.
            refreshStickyItem()
            it.sticky = false
            it.playing = false
        }
    }

    fun hideDescription() {
        if (binding.description.isVisible) {
            binding.description.setGone()
        }
    }

    fun restoreSticky() {
        startScrollGuard()
        setScale(1f)
        resetPlayer()
        // Jumps straight to the full height; the scroll guard started above keeps
        // updateStickyLayout from shrinking it again for hideDelayMillis.
        layoutParams.height = expandedHeight
        requestLayout()
        descriptionShown = false
        collapsed = true
        context.runOnUiThread { hideStickyClick() }
    }

    private fun hideStickyClick() {
        binding.stickyClick.setGone()
    }

    /**
     * Moves the player back to its list item when the list is scrolled above it, or into the sticky view
     * when the first visible item has a player that should be shown there.
     */
    fun autoPlayOnScroll(
        firstCompletelyVisibleHolder: RecyclerView.ViewHolder?,
        firstVisibleHolder: RecyclerView.ViewHolder?,
        krakenPlayerView: KrakenPlayer?,
        krakenPlayerManager: VideoPlayerManager
    ) {
        val holder = stickyViewHolder
        when {
            // The list has been scrolled back so that a row above the sticky row is fully visible;
            // the player returns to its row unless it is fullscreen.
            firstCompletelyVisibleHolder != null && stickyPosition != -1 && firstCompletelyVisibleHolder.absoluteAdapterPosition < stickyPosition && krakenPlayerView != null && krakenPlayerView.isInStickyView() && !krakenPlayerView.isFullscreen() && holder != null ->
                attachPlayerToHolder(holder, krakenPlayerView)

            // Only rows that show video, and only in portrait, can send their player to the
            // overlay.
            firstVisibleHolder !is VideoViewHolder || !isPortrait() -> return

            else -> {
                if (isNonSticky(firstVisibleHolder)) return
                val player =
                    getPlayerForViewHolder(krakenPlayerManager, firstVisibleHolder) ?: return
                if (!player.isInStickyView()) {
                    if (getArticle(firstVisibleHolder)?.autoStartVideo == true || player.isPlaying) {
                        moveToSticky(firstVisibleHolder, player)
                    }
                }
            }
        }
    }

    fun findFirstCompletelyVisibleHolder(recyclerView: RecyclerView): RecyclerView.ViewHolder? {
        // Needs a LinearLayoutManager; when no row is completely visible, the position is
        // RecyclerView.NO_POSITION and the lookup gives null.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        return recyclerView.findViewHolderForAdapterPosition(firstPosition)
    }

    fun findFirstVisibleHolder(recyclerView: RecyclerView): RecyclerView.ViewHolder? {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        return recyclerView.findViewHolderForAdapterPosition(firstPosition)
    }

    fun getPlayerForViewHolder(
        krakenPlayerManager: VideoPlayerManager, firstVisibleHolder: RecyclerView.ViewHolder?
    ) = krakenPlayerManager.players[getArticle(firstVisibleHolder)?.videoIdentifier]

    fun getArticle(holder: RecyclerView.ViewHolder?): WebTvArticle? =
        (holder as? VideoViewHolder)?.getCurrentItem()?.webTvArticle

    fun isPortrait(): Boolean =
        Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    companion object {
        private fun onCloseClicked(stickyView: KrakenStickyVideoView, view: View) {
            // Pauses before resetSticky, which pauses and stops the player again.
            stickyView.krakenPlayerView?.pause()
            stickyView.resetSticky()
        }

        private fun onStickyClicked(stickyView: KrakenStickyVideoView, v: View) {
            stickyView.restoreSticky()
        }
    }

    fun startScrollGuard() {
        scrollGuard = true
        Handler(Looper.getMainLooper()).postDelayed({ scrollGuard = false }, hideDelayMillis)
    }

    fun updateStickyLayout(scrollOffset: Int, dy: Int) {
        val player = krakenPlayerView
        // While an ad plays, the overlay is held at full height and the shrinking below is
        // skipped.
        if (player?.content == KrakenPlayer.Content.AD) {
            restoreSticky()
            return
        }

        if (scrollGuard) return

        // Heights here leave out the padding. With 8dp = 16px, threshold = 216, expandedHeight =
        // 416: min = 200, max = 400; scrollOffset 100 gives playerHeight 300.
        val currentPlayerHeight = height - stickyPadding
        val minPlayerHeight = stickyThreshold - stickyPadding
        val maxPlayerHeight = expandedHeight - stickyPadding
        val playerHeight = maxOf(minPlayerHeight, maxPlayerHeight - scrollOffset)
        val futurePlayerHeight = maxOf(minPlayerHeight, currentPlayerHeight - dy)

        when {
            // Strictly between min and max the height follows the scroll offset, e.g. 300, giving
            // overlay height 316 and scale 0.75.
            playerHeight in (minPlayerHeight + 1)..<maxPlayerHeight ->
                setStickyLayoutParams { if (dy < 0 && collapsed) maxPlayerHeight else playerHeight }

            // At either bound with room left above min, the current height moves by dy and is
            // clamped, e.g. 300 with dy 50 becomes 250.
            currentPlayerHeight > minPlayerHeight ->
                setStickyLayoutParams { minOf(futurePlayerHeight, maxPlayerHeight) }

            // Reached when the current height is below min; it snaps to min, or to max when
            // scrolling up after a tap.
            currentPlayerHeight != minPlayerHeight ->
                setStickyLayoutParams { if (dy < 0 && collapsed) maxPlayerHeight else minPlayerHeight }
        }

        // Update clickable overlay if necessary.
        binding.stickyClick.apply {
            // The tap overlay shows whenever the player is smaller than full size; tapping it
            // calls restoreSticky.
            if (playerHeight < maxPlayerHeight) setVisible() else setGone()
        }

        krakenPlayerView?.let {
            // Controls are hidden only while the sticky player is smaller than full size.
            if (!it.isInStickyView() || playerHeight >= maxPlayerHeight) return@let
            krakenPlayerView?.hideControls()
        }
    }

    fun onRecyclerScrolled(
        recyclerView: RecyclerView, krakenPlayerManager: VideoPlayerManager, dy: Int
    ) {
        val firstCompletelyVisibleHolder = findFirstCompletelyVisibleHolder(recyclerView)
        if (isNonSticky(firstCompletelyVisibleHolder)) return
        val firstVisibleHolder = findFirstVisibleHolder(recyclerView)
        val holder = firstCompletelyVisibleHolder as? VideoViewHolder
        val top = holder?.itemView?.top ?: 0
        // The first fully visible row has reached the top of the list, within the padding.
        if (holder != null && isPortrait() && top <= stickyPadding) {
            val player =
                getPlayerForViewHolder(krakenPlayerManager, holder) ?: return
            if (player.isFullscreen()) return
            if (player.loadingFailed) return // Do nothing if the player failed to load
            if (player.userPaused) return // Do nothing if the user paused the player
            if (!player.isInStickyView()) {
                if (getArticle(holder)?.autoStartVideo == true || player.isPlaying) {
                    moveToSticky(holder, player)
                }
            }
        } else if (holder != null) {
            // The row is fully visible again but below the top, so its sticky player goes back
            // into it.
            if (holder.absoluteAdapterPosition == stickyPosition) {
                val player: KrakenPlayer =
                    getPlayerForViewHolder(krakenPlayerManager, holder) ?: return
                if (player.isFullscreen()) return
                if (player.isInStickyView()) {
                    attachPlayerToHolder(holder, player)
                }
            }
        }
        // The layout steps run in order: the offset is updated before the layout uses it, and the
        // description step reads the height set by updateStickyLayout.
        autoPlayOnScroll(
            firstCompletelyVisibleHolder, firstVisibleHolder, krakenPlayerView, krakenPlayerManager
        )
        updateScrollOffset(firstVisibleHolder, dy, krakenPlayerManager)
        updateStickyLayout(scrollOffset, dy)
        updateDescription()
    }
}
