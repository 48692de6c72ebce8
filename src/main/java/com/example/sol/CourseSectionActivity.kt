/*
 * Reads a course id from the launching intent, fetches that course's sections through Retrofit,
 * and shows one full-width button per section. Tapping a button opens SectionMaterialActivity with
 * both the course id and that section's id. onCreate must set courseId and apiService before
 * fetchSections runs, because the request uses both. A missing id finishes the activity before any
 * request is made. The loading dialog is shown before the call is enqueued and dismissed first
 * thing in both callbacks, so it closes on success, on a server-side failure and on a network
 * failure.
 */
package com.example.sol

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CourseSectionActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var sectionContainer: LinearLayout
    /**
     * -1 means no course; it is also the default passed to getIntExtra, so a missing extra and an
     * explicit -1 are handled the same way.
     */
    private var courseId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_sections)

        loadingDialog = LoadingDialog(this)
        sectionContainer = findViewById(R.id.sectionContainer)

        courseId = intent.getIntExtra("course_id", -1)
        if (courseId == -1) {
            Toast.makeText(this, "Invalid Course ID", Toast.LENGTH_SHORT).show()
            // Returning right after finish leaves apiService unset and sends no request.
            finish()
            return
        }

        // Setup Retrofit
        val retrofit = Retrofit.Builder()
            .baseUrl("https://learning.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        // Fetch Sections
        fetchSections()
    }

    private fun fetchSections() {
        loadingDialog.show()

        // Retrofit on Android delivers these callbacks on the main thread, so they can dismiss the
        // dialog and show toasts directly.
        apiService.fetchCourseSections(courseId).enqueue(object : Callback<SectionResponse> {
            override fun onResponse(call: Call<SectionResponse>, response: Response<SectionResponse>) {
                loadingDialog.dismiss()

                // Both conditions must hold: an HTTP 2xx and a body whose status is "success". A
                // 2xx reply with any other status, or with no body, falls through to the failure
                // toast.
                if (response.isSuccessful && response.body()?.status == "success") {
                    // The body cannot be null here, because the condition above only matched
                    // "success" after reading its status through a safe call.
                    val sections = response.body()!!.sections
                    displaySections(sections) // Call method to create buttons
                } else {
                    Toast.makeText(this@CourseSectionActivity, "Failed to fetch sections", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<SectionResponse>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@CourseSectionActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displaySections(sections: List<SectionItem>) {
        sectionContainer.removeAllViews() // Clear previous buttons

        for (item in sections) {
            val button = MaterialButton(this)
            button.text = item.course_section_name

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Layout margins are in pixels, so this gap is 16 px whatever the screen density.
            params.bottomMargin = 16
            button.layoutParams = params

            // Set background color
            button.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_dark))
            button.setTextColor(android.graphics.Color.WHITE)

            // Set click listener
            button.setOnClickListener {
                // Open the materials of the selected section
                Toast.makeText(this, "Selected: ${item.course_section_name}", Toast.LENGTH_SHORT).show()
                // Each loop pass binds a fresh item, so every button's listener sends its own
                // section id rather than the last one in the list.
                val intent = Intent(this, SectionMaterialActivity::class.java).apply {
                    putExtra("course_id", courseId) // Pass course_id
                    putExtra("section_id", item.id) // Pass section_id
                }
                startActivity(intent)
            }

            // Buttons are added in list order, so the server's ordering is the on-screen ordering.
            sectionContainer.addView(button)
        }
    }
}
