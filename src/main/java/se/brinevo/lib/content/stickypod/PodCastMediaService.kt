/*
 * Plays a podcast stream with MediaPlayer inside a foreground media browser service and exposes it
 * through a MediaSessionCompat whose callback handles play, pause, seek, stop and a custom
 * "updateStream" action. A stream arrives as a NativePodMeta parcelable under "podMeta", either in
 * the start intent or in the custom action bundle. prepareStream looks up the saved position in
 * PodcastDatabase, prepares asynchronously with a User-Agent header, then seeks and starts once
 * AudioFocusHelper grants focus. A one-second timer reports progress and flags the last
 * discardRemaining milliseconds. On stop or destroy, that flag decides between marking the item
 * played and saving its position. The session and the rich notification are only created by
 * updateNotification, which first runs when artwork loading for a newly prepared stream succeeds
 * or fails.
 */
package se.brinevo.lib.content.stickypod

import analytics.AnalyticsRepository
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import coil.target.Target
import app.environment.DispatcherProvider
import org.koin.core.component.inject
import podcast.PodcastItem
import androidx.core.app.NotificationCompat
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.podcast.PodcastDatabase
import app.di2.UserAgentInfo
import androidx.core.graphics.drawable.toBitmap
import coil.request.ImageRequest
import java.util.Timer
import java.util.TimerTask

/**
 * Handles playback all the way in the Background.
 */
class PodCastMediaService : MediaBrowserServiceCompat(), AudioFocusHelper.AudioFocusListener,
    org.koin.core.component.KoinComponent {

    // Player and session
    private var player: MediaPlayer = MediaPlayer()
    /**
     * Created on the first updateNotification call and released in onDestroy; while it is null,
     * the ?. calls in updatePlaybackState and setFinishedState have no effect.
     */
    private var mediaSession: MediaSessionCompat? = null
    /**
     * Created in onCreate; startPlayback starts the player only when requestFocus returns true, so
     * while this is null nothing plays.
     */
    private var controller: AudioFocusHelper? = null

    // Session metadata
    private var currentMeta: StickyNativePodView.NativePodMeta? = null
    /**
     * At most one timer is kept: startProgressTimer cancels the previous one before scheduling a
     * new one.
     */
    private var progressTimer: Timer? = null
    /**
     * Recomputed on every timer tick while discardRemaining is set; read on stop and destroy to
     * choose between marking the item played and saving its progress.
     */
    private var isNearEnd: Boolean = false

    // Notification
    private var notificationManager: NotificationManager? = null
    /**
     * Built in updateNotification and reused by updateNotificationAction, which swaps its single
     * action and reposts it under id 1.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    // Root id for external clients
    private val emptyRootId = "empty_root_id"

    // DI
    private val scopeHolder: DispatcherProvider by inject()
    private val trackerHolder: AnalyticsRepository by inject()
    private val settingsHolder: UserAgentInfo by inject()

    /**
     * Attached to the session when updateNotification creates it, so transport controls and media
     * button events reach these methods only after that.
     */
    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            super.onPlay()

            // No meta is passed, so resuming does not reload artwork or rebuild the notification.
            startPlayback()
        }

        override fun onPause() {
            super.onPause()

            // Tracked even when the player is not playing.
            trackerHolder.trackPause()

            if (player.isPlaying) {
                player.pause()
            }

            stopProgressTimer()
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }

        override fun onSeekTo(l1: Long) {
            super.onSeekTo(l1)

            // The position in milliseconds is narrowed to Int for MediaPlayer; toInt keeps only
            // the low 32 bits of larger values. Playback then starts even if it was paused before
            // the seek.
            player.seekTo(l1.toInt())

            startPlayback()
        }

        override fun onCustomAction(s: String?, bundle: Bundle?) {
            super.onCustomAction(s, bundle)

            // Only "updateStream" is handled; any other action name is ignored.
            when (s) {
                "updateStream" -> {
                    if (player.isPlaying) {
                        player.stop()
                    }

                    // Replaced even when the bundle has no meta, leaving currentMeta null so
                    // nothing is prepared and later stop or destroy skip saving.
                    currentMeta = parseMeta(bundle)

                    currentMeta?.let {
                        stopProgressTimer()
                        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)

                        // reset returns MediaPlayer to its idle state, which setDataSource
                        // requires; calling it on a player that already has a source throws
                        // IllegalStateException.
                        player.reset()
                        prepareStream(it)
                    }
                }
            }
        }

        override fun onStop() {
            super.onStop()

            // Example: duration 600000 ms with discardRemaining 30000 ms; once the timer sees a
            // position past 570000, stopping marks the item played instead of saving the position.
            currentMeta?.let {
                if (isNearEnd) {
                    findPodcastById(it.streamUrl)
                } else {
                    if (it.discardRemaining != null) {
                        saveProgress(it)
                    }
                }
            }

            // Pausing rather than stopping keeps the player prepared, so a later onPlay can resume
            // with start.
            if (player.isPlaying) {
                player.pause()
            }

            stopProgressTimer()
            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
        }
    }

    /**
     * Marks the podcast as played.
     * @param id String, podcastItem id or streamUrl
     */
    private fun findPodcastById(id: String) {
        // Runs on the background dispatcher; every caller passes the stream URL as the id.
        scopeHolder.launchBackground {
            PodcastDatabase.get().podcastDao().markAsPlayed(id)
        }
    }

    /**
     * Re-open the application from the notification.
     */
    private fun createContentIntent(): PendingIntent {
        val openUI = Intent(this, MainActivity::class.java)
        // REORDER_TO_FRONT brings an existing MainActivity task entry forward instead of stacking
        // a new one.
        openUI.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // With request code 0 and FLAG_UPDATE_CURRENT, every call yields the same PendingIntent
        // with its extras updated.
        return PendingIntent.getActivity(
            this,
            0,
            openUI,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * Return a notification builder depending on API Level.
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder {
        // Channels exist from API 26. notificationManager is only assigned on this branch, so
        // below API 26 the later notificationManager?.notify calls do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager =
                applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The low-importance "media_controls" channel is created once and reused by id
            // afterwards.
            if (notificationManager?.getNotificationChannel("media_controls") == null) {
                val channel = NotificationChannel(
                    "media_controls",
                    "Media kontroller",
                    NotificationManager.IMPORTANCE_LOW
                )

                notificationManager?.createNotificationChannel(channel)
            }

            return NotificationCompat.Builder(applicationContext, "media_controls")
        }

        return NotificationCompat.Builder(applicationContext)
    }

    /**
     * Parse the bundle input from the client.
     */
    private fun parseMeta(arguments: Bundle?): StickyNativePodView.NativePodMeta? {
        return arguments?.let {
            // The typed getParcelable overload exists from API 33; older levels use the deprecated
            // form. Both return null when the key is absent, and a null bundle yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("podMeta", StickyNativePodView.NativePodMeta::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<StickyNativePodView.NativePodMeta>("podMeta")
            }
        }
    }

    /**
     * Return the analytics tracker.
     */
    private val tracker: AnalyticsRepository
        get() = trackerHolder

    /**
     * Return the user agent settings.
     */
    private val settings: UserAgentInfo
        get() = settingsHolder

    /**
     * Clean-up after podcast has finished playback.
     */
    private fun finishPlayback() {
        // Reached from the completion listener: it publishes the finished state, removes the
        // foreground notification and stops the service, whose onDestroy then saves progress or
        // marks the item played.
        if (player.isPlaying) {
            player.pause()
        }

        setFinishedState()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }

        stopSelf()
    }

    // region PLAYER

    /**
     * Triggered when the podcast has finished.
     */
    private val onPlaybackCompleted = MediaPlayer.OnCompletionListener {
        finishPlayback()
    }

    /**
     * Start podcast playback.
     */
    private fun startPlayback(podMeta: StickyNativePodView.NativePodMeta? = null) {
        // Without focus nothing changes: the player stays as it was and no state is published.
        if (controller?.requestFocus(this) == true) {
            player.start()
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)

            // Only the first start after preparation passes meta, so artwork loading, and with it
            // session and notification creation, happens once per prepared stream.
            podMeta?.let { loadArtwork(it) }
            startProgressTimer()
        }
    }

    /**
     * Prepare podcast stream for playback.
     */
    private fun prepareStream(podMeta: StickyNativePodView.NativePodMeta) {
        scopeHolder.launchBackground {
            // Looked up by stream URL; the stored Double position in milliseconds is truncated to
            // Int, and a missing item starts at 0.
            val item = PodcastDatabase.get().podcastDao().getById(podMeta.streamUrl)
            val position = item?.playbackPosition?.toInt() ?: 0

            val headers = mutableMapOf("User-Agent" to settings.userAgent())
            player.setDataSource(applicationContext, Uri.parse(podMeta.streamUrl), headers)
            // Runs when prepareAsync completes: seek to the saved position, start, then report
            // start and duration in whole seconds, e.g. 125500 ms becomes 125.
            player.setOnPreparedListener {
                player.seekTo(position)
                startPlayback(podMeta)

                tracker.trackStart(position / 1000, player.duration / 1000)
            }

            player.prepareAsync()
        }
    }

    // endregion

    // region DATA

    /**
     * Update the current podcast progress.
     */
    private fun saveProgress(podMeta: StickyNativePodView.NativePodMeta) {
        // Duration and position are read from the player on the calling thread before the write is
        // launched; the item is keyed by stream URL and always stored with isPremium false.
        val podcast = PodcastItem(
            contentId = podMeta.streamUrl,
            title = podMeta.name,
            showTitle = podMeta.podName,
            duration = player.duration.toDouble(),
            timestamp = System.currentTimeMillis(),
            image = podMeta.image,
            isPremium = false,
            contentUrl = podMeta.streamUrl,
            playbackPosition = player.currentPosition.toDouble()
        )

        scopeHolder.launchBackground {
            PodcastDatabase.get().podcastDao().save(podcast)
        }
    }

    /**
     * Sets the state to none, end of track means the session is finished.
     */
    private fun setFinishedState() {
        // STATE_NONE with the custom "state_finished" action and no transport actions lets clients
        // tell a finished track from a pause or stop.
        val playbackState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, player.currentPosition.toLong(), 1f)
            .addCustomAction("state_finished", "state_finished", R.drawable.ic_play)
            .build()

        mediaSession?.setPlaybackState(playbackState)
    }

    // endregion

    // region NOTIFICATION

    private fun updateNotification(
        podMeta: StickyNativePodView.NativePodMeta?,
        bitmap: Bitmap? = null
    ) {
        // The first call builds the session with a PLAYING state whose actions include PLAY_PAUSE,
        // attaches the callback, publishes its token to browser clients and activates it; later
        // calls reuse it.
        val session = mediaSession ?: run {
            val session = MediaSessionCompat(baseContext, "session tag")

            val playbackState = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, player.currentPosition.toLong(), 1f)
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_SEEK_TO
                )
                .build()

            session.setPlaybackState(playbackState)
            session.setCallback(sessionCallback)
            setSessionToken(session.sessionToken)

            session.isActive = true
            session
        }

        mediaSession = session

        val metaData = session.controller
        // Duration comes from the prepared player; title and artist fall back to empty strings
        // when meta is null.
        val mediaMeta = MediaMetadataCompat.Builder()
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration.toLong())
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, podMeta?.name ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, podMeta?.podName ?: "")

        bitmap?.let {
            mediaMeta.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it)
        }

        mediaSession?.setMetadata(mediaMeta.build())

        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
            .setMediaSession(metaData?.sessionToken)
            .setShowCancelButton(true)

        // Below API 33, compact view index 0 refers to the single play/pause action added below;
        // from API 33 no action is added here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mediaStyle.setShowActionsInCompactView(0)
        }

        // 2131231274 is the small notification icon
        notificationBuilder = createNotificationBuilder()
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setStyle(mediaStyle)
            .setColorized(true)
            .setLargeIcon(bitmap)
            .setContentTitle(podMeta?.podName ?: "")
            .setContentText(podMeta?.name ?: "")
            .setPriority(1)
            .setSmallIcon(2131231274)
            .setSilent(true)
            .setContentIntent(createContentIntent())

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationBuilder?.addAction(
                NotificationCompat.Action(
                    R.drawable.ic_pause,
                    "Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this, PlaybackStateCompat.ACTION_PLAY_PAUSE
                    )
                )
            )
        }

        try {
            // Posted under id 1, the same id as the foreground notification from onCreate, so it
            // replaces the loading placeholder; any exception is printed and ignored.
            notificationManager?.notify(1, notificationBuilder?.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updatePlaybackState(@PlaybackStateCompat.State playState: Int) {
        val isPaused = playState == PlaybackStateCompat.STATE_PAUSED
        // The notification action is refreshed before the session state. The actions set here omit
        // PLAY_PAUSE, which the initial session state includes.
        updateNotificationAction(isPaused)

        val playbackState = PlaybackStateCompat.Builder()
            .setState(playState, player.currentPosition.toLong(), 1f)
            .setActions(
                PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_SEEK_TO
            )
            .build()

        mediaSession?.setPlaybackState(playbackState)
    }

    /**
     * Async loaded artwork is sent to the notification.
     */
    private fun loadArtwork(h: StickyNativePodView.NativePodMeta) {
        // Coil delivers to the target; success and error both call updateNotification, so the
        // session and notification are built even when artwork fails.
        scopeHolder.launch {
            val request = ImageRequest.Builder(applicationContext)
                .data(h.image)
                .target(object : Target {
                    override fun onSuccess(drawable: Drawable) {
                        updateNotification(
                            h,
                            drawable.toBitmap()
                        )
                    }

                    override fun onStart(drawable: Drawable?) {}

                    override fun onError(drawable: Drawable?) {
                        updateNotification(h, null)
                    }
                })
                .build()

            coil.Coil.imageLoader(applicationContext).enqueue(request)
        }
    }

    private fun updateNotificationAction(paused: Boolean) {
        // Actions are only updated below API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return
        }

        // Only PAUSED shows the play action; every other state, including STOPPED, shows pause.
        val (title, icon) = when (paused) {
            true -> "play" to R.drawable.ic_play
            else -> "pause" to R.drawable.ic_pause
        }

        // clearActions keeps exactly one action so compact index 0 stays valid; before the first
        // updateNotification the builder is null and nothing is posted.
        notificationBuilder?.clearActions()?.addAction(
            NotificationCompat.Action(
                icon,
                title,
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)
            )
        )

        try {
            notificationManager?.notify(1, notificationBuilder?.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // endregion

    // region TIMER

    private fun startProgressTimer() {
        progressTimer?.cancel()
        progressTimer = Timer()

        // Fires immediately and then every 1000 ms on the Timer's own thread, reading the player
        // from that thread.
        progressTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // An exception escaping a TimerTask would end the Timer thread, so errors are
                // printed and the next tick still runs.
                try {

                    currentMeta?.let { meta ->
                        meta.discardRemaining?.let {
                            // Meta without discardRemaining never updates isNearEnd.
                            isNearEnd = player.currentPosition > (player.duration - it)
                        }
                    }

                    // Progress is reported in whole seconds.
                    tracker.trackProgress(player.currentPosition / 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, 1000)
    }

    private fun stopProgressTimer() {
        progressTimer?.cancel()
        progressTimer = null
    }

    // endregion

    override fun onCreate() {
        super.onCreate()

        // A placeholder notification lets the service enter the foreground right away;
        // updateNotification later replaces it under the same id 1.
        val initNotification = createNotificationBuilder()
            .setSmallIcon(2131231274)
            .setContentTitle("Newsdesk")
            .setContentText("Laddar...")
            .setSilent(true)
            .setContentIntent(createContentIntent())
            .build()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the media playback foreground type is passed explicitly.
            startForeground(1, initNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(1, initNotification)
        }

        controller = AudioFocusHelper(this)

        // Set once here; every completed stream ends the service through finishPlayback.
        player.setOnCompletionListener(onPlaybackCompleted)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the app task stops the service, which runs the same save logic in onDestroy.
        stopSelf()
    }

    override fun onDestroy() {

        // Same choice as onStop between marking played and saving progress, done before the player
        // is released so its position and duration are still readable.
        currentMeta?.let { meta ->
            if (isNearEnd) {
                findPodcastById(meta.streamUrl)
            } else {
                if (meta.discardRemaining != null) {
                    saveProgress(meta)
                }
            }
        }

        stopProgressTimer()

        player.stop()
        // After release the player cannot be reused; the service is expected to end here.
        player.release()

        mediaSession?.setCallback(null)
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null

        notificationManager = null
        // Focus is given back after the session is released.
        controller?.abandonFocus(this)
        controller = null

        tracker.trackStop()

        super.onDestroy()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {
        // Every client gets the same root id, whatever its package or uid.
        return MediaBrowserServiceCompat.BrowserRoot(emptyRootId, null)
    }

    override fun onLoadChildren(parentMediaId: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        if (emptyRootId == parentMediaId) {
            // The root has no children, so a null result is sent.
            result.sendResult(null)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Each start command replaces the current meta; an intent without meta sets it to null and
        // leaves the player untouched.
        currentMeta = parseMeta(intent?.extras)
        currentMeta?.let {
            player.reset()
            prepareStream(it)
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until started
        // again.
        return START_NOT_STICKY
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Only permanent loss is handled; transient loss and regained focus are ignored, so
            // playback never resumes on its own.
            AudioManager.AUDIOFOCUS_LOSS -> {
                try {
                    if (player.isPlaying) {
                        player.pause()
                    }

                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
