/*
 * Shows a sticky bar that plays a podcast stream through a media browser service and mirrors its
 * state. A call to playStream resets the views, connects the browser and then either uses a given
 * PodPlayer or fetches one by URL; playPod stores its metadata in podMeta and either starts the
 * service or sends the new stream to the running session. Once connected, a controller callback
 * drives icons, height animation and a one-second polling timer that writes position and duration
 * into the seekbar and labels. Dismissing releases the browser, the service and the timer
 * together, then slides the bar out and resets the views when the animation ends.
 */
package se.brinevo.lib.content.stickypod

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.SeekBar
import app.article2.ContentRepository
import app.ui.binding.ViewStickyNativePodBinding
import app.util.DeviceInfo
import app.environment.DispatcherProvider
import app.extensions.createAnimationEndListener
import app.extensions.dpToPx
import app.extensions.getCompatColor
import app.extensions.runOnUiThread
import app.extensions.setGone
import app.extensions.setVisible
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.parcelize.Parcelize
import logging.Log2
import app.bridge.NavigationEvents
import app.bridge.WebRequestHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.api.MoshiJsonParser
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.pod.PodPlayer
import se.brinevo.api.gyarados.model.pod.PodPlayerError
import se.brinevo.launcher.R
import se.brinevo.lib.ExpApplication
import tracking.PodPlayerTracker
import unnamed.loadSvgAsset
import unnamed.loadUrlWithRadius
import java.util.Timer
import java.util.TimerTask

class StickyNativePodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    private val coroutineDispatcher by inject<DispatcherProvider>()
    private val deviceInfo by inject<DeviceInfo>()
    private val expConfig by inject<ExpConfig>()
    private val podPlayerTracker by inject<PodPlayerTracker>()
    private val contentRepository by inject<ContentRepository>()
    /**
     * Pixel heights of the pod holder; animateHeight moves between exactly these two values.
     */
    private val collapsedHeight = context.dpToPx(55)
    private val expandedHeight = context.dpToPx(153)

    private var mediaBrowser: MediaBrowserCompat? = null
    private var podMeta = NativePodMeta()
    private lateinit var binding: ViewStickyNativePodBinding
    private var mediaController: MediaControllerCompat? = null
    /**
     * Stream URL now shown; playStream ignores repeat calls for the same URL, and dismiss and
     * showErrorView clear it so that URL can be started again.
     */
    private var currentUrl: String? = null

    private var pollTimer: Timer? = null
    /**
     * Taken from the application and may be null; onConnected, dismiss and openLink then skip
     * their activity work.
     */
    private val mainActivity = (context.applicationContext as? ExpApplication)?.mainActivity

    init {
        setBackgroundColor(context.getCompatColor(R.color.expNeutral01))
        binding = ViewStickyNativePodBinding.inflate(LayoutInflater.from(context), this)
    }

    private val connectionCallback: MediaBrowserCompat.ConnectionCallback =
        object : MediaBrowserCompat.ConnectionCallback() {
            // Builds a controller from the browser's session token, registers controllerCallback
            // on it and installs it on the activity, which is where dismiss later looks it up to
            // unregister. Without an activity or browser nothing is set up.
            override fun onConnected() {
                val activity = mainActivity ?: return
                val browser = mediaBrowser ?: return
                mediaController =
                    MediaControllerCompat(context, browser.sessionToken)
                mediaController?.registerCallback(controllerCallback)
                MediaControllerCompat.setMediaController(
                   activity ,
                    mediaController
                )
            }

            override fun onConnectionFailed() {
                // Logs only when Log2.count() is positive, as every log call in this class does.
                if (Log2.count() > 0) Log2.log(null, "StickyNativePodView onConnectionFailed")
            }

            override fun onConnectionSuspended() {
                if (Log2.count() > 0) Log2.log(null, "StickyNativePodView onConnectionSuspended")
            }
        }

    private var controllerCallback: MediaControllerCompat.Callback =
        object : MediaControllerCompat.Callback() {

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                super.onPlaybackStateChanged(state)

                // The service signals the end of a pod through its first custom action; playback
                // is then dismissed instead of being handled as a state.
                val isFinished = state?.customActions?.firstOrNull()?.action == "state_finished"

                if (isFinished) {
                    dismiss()
                    return
                }

                when(state?.state)
                {
                    PlaybackStateCompat.STATE_PLAYING -> {
                        binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(false))
                        // Restarting the timer here also resumes polling after a pause, since the
                        // paused branch cancels it.
                        startProgressTimer()
                        binding.playPauseIcon.setVisible()
                        // Hiding the spinner is what lets the timer's UI updates through, as they
                        // are skipped while progressBar is visible.
                        binding.progressBar.setGone()
                    }
                    PlaybackStateCompat.STATE_PAUSED -> {
                        binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(true))
                        stopProgressTimer()
                    }
                    PlaybackStateCompat.STATE_STOPPED -> {
                        stopProgressTimer()
                        binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(true))
                        binding.seekbar.progress = 0
                        binding.durationText.text = "00:00"
                        // progressText holds the elapsed time, the same as the timer updates.
                        binding.progressText.text = "00:00"
                    }
                }
            }

            override fun onSessionReady() {
                super.onSessionReady()

                // Expands the bar briefly when the session is ready; animateHeight collapses it
                // again after a delay.
                animateHeight(collapsedHeight, expandedHeight)
                binding.playPauseIcon.setVisible()
                binding.progressBar.setGone()
            }
        }

    /**
     * Runs after the slide-out finishes, so the views are cleared only once they are off screen.
     */
    private fun onHideAnimationEnd(animation: Animation) {
        resetViews()
    }

    private fun onStopClick(view: View) {
        mediaController?.transportControls?.stop()
        dismiss()
    }

    private fun onPlayPauseClick(view: View) {
        // Every tap expands the bar; animateHeight does nothing if it is already expanded or
        // mid-animation.
        animateHeight(collapsedHeight, expandedHeight)

        // Any state other than playing, including a missing controller state, is treated as a
        // request to play.
        when (mediaController?.playbackState?.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                mediaController?.transportControls?.pause()
            }
            else -> {
                mediaController?.transportControls?.play()
            }
        }
    }

    /**
     * Clears the URL first so the same stream can be replayed, then tears down the session before
     * animating out. The controller is looked up again from the activity because releaseSession
     * has already nulled the field.
     */
    private fun dismiss() {
        currentUrl = null
        val animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_down)
        animation.createAnimationEndListener { onHideAnimationEnd(it) }

        releaseSession()

        // Also nulled here, unlike in stopProgressTimer, so no poll keeps running after dismissal.
        pollTimer?.cancel()
        pollTimer = null
        coroutineDispatcher.launchOnMain {
            startAnimation(animation)
        }

        val mediaController = mainActivity?.let { MediaControllerCompat.getMediaController(it) }
        mediaController?.unregisterCallback(controllerCallback)
    }

    /**
     * Returns the bar to its loading look: holder hidden, spinner shown, icon hidden, times at
     * zero and any error cleared.
     */
    private fun resetViews() {
        binding.apply {
            podHolder.setGone()
            playPauseIcon.setGone()
            progressBar.setVisible()
            seekbar.progress = 0
            durationText.text = "00:00"
            progressText.text = "00:00"
            errorView.setGone()
        }
    }

    /**
     * Disconnecting and stopping the service together ends playback; podMeta returns to its
     * defaults so later duration checks compare against zero.
     */
    private fun releaseSession() {
        mediaBrowser?.disconnect()
        mediaBrowser = null
        val intent = Intent(context.applicationContext, PodCastMediaService::class.java)
        context.stopService(intent)
        mediaController = null
        podMeta = NativePodMeta()
    }

    private fun showErrorView() {
        currentUrl = null

        coroutineDispatcher.launchOnMain {
            binding.apply { errorView.setVisible() }
        }
    }

    private fun playPod(pod: PodPlayer) {
        podPlayerTracker.trackPod(pod)

        // Durations arrive in seconds and are stored in milliseconds, so a duration of 90 becomes
        // 90000, matching seekbar units and formatTime.
        podMeta = NativePodMeta(
            pod.podTitle,
            pod.podName,
            pod.duration * 1000L,
            pod.discardRemaining?.let { it * 1000L },
            pod.image,
            pod.streamUrl
        )

        // A connected browser means the service already runs, so the stream is swapped through a
        // custom action; otherwise the service is started with the metadata and the connection
        // from connectMediaBrowser completes later.
        if (mediaBrowser?.isConnected == true) {
            sendStreamUpdate()
        } else {
            startService(podMeta)

        }

        // View binding is posted to the main thread because playPod can run from the fetch
        // coroutine.
        coroutineDispatcher.launchOnMain {
            bindPodViews()
        }
    }

    private fun bindPodViews() {
        binding.apply {
            seekbar.max = podMeta.duration.toInt()
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Keeps the last position seen so a seek is sent only when the drag ends, not at
                // every step.
                private var progress: Int = 0

                override fun onProgressChanged(seekBar: SeekBar, newProgress: Int, fromUser: Boolean) {
                    // Fires for timer updates as well as drags, so the label follows the thumb
                    // while the user drags.
                    progressText.text = formatTime(newProgress.toLong())
                    progress = newProgress
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    mediaController?.transportControls?.seekTo(progress.toLong())
                }
            })
            durationText.text = formatTime(podMeta.duration)
            podName.text = podMeta.pod
            // podName shows the pod field and podTitle the name field, as playPod filled them from
            // podTitle and podName.
            podTitle.text = podMeta.name
            image.loadUrlWithRadius(podMeta.image, CORNER_RADIUS)
            playPause.setOnClickListener(::onPlayPauseClick)
        }
        startProgressTimer()
    }

    private fun startProgressTimer() {
        // Cancelling first keeps one timer alive, since both bindPodViews and the playing state
        // call this.
        pollTimer?.cancel()

        val timer = Timer().also {
            // Runs on the Timer's own thread with no initial delay and a one-second period; view
            // changes are posted to the UI thread.
            it.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {

                    mediaController?.playbackState?.let { state ->
                        val position = state.position

                        context.runOnUiThread {
                            if (binding.progressBar.visibility == View.VISIBLE) return@runOnUiThread
                            binding.seekbar.progress = position.toInt()
                            binding.progressText.text = formatTime(position)
                        }
                    }

                    mediaController?.metadata?.let { metaData ->
                        val duration =
                            metaData.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

                        // Compared with podMeta.duration, which this timer never updates, so while
                        // the session reports a different duration the max and label are rewritten
                        // on every tick.
                        if (duration != podMeta.duration) {
                            context.runOnUiThread {
                                if (binding.progressBar.visibility == View.VISIBLE) return@runOnUiThread
                                binding.seekbar.max = duration.toInt()
                                binding.durationText.text = formatTime(duration)
                            }
                        }
                    }
                }
            }, 0, 1000)
        }

        pollTimer = timer
    }

    /**
     * Cancels without clearing pollTimer; the next startProgressTimer cancels it again before
     * replacing it.
     */
    private fun stopProgressTimer() {
        pollTimer?.cancel()
    }

    private fun sendStreamUpdate() {
        // The current stream is stopped before the service is told to load the new one under the
        // "updateStream" action.
        mediaController?.transportControls?.stop()

        val bundle = Bundle()
        // Same key the service receives in startService, so both paths pass the metadata alike.
        bundle.putParcelable("podMeta", podMeta)
        mediaController?.transportControls?.sendCustomAction("updateStream", bundle)

        coroutineDispatcher.launchOnMain {
            animateHeight(collapsedHeight, expandedHeight)
        }
    }

    private fun startService(podMeta: NativePodMeta) {
        val intent = Intent(context.applicationContext, PodCastMediaService::class.java)
        val bundle = Bundle()
        bundle.putParcelable("podMeta", podMeta)
        intent.putExtras(bundle)
        context.startService(intent)
    }

    private fun connectMediaBrowser() {
        // A single browser is kept for the view's session; it is recreated only after
        // releaseSession clears it.
        if (mediaBrowser != null) return

        mediaBrowser = MediaBrowserCompat(
            mainActivity,
            ComponentName(context, PodCastMediaService::class.java), connectionCallback, null
        )

        mediaBrowser?.connect()
    }

    fun playStream(podUrl: String? = null, pod: PodPlayer? = null) {
        // Repeating the current URL does nothing; a call with neither argument while no URL is
        // current also returns here, since both sides are null.
        if (currentUrl == (podUrl ?: pod?.streamUrl)) return

        resetViews()

        if (mediaBrowser == null) {
            // Slides in only when no browser exists, that is when the bar is not already showing a
            // session.
            AnimationUtils.loadAnimation(context, R.anim.slide_in_up).also { startAnimation(it) }
        }

        connectMediaBrowser()

        currentUrl = podUrl ?: pod?.streamUrl

        binding.playPauseIcon.setImageDrawable(getPlayPauseDrawable(false))
        binding.closeStickyPodImage.loadSvgAsset("close", expConfig.assets?.svgs, deviceInfo.isTablet())
        binding.podHolder.setVisible()

        binding.closeStickyPod.setOnClickListener(::onStopClick)

        // A given PodPlayer wins over the URL; with neither, only the error view is shown.
        if (pod != null) playPod(pod)
        else if (podUrl != null) loadPodFromApi(podUrl)
        else showErrorView()
    }

    private fun loadPodFromApi(podUrl: String) {
        binding.errorView.setGone()
        // Errors thrown by the fetch go to createErrorHandler, while unsuccessful responses are
        // handled below.
        coroutineDispatcher.launchWithHandler(createErrorHandler()) {
            val result = contentRepository.fetchPodQuery(podUrl)

            if (result.isSuccessful && result.body() != null) {
                playPod(result.body()!!)
            } else {
                val errorBody = result.errorBody()?.string()
                // The raw error body is passed on so showError can try to read a redirect link
                // from it.
                showError(errorBody)

                if (Log2.count() > 0) Log2.log(
                    null,
                    "deviceApi.loadPod " + errorBody
                )

            }
        }
    }

    // Animates the pod holder from start to end height; when expanding, collapses back after a delay.
    private fun animateHeight(start: Int, end: Int) {
        // Runs only from the exact start height, which stops overlapping animations and repeat
        // expands while already expanded.
        if (binding.podHolder.height != start) return

        val positionAnimator =
            ValueAnimator.ofInt(start, end).also {
                it.interpolator = LinearInterpolator()
                it.duration = 150
            }
        positionAnimator.addUpdateListener { animator ->
            val layoutParams = layoutParams
            // Changes the holder height in place, then reassigns this view's own layout params so
            // a new layout pass picks up the change.
            binding.podHolder.layoutParams.height = animator.animatedValue as Int
            this.layoutParams = layoutParams
        }

        positionAnimator.start()

        // Collapsing ends here, so the delayed collapse below never schedules another one.
        if (end < start) return

        positionAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animator: Animator) = Unit
            override fun onAnimationCancel(animator: Animator) = Unit
            override fun onAnimationStart(animator: Animator) = Unit
            override fun onAnimationEnd(animator: Animator) {
                val handler = Handler(Looper.getMainLooper())
                // Three seconds after expanding, the call is repeated with the heights swapped,
                // which collapses the bar.
                handler.postDelayed({
                    animateHeight(end, start)
                }, 3000)
            }
        })
    }

    @Parcelize
    data class NativePodMeta(
        val name: String = "Example News",
        val pod: String = "Podcast",
        val duration: Long = 0L,
        val discardRemaining: Long? = null,
        val image: String = "",
        val src: String = "",
    ) : Parcelable {
        val streamUrl: String get() = src
        val podName: String get() = pod
    }

    private fun openLink(link: Link) {
        mainActivity?.router?.handleRequest(
            NavigationEvents.ArticleLink(link)
        )
    }

    /**
     * With no body, or a body that parses to null or fails to parse, the error view is shown; a
     * parsed PodPlayerError instead closes the bar and follows its link.
     */
    private fun showError(errorBody: String? = null) {
        if (errorBody == null) {
            showErrorView()
            return
        }

        try {
            val podPlayerError =
                MoshiJsonParser.fromJson(PodPlayerError::class.java, errorBody)
            if (podPlayerError == null) showErrorView()
            else {
                dismiss()
                openLink(podPlayerError.link)
            }
        } catch (e: Exception) {
            if (Log2.count() > 0) Log2.log(null, "handleError $e")
            showErrorView()
        }
    }

    private fun createErrorHandler(): CoroutineExceptionHandler {
        // Any exception from the fetch coroutine is logged and shown as the plain error view,
        // since no body is passed.
        return CoroutineExceptionHandler { _, throwable ->
            if (Log2.count() > 0) Log2.log(null, "handleError ${throwable.message}")
            showError()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window tears down the session and stops the service, so playback does not
        // outlive this view.
        dismiss()
    }

    private fun formatTimePart(timePart: Long): String {
        return String.format("%02d", timePart)
    }

    /**
     * Hours appear only when nonzero: 3723000 ms gives 3723 s, so 3 s, 62 % 60 = 2 min and 1 h, or
     * "01:02:03", while 95000 ms gives "01:35".
     */
    private fun formatTime(millis: Long): String {
        val totalSeconds = millis / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600

        return if (hours > 0) {
            val formattedHours = formatTimePart(hours)
            val formattedMinutes = formatTimePart(minutes)
            val formattedSeconds = formatTimePart(seconds)
            "$formattedHours:$formattedMinutes:$formattedSeconds"
        } else {
            val formattedMinutes = formatTimePart(minutes)
            val formattedSeconds = formatTimePart(seconds)
            "$formattedMinutes:$formattedSeconds"
        }
    }

    /**
     * A paused state picks the play vector and a playing state the pause vector, on tablets and
     * phones alike.
     */
    private fun getPlayPauseDrawable(isPaused: Boolean): Drawable? {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(
            context,
            if (deviceInfo.isTablet())
                if (isPaused) R.drawable.vector_pod_player_tablet_play
                else R.drawable.vector_pod_player_tablet_pause
            else
                if (isPaused) R.drawable.vector_pod_play
                else R.drawable.vector_pod_pause
        )
    }

    /**
     * These setters and getters expose the session objects, metadata and binding directly; setting
     * them does not connect, register callbacks or rebind views.
     */
    fun setMediaController(mediaController: MediaControllerCompat?) {
        this.mediaController = mediaController
    }

    fun setMediaBrowser(mediaBrowser: MediaBrowserCompat?) {
        this.mediaBrowser = mediaBrowser
    }

    fun setPodMeta(podMeta: NativePodMeta) {
        this.podMeta = podMeta
    }

    fun getMediaBrowser(): MediaBrowserCompat? {
        return mediaBrowser
    }

    fun getMediaController(): MediaControllerCompat? {
        return mediaController
    }

    fun getPodMeta(): NativePodMeta = podMeta

    fun getBinding(): ViewStickyNativePodBinding = binding

    companion object {
        /**
         * Passed to loadUrlWithRadius for the pod image.
         */
        private const val CORNER_RADIUS = 8
    }
}
