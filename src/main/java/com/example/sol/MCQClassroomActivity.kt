/*
 * Fetches the list of MCQ units when the screen is created and shows each unit as a button that
 * opens MCQModelQuestionsActivity for it. onCreate creates the LoadingDialog, finds
 * unitsContainer, builds the Retrofit service and then calls mcqfetchUnits. The loading dialog is
 * shown before the request is enqueued and dismissed in both callbacks. Any successful response
 * with a body is passed to displayUnits. An HTTP error or a transport failure shows a short toast
 * instead. The unit's id and chapter_name are passed to the next screen as the unit_id and
 * unit_name extras.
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

class MCQClassroomActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var unitsContainer: LinearLayout
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mcq_activity_classroom)
        // The dialog is created here, before mcqfetchUnits runs, because that method shows it
        // immediately.
        loadingDialog = LoadingDialog(this)


        unitsContainer = findViewById(R.id.unitsContainer)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        // Fetch Units
        mcqfetchUnits()
    }

    private fun mcqfetchUnits() {
        loadingDialog.show()
        apiService.mcqfetchUnits().enqueue(object : Callback<UnitsResponse> {
            override fun onResponse(call: Call<UnitsResponse?>, response: Response<UnitsResponse?>) {
                loadingDialog.dismiss()
                // Only the HTTP status and a non-null body are checked here. The units list is
                // displayed exactly as received, and an empty list leaves the container blank.
                if (response.isSuccessful && response.body() != null) {
                    val units = response.body()!!.units
                    displayUnits(units)
                } else {
                    Toast.makeText(this@MCQClassroomActivity, "Failed to fetch units", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<UnitsResponse?>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@MCQClassroomActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displayUnits(units: List<UnitItem>) {
        unitsContainer.removeAllViews() // Clear previous views

        for (unit in units) {
            Log.d("ClassroomActivity", "Unit button created: ID=${unit.id}, Name=${unit.chapter_name}")

            // Each button's click handler captures its own unit, so a tap always opens the unit
            // that button was built for.
            val button = MaterialButton(this).apply {
                text = unit.chapter_name
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The margin is in raw pixels, not dp, the same as on the live study screen.
                    bottomMargin = 16
                }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
                setTextColor(Color.WHITE)

                setOnClickListener {
                    Log.d("ClassroomActivity", "Clicked unit: ID=${unit.id}, Name=${unit.chapter_name}")

                    val intent = Intent(this@MCQClassroomActivity, MCQModelQuestionsActivity::class.java).apply {
                        // The unit is passed as two extras with the keys unit_id and unit_name;
                        // the receiving screen must read these same keys.
                        putExtra("unit_id", unit.id)
                        putExtra("unit_name", unit.chapter_name)
                    }
                    startActivity(intent)
                }
            }

            unitsContainer.addView(button)
        }
    }

}
