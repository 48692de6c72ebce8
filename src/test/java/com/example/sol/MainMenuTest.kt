/*
 * Checks that the launcher screen shows no update dialog once its update check finds no newer
 * version, and that each of its six buttons starts the expected screen.
 */
package com.example.sol

import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {

    @Test
    fun sixButtonsOpenTheirScreens() {
        val main = launch(MainActivity::class.java)
        // The check must finish first, or a dialog shown later could be missed.
        waitFor("the update check") { !loading() }
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })

        val targets = listOf(
            R.id.button1 to WebViewActivity::class.java,
            R.id.button2 to ClassroomLoginActivity::class.java,
            R.id.button3 to CourseListActivity::class.java,
            R.id.button5 to LiveClassLoginActivity::class.java,
            R.id.button4 to WebViewActivity::class.java,
            R.id.button_mcqbatch to MCQLoginActivity::class.java
        )
        // Each click's intent is read right after the click, so opened follows the order of
        // targets and index 4 is button4, the contact page.
        val opened = targets.map { (button, screen) ->
            main.click(button)
            next(main, screen)
        }
        assertEquals("https://academy-portal.example", opened[0].getStringExtra("url"))
        assertEquals("https://academy-portal.example/contact.html", opened[4].getStringExtra("url"))
        // The menu must stay open after starting every screen.
        assertFalse(main.isFinishing)
    }
}
