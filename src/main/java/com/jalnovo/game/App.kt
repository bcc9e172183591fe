/*
 * Keeps a process-wide reference to the Application in `instance` and starts Fabric with
 * Crashlytics crash reporting when the process starts.
 */
package com.jalnovo.game

import android.app.Application
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

class App : Application() {
    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        Fabric.with(this, Crashlytics())
    }
}
