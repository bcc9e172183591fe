// Stand-in for the Fabric SDK's entry point, which no registry here serves: it keeps the kits that
// the app starts and sends no report anywhere.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

object Fabric {
    val kits = ArrayList<Kit>()

    fun with(context: Context, vararg kits: Kit): Fabric {
        // Only stores the kits; the real Fabric.with also initializes each one.
        this.kits.addAll(kits)
        return this
    }
}
