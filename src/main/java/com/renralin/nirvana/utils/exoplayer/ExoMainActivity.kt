/*
 * Builds one player in onCreate, attaches it to the PlayerView and starts playback once it is
 * prepared. A missing bundle or url gives an empty URI.
 */
package com.renralin.nirvana.utils.exoplayer

import android.net.Uri
import android.os.Bundle
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays the video at the "url" of the "data" bundle with ExoPlayer; leaving the screen releases
 * the player.
 */
class ExoMainActivity : BaseActivity() {

    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_main)
        val url = intent.getBundleExtra("data")?.getString("url").orEmpty()
        player = SimpleExoPlayer.Builder(this).build().also {
            findViewById<PlayerView>(R.id.playerView).player = it
            it.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onDestroy() {
        // Releasing before super.onDestroy frees the player's resources, and nulling the field
        // makes a repeated call a no-op.
        player?.release()
        player = null
        super.onDestroy()
    }
}
