/*
 * Drives the app end to end: each test starts MainActivity, acts by clicks, taps and swipes, and
 * checks button states, grid cards, view visibility, the premium preference, started intents and
 * played clips. Purchases go through the billing stub, which answers CANCEL unless a test sets
 * nextPurchaseResult just before the buying swipe, or fills ownedPurchases before start to test a
 * restore. The find-card test follows a whole round: the prompt clip, the target's clip, a wrong
 * tap, the right tap, the card screen opened for a result and a new deal after RESULT_OK.
 */
package com.jalnovo.game

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.github.stephenvinouze.core.managers.KinAppManager
import com.github.stephenvinouze.core.models.KinAppProductType
import com.github.stephenvinouze.core.models.KinAppPurchase
import com.github.stephenvinouze.core.models.KinAppPurchaseResult
import com.jalnovo.game.CategoryImageButton.STATE.CLOSED
import com.jalnovo.game.CategoryImageButton.STATE.NORMAL
import com.jalnovo.game.CategoryImageButton.STATE.SELECTED
import com.jalnovo.game.data.Repository
import io.fabric.sdk.android.Fabric
import kotlinx.android.synthetic.main.activity_find_card.*
import kotlinx.android.synthetic.main.activity_full_card.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.category_button.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** One test for each job of ../shared/JOBS.md, in its order. */
class JobsTest : AppTest() {
    @Test
    fun startOpensCategoryOneWithTheCatchButton() {
        val main = startMain()
        assertTrue(main.application === App.instance)
        // The Fabric stub only collects the kits handed to Fabric.with, so this shows that the app
        // passed a Crashlytics kit, last in the list.
        assertTrue(Fabric.kits.last() is Crashlytics)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        // Without premium only categories 1 and 2 are open, and category 1 starts selected.
        assertEquals(listOf(SELECTED, NORMAL, CLOSED, CLOSED, CLOSED), states(main))
        assertEquals(Repository.getCardsByCategory(1), cards(main.itemsGW))
        assertEquals(View.VISIBLE, main.catchBtn.visibility)
    }

    @Test
    fun tappingAFreeCategoryShowsItsCards() {
        val main = startMain()
        main.category2IB.categoryBtn.performClick()
        assertEquals(listOf(NORMAL, SELECTED, CLOSED, CLOSED, CLOSED), states(main))
        assertEquals(Repository.getCardsByCategory(2), cards(main.itemsGW))
    }

    @Test
    fun aCardOpensWithPictureNameAndSoundAndATapClosesIt() {
        val main = startMain()
        // Position 3 of category 1 is expected to hold the dog card, whose name, picture and clip
        // are checked next.
        tap(main.itemsGW, 3)
        val card = next(main, FullImageActivity::class.java)
        assertEquals("Dog", card.cardNameTV.text.toString())
        assertEquals(R.drawable.dog, shadowOf(card.cardImageIV.drawable).createdFromResId)
        assertEquals(R.raw.dog, played().last())
        // The card screen answers RESULT_OK, which is what makes FindCardActivity deal a new
        // round.
        card.cardContainerRL.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(card).resultCode)
        assertTrue(card.isFinishing)
    }

    @Test
    fun aLockedCategoryShowsItsCardsAndAsksForThePurchase() {
        val main = startMain()
        main.category4IB.categoryBtn.performClick()
        assertEquals(Repository.getCardsByCategory(4), cards(main.itemsGW))
        assertEquals(View.VISIBLE, main.purchaseView.visibility)
        // A non-null animation shows that an animation was set on the purchase view.
        assertNotNull(main.purchaseView.animation)
        main.purchaseView.performClick()
        tap(main.itemsGW, 0)
        // Cards of a locked category open nothing: no activity starts, the confirm view is gone
        // and the button stays CLOSED.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(View.VISIBLE, main.purchaseView.visibility)
        assertEquals(View.GONE, main.confirmView.visibility)
        assertEquals(CLOSED, main.category4IB.getState())
    }

    @Test
    fun buyingPremiumOpensTheLockedCategories() {
        val main = startMain()
        main.category3IB.categoryBtn.performClick()
        main.purchaseView.performClick()
        // Closing the confirm view leads back to the purchase view, which can be clicked again.
        main.confirmView.findViewById<View>(R.id.confirmCloseIB).performClick()
        assertEquals(View.VISIBLE, main.purchaseView.visibility)
        main.purchaseView.performClick()
        assertEquals(View.VISIBLE, main.confirmView.visibility)
        // An upward swipe of 100 px reaches the store, but the stub's result is still CANCEL, so
        // nothing is bought.
        swipe(main.confirmView, 300f, 200f)
        assertFalse(PreferencesUtils.getIsPremium())
        assertEquals(CLOSED, main.category3IB.getState())

        // This result serves only the next purchase; the stub sets it back to CANCEL.
        KinAppManager.nextPurchaseResult = KinAppPurchaseResult.SUCCESS
        swipe(main.confirmView, 300f, 200f)
        assertTrue(PreferencesUtils.getIsPremium())
        // All five open after premium, and the selection stays on category 3, the one open when
        // buying.
        assertEquals(listOf(NORMAL, NORMAL, SELECTED, NORMAL, NORMAL), states(main))
        assertEquals(View.VISIBLE, main.catchBtn.visibility)
        tap(main.itemsGW, 0)
        next(main, FullImageActivity::class.java)
    }

    @Test
    fun aFailedPurchaseShowsAnErrorDialog() {
        val main = startMain()
        // Each pair maps a failed result to the message its error dialog must show; each round
        // reopens category 5 and the confirm view before the swipe.
        mapOf(KinAppPurchaseResult.INVALID_PURCHASE to R.string.purchase_error,
            KinAppPurchaseResult.INVALID_SIGNATURE to R.string.signature_error).forEach { (result, text) ->
            main.category5IB.categoryBtn.performClick()
            main.purchaseView.performClick()
            KinAppManager.nextPurchaseResult = result
            swipe(main.confirmView, 300f, 200f)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(main.getString(R.string.error), dialog.findViewById<TextView>(R.id.alertTitle).text.toString())
            assertEquals(main.getString(text), dialog.findViewById<TextView>(android.R.id.message).text.toString())
            dialog.dismiss()
        }
        assertFalse(PreferencesUtils.getIsPremium())
    }

    @Test
    fun anOwnedPurchaseIsRestoredWhenBillingIsReady() {
        // It must be set before start, since the stub reports billing ready inside bind, during
        // MainActivity's start.
        KinAppManager.ownedPurchases.add(KinAppPurchase("premium", KinAppProductType.INAPP))
        val main = startMain()
        assertTrue(PreferencesUtils.getIsPremium())
        assertEquals(listOf(SELECTED, NORMAL, NORMAL, NORMAL, NORMAL), states(main))
    }

    @Test
    fun findTheCardGame() {
        val main = startMain()
        main.catchBtn.performClick()
        val game = next(main, FindCardActivity::class.java)
        val adapter = game.findItemsGW.adapter
        val cards = cards(game.findItemsGW)
        assertEquals(4, cards.distinct().size)
        // Four distinct cards, all from the free categories 1 and 2, since premium is not set.
        assertTrue((Repository.getCardsByCategory(1) + Repository.getCardsByCategory(2)).containsAll(cards))
        val target = target(game)
        // Only the prompt clip exists until it completes; finishClip() then plays the target
        // card's own clip.
        assertEquals(listOf(R.raw.show_where), played())
        finishClip()
        assertEquals(listOf(R.raw.show_where, target.soundRes), played())

        val wrong = cards.indexOfFirst { it != target }
        tap(game.findItemsGW, wrong)
        assertEquals(R.raw.wrong, played().last())
        // A wrong card gets a color filter and the prompt text changes to the wrong message.
        assertNotNull((game.findItemsGW.getChildAt(wrong) as ImageView).colorFilter)
        assertEquals(game.getString(R.string.wrong), game.findCardTV.text.toString())

        tap(game.findItemsGW, cards.indexOf(target))
        // Any of the four praise clips is accepted, since which one plays is not fixed.
        assertTrue(played().last() in listOf(R.raw.right, R.raw.clever, R.raw.correctly, R.raw.well_done))
        tap(game.findItemsGW, wrong)
        // The four clips are show_where, the target's clip, wrong and the praise; a tap after
        // solving adds none.
        assertEquals(4, played().size)
        // Completing the praise clip opens the card screen for a result, with the target card as
        // the KEY_PARAMS_OBJECT extra.
        finishClip()
        val request = shadowOf(game).nextStartedActivityForResult
        assertEquals(FullImageActivity::class.java.name, request.intent.component!!.className)
        assertEquals(target, request.intent.getSerializableExtra("KEY_PARAMS_OBJECT"))

        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        // A new adapter shows that a new round was dealt, and its prompt clip plays again.
        assertNotSame(adapter, game.findItemsGW.adapter)
        assertEquals(R.raw.show_where, played().last())
        game.closeBtn.performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun thePremiumSwitchSavesPremium() {
        val main = startMain()
        // The listener is called directly with a new Switch; passing true saves premium and opens
        // every category on main.
        PremiumCheckedChangeListener(main).onCheckedChanged(Switch(main), true)
        assertTrue(PreferencesUtils.getIsPremium())
        assertEquals(listOf(SELECTED, NORMAL, NORMAL, NORMAL, NORMAL), states(main))
    }
}
