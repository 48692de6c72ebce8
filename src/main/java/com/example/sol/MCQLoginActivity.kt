/*
 * Signs a user in to the MCQ area. The button handler reads and trims both text fields and stops
 * if either is blank; otherwise it sends them through a Retrofit service built once in onCreate.
 * The loading dialog is shown before the asynchronous call and dismissed in both the response and
 * failure callbacks, so it closes on every outcome. A successful HTTP response whose body reports
 * success opens the classroom screen; anything else shows the server's message or a fallback text.
 */
package com.example.sol

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MCQLoginActivity : AppCompatActivity() {
    private lateinit var mcqusernameEditText: EditText
    private lateinit var mcqpasswordEditText: EditText
    private lateinit var mcqloginButton: Button
    private lateinit var apiService: ApiService
    /**
     * Internal rather than private, so other code in the same module can reach the dialog; it is
     * created in onCreate before any click can show it.
     */
    internal lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mcq_login_activity)
        loadingDialog = LoadingDialog(this)

        mcqusernameEditText = findViewById(R.id.mcqUsername)
        mcqpasswordEditText = findViewById(R.id.mcqPassword)
        mcqloginButton = findViewById(R.id.mcqLogin)

        // Initialize Retrofit API service
        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        apiService = retrofit.create(ApiService::class.java)
        mcqloginButton.setOnClickListener {

            val username = mcqusernameEditText.text.toString().trim()
            val password = mcqpasswordEditText.text.toString().trim()

            // Trimming happens first, so input made only of spaces counts as empty: "   " becomes
            // "" and no request is sent.
            if (username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            loadingDialog.show()
            apiService.mcqlogin( username,password).enqueue(object : Callback<mcqLoginResponse> {
                override fun onResponse(call: Call<mcqLoginResponse>, response: Response<mcqLoginResponse>) {
                    loadingDialog.dismiss()
                    // Both checks are needed: an HTTP 200 whose body has success false or null
                    // still falls to the error branch.
                    if (response.isSuccessful && response.body()?.success == true) {
                        Toast.makeText(this@MCQLoginActivity, "Welcome ${response.body()?.name}", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@MCQLoginActivity, MCQClassroomActivity::class.java))
                    } else {
                        Toast.makeText(
                            this@MCQLoginActivity,
                            response.body()?.message ?: "Login failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<mcqLoginResponse>, t: Throwable) {
                    loadingDialog.dismiss()
                    Toast.makeText(applicationContext, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
