/*
 * Shows the classroom unit list, one button per unit, and opens a unit's detail screen when its
 * button is tapped. onCreate sets up the dialog, the container and the Retrofit service, then
 * calls fetchUnits. fetchUnits runs the request in the background. Its callback hides the loading
 * dialog and either passes the units to displayUnits or shows a toast. The chosen unit's id and
 * chapter name go to UnitSectionActivity as intent extras.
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

class ClassroomActivity : AppCompatActivity() {

    /**
     * These lateinit fields must be assigned in onCreate before fetchUnits runs, or reading them
     * throws.
     */
    private lateinit var apiService: ApiService
    private lateinit var unitsContainer: LinearLayout
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classroom)

        loadingDialog = LoadingDialog(this)

        unitsContainer = findViewById(R.id.unitsContainer)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://learning-portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        // Called last, because it uses loadingDialog and apiService.
        fetchUnits()
    }

    private fun fetchUnits() {
        // Every path through the callback dismisses this dialog again, on both success and
        // failure.
        loadingDialog.show()

        apiService.fetchUnits().enqueue(object : Callback<UnitsResponse> {
            override fun onResponse(call: Call<UnitsResponse>, response: Response<UnitsResponse>) {
                loadingDialog.dismiss()
                // A successful HTTP status alone is not enough, because the body can still be
                // null.
                if (response.isSuccessful && response.body() != null) {
                    displayUnits(response.body()!!.units)
                } else {
                    Toast.makeText(this@ClassroomActivity, "Failed to fetch units", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<UnitsResponse>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@ClassroomActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displayUnits(units: List<UnitItem>) {
        // Clearing first means a repeated call replaces the buttons instead of appending
        // duplicates. An empty list leaves the container blank.
        unitsContainer.removeAllViews()
        units.forEach { unit ->
            Log.d("ClassroomActivity", "Unit button created: ID=${unit.id}, Name=${unit.chapter_name}")
            val button = MaterialButton(this).apply {
                text = unit.chapter_name
                // The margin is set on LayoutParams, so 16 is in raw pixels, not dp.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = 16 }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
                setTextColor(Color.WHITE)

                // Each listener captures its own unit from the loop.
                setOnClickListener {
                    Log.d("ClassroomActivity", "Clicked unit: ID=${unit.id}, Name=${unit.chapter_name}")
                    val intent = Intent(this@ClassroomActivity, UnitSectionActivity::class.java)
                    intent.putExtra("unit_id", unit.id)
                    intent.putExtra("unit_name", unit.chapter_name)
                    startActivity(intent)
                }
            }
            unitsContainer.addView(button)
        }
    }
}
