/*
 * Shared base for the game's activities: the hardware volume keys adjust the music stream, and
 * every screen is locked to portrait.
 */
package com.jalnovo.game

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        volumeControlStream = AudioManager.STREAM_MUSIC
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
