// Stand-in for the in-app billing library's models, which no registry here serves.
package com.github.stephenvinouze.core.models

enum class KinAppProductType {
    INAPP,
    SUBSCRIPTION
}

enum class KinAppPurchaseResult {
    SUCCESS,
    ALREADY_OWNED,
    INVALID_PURCHASE,
    INVALID_SIGNATURE,
    CANCEL
}

/**
 * Holds only the product id and type; the real model also carries the store's purchase data.
 */
data class KinAppPurchase(val productId: String, val productType: KinAppProductType)
