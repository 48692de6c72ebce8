/*
 * Plays one media URL, passed as the "file_id" extra, with Media3 ExoPlayer and keeps the playback
 * point across pauses and activity recreation. The player exists only between start and stop.
 * onStart or onResume builds it when it is null, and onStop saves state into fields, releases it
 * and sets it to null, so the next start rebuilds it from the saved point. savePlaybackState fills
 * playbackPosition, currentWindow and playWhenReady from a live player. onSaveInstanceState writes
 * them to the Bundle, and onCreate reads them back before the first initializePlayer. A listener
 * ties the progress bar to loading and buffering.
 */
package com.example.sol

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView

import java.io.File

class ExoPlayerActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView
    private lateinit var progressBar: ProgressBar
    private var player: ExoPlayer? = null

    /**
     * Used directly as the media URI, not as a lookup key.
     */
    private var fileId: String? = null
    private var playbackPosition: Long = 0
    private var currentWindow = 0
    /**
     * The defaults start at position 0 of the first item and play as soon as the player is ready.
     */
    private var playWhenReady = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exoplayer)

        playerView = findViewById(R.id.player_view)
        progressBar = findViewById(R.id.progressBar)

        fileId = intent.getStringExtra("file_id")

        // Null and empty are both rejected. Finishing inside onCreate sends the activity straight
        // to onDestroy, so onStart and onResume never reach initializePlayer's non-null assertion.
        if (fileId.isNullOrEmpty()) {
            Toast.makeText(this, "Invalid or missing video link", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Null on a first launch, so the field defaults stay in place.
        savedInstanceState?.let {
            playbackPosition = it.getLong("playback_position", 0)
            currentWindow = it.getInt("current_window", 0)
            playWhenReady = it.getBoolean("play_when_ready", true)
        }

        // Built here, so the null checks in onStart and onResume skip building a second player on
        // launch.
        initializePlayer()
    }

    private fun initializePlayer() {
        val mediaUrl = fileId!!

        // DefaultDataSource.Factory picks the transport from the URI scheme, such as http(s), file
        // or content.
        val dataSourceFactory = DefaultDataSource.Factory(this)

        val mediaSourceFactory = if (isLargeFile(mediaUrl)) {
            // No caching for large files
            DefaultMediaSourceFactory(dataSourceFactory)
        } else {
            // Enable cache for small files
            val cache = SimpleCache(
                File(cacheDir, "media_cache"),
                LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024), // 100MB cache
                StandaloneDatabaseProvider(this)
            )

            // FLAG_IGNORE_CACHE_ON_ERROR makes a read fall back to the upstream source once the
            // cache reports an error.
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

            DefaultMediaSourceFactory(cacheDataSourceFactory)
        }

        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()

        playerView.player = player


        val mediaItem = MediaItem.Builder()
            .setUri(Uri.parse(mediaUrl))
            .setMimeType("application/mp4") // Change if it's HLS or DASH
            .build()

        // Seeking after prepare applies the saved window and position, so a rebuilt player resumes
        // where the last one stopped.
        player?.apply {
            setMediaItem(mediaItem)
            prepare()
            seekTo(currentWindow, playbackPosition)
            // Inside apply, an unqualified playWhenReady refers to the player, so the activity's
            // saved value needs the labelled this.
            this.playWhenReady = this@ExoPlayerActivity.playWhenReady
            // The listener belongs to this player instance and is released with it in onStop.
            addListener(object : Player.Listener {
                override fun onIsLoadingChanged(isLoading: Boolean) {
                    progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                }

                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                        // The IDLE state matches none of these, so the bar keeps whatever
                        // visibility it had.
                        Player.STATE_READY, Player.STATE_ENDED -> progressBar.visibility = View.GONE
                        else -> {}
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    // The player is not released here, and stays until onStop.
                    Toast.makeText(this@ExoPlayerActivity, "Playback error: ${error.message}", Toast.LENGTH_LONG).show()
                    progressBar.visibility = View.GONE
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        if (player == null) initializePlayer()
    }

    override fun onResume() {
        super.onResume()
        // After onStart has built the player, this check finds it non-null and does nothing.
        if (player == null) initializePlayer()
    }

    override fun onPause() {
        super.onPause()
        player?.let {
            // State is read before pause(), because pause() sets the player's playWhenReady to
            // false.
            savePlaybackState()
            it.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        player?.let {
            // onPause has already paused the player, so the playWhenReady saved here is false, and
            // a player rebuilt on the next start begins paused.
            savePlaybackState()
            it.release()
        }
        // Setting the field to null lets onStart or onResume rebuild the player, and stops
        // savePlaybackState from reading a released one.
        player = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // On Android 9 and later this runs after onStop has released the player, so the state is
        // taken from the fields, which savePlaybackState fills while a player exists.
        savePlaybackState()
        outState.putLong("playback_position", playbackPosition)
        outState.putInt("current_window", currentWindow)
        outState.putBoolean("play_when_ready", playWhenReady)
    }

    private fun savePlaybackState() {
        player?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            playWhenReady = it.playWhenReady
        }
    }

    private fun isLargeFile(url: String): Boolean {
        // Every file is treated as large, so caching is never used
        return true
    }
}
