/*
 * Releases the wrapped ExoPlayer when the Compose DisposableEffect that returns this handle leaves
 * composition.
 */
package app.onboarding2

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseHandle(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
