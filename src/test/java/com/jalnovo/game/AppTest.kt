/*
 * Gives each test a fresh record of created media players and, after each test, empties the
 * billing stub's shared owned purchases and sets its next result back to CANCEL, so no test
 * inherits a purchase from another. Activities started through start() have their posted
 * main-looper work drained before they are returned. Subclasses then read state through played(),
 * states() and cards(), and act through tap(), swipe() and next().
 */
package com.jalnovo.game

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import com.github.stephenvinouze.core.managers.KinAppManager
import com.github.stephenvinouze.core.models.KinAppPurchaseResult
import com.jalnovo.game.data.CardItem
import kotlinx.android.synthetic.main.activity_find_card.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Starts the app's screens as Android would and records the clips that they play. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val players = ArrayList<ShadowMediaPlayer>()

    @Before
    fun recordClips() {
        // Every data source gets an empty MediaInfo, so any clip the app sets has media info to
        // play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Players are kept in creation order, which is the order played() reports and the order
        // finishClip() relies on.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
    }

    @After
    fun unpaid() {
        // The stub keeps these in a companion object that outlives each test, so they must be
        // reset here.
        KinAppManager.ownedPurchases.clear()
        KinAppManager.nextPurchaseResult = KinAppPurchaseResult.CANCEL
    }

    fun played() = players.map { it.sourceResId }

    /**
     * Completes only the newest player; with no player yet, last() throws NoSuchElementException.
     */
    fun finishClip() = players.last().invokeCompletionListener()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idle()
     * then runs whatever those steps posted.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    fun startMain() = start(MainActivity::class.java)

    /** The activity that [from] started last, checked to be a [type], started in turn. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // Robolectric removes the intent it returns here, so a second call sees the next one; with
        // none started this is null and the next line throws.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return start(type, intent)
    }

    /**
     * The order is category 1 to 5, so a list such as SELECTED, NORMAL, CLOSED, CLOSED, CLOSED
     * reads left to right.
     */
    fun states(main: MainActivity) = listOf(main.category1IB, main.category2IB, main.category3IB,
        main.category4IB, main.category5IB).map { it.getState() }

    fun tap(grid: GridView, position: Int) =
        grid.performItemClick(grid.getChildAt(position), position, position.toLong())

    /** The cards that a grid shows. */
    fun cards(grid: GridView) = (0 until grid.adapter.count).map { grid.adapter.getItem(it) as CardItem }

    /** The card that the prompt asks for. */
    fun target(game: FindCardActivity) = cards(game.findItemsGW).single { game.findCardTV.text == game.getString(R.string.find, it.name) }

    /** A two-finger swipe of the first finger from [fromY] to [toY]. */
    fun swipe(view: View, fromY: Float, toY: Float) {
        // Each event comes from the single-pointer MotionEvent.obtain at x 10, so the second
        // finger shows only as the POINTER_DOWN and POINTER_UP actions; a swipe from 300 to 200
        // moves 100 px up.
        listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_POINTER_DOWN to fromY,
            MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_POINTER_UP to toY, MotionEvent.ACTION_UP to toY)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
    }
}
