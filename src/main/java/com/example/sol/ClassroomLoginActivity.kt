/*
 * Takes a classroom username and password, checks that neither is blank and posts them to the
 * login endpoint. While the request runs, a loading dialog is shown. On a successful reply it
 * greets the user and switches to ClassroomActivity, removing itself from the back stack.
 * Otherwise it shows the server's message or a network error.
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

class ClassroomLoginActivity : AppCompatActivity() {

    private lateinit var usernameEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginButton: Button
    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)

        // Initialize loading dialog
        loadingDialog = LoadingDialog(this)

        usernameEditText = findViewById(R.id.etUsername)
        passwordEditText = findViewById(R.id.etPassword)
        loginButton = findViewById(R.id.btnLogin)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://learning-portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        loginButton.setOnClickListener {
            // Trimming means input made only of spaces counts as empty and is rejected below.
            val username = usernameEditText.text.toString().trim()
            val password = passwordEditText.text.toString().trim()

            // The check happens before the dialog or any request, so blank input causes no network
            // call.
            if (username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Show loading dialog
            loadingDialog.show()

            apiService.login(username, password).enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    loadingDialog.dismiss()

                    // Login needs a 2xx status and a body whose success flag is true. A null body
                    // or a null flag fails the comparison.
                    if (response.isSuccessful && response.body()?.success == true) {
                        Toast.makeText(this@ClassroomLoginActivity, "Welcome ${response.body()?.name}", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@ClassroomLoginActivity, ClassroomActivity::class.java))
                        // Finishing here means Back from ClassroomActivity does not come back to
                        // the login form.
                        finish()
                    } else {
                        // Retrofit gives no body for non-2xx replies, so those show "Login
                        // failed".
                        Toast.makeText(this@ClassroomLoginActivity, response.body()?.message ?: "Login failed", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    loadingDialog.dismiss()
                    Toast.makeText(applicationContext, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
