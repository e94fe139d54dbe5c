/*
 * Builds one ExoPlayer and its MediaSession when the service is created and hands that same
 * session to every controller that connects. When the service is destroyed, it releases the player
 * first and then the session.
 */
package edson.deda.aplicativos.app.services

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * Plays the audio player's playlist: an ExoPlayer in a MediaSession that the screen's
 * MediaController connects to.
 */
class PlaybackService : MediaSessionService() {
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()
        // Passing true makes the player handle audio focus itself, pausing or lowering volume when
        // another app takes focus.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(audioAttributes, true)
            .build()
        mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            // The player is released before the session that wraps it; clearing the field
            // afterwards makes onGetSession return null.
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}
