/*
 * Signs a user in for live classes. The button handler trims and checks both fields, shows the
 * loading dialog, then sends them through a Retrofit login call built in onCreate. The
 * asynchronous callback dismisses the dialog in every branch. Only a successful HTTP reply whose
 * body reports success opens the dashboard and closes this screen; any other outcome leaves the
 * user here with a toast.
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

class LiveClassLoginActivity : AppCompatActivity() {

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var apiService: ApiService
    /**
     * Created in onCreate before the click handler can run. It is internal rather than private, so
     * other code in the same module can reach it.
     */
    internal lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_login)

        loadingDialog = LoadingDialog(this)

        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        btnLogin = findViewById(R.id.btnLogin)

        // Gson maps the JSON reply onto LiveLoginResponse, and Retrofit requires a base URL that
        // ends in a slash, as this one does.
        apiService = Retrofit.Builder()
            .baseUrl("https://portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        btnLogin.setOnClickListener {
            // Because both values are trimmed, input made only of spaces counts as empty below,
            // and leading or trailing spaces are never sent.
            val username = etUsername.text.toString().trim()
            val password = etPassword.text.toString().trim()

            if (username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The dialog is shown before enqueue and dismissed first in both callbacks, so it does
            // not stay up after a reply or a network failure.
            loadingDialog.show()

            apiService.liveLogin(username, password)
                .enqueue(object : Callback<LiveLoginResponse> {
                    override fun onResponse(
                        call: Call<LiveLoginResponse>,
                        response: Response<LiveLoginResponse>
                    ) {
                        loadingDialog.dismiss()
                        // Both checks are needed: an HTTP 2xx reply with a null body, or with
                        // success false, falls to the else branch.
                        if (response.isSuccessful && response.body()?.success == true) {
                            Toast.makeText(this@LiveClassLoginActivity, "Welcome ${response.body()?.name}", Toast.LENGTH_SHORT).show()
                            startActivity(Intent(this@LiveClassLoginActivity, DashboardActivity::class.java))
                            // Finishing removes the login screen, so Back from the dashboard does
                            // not return to it.
                            finish()
                        } else {
                            // Retrofit gives no parsed body for a non-2xx reply, so that case
                            // shows the fallback text.
                            val msg = response.body()?.message ?: "Login failed"
                            Toast.makeText(this@LiveClassLoginActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Retrofit calls this for transport errors, such as no connection or a body
                    // Gson cannot parse, not for HTTP error codes.
                    override fun onFailure(call: Call<LiveLoginResponse>, t: Throwable) {
                        loadingDialog.dismiss()
                        Toast.makeText(this@LiveClassLoginActivity, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
