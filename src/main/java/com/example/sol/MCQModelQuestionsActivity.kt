/*
 * Lists the model questions of one unit as buttons. onCreate reads the unit id and name from the
 * launching intent, sets the title and builds the Retrofit service. It starts the fetch only when
 * an id was passed, and closes the screen at once otherwise. The fetch callback hides the loading
 * dialog and hands any non-null list to displayQuestions, which rebuilds the container with one
 * full-width button per item. Tapping a button opens WebViewActivity with that item's link in the
 * "url" extra, or shows a notice when the link is empty.
 */
package com.example.sol

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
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

class MCQModelQuestionsActivity : AppCompatActivity() {

    /**
     * -1 means no unit id was passed, matching the default given to getIntExtra below.
     */
    private var unitId: Int = -1
    private var unitName: String? = null
    private lateinit var questionsContainer: LinearLayout
    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mcq_activity_question)
        loadingDialog = LoadingDialog(this)

        // Retrieve unitId and unitName from intent
        unitId = intent.getIntExtra("unit_id", -1)
        unitName = intent.getStringExtra("unit_name")

        // If the intent carries no name, unitName stays null and the title reads "null - Model
        // Questions".
        title = "$unitName - Model Questions"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        questionsContainer = findViewById(R.id.questionsContainer)
        apiService = Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        // Without a valid id nothing is requested; finish closes the activity right after the
        // toast is queued.
        if (unitId != -1) {
            Log.d("ModelQ", "Fetching questions for Unit ID: $unitId")
            mcqfetchModelQuestions(unitId)
        } else {
            Toast.makeText(this, "Invalid Unit ID", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun mcqfetchModelQuestions(unitId: Int) {
        loadingDialog.show()
        apiService.mcqfetchModelQuestions(unitId).enqueue(object : Callback<List<mcqModelQuestionItem>> {
            override fun onResponse(call: Call<List<mcqModelQuestionItem>>, response: Response<List<mcqModelQuestionItem>>) {
                loadingDialog.dismiss()

                if (response.isSuccessful && response.body() != null) {
                    val questions = response.body()!!
                    // An empty list still goes through displayQuestions, so any earlier buttons
                    // are cleared and the container ends up blank.
                    if (questions.isEmpty()) {
                        Toast.makeText(this@MCQModelQuestionsActivity, "No questions found", Toast.LENGTH_SHORT).show()
                    }
                    displayQuestions(questions)
                } else {
                    Toast.makeText(this@MCQModelQuestionsActivity, "Failed to fetch questions", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<mcqModelQuestionItem>>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@MCQModelQuestionsActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displayQuestions(questions: List<mcqModelQuestionItem>) {
        questionsContainer.removeAllViews() // Clear previous views

        for (question in questions) {
            val button = MaterialButton(this).apply {
                text = question.question_name
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The margin is set in pixels, not dp, so the visible gap between buttons
                    // changes with screen density.
                    bottomMargin = 16
                }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
                setTextColor(Color.WHITE)
                setOnClickListener {
                    val questionUrl = question.question_link
                    // Only an empty link is rejected; any other text is passed to WebViewActivity
                    // unchanged as the "url" extra.
                    if (questionUrl.isNotEmpty()) {
                        val intent = Intent(this@MCQModelQuestionsActivity, WebViewActivity::class.java)
                        intent.putExtra("url", questionUrl)
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@MCQModelQuestionsActivity, "No link available", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            questionsContainer.addView(button)
        }
    }
}
