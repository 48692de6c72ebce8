/*
 * Shows the materials for one unit as a column of buttons. onCreate reads the unit id and name
 * from the launching Intent, builds the Retrofit service and calls fetchMaterials, whose callback
 * hands the returned list to displayMaterials. Each button opens WebViewActivity on a Google Drive
 * preview URL built from the item's link. A unit id of -1 closes the screen before any request is
 * made.
 */
package com.example.sol

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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

class MaterialsActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog
    /**
     * -1 stands for a missing "unit_id" extra, and onCreate checks for it before any request.
     */
    private var unitId: Int = -1
    private var unitName: String? = null
    private lateinit var materialsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_materials)

        loadingDialog = LoadingDialog(this)
        unitId = intent.getIntExtra("unit_id", -1)
        unitName = intent.getStringExtra("unit_name")
        title = "$unitName - Materials"

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        materialsContainer = findViewById(R.id.materialsContainer)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        if (unitId != -1) {
            fetchMaterials(unitId)
        } else {
            Toast.makeText(this, "Invalid Unit ID", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun fetchMaterials(unitId: Int) {
        // Both callbacks dismiss the dialog first, so it closes whether the call succeeds, returns
        // an error code or fails outright.
        loadingDialog.show()
        apiService.fetchMaterials(unitId).enqueue(object : Callback<List<MaterialItem>> {
            override fun onResponse(
                call: Call<List<MaterialItem>>,
                response: Response<List<MaterialItem>>
            ) {
                loadingDialog.dismiss()
                // For a non-2xx code Retrofit leaves body() null, so error responses reach the
                // toast. A successful empty list passes this check and only clears the container.
                if (response.isSuccessful && response.body() != null) {
                    displayMaterials(response.body()!!)
                } else {
                    Toast.makeText(this@MaterialsActivity, "No materials found", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<MaterialItem>>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@MaterialsActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displayMaterials(materials: List<MaterialItem>) {
        // Clearing first means a repeated fetch replaces the buttons instead of appending
        // duplicates.
        materialsContainer.removeAllViews()

        for (item in materials) {
            val button = MaterialButton(this, null).apply {
                text = item.material_name
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // LayoutParams margins are raw pixels, not dp.
                    bottomMargin = 16
                }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color))
                setTextColor(Color.WHITE)
                setOnClickListener {
                    if (item.material_link.isNotEmpty()) {
                        val previewUrl = "https://drive.google.com/file/d/${item.material_link}/preview"
                        val intent = Intent(this@MaterialsActivity, WebViewActivity::class.java).apply {
                            putExtra("url", previewUrl)
                        }
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@MaterialsActivity, "No link available", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            materialsContainer.addView(button)
        }
    }

}
