/*
 * Lists a unit's model questions as buttons, with the same flow as the materials screen. onCreate
 * reads "unit_id" and "unit_name", builds the Retrofit service and, for a valid id, calls
 * fetchModelQuestions, whose callback passes the list to displayQuestions. Unlike the materials
 * screen, each button passes its link to WebViewActivity unchanged, so question_link must already
 * be a full URL. An id of -1 closes the activity without a request.
 */
package com.example.sol

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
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

class ModelQuestionsActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Stays -1 when the Intent carries no "unit_id", which onCreate treats as invalid.
     */
    private var unitId: Int = -1
    private var unitName: String? = null
    private lateinit var questionsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)

        loadingDialog = LoadingDialog(this)
        unitId = intent.getIntExtra("unit_id", -1)
        unitName = intent.getStringExtra("unit_name")

        title = "$unitName - Model Questions"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        questionsContainer = findViewById(R.id.questionsContainer)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        if (unitId != -1) {
            Log.d("ModelQ", "Fetching questions for Unit ID: $unitId")
            fetchModelQuestions(unitId)
        } else {
            Toast.makeText(this, "Invalid Unit ID", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun fetchModelQuestions(unitId: Int) {
        // Both callbacks dismiss the dialog before anything else. Retrofit delivers them on the
        // main thread, so the toasts and view changes below can touch the UI.
        loadingDialog.show()
        apiService.fetchModelQuestions(unitId).enqueue(object : Callback<List<ModelQuestionItem>> {
            override fun onResponse(
                call: Call<List<ModelQuestionItem>>,
                response: Response<List<ModelQuestionItem>>
            ) {
                loadingDialog.dismiss()
                if (response.isSuccessful && response.body() != null) {
                    val questions = response.body()!!
                    // An empty list shows a toast but still falls through to displayQuestions,
                    // which then only clears the container.
                    if (questions.isEmpty()) {
                        Toast.makeText(this@ModelQuestionsActivity, "No questions found", Toast.LENGTH_SHORT).show()
                    }
                    displayQuestions(questions)
                } else {
                    // Reached for any non-2xx status, where Retrofit leaves body() null, and for a
                    // 2xx with a null body.
                    Toast.makeText(this@ModelQuestionsActivity, "Failed to fetch questions", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<ModelQuestionItem>>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@ModelQuestionsActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }


    private fun displayQuestions(questions: List<ModelQuestionItem>) {
        // Removing the old views first keeps a second call from stacking duplicate buttons.
        questionsContainer.removeAllViews()

        for (item in questions) {
            val button = MaterialButton(this, null).apply {
                text = item.question_name
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // 16 is in pixels, because LayoutParams margins are not scaled to dp.
                    bottomMargin = 16
                }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
                setTextColor(Color.WHITE)
                setOnClickListener {
                    // An empty link yields a toast instead of opening WebViewActivity with an
                    // empty url.
                    if (item.question_link.isNotEmpty()) {
                        val intent = Intent(this@ModelQuestionsActivity, WebViewActivity::class.java).apply {
                            putExtra("url", item.question_link)
                        }
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@ModelQuestionsActivity, "No link available", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            questionsContainer.addView(button)
        }
    }

}
