/*
 * Checks the live-class path: its login and dashboard, recorded classes and their video parts,
 * study material folders and MCQ links, all read from the stub server's live.json. parts opens the
 * recorded class list and follows the chosen class to its parts screen. driveIdsAndLinkKinds and
 * emptyLiveData rewrite live.json through withData, which restores the file afterwards. The
 * dashboard test registers an activity for the Meet package to show that the live-link intent
 * names that package only once it resolves.
 */
package com.example.sol

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveTest {

    /**
     * liveClass is a button index. The parts screen is started from the list's intent, as the
     * system would start it.
     */
    private fun parts(liveClass: Int): VideoPartsActivity {
        val classes = launch(LiveClassesActivity::class.java)
        reply(classes, R.id.liveClassesContainer)[liveClass].performClick()
        return follow(classes, VideoPartsActivity::class.java)
    }

    @Test
    fun loginAndDashboard() {
        val wrong = login(LiveClassLoginActivity::class.java, "nikhil", "x")
        assertEquals("Invalid username or password", toast())
        assertNull(shadowOf(wrong).nextStartedActivity)
        login(LiveClassLoginActivity::class.java, "", "x")
        assertEquals("Please fill all fields", toast())

        val dashboard = follow(login(LiveClassLoginActivity::class.java, "nikhil", "nikhil@123"), DashboardActivity::class.java)
        dashboard.click(R.id.btnLiveClass)
        // The first tap comes before the live link has arrived, so only the waiting toast shows.
        assertEquals("Live class link not loaded yet. Please wait or try again.", toast())
        // Taps again on each poll until a tap starts something, because the link arrives
        // asynchronously.
        waitFor("the live link") { dashboard.click(R.id.btnLiveClass); shadowOf(dashboard).peekNextStartedActivity() != null }
        val browser = next(dashboard)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://meet.google.com/abc-defg-hij", browser.dataString)
        // With no app registered for the link, the intent has no package and can go to any
        // browser.
        assertNull(browser.`package`)

        val meet = ComponentName("com.google.android.apps.meetings", "Meet")
        shadowOf(dashboard.packageManager).addActivityIfNotPresent(meet)
        // An activity with an https view filter makes the Meet package resolvable, so the next tap
        // must target it.
        shadowOf(dashboard.packageManager).addIntentFilterForActivity(meet, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        dashboard.click(R.id.btnLiveClass)
        assertEquals("com.google.android.apps.meetings", next(dashboard).`package`)

        val pages = listOf(R.id.btnSolSeriesExam to "SOL Series Exam", R.id.M_exam to "Model Exam", R.id.Z_line to "Sol Zine")
        for ((button, title) in pages) {
            dashboard.click(button)
            val page = next(dashboard, WebViewActivity::class.java)
            // Launching the web screen with each started intent checks that the button's title
            // reaches that screen's title.
            assertEquals(title, launch(WebViewActivity::class.java, page).title)
        }
        val screens = listOf(R.id.btnRecordedClass to LiveClassesActivity::class.java, R.id.btnClassMaterial to LiveStudyMaterialActivity::class.java, R.id.btnMCQ to LiveMCQActivity::class.java)
        for ((button, screen) in screens) {
            dashboard.click(button)
            next(dashboard, screen)
        }
    }

    @Test
    fun recordedClassesOpenTheirParts() {
        val classes = launch(LiveClassesActivity::class.java)
        assertEquals(listOf("Cardiology recap", "Renal system"), reply(classes, R.id.liveClassesContainer).texts())

        val parts = parts(0)
        // The parts screen must take its title from the tapped class's name.
        assertEquals("Cardiology recap", parts.title)
        val buttons = reply(parts, R.id.partsContainer)
        assertEquals(listOf("Part 1", "Part 2"), buttons.texts())
        buttons[0].performClick()
        val youtube = next(parts)
        assertEquals("https://www.youtube.com/watch?v=abc123", youtube.dataString)
        // Part 1 is a YouTube link and must be sent to the YouTube package; part 2 is a Drive file
        // and goes to the player.
        assertEquals("com.google.android.youtube", youtube.`package`)
        buttons[1].performClick()
        assertEquals("https://drive.google.com/uc?export=download&id=1CardiologyRecapVideoFileId00002", next(parts, ExoPlayerActivity::class.java).getStringExtra("file_id"))
    }

    @Test
    fun driveIdsAndLinkKinds() {
        // A 25-character value must be turned into a Drive download URL, while a 24-character one
        // is passed on as it is.
        val id25 = "a".repeat(25)
        val id24 = "b".repeat(24)
        val classes = """{"classes": [{"video_name": "V", "live_link": "$id25", "live_link2": "$id24", "live_link3": "https://drive.google.com/file/d/x"}]}"""
        Backend.withData("live.json", classes) {
            val buttons = reply(parts(0), R.id.partsContainer)
            // The parts screen is reached through a button's context, because the helper's result
            // is not kept here.
            val parts = buttons[0].context as VideoPartsActivity
            val intent = parts.intent
            assertEquals("https://drive.google.com/uc?export=download&id=$id25", intent.getStringExtra("part1"))
            assertEquals(id24, intent.getStringExtra("part2"))
            assertEquals("https://drive.google.com/file/d/x", intent.getStringExtra("part3"))

            buttons[1].performClick()
            // The unconverted 24-character value is refused as unsupported, so the tap starts
            // nothing.
            assertEquals("Invalid or unsupported link", toast())
            assertNull(shadowOf(parts).nextStartedActivity)
            buttons[2].performClick()
            // A Drive file URL is passed to the next screen as file_id unchanged.
            assertEquals("https://drive.google.com/file/d/x", next(parts).getStringExtra("file_id"))
        }
    }

    @Test
    fun studyMaterialOpensItsFolder() {
        val screen = launch(LiveStudyMaterialActivity::class.java)
        val buttons = reply(screen, R.id.containerLayout)
        assertEquals(listOf("Cardiology slides", "Renal notes"), buttons.texts())
        buttons[1].performClick()
        // The second item must open its Drive folder URL in the web screen.
        assertEquals("https://drive.google.com/drive/folders/1RenalNotesFolderId0000000002", next(screen).getStringExtra("url"))
    }

    @Test
    fun mcqsOpenTheirLinks() {
        val screen = launch(LiveMCQActivity::class.java)
        val buttons = reply(screen, R.id.containerLayout)
        assertEquals(listOf("Live MCQ 1", "Live MCQ 2"), buttons.texts())
        buttons[0].performClick()
        assertEquals("https://portal.example/mcq/live-1.html", next(screen, WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun emptyLiveData() {
        // Every list is empty, so each screen must show its own empty toast and no buttons.
        Backend.withData("live.json", """{"link": "", "files": [], "mcqs": [], "classes": []}""") {
            assertTrue(reply(launch(LiveStudyMaterialActivity::class.java), R.id.containerLayout).isEmpty())
            assertEquals("No live study materials found.", toast())
            assertTrue(reply(launch(LiveMCQActivity::class.java), R.id.containerLayout).isEmpty())
            assertEquals("No MCQs found.", toast())
        }
    }
}
