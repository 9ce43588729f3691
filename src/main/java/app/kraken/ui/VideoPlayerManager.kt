/*
 * Keeps one KrakenPlayer per video identifier and binds it into a KrakenVideoBinding list item,
 * showing either the live player or a placeholder with an image, title and pill. bindArticle is
 * the entry point: it fetches or creates the player, copies tracking data from the fragment,
 * clears the holder, sizes it by aspect ratio, and then either attaches the player or shows the
 * placeholder. A click on the holder attaches the player later. Each player gets two callbacks
 * that act on the shared players map, so starting one player prepares all others for release.
 * releaseAll empties the map, so later binds build new players.
 */
package app.kraken.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.ArticleFragment
import app.core.BaseContentFragment
import app.di2.UserAgentInfo
import app.extensions.runOnUiThread
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setVisible
import app.extensions.svgToPictureDrawable
import app.feed.PaywallCallbacks
import app.section.WebPageFragment
import app.ui.binding.KrakenVideoBinding
import app.ui.extensions.isCompactWidth
import app.util.DeviceInfo
import se.brinevo.api.config.model.SvgAsset
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.video.krakenplayer.KrakenPlayer
import se.brinevo.lib.content.video.krakenplayer.KrakenStickyVideoView
import se.brinevo.lib.tracking.BnTracker
import se.brinevo.lib.view.AspectRatioImageView
import se.brinevo.lib.view.ExpCardView
import se.brinevo.lib.web.bridge.ExpJsBridge
import performance.CrashReporter
import app.consent.CmpManager

/**
 * All eight constructor values are forwarded unchanged into each KrakenPlayer that
 * getOrCreatePlayer builds.
 */
class VideoPlayerManager(
    private val userAgent: UserAgentInfo,
    private val deviceInfo: DeviceInfo,
    private val expJsBridge: ExpJsBridge,
    private val cmpManager: CmpManager,
    private val sharedPreferences: SharedPreferences,
    private val krakenUrl: String,
    private val bnTracker: BnTracker,
    private val performance: CrashReporter
) {

    /** Players keyed by video identifier. */
    var players: MutableMap<String, KrakenPlayer> = mutableMapOf()

    /**
     * Given to every player. When the player with this key calls it, every other player in the map
     * is prepared for release.
     */
    private var pauseOthersCallback: (String) -> Unit = { key ->
        pauseOtherPlayers(key)
    }

    /**
     * Given to every player so it can ask to resume under the rule in resumeIfPausedByDetach.
     */
    private var resumeCallback: (String) -> Unit = { key ->
        resumeIfPausedByDetach(key)
    }

    private fun postReleaseOnUiThread(playerView: KrakenPlayer) {
        // Reaches the UI thread through the player's own context, because the sticky-view reset
        // touches views.
        playerView.context.runOnUiThread {
            releaseStickyVideo(playerView, this)
        }
    }


    private fun releaseStickyVideo(playerView: KrakenPlayer, context: Context) {
        // Only the fourth ancestor is checked. If the chain is shorter, the safe calls yield null
        // and nothing is reset.
        val parent = playerView.parent?.parent?.parent?.parent // Traverse up to find KrakenStickyVideoView
        if (parent is KrakenStickyVideoView) {
            parent.resetSticky()
        }
    }

    private fun pauseOtherPlayers(key: String) {
        // Players are prepared for release but stay in the map, so getOrCreatePlayer still returns
        // them for their identifiers.
        for ((k, player) in players) {
            if (k != key) {
                player.prepareForRelease()
                postReleaseOnUiThread(player)
            }
        }
    }

    /** Resumes the player for [key] if it was paused by detach and no player is playing. */
    private fun resumeIfPausedByDetach(key: String) {
        // Returns quietly when no player is stored under key.
        val player = players.filterKeys { it == key }.values.firstOrNull() ?: return
        // Resumes only if no player in the map is playing, so a detached player never starts
        // alongside another one.
        if (player.pausedByDetach && !hasPlayingPlayer()) {
            player.resumeFromDetach()
        }
    }

    /**
     * Sets the hidden flag on every stored player. What the flag does is left to KrakenPlayer.
     */
    fun hiddenAll(hidden: Boolean) {
        for (player in players) {
            player.value.hidden = hidden
        }
    }

    fun resumeAll() {
        for (player in players) {
            player.value.play()
        }
    }

    fun pauseAll() {
        for (player in players) {
            player.value.pause()
        }
    }

    fun releaseAll() {
        for (player in players) {
            // Playback is stopped before destroy. The map is then replaced, so every later bind
            // creates a fresh player.
            player.value.stopPlayback()
            player.value.destroy()
        }
        players = mutableMapOf()
    }

    fun hasPlayingPlayer(): Boolean {
        // False for an empty map.
        return players.filter { it.value.isPlaying }.isNotEmpty()
    }

    private fun onVideoClicked(
        fragment: PaywallCallbacks,
        videoPlayerManager: VideoPlayerManager,
        videoHolder: ExpCardView,
        binding: KrakenVideoBinding,
        position: Int,
        playerView: KrakenPlayer,
        it: View,
    ) {
        (fragment as? ArticleFragment)?.clearScrollState()
        // Passing fromClick = true records that the player was attached by a click.
        // applyPlaceholderLayout then swaps the image, title and pill for the player holder.
        videoPlayerManager.bindPlayerToLayout(videoHolder, binding, position, playerView, fromClick = true)
        videoPlayerManager.applyPlaceholderLayout(binding)
    }

    /**
     * Each call updates the position and the progress bar, even when the player is already
     * attached. The progress bar shows until the player reports loaded.
     */
    fun bindPlayerToLayout(layout: FrameLayout, binding: KrakenVideoBinding, position: Int, playerView: KrakenPlayer, fromClick: Boolean = false) { // Only add the player if the video is not already in the layout/view-hierarchy
        playerView.viewHolderPosition = position
        val progressIndicator = binding.krakenProgressBar
        if (!playerView.loaded) {
            progressIndicator.setVisible()
        } else {
            progressIndicator.setGone()
        }
        if (!playerView.isAddedToLayout()) {
            layout.setVisible()
            playerView.setAddedToLayout(fromClick)
            // The holder is emptied so it hosts only this player.
            layout.removeAllViews()

            // Ensure playerView is not already attached to another parent
            (playerView.parent as? ViewGroup)?.removeView(playerView)

            // A View may have only one parent, so detaching it above keeps addView from throwing
            // IllegalStateException.
            layout.addView(playerView)

            // Let the player fill the holder
            playerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Set after addView, because addView supplies default layout params when the view has
            // none.
            playerView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    fun applyPlaceholderLayout(binding: KrakenVideoBinding) {
        // Title is gone, but pill and image stay invisible, so they still take up layout space.
        binding.videoTitle.setGone()
        binding.videoPill.setInvisible()
        binding.videoImage.setInvisible()
        binding.krakenPlayerView.setVisible()

    }

    fun getOrCreatePlayer(webTvArticle: WebTvArticle, activity: Activity): KrakenPlayer { // Create the player only once and store them in a map
        // A duplicate identifier returns the cached player, even if the article's URL or autostart
        // value differs.
        var player = players[webTvArticle.videoIdentifier]
        if (player == null) {
            // Needs at least one entry in videoStreams: index 0 supplies the player's dimension
            // ratio.
            player = KrakenPlayer(activity as MainActivity, userAgent.userAgentString(), deviceInfo, webTvArticle.linkUrl, webTvArticle.autoStartVideo, cmpManager, expJsBridge, sharedPreferences::getString, krakenUrl, webTvArticle.videoStreams[0].aspectRatio.dimensionRatio, pauseOthersCallback, resumeCallback, bnTracker, performance, webTvArticle.videoIdentifier)
            players[webTvArticle.videoIdentifier] = player
        }
        return player
    }

    fun bindArticle(webTvArticle: WebTvArticle, activity: Activity, fragment: PaywallCallbacks, krakenLayout: KrakenVideoBinding, position: Int, asset: SvgAsset?) {
        val playerView: KrakenPlayer = getOrCreatePlayer(webTvArticle, activity)
        val baseFragment = fragment as? BaseContentFragment
        playerView.requestTrackingInfo = baseFragment?.requestTrackingInfo
        // Only ArticleFragment and WebPageFragment provide tracking info. Any other fragment sets
        // it to null.
        playerView.trackingInfo = when (fragment) {
            is ArticleFragment -> fragment.getTrackingInfo()
            is WebPageFragment -> fragment.trackingInfo
            else -> null
        }

        // Always clear the holder first
        val holder = krakenLayout.krakenPlayerView
        // Clearing happens before the released check, so a released player leaves the holder
        // empty.
        holder.removeAllViews()

        val videoStream = webTvArticle.videoStreams.getOrNull(0)
        val aspectRatio = videoStream?.aspectRatio

        // This returns before the aspect ratio, the placeholder, the image and the click listener
        // are applied.
        if (playerView.isReleased) {
            // A released player is not bound
            return
        }

        // Apply dynamic aspect ratio to container
        applyAspectRatio(aspectRatio, krakenLayout)
        // Placeholder state
        if (webTvArticle.autoStartVideo || playerView.loaded) {
            // The player shows at once when the article autostarts or the player has already
            // loaded.
            applyPlaceholderLayout(krakenLayout)
            bindPlayerToLayout(holder, krakenLayout, position, playerView)
        } else {
            showPlaceholder(webTvArticle, krakenLayout, asset)
        }

        val validAspectRatios = webTvArticle.image.availableAspectRatios
        // For example, a stream ratio missing from the image's availableAspectRatios, or a missing
        // stream, falls back to ANNAN.
        val imageAspectRatio = if (aspectRatio != null && aspectRatio in validAspectRatios) {
            aspectRatio
        } else {
            AspectRatio.ANNAN // Fallback
        }

        krakenLayout.videoImage.setImage(webTvArticle.image, imageAspectRatio)

        // Click listener
        holder.setOnClickListener {
            // Tapping a placeholder attaches the player and switches the layout.
            onVideoClicked(fragment, this, holder, krakenLayout, position, playerView, it)
        }
    }

    private fun showPlaceholder(article: WebTvArticle, binding: KrakenVideoBinding, asset: SvgAsset?) {
        applyPillIcon(asset, binding)
        binding.videoTitle.setVisible()
        binding.videoPill.setVisible()
        binding.videoImage.setVisible()
        // Live articles show the fixed text LIVE in place of the duration.
        binding.videoPill.text = if (article.isLive) "LIVE" else article.durationFormatted
    }

    private fun applyAspectRatio(ratio: AspectRatio?, binding: KrakenVideoBinding) {
        val params: ConstraintLayout.LayoutParams? = binding.krakenPlayerView.layoutParams as? ConstraintLayout.LayoutParams
        if (params != null) {
            // "H," makes ConstraintLayout derive height from width. With no ratio and a width of
            // 320, "16:9" gives a height of 180.
            val aspectString = ratio?.dimensionRatio ?: "16:9"
            params.dimensionRatio = "H,$aspectString"
        }
        binding.krakenPlayerView.layoutParams = params
    }

    private fun applyPillIcon(asset: SvgAsset?, binding: KrakenVideoBinding) {
        val context = binding.root.context
        // Without a context, the smaller sizes and a density of 1 are used.
        val isPhoneOrTablet = context?.isCompactWidth() ?: false
        val density = context?.resources?.displayMetrics?.density ?: 1f
        
        // Compact width gets a 32 icon, 14sp text and the large background. Other widths get 24,
        // 12sp and the regular background.
        val sizePx = if (isPhoneOrTablet) 32 else 24
        val textSizeSp = if (isPhoneOrTablet) 14f else 12f
        
        val drawable = asset?.svg?.svgToPictureDrawable(density, sizePx, sizePx)
        
        val bgRes = if (isPhoneOrTablet) R.drawable.rounded_background_video_icon_large else R.drawable.rounded_background_video_icon
        
        binding.videoPill.setBackgroundResource(bgRes)
        // A null asset or svg gives a null drawable, which clears the pill's start icon.
        binding.videoPill.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        binding.videoPill.textSize = textSizeSp
    }
}
