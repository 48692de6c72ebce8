/*
 * Acts as a hub screen. On creation it builds a Retrofit client, starts loading a live-class link
 * in the background, and wires each button to a destination. The live-class button depends on that
 * asynchronous fetch: until onResponse stores a link, taps show a message instead of opening
 * anything. Three buttons start local activities inside a try/catch that turns a launch failure
 * into a toast. Three others open fixed web pages in WebViewActivity by passing "url" and "title"
 * extras. Every error reaches the user through showErrorMessage as a long toast.
 */
package com.example.sol

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DashboardActivity : AppCompatActivity() {
    private lateinit var apiService: ApiService
    /**
     * Stays null if the fetch fails or returns no body, and the button then keeps showing its wait
     * message.
     */
    private var liveClassUrl: String? = null // Store the URL for later use

    private val STORAGE_PERMISSION_CODE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liive_dash)

        // Initialize Retrofit
        val retrofit = Retrofit.Builder()
            .baseUrl("https://learning.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        // Fetch the live class link
        fetchLiveClassLink()

        // Button for Live Class (Fetch and open in Google Meet)
        findViewById<Button>(R.id.btnLiveClass).setOnClickListener {
            // openGoogleMeet returns Unit, never null, so the elvis branch runs only when the URL
            // has not been stored.
            liveClassUrl?.let {
                openGoogleMeet(it) // Open the fetched link in Google Meet
            } ?: showErrorMessage("Live class link not loaded yet. Please wait or try again.")
        }

        // startActivity throws ActivityNotFoundException when the target cannot be resolved; the
        // catch turns that, or any other exception, into a toast.
        findViewById<Button>(R.id.btnRecordedClass).setOnClickListener {
            try {
                val intent = Intent(this, LiveClassesActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                showErrorMessage("Unable to open. Please try again.")
            }
        }

        findViewById<Button>(R.id.btnClassMaterial).setOnClickListener {
            try {
                val intent = Intent(this, LiveStudyMaterialActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                showErrorMessage("Unable to open. Please try again.")
            }
        }

        findViewById<Button>(R.id.btnMCQ).setOnClickListener {
            try {
                val intent = Intent(this, LiveMCQActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                showErrorMessage("Unable to open. Please try again.")
            }
        }

        // The web-page buttons pass the address and the screen title as extras keyed "url" and
        // "title", and have no try/catch around startActivity.
        findViewById<Button>(R.id.btnSolSeriesExam).setOnClickListener {
            val url = "https://learning.example/user/sol_series/app/"
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", "SOL Series Exam")
            startActivity(intent)
        }

        findViewById<Button>(R.id.M_exam).setOnClickListener {
            val url = "https://learning.example/user/live/app/m_exam.php"
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", "Model Exam")
            startActivity(intent)
        }
        findViewById<Button>(R.id.Z_line).setOnClickListener {
            val url = "https://learning.example/user/mcqbatch/app/user_materials.php"
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", "Sol Zine")
            startActivity(intent)
        }

    }


    /**
     * The link is requested once per onCreate, with no retry, so a recreated activity fetches it
     * again.
     */
    private fun fetchLiveClassLink() {
        apiService.getLiveLink().enqueue(object : Callback<LiveLinkResponse> {
            override fun onResponse(call: Call<LiveLinkResponse>, response: Response<LiveLinkResponse>) {
                // Any 2xx reply with a body is accepted, and its link is stored without being
                // checked.
                if (response.isSuccessful && response.body() != null) {
                    liveClassUrl = response.body()!!.link // Save the link for later use
                } else {
                    // Reached for a non-2xx status or an empty body; network failures go to
                    // onFailure instead.
                    showErrorMessage("Failed to fetch live class link.")
                }
            }

            override fun onFailure(call: Call<LiveLinkResponse>, t: Throwable) {
                showErrorMessage("Error: ${t.message}")
            }
        })
    }

    private fun openGoogleMeet(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Setting the package limits resolution to the Meet app, so resolveActivity returns null
        // when no activity in that package can handle the URL.
        intent.setPackage("com.google.android.apps.meetings") // Specify Google Meet package
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            // Fallback: Open in browser if app not installed
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Without a package, the system picks any app that handles the URL, such as a browser.
            startActivity(webIntent)
        }
    }

    private fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
