/*
 * Checks the classroom path: the login screen, the unit list, a unit's section screen, and the
 * materials and model question lists it leads to. All of their data comes from the stub server.
 * Each test launches a screen, waits with reply for its buttons or a toast, taps by index and
 * reads the intent that follows. unit builds the intent the unit screens expect, carrying unit_id
 * and unit_name.
 */
package com.example.sol

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassroomTest {

    @Test
    fun loginOpensTheUnits() {
        // A correct login must show the welcome toast, open the unit list and finish itself.
        val screen = login(ClassroomLoginActivity::class.java, "anu", "anu@123")
        assertEquals("Welcome Anu Thomas", toast())
        follow(screen, ClassroomActivity::class.java)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun badOrEmptyLoginStays() {
        val wrong = login(ClassroomLoginActivity::class.java, "anu", "wrong")
        assertEquals("Invalid username or password", toast())
        assertNull(shadowOf(wrong).nextStartedActivity)

        // A blank password counts as empty. The helper does not wait here, and no loading dialog
        // may be left showing.
        login(ClassroomLoginActivity::class.java, "anu", " ")
        assertEquals("Please fill all fields", toast())
        assertFalse(loading())
    }

    @Test
    fun unitsOpenTheirSection() {
        val units = launch(ClassroomActivity::class.java)
        val buttons = reply(units, R.id.unitsContainer)
        assertEquals(listOf("Unit 1: Anatomy", "Unit 2: Physiology", "Unit 3: Pharmacology"), buttons.texts())
        // The second unit's name must reach the section screen's heading.
        buttons[1].performClick()
        val section = follow(units, UnitSectionActivity::class.java)
        assertEquals("Unit 2: Physiology", section.findViewById<android.widget.TextView>(R.id.tvUnitName).text)

        section.click(R.id.btnMaterials)
        // Materials must be opened with the tapped unit's id, 2 for the second button.
        assertEquals(2, next(section).getIntExtra("unit_id", -1))
        section.click(R.id.btnQuestions)
        next(section, ModelQuestionsActivity::class.java)
    }

    @Test
    fun materialsOpenTheirDrivePreview() {
        val materials = launch(MaterialsActivity::class.java, unit(MaterialsActivity::class.java, 1))
        val buttons = reply(materials, R.id.materialsContainer)
        assertEquals(listOf("Anatomy notes", "Bones chart"), buttons.texts())
        // The title is unit_name plus " - Materials", so it follows the extra passed in by unit.
        assertEquals("Anatomy - Materials", materials.title)
        buttons[0].performClick()
        val web = next(materials, WebViewActivity::class.java)
        // The first material's link must open in the web page screen as a Drive preview URL.
        assertEquals("https://drive.google.com/file/d/1AnatomyNotesFileId0000000000001/preview", web.getStringExtra("url"))

        buttons[1].performClick()
        // The second material has no link, so tapping it toasts and starts nothing.
        assertEquals("No link available", toast())
        assertNull(shadowOf(materials).nextStartedActivity)
    }

    @Test
    fun modelQuestionsOpenTheirLink() {
        val questions = launch(ModelQuestionsActivity::class.java, unit(ModelQuestionsActivity::class.java, 1))
        val buttons = reply(questions, R.id.questionsContainer)
        assertEquals(listOf("Anatomy model paper 1", "Anatomy model paper 2"), buttons.texts())
        buttons[1].performClick()
        assertEquals("https://learning-portal.example/q/anatomy-2.html", next(questions).getStringExtra("url"))

        // Unit 3 has no questions: the container stays empty and a toast says so.
        val none = launch(ModelQuestionsActivity::class.java, unit(ModelQuestionsActivity::class.java, 3))
        assertTrue(reply(none, R.id.questionsContainer).isEmpty())
        assertEquals("No questions found", toast())
    }

    @Test
    fun aMissingUnitIdClosesTheUnitScreens() {
        // Each unit screen launched without unit_id must toast, finish and leave no loading
        // dialog.
        for (screen in listOf(MaterialsActivity::class.java, ModelQuestionsActivity::class.java, MCQModelQuestionsActivity::class.java)) {
            val activity = launch(screen)
            assertEquals("Invalid Unit ID", toast())
            assertTrue(activity.isFinishing)
            assertFalse(loading())
        }
        // The section screen, by contrast, stays open without a unit id and only refuses the
        // Materials tap.
        val section = launch(UnitSectionActivity::class.java)
        section.click(R.id.btnMaterials)
        assertEquals("Invalid Unit ID", toast())
        assertNull(shadowOf(section).nextStartedActivity)
        assertFalse(section.isFinishing)
    }

    /**
     * The name is always Anatomy, matching the title that materialsOpenTheirDrivePreview expects.
     */
    private fun unit(screen: Class<*>, id: Int) =
        Intent(RuntimeEnvironment.getApplication(), screen).putExtra("unit_id", id).putExtra("unit_name", "Anatomy")
}
