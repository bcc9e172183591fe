// Stand-in for the in-app billing library's manager, which no registry here serves. It reaches no
// store and answers unpaid: nothing is owned, and a purchase ends as CANCEL with no purchase,
// unless a test's own call has set ownedPurchases or nextPurchaseResult.
package com.github.stephenvinouze.core.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.github.stephenvinouze.core.models.KinAppProductType
import com.github.stephenvinouze.core.models.KinAppPurchase
import com.github.stephenvinouze.core.models.KinAppPurchaseResult

class KinAppManager(private val context: Context, private val developerPayload: String) {

    companion object {
        /** What the store holds as bought; set only by tests. */
        val ownedPurchases = ArrayList<KinAppPurchase>()
        /** How the next purchase of a product not owned ends; set only by tests, used once. */
        var nextPurchaseResult = KinAppPurchaseResult.CANCEL
    }

    private var listener: KinAppListener? = null

    /** Billing is ready at once: the listener hears it before bind returns. */
    fun bind(listener: KinAppListener) {
        this.listener = listener
        // Unlike the real manager, which waits for Google Play's billing service to connect, this
        // ignores context and developerPayload and connects to nothing.
        listener.onBillingReady()
    }

    fun unbind() {
        listener = null
    }

    fun restorePurchases(productType: KinAppProductType): List<KinAppPurchase> {
        return ownedPurchases.filter { it.productType == productType }
    }

    /** The purchase ends before this returns; a SUCCESS makes the product owned. */
    fun purchase(activity: Activity, productId: String, productType: KinAppProductType) {
        // The real manager opens Play's purchase screen and reports the outcome later from
        // onActivityResult.
        val owned = ownedPurchases.any { it.productId == productId }
        val result = if (owned) KinAppPurchaseResult.ALREADY_OWNED else nextPurchaseResult
        nextPurchaseResult = KinAppPurchaseResult.CANCEL
        var purchase: KinAppPurchase? = null
        if (result == KinAppPurchaseResult.SUCCESS) {
            purchase = KinAppPurchase(productId, productType)
            ownedPurchases.add(purchase)
        }
        listener?.onPurchaseFinished(result, purchase)
    }

    /** No store screen is ever started, so no activity result is billing's own. */
    fun verifyPurchase(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    interface KinAppListener {
        fun onBillingReady()
        fun onPurchaseFinished(purchaseResult: KinAppPurchaseResult, purchase: KinAppPurchase?)
    }
}
