/*
 * Lists the available courses as buttons and opens a course login screen for the one tapped.
 * onCreate builds the dialog, the container and the service, then calls fetchCourses. The callback
 * dismisses the dialog and either hands the list to displayCourses or shows a toast. Each button
 * passes its course's id and name to CourseLoginActivity as "course_id" and "course_name". That
 * activity reads them under exactly those keys.
 */
package com.example.sol

import android.content.Intent
import android.graphics.Color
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

class CourseListActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var courseContainer: LinearLayout
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list)

        loadingDialog = LoadingDialog(this)
        courseContainer = findViewById(R.id.courseContainer)
        // The service is created in one chain; fetchCourses below depends on it already being set.
        apiService = Retrofit.Builder()
            .baseUrl("https://learning-portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        fetchCourses()
    }

    private fun fetchCourses() {
        loadingDialog.show()
        // The endpoint returns a bare JSON array, so the body is the list itself.
        apiService.fetchCourses().enqueue(object : Callback<List<CourseItem>> {
            override fun onResponse(call: Call<List<CourseItem>>, response: Response<List<CourseItem>>) {
                loadingDialog.dismiss()
                // An empty list is still a valid result and yields an empty container, not the
                // failure toast.
                if (response.isSuccessful && response.body() != null) {
                    displayCourses(response.body()!!)
                } else {
                    Toast.makeText(this@CourseListActivity, "Failed to fetch courses", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<CourseItem>>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@CourseListActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displayCourses(courses: List<CourseItem>) {
        // Removing old buttons first stops duplicates if the list is shown again.
        courseContainer.removeAllViews()
        courses.forEach { course ->
            val button = MaterialButton(this).apply {
                text = course.course_name
                // bottomMargin 16 is in pixels and spaces the buttons vertically.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 16 }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
                setTextColor(Color.WHITE)
                setOnClickListener {
                    // Open CourseLoginActivity for this course
                    val intent = Intent(this@CourseListActivity, CourseLoginActivity::class.java)
                    // The keys must match those read by CourseLoginActivity: "course_id" as Int,
                    // "course_name" as String.
                    intent.putExtra("course_id", course.id)
                    intent.putExtra("course_name", course.course_name)
                    startActivity(intent)
                }
            }
            courseContainer.addView(button)
        }
    }
}
