/*
 * Checks the MCQ path: a login screen whose views have their own ids, the unit list, and a unit's
 * model question links opened in the web screen.
 */
package com.example.sol

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class McqTest {

    /**
     * Overloads the shared login helper with the MCQ screen and its own view ids.
     */
    private fun login(user: String, password: String) =
        login(MCQLoginActivity::class.java, user, password, listOf(R.id.mcqUsername, R.id.mcqPassword, R.id.mcqLogin))

    @Test
    fun loginOpensTheUnits() {
        follow(login("meera", "meera@123"), MCQClassroomActivity::class.java)
        assertEquals("Welcome Meera K", toast())
    }

    @Test
    fun badOrEmptyLoginStays() {
        val wrong = login("meera", "nope")
        assertEquals("Invalid username or password", toast())
        assertNull(shadowOf(wrong).nextStartedActivity)

        // An empty username must be refused just as a wrong password is, with no screen started.
        val empty = login("", "meera@123")
        assertEquals("Please fill all fields", toast())
        assertNull(shadowOf(empty).nextStartedActivity)
    }

    @Test
    fun unitsOpenTheirQuestionsWhichOpenTheirLinks() {
        val units = launch(MCQClassroomActivity::class.java)
        val buttons = reply(units, R.id.unitsContainer)
        assertEquals(listOf("MCQ Set A", "MCQ Set B"), buttons.texts())
        buttons[0].performClick()

        val questions = follow(units, MCQModelQuestionsActivity::class.java)
        // The question screen's title must be the unit's name plus " - Model Questions".
        assertEquals("MCQ Set A - Model Questions", questions.title)
        val links = reply(questions, R.id.questionsContainer)
        assertEquals(listOf("Set A test 1", "Set A test 2"), links.texts())
        links[1].performClick()
        assertEquals("https://api.example/mcq/a2.html", next(questions, WebViewActivity::class.java).getStringExtra("url"))
    }
}
