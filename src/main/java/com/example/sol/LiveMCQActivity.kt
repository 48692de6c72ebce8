/*
 * Shows the MCQ list as buttons that each open a link in WebViewActivity. onCreate builds the
 * Retrofit client and calls fetchMCQList once. The fetch's asynchronous callback dismisses the
 * loading dialog, then calls addButton for every entry with its name and link. An empty list, an
 * error code and a network failure each show their own toast instead.
 */
package com.example.sol

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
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

class LiveMCQActivity : AppCompatActivity() {

    private lateinit var containerLayout: LinearLayout
    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_mcq)

        containerLayout = findViewById(R.id.containerLayout)
        loadingDialog = LoadingDialog(this)

        // Gson maps the reply onto MCQResponse, and the base URL ends in the slash Retrofit
        // requires.
        apiService = Retrofit.Builder()
            .baseUrl("https://portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        fetchMCQList()
    }

    private fun fetchMCQList() {
        loadingDialog.show()

        apiService.getMCQList().enqueue(object : Callback<MCQResponse> {
            override fun onResponse(call: Call<MCQResponse>, response: Response<MCQResponse>) {
                loadingDialog.dismiss()
                // A non-2xx reply or a null body lands in the outer else, while a parsed body
                // whose mcqs list is null or empty gets its own message.
                if (response.isSuccessful && response.body() != null) {
                    val mcqList = response.body()?.mcqs
                    if (!mcqList.isNullOrEmpty()) {
                        // The isNullOrEmpty check smart-casts mcqList to non-null, and buttons are
                        // appended in list order.
                        mcqList.forEach { mcq ->
                            addButton(mcq.mcq_name, mcq.mcq_link)
                        }
                    } else {
                        Toast.makeText(this@LiveMCQActivity, "No MCQs found.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@LiveMCQActivity, "Response failed or empty.", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<MCQResponse>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@LiveMCQActivity, "Failed to load MCQs: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Appends without clearing the container, so every call adds to what is already shown.
     * Duplicates do not build up here only because the fetch runs once per onCreate.
     */
    private fun addButton(name: String, link: String) {
        val button = MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
            text = name
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // This is in raw pixels, the same spacing used for the live classes list.
                bottomMargin = 16
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
            setTextColor(Color.WHITE)
        }


        // Each listener captures its own link, so a click opens that entry's URL, passed under the
        // url extra key.
        button.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", link)
            }
            startActivity(intent)
        }

        containerLayout.addView(button)
    }
}
