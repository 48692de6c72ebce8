/*
 * Draws the launcher screen into a PNG under Robolectric's native graphics mode, so drawing
 * produces real pixels. It also prints every text the screen holds. The one test waits for the
 * update check's dialog to close and gives posted work two more seconds. It then measures and lays
 * out the window by hand at 480 by 800 before drawing to a bitmap.
 */
package com.example.sol

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start in its host (README: mvn test -Dtest=StartApp): runs the backend's stand-in,
 * starts and resumes the launcher activity, lets the update check finish, renders the screen to
 * target/main-screen.png and prints what it holds.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val main = launch(MainActivity::class.java)
        waitFor("the update check") { !loading() }
        // Two seconds of looper time let work posted after the check settle before drawing.
        idle(2000)
        val root = main.window.decorView
        // Exact specs force a 480 by 800 size, since no real window gives the decor view one.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png").absoluteFile
        // PNG is lossless, so the quality value does not change the output.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $png")
        println("It shows: " + texts(root).joinToString(" | "))
    }

    /**
     * Walks the view tree depth first and collects text in child order; views that are neither
     * text nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
