/*
 * Shows one card full-screen. Its image, name and sound come from a CardItem that start or
 * startForResult serializes into the launching intent. The sound plays once through a MediaPlayer
 * kept in the companion object, and onDestroy stops and releases it. Tapping the container
 * finishes with RESULT_OK for callers that used startForResult.
 */
package com.jalnovo.game

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle

import com.jalnovo.game.data.CardItem

import kotlinx.android.synthetic.main.activity_full_card.*

class FullImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_card)

        cardContainerRL.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        // The cast relies on the extra having been put by one of the companion start methods,
        // which both store the card under the same key.
        val item = intent?.extras?.getSerializable(KEY_PARAMS_OBJECT) as CardItem

        cardImageIV.setImageResource(item.imageRes)

        cardNameTV.text = item.name

        play(item.soundRes)
    }

    private fun play(soundRes: Int) {
        mp = MediaPlayer.create(this, soundRes)
        mp.start()
    }

    private fun releasePlayer() {
        try {
            // The player is stopped only while it is playing, and any exception during teardown is
            // ignored so onDestroy still reaches super.
            if (mp.isPlaying) mp.stop()
            mp.reset()
            mp.release()
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    companion object {

        private lateinit var mp: MediaPlayer

        private val KEY_PARAMS_OBJECT = "KEY_PARAMS_OBJECT"

        fun startForResult(activity: Activity, card: CardItem, requestCode: Int) {
            val intent = Intent(activity, FullImageActivity::class.java).apply {
                putExtra(KEY_PARAMS_OBJECT, card)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        fun start(activity: Activity, card: CardItem) {
            val intent = Intent(activity, FullImageActivity::class.java).apply {
                putExtra(KEY_PARAMS_OBJECT, card)
            }
            activity.startActivity(intent)
        }
    }
}
