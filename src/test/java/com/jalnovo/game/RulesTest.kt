/*
 * Checks single rules under the jobs: the size and pool of a random deal, the category fallback,
 * the category button's picture and top margin per state, the swipe threshold for buying, the
 * cycle of wrong clips and what a card screen closed without RESULT_OK leaves behind. Each test
 * shares AppTest's reset, so clip records and purchases start empty.
 */
package com.jalnovo.game

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.github.stephenvinouze.core.managers.KinAppManager
import com.github.stephenvinouze.core.models.KinAppPurchaseResult
import com.jalnovo.game.CategoryImageButton.STATE.CLOSED
import com.jalnovo.game.CategoryImageButton.STATE.SELECTED
import com.jalnovo.game.data.Repository
import kotlinx.android.synthetic.main.activity_find_card.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.category_button.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules that the jobs rest on. */
class RulesTest : AppTest() {
    @Test
    fun theCardPoolGrowsWithPremiumOnTheNextDeal() {
        val free = Repository.getCardsByCategory(1) + Repository.getCardsByCategory(2)
        // The free pool is categories 1 and 2; a deal of 18 distinct cards covering it shows that
        // the pool holds exactly 18.
        val deal = Repository.getRandomCards(18)
        assertEquals(18, deal.distinct().size)
        assertEquals(free.toSet(), deal.toSet())
        // Asking for more than the 18 free cards, or for a negative count, throws rather than
        // repeating or clamping.
        assertThrows(IndexOutOfBoundsException::class.java) { Repository.getRandomCards(19) }
        assertThrows(IllegalArgumentException::class.java) { Repository.getRandomCards(-1) }
        PreferencesUtils.savePremium()
        // With premium the pool grows to all five categories, 45 cards, on the very next deal.
        assertEquals((1..5).flatMap { Repository.getCardsByCategory(it) }.toSet(), Repository.getRandomCards(45).toSet())
    }

    @Test
    fun aCategoryOutsideOneToFiveGivesCategoryOne() {
        // Both 0 and 6 fall outside 1 to 5 and give category 1's cards.
        assertEquals(Repository.getCardsByCategory(1), Repository.getCardsByCategory(0))
        assertEquals(Repository.getCardsByCategory(1), Repository.getCardsByCategory(6))
    }

    @Test
    fun categoryButtonImageAndTopMarginPerState() {
        val context = RuntimeEnvironment.getApplication()
        val button = CategoryImageButton(context)
        // Adding the button to a LinearLayout gives it MarginLayoutParams, which are read again
        // after each state change.
        LinearLayout(context).addView(button)
        val params = button.layoutParams as ViewGroup.MarginLayoutParams
        val margin = context.resources.getDimensionPixelSize(R.dimen.premium_category_top_margin)
        fun shows() = listOf(shadowOf(button.categoryBtn.drawable).createdFromResId, params.topMargin)

        button.initButton(R.drawable.category3, R.drawable.category3_selected)
        // The two-argument initButton shows the normal picture with no top margin; both CLOSED and
        // SELECTED add premium_category_top_margin.
        assertEquals(listOf(R.drawable.category3, 0), shows())
        button.setState(CLOSED)
        assertEquals(listOf(R.drawable.category3, margin), shows())
        button.setState(SELECTED)
        assertEquals(listOf(R.drawable.category3_selected, margin), shows())
        button.initButton(R.drawable.category3, R.drawable.category3_selected, R.drawable.category3_closed, CLOSED)
        assertEquals(listOf(R.drawable.category3_closed, margin), shows())
    }

    @Test
    fun onlyATwoFingerUpwardSwipeOfMoreThan50PxBuys() {
        val main = startMain()
        main.category3IB.categoryBtn.performClick()
        main.purchaseView.performClick()
        KinAppManager.nextPurchaseResult = KinAppPurchaseResult.SUCCESS
        // From 300 to 250 is exactly 50 px up, not more, and 300 to 400 moves down, so neither
        // buys; SUCCESS stays waiting, since the stub resets it only when purchase is called.
        swipe(main.confirmView, 300f, 250f)
        swipe(main.confirmView, 300f, 400f)
        assertFalse(PreferencesUtils.getIsPremium())
        // 51 px up is enough to buy.
        swipe(main.confirmView, 300f, 249f)
        assertTrue(PreferencesUtils.getIsPremium())
    }

    @Test
    fun wrongTapsPlayTheWrongClipsInTurn() {
        val game = start(FindCardActivity::class.java)
        val wrong = cards(game.findItemsGW).indexOfFirst { it != target(game) }
        repeat(4) { tap(game.findItemsGW, wrong) }
        // drop(1) skips the prompt clip; four wrong taps cycle through wrong, error and try_again,
        // then back to wrong.
        assertEquals(listOf(R.raw.wrong, R.raw.error, R.raw.try_again, R.raw.wrong), played().drop(1))
    }

    @Test
    fun aCardClosedWithoutResultOkKeepsTheSolvedRound() {
        val game = start(FindCardActivity::class.java)
        val adapter = game.findItemsGW.adapter
        tap(game.findItemsGW, cards(game.findItemsGW).indexOf(target(game)))
        finishClip()
        // With RESULT_CANCELED the same adapter stays, and since its round is already solved, a
        // tap on any card plays no clip.
        shadowOf(game).receiveResult(shadowOf(game).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertSame(adapter, game.findItemsGW.adapter)
        val clips = played().size
        tap(game.findItemsGW, 0)
        assertEquals(clips, played().size)
    }
}
