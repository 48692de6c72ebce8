/*
 * Checks the course path: the course list, a course's login, its sections, and a section's study
 * and video material, plus the ways each step fails. courseLogin walks from the list through the
 * chosen course's login screen and taps Login without waiting. materials opens a section's
 * material screen directly and waits for its loading dialog to close.
 * aNetworkFailureLeavesNoDialog stops the stub server and restarts it in finally, so later tests
 * still find it.
 */
package com.example.sol

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseTest {

    /**
     * course is an index into the list's buttons, not a course id. The login reply is not awaited,
     * so callers wait for it themselves when one is due.
     */
    private fun courseLogin(course: Int, user: String, password: String): CourseLoginActivity {
        val list = launch(CourseListActivity::class.java)
        reply(list, R.id.courseContainer)[course].performClick()
        val login = follow(list, CourseLoginActivity::class.java)
        login.type(R.id.etUsername, user)
        login.type(R.id.etPassword, password)
        login.click(R.id.btnLogin)
        return login
    }

    private fun materials(course: Int, section: Int) = launch(
        SectionMaterialActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SectionMaterialActivity::class.java)
            .putExtra("course_id", course).putExtra("section_id", section)
    ).also { waitFor("the material") { !loading() } }

    @Test
    fun listAndLoginOpenTheSections() {
        val list = launch(CourseListActivity::class.java)
        assertEquals(listOf("Nursing Foundation", "Medical Coding"), reply(list, R.id.courseContainer).texts())

        val login = courseLogin(0, "joel", "joel@123")
        assertEquals("Nursing Foundation", login.findViewById<TextView>(R.id.tvCourseName).text)
        waitFor("the login") { !loading() }
        // The sections screen must receive course_id 7 for the first course in the list.
        assertEquals(7, follow(login, CourseSectionActivity::class.java).intent.getIntExtra("course_id", -1))
    }

    @Test
    fun loginFailures() {
        // Valid credentials for the first course must still be refused for the second.
        val otherCourse = courseLogin(1, "joel", "joel@123")
        // Waits until the dialog has closed and a toast exists, the two signs that the reply was
        // handled.
        waitFor("the login") { !loading() && toast() != null }
        assertEquals("Invalid username or password for this course", toast())
        assertNull(shadowOf(otherCourse).nextStartedActivity)

        // An empty password is refused at once. The helper never waits, so the toast is read
        // straight away.
        courseLogin(0, "joel", "")
        assertEquals("Please fill in all fields", toast())
    }

    @Test
    fun sectionsOpenTheirMaterial() {
        val sections = launch(CourseSectionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CourseSectionActivity::class.java).putExtra("course_id", 7))
        val buttons = reply(sections, R.id.sectionContainer)
        assertEquals(listOf("Week 1: Basics", "Week 2: Care plans"), buttons.texts())
        buttons[1].performClick()
        val material = next(sections, SectionMaterialActivity::class.java)
        assertEquals(7, material.getIntExtra("course_id", -1))
        // The second section's id, 72, must be passed along with the course id.
        assertEquals(72, material.getIntExtra("section_id", -1))
    }

    @Test
    fun materialOpensStudyAndVideo() {
        // Section 71 has both a study link and a video link.
        val screen = materials(7, 71)
        screen.click(R.id.btnStudyMaterial)
        assertEquals("https://drive.google.com/file/d/1NursingWeek1StudyFileId00000001/preview", next(screen).getStringExtra("url"))
        screen.click(R.id.btnVideoMaterial)
        // Video material goes to the player screen, with the full download URL in file_id.
        assertEquals("https://drive.google.com/uc?export=download&id=1NursingWeek1VideoFileId00000001", next(screen, ExoPlayerActivity::class.java).getStringExtra("file_id"))
    }

    @Test
    fun sectionAndMaterialFailures() {
        // Section 72 loads but has neither link, so both buttons toast and nothing is started.
        val empty = materials(7, 72)
        empty.click(R.id.btnStudyMaterial)
        assertEquals("No Study Material available", toast())
        empty.click(R.id.btnVideoMaterial)
        assertEquals("No Video Material available", toast())
        assertNull(shadowOf(empty).nextStartedActivity)

        // Course 7 has no material entry at all for section 81.
        materials(7, 81)
        assertEquals("No material found for this section", toast())

        // An unknown course id, 99, fails the fetch and leaves the container empty.
        val unknown = launch(CourseSectionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CourseSectionActivity::class.java).putExtra("course_id", 99))
        assertTrue(reply(unknown, R.id.sectionContainer).isEmpty())
        assertEquals("Failed to fetch sections", toast())

        // Launched without extras, both screens must finish at once, each with its own toast.
        assertTrue(launch(CourseSectionActivity::class.java).isFinishing)
        assertEquals("Invalid Course ID", toast())
        assertTrue(launch(SectionMaterialActivity::class.java).isFinishing)
        assertEquals("Invalid course or section ID", toast())
    }

    @Test
    fun aNetworkFailureLeavesNoDialog() {
        // Stopped before the activity is built. The activity is built directly because launch
        // would start the server again.
        Backend.stop()
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), CourseSectionActivity::class.java).putExtra("course_id", 7)
            val sections = Robolectric.buildActivity(CourseSectionActivity::class.java, intent).setup().get()
            reply(sections, R.id.sectionContainer)
            // Only the "Error: " prefix is checked; the rest of the toast is left unchecked.
            assertTrue(toast()!!.startsWith("Error: "))
            assertFalse(loading())
        } finally {
            // Restarted even when an assertion fails, so the other tests still reach the server.
            Backend.start()
        }
    }
}
