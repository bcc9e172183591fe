/*
 * Finds the launcher activity through the package manager instead of naming a class, so it starts
 * whatever the manifest declares. The display qualifier sets the screen at 360 by 640 dp at xhdpi,
 * twice mdpi density, which is 720 by 1280 px. Native graphics mode makes drawing onto the Canvas
 * produce real pixels for the PNG.
 */
package com.jalnovo.game

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: does the host's part of starting the app, as Android would. Robolectric has made App
 * from the manifest; this launches the manifest's launcher activity, brings it to resumed and
 * visible, and saves a screenshot. It asserts nothing. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // resolveActivity gives null when no launcher activity matches the package, and the !!
        // then throws.
        val name = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        // An explicit intent naming the class gives the activity the same target a launch would.
        val intent = Intent().setClassName(context, name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>, intent).setup().get()
        val view = activity.window.decorView
        // The size comes from the layout done during setup(); a width or height of 0 would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        val file = File("target/start-screen.png").absoluteFile
        // PNG is lossless, so the quality argument of 100 has no effect on it.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started $name; screenshot: $file")
    }
}
