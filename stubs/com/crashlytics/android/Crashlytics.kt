// Stand-in for the Crashlytics crash-reporting kit, which no registry here serves: a kit that
// Fabric can start, reporting nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

/**
 * Empty, so nothing is recorded, unlike the real kit, which reports crashes.
 */
class Crashlytics : Kit()
