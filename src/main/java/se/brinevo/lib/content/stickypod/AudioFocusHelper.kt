/*
 * Asks the system for audio focus for playback and gives it back, choosing the API by Android
 * version. Before Android O it registers an OnAudioFocusChangeListener, and from O on it builds an
 * AudioFocusRequest. Either way, focus changes are passed on to the caller's AudioFocusListener.
 * The listener or request is kept in a field because giving focus back needs that same object, so
 * abandonFocus only has an effect after a requestFocus.
 */
package se.brinevo.lib.content.stickypod

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Requests and gives up audio focus for podcast playback, passing focus changes on to the
 * listener that asked for it.
 */
class AudioFocusHelper(context: Context) {

    interface AudioFocusListener {
        fun onAudioFocusChange(focusChange: Int)
    }

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var focusRequest: AudioFocusRequest? = null
    private var legacyListener: AudioManager.OnAudioFocusChangeListener? = null

    /** True when focus was granted. */
    fun requestFocus(listener: AudioFocusListener): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Wraps the caller's listener. Each request replaces the stored wrapper, so a later
            // abandonFocus releases only the latest one.
            val legacy = AudioManager.OnAudioFocusChangeListener { listener.onAudioFocusChange(it) }
            legacyListener = legacy
            @Suppress("DEPRECATION")
            return audioManager.requestAudioFocus(legacy, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
        // Asks for full, not transient, focus, with media usage and speech content.
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setOnAudioFocusChangeListener { listener.onAudioFocusChange(it) }
            .build()
        focusRequest = request
        return audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun abandonFocus(listener: AudioFocusListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            legacyListener?.let { audioManager.abandonAudioFocus(it) }
            legacyListener = null
            return
        }
        // Does nothing when no request is stored, for example when focus was never requested or
        // has already been given back.
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }
}
