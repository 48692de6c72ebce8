/*
 * Logs a user into one course and then opens that course's sections. onCreate reads the course id
 * and name from the launching intent and shows the name as the title and in a header. It also
 * builds the service and wires the button. On a tap, the trimmed credentials and the course id are
 * wrapped in a CourseLoginRequest and posted as a body. A successful reply starts
 * CourseSectionActivity with the same course id.
 */
package com.example.sol

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CourseLoginActivity : AppCompatActivity() {

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var apiService: ApiService

    /**
     * Stays -1 if the intent has no "course_id" extra. That value is then sent to the server and
     * passed on unchanged.
     */
    private var courseId: Int = -1
    private var courseName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_login)

        loadingDialog = LoadingDialog(this)
        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        btnLogin = findViewById(R.id.btnLogin)

        courseId = intent.getIntExtra("course_id", -1)
        courseName = intent.getStringExtra("course_name")
        // If no name was passed, both the window title and the header fall back to "Course Login".
        title = courseName ?: "Course Login"

        findViewById<TextView>(R.id.tvCourseName).text = courseName ?: "Course Login"

        // Init API
        apiService = Retrofit.Builder()
            .baseUrl("https://learning-portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        btnLogin.setOnClickListener {
            val username = etUsername.text.toString().trim()
            val password = etPassword.text.toString().trim()

            // Rejects blank fields before showing the dialog or making any request.
            if (username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The course id goes with the credentials, so the login is checked against this
            // course.
            val request = CourseLoginRequest(username, password, courseId)
            loadingDialog.show()
            apiService.courseLogin(request).enqueue(object : Callback<CourseLoginResponse> {
                override fun onResponse(call: Call<CourseLoginResponse>, response: Response<CourseLoginResponse>) {
                    loadingDialog.dismiss()
                    // Needs a 2xx status and success == true; a null body counts as failure.
                    if (response.isSuccessful && response.body()?.success == true) {
                        // Navigate to CourseSectionActivity
                        val intent = Intent(this@CourseLoginActivity, CourseSectionActivity::class.java)
                        // This activity is not finished, so Back from the sections screen returns
                        // to this login form.
                        intent.putExtra("course_id", courseId)
                        startActivity(intent)
                    } else {
                        // Non-2xx replies have a null body, so they fall back to "Login failed".
                        val msg = response.body()?.message ?: "Login failed"
                        Toast.makeText(this@CourseLoginActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<CourseLoginResponse>, t: Throwable) {
                    loadingDialog.dismiss()
                    Toast.makeText(this@CourseLoginActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
