/*
 * Shows a grid of cards by category, with categories 3 to 5 locked behind a single in-app
 * purchase. onCreate wires five CategoryImageButtons to selectCategory. That method either loads a
 * category's cards normally or, when the category is locked, shows a shaking purchase view;
 * tapping that view reveals a confirm view where a two-finger upward swipe starts the purchase.
 * Billing results come back through onActivityResult into KinAppManager, after which
 * onPurchaseFinished or onBillingReady saves the premium flag and initPremium unlocks the buttons.
 * currentCategoryBtn and currentCategoryNumber remember the last tapped category so that a
 * successful purchase can reopen it.
 */
package com.jalnovo.game

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton

import com.jalnovo.game.data.CardItem
import com.jalnovo.game.data.Repository
import com.github.stephenvinouze.core.managers.KinAppManager
import com.github.stephenvinouze.core.models.KinAppProductType
import com.github.stephenvinouze.core.models.KinAppPurchase
import com.github.stephenvinouze.core.models.KinAppPurchaseResult

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), KinAppManager.KinAppListener {

    private val billingManager = KinAppManager(this, "")
    private val SKU_PREMIUM = "premium"
    private val mAdapter = CardsAdapter(this)
    // Loaded in onCreate before any show*View call, because hideAllControlsView cancels this
    // animation.
    private lateinit var shake: Animation
    private val categoriesList = ArrayList<CategoryImageButton>()
    // Always assigned by the first selectCategory call in onCreate, before billingManager.bind
    // runs.
    private lateinit var currentCategoryBtn: CategoryImageButton
    private var currentCategoryNumber = 1

    // Swipe state for the confirm view. mode becomes SWIPE when a second finger lands, and startY
    // and stopY hold pointer 0's Y position at that moment and at the latest move, in pixels.
    private val THRESHOLD = 50
    private var mode = 0
    private var NONE = 0
    private val SWIPE = 1
    private var startY = 0f
    private var stopY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        shake = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)
        itemsGW.adapter = mAdapter

        category1IB.initButton(R.drawable.category1, R.drawable.category1_selected, null, CategoryImageButton.STATE.SELECTED)

        category2IB.initButton(R.drawable.category2, R.drawable.category2_selected)

        category3IB.initButton(R.drawable.category3, R.drawable.category3_selected,
                R.drawable.category3_closed, if (PreferencesUtils.getIsPremium()) CategoryImageButton.STATE.NORMAL else CategoryImageButton.STATE.CLOSED)

        category4IB.initButton(R.drawable.category4, R.drawable.category4_selected,
                R.drawable.category4_closed, if (PreferencesUtils.getIsPremium()) CategoryImageButton.STATE.NORMAL else CategoryImageButton.STATE.CLOSED)

        category5IB.initButton(R.drawable.category5, R.drawable.category5_selected,
                R.drawable.category5_closed, if (PreferencesUtils.getIsPremium()) CategoryImageButton.STATE.NORMAL else CategoryImageButton.STATE.CLOSED)

        categoriesList.add(category1IB)
        categoriesList.add(category2IB)
        categoriesList.add(category3IB)
        categoriesList.add(category4IB)
        categoriesList.add(category5IB)

        // Category numbers are 1-based, so index 0 becomes category 1.
        categoriesList.forEachIndexed { index, categoryBtn ->
            initCategory(categoryBtn, index + 1)
        }

        // Uses the default categoryNumber of 1, which matches the first button.
        selectCategory(categoriesList[0])

        purchaseView.setOnClickListener {
            showConfirmPurchaseView()
        }
        confirmView.findViewById<ImageButton>(R.id.confirmCloseIB).setOnClickListener {
            showPurchaseView()
        }
        // Returning true consumes every event, so the view keeps receiving the move and pointer
        // events the swipe detection depends on.
        confirmView.setOnTouchListener { _, event ->
            if (handleTouchConfirmView(event)) {
                billingManager.purchase(this@MainActivity, SKU_PREMIUM, KinAppProductType.INAPP)
            }
            true
        }

        // initPremium needs categoriesList to be filled. bind comes last, and billing readiness is
        // later reported through onBillingReady.
        initPremium()
        billingManager.bind(this)
    }

    private fun initCategory(categoryBtn: CategoryImageButton, categoryNumber: Int) {
        categoryBtn.setCallback(object : CategoryImageButton.OnCategoryClicked {
            override fun onSelect() {
                selectCategory(categoryBtn, categoryNumber)
            }
        })
    }

    // Returns true when a multi-touch upward swipe longer than THRESHOLD is released
    private fun handleTouchConfirmView(event: MotionEvent?): Boolean {
        // Masking strips the pointer index from the action so that secondary-pointer events match
        // these cases.
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                mode = SWIPE
                // Only pointer 0's Y position is tracked, both at the start and during moves.
                startY = event.getY(0)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                mode = NONE
                // Screen Y grows downward, so startY greater than stopY means an upward swipe. For
                // example, 400 to 320 gives 80, which exceeds 50 and returns true, while 400 to
                // 360 gives only 40 and returns false.
                if (Math.abs(startY - stopY) > THRESHOLD) {
                    if (startY > stopY) {
                        return true
                    }
                }
                mode = NONE
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are recorded only while a second pointer is down.
                when (mode) {
                    SWIPE -> stopY = event.getY(0)
                }
            }
        }
        return false
    }

    private fun selectCategory(category: CategoryImageButton, categoryNumber: Int = 1) {
        // Recorded before the lock check so that onPurchaseFinished can reopen a locked category
        // after buying.
        currentCategoryBtn = category
        currentCategoryNumber = categoryNumber
        // Without premium, categories 3 to 5 are locked. Their cards still load, but tapping any
        // card brings up the purchase view, and the method returns before any button highlight
        // changes.
        if (categoryNumber in 3..5 && !PreferencesUtils.getIsPremium()) {
            showPurchaseView()
            mAdapter.setItems(Repository.getCardsByCategory(categoryNumber))
            itemsGW.setOnItemClickListener { _, _, _, _ ->
                showPurchaseView()
            }
            return
        }
        showFindButtonView()
        // A closed button is neither highlighted nor given a new listener here.
        if (category.getState() == CategoryImageButton.STATE.CLOSED) {
            return
        }
        categoriesList.forEach { categoryBtn ->
            if (category == categoryBtn) {
                categoryBtn.setState(CategoryImageButton.STATE.SELECTED)
            } else {
                // Locked buttons keep CLOSED, and every other button is reset to NORMAL.
                if (categoryBtn.getState() != CategoryImageButton.STATE.CLOSED) categoryBtn.setState(CategoryImageButton.STATE.NORMAL)
            }
        }
        // Replaces any locked-category click listener with one that opens the tapped card
        // full-screen.
        mAdapter.setItems(Repository.getCardsByCategory(categoryNumber))
        itemsGW.setOnItemClickListener { _, _, position, _ ->
            val item = mAdapter.getItem(position) as CardItem
            FullImageActivity.start(this@MainActivity, item)
        }
        catchBtn.setOnClickListener {
            FindCardActivity.start(this)
        }
    }

    private fun showFindButtonView() {
        hideAllControlsView()
        catchBtn.visibility = View.VISIBLE
    }

    private fun showPurchaseView() {
        hideAllControlsView()
        purchaseView.visibility = View.VISIBLE
        purchaseView.startAnimation(shake)
    }

    private fun showConfirmPurchaseView() {
        hideAllControlsView()
        confirmView.visibility = View.VISIBLE
    }

    // The three control views are mutually exclusive and every show method calls this first. The
    // shake is cancelled and cleared so that a hidden purchase view stops animating.
    private fun hideAllControlsView() {
        shake.cancel()
        purchaseView.clearAnimation()
        purchaseView.visibility = View.GONE
        confirmView.visibility = View.GONE
        catchBtn.visibility = View.GONE
    }

    internal fun initPremium() {
        // Indices 2 to 4 are categories 3 to 5. Callers include onCreate, the billing callbacks
        // and PremiumCheckedChangeListener, so categoriesList must already be filled.
        for (i in 2..4) {
            categoriesList[i].setState(if (PreferencesUtils.getIsPremium()) CategoryImageButton.STATE.NORMAL else CategoryImageButton.STATE.CLOSED)
        }
    }

    override fun onBillingReady() {
        // Called by KinAppManager once the binding started in onCreate is ready.
        restorePurchase()
    }

    private fun restorePurchase() {
        if (!PreferencesUtils.getIsPremium()) {
            // Any restored in-app purchase counts as premium. The lookup is skipped entirely when
            // the flag is already saved.
            val purchases = billingManager.restorePurchases(KinAppProductType.INAPP) as MutableList<KinAppPurchase>
            if (purchases.isNotEmpty()) {
                PreferencesUtils.savePremium()
                initPremium()
            }
        }
    }

    override fun onPurchaseFinished(purchaseResult: KinAppPurchaseResult, purchase: KinAppPurchase?) {
        when (purchaseResult) {
            KinAppPurchaseResult.SUCCESS -> {
                if (purchase != null) {
                    PreferencesUtils.savePremium(true)
                    initPremium()
                    showFindButtonView()
                    // Reselecting the remembered category reloads its cards with the full-image
                    // listener now that the lock check passes.
                    selectCategory(currentCategoryBtn, currentCategoryNumber)
                }
            }
            KinAppPurchaseResult.INVALID_PURCHASE -> {
                val errorTitle = resources.getString(R.string.error)
                val errorContent = resources.getString(R.string.purchase_error)
                displayPurchaseDialog(errorTitle, errorContent)
            }
            KinAppPurchaseResult.INVALID_SIGNATURE -> {
                val errorTitle = resources.getString(R.string.error)
                val errorContent = resources.getString(R.string.signature_error)
                displayPurchaseDialog(errorTitle, errorContent)
            }
            else -> {
            }
        }
    }

    private fun displayPurchaseDialog(title: String, content: String) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    override fun onDestroy() {
        // Releases the billing connection that bind opened in onCreate.
        billingManager.unbind()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // KinAppManager sees the result first. When it recognizes the result as its own billing
        // request, the result is not passed on to super.
        if (billingManager.verifyPurchase(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
