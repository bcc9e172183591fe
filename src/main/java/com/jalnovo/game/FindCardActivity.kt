/*
 * Runs a find-the-card round. A random card is picked from Repository.getRandomCards, its name is
 * shown, and all the cards are displayed in a grid through CardsAdapter. Once the grid is laid
 * out, a prompt sound plays and then the card's own sound. A wrong tap plays the next wrong-answer
 * clip and tints that cell; a right tap plays a random praise clip and then opens
 * FullImageActivity. All playback shares the single player mp, which stopPlayer releases before
 * each new clip and in onDestroy. When FullImageActivity returns RESULT_OK, initCards starts a new
 * round.
 */
package com.jalnovo.game

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.jalnovo.game.data.CardItem
import com.jalnovo.game.data.Repository
import kotlinx.android.synthetic.main.activity_find_card.*
import java.util.Random

class FindCardActivity : BaseActivity() {
    private lateinit var mp: MediaPlayer
    /**
     * Set once the right card is tapped; further taps are ignored until initCards resets it for a
     * new round.
     */
    private var foundCard = false
    /**
     * Cycles 0, 1, 2, 0 over soundsWrong, so consecutive wrong taps hear different clips.
     */
    private var soundWrongIndex = 0
    private val soundsWrong = listOf(R.raw.wrong, R.raw.error, R.raw.try_again)
    private val soundsRight = listOf(R.raw.right, R.raw.clever, R.raw.correctly, R.raw.well_done)
    private val REQUEST_CODE_CARD = 2365

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FindCardActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_card)

        initCards()

        closeBtn.setOnClickListener({
            finish()
        })
    }

    private fun initCards() {
        foundCard = false

        val list = Repository.getRandomCards()
        // nextInt(size) returns 0 to size - 1; an empty list would throw here.
        val random = Random().nextInt(list.size)
        val randomCard = list[random]

        findCardTV.text = getString(R.string.find, randomCard.name)

        val adapter = CardsAdapter(this)
        adapter.setItems(list)

        findItemsGW.adapter = adapter
        findItemsGW.setOnItemClickListener({
            _, clickedView, position, _ ->
            if (foundCard) {
                return@setOnItemClickListener
            }

            val item = adapter.getItem(position) as CardItem

            // Uses CardItem's equals. randomCard came from this same list, so the tapped cell for
            // that entry always matches.
            if (item == randomCard) {
                foundCard = true
                playRightSound(item)
            } else {
                playWrongSound()
                (clickedView as ImageView).setColorFilter(ContextCompat.getColor(this@FindCardActivity, R.color.colorCardWrong), android.graphics.PorterDuff.Mode.SRC_ATOP)
                findCardTV.text = getString(R.string.wrong)
            }
        })

        // Waits for the first layout so the prompt plays once the grid is on screen; the listener
        // removes itself, so it fires once per round.
        findItemsGW.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findItemsGW.viewTreeObserver.removeOnGlobalLayoutListener(this)

                playShowSound(randomCard.soundRes)
            }
        })
    }

    fun playShowSound(soundRes: Int) {
        mp = MediaPlayer.create(this, R.raw.show_where)
        mp.start()
        mp.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer) {
                stopPlayer()
                mp = MediaPlayer.create(this@FindCardActivity, soundRes)
                mp.start()
            }
        })
    }

    private fun playRightSound(selectedItem: CardItem) {
        stopPlayer()

        val random = Random().nextInt(soundsRight.size)
        mp = MediaPlayer.create(this, soundsRight[random])
        mp.start()

        mp.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(player: MediaPlayer) {
                stopPlayer()
                FullImageActivity.startForResult(this@FindCardActivity, selectedItem, REQUEST_CODE_CARD)
            }
        })
    }

    private fun playWrongSound() {
        stopPlayer()

        mp = MediaPlayer.create(this, soundsWrong[soundWrongIndex])
        mp.start()

        soundWrongIndex++

        if(soundWrongIndex == soundsWrong.size) {
            soundWrongIndex = 0
        }
    }

    private fun stopPlayer() {
        try {
            // The catch covers mp not yet being assigned and a player that was already released,
            // for example when onDestroy follows a finished clip.
            if(mp.isPlaying) {
                mp.stop()
            }
            mp.reset()
            mp.release()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlayer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == REQUEST_CODE_CARD && resultCode == Activity.RESULT_OK) {
            initCards()
        }
    }
}
