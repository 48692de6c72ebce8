/*
 * Loads the list of study files from the server when the screen is created and shows each file as
 * a full-width button in containerLayout. onCreate builds the Retrofit service and then calls
 * fetchLiveStudyMaterials. That method shows the LoadingDialog, enqueues the request and dismisses
 * the dialog in both callbacks. A successful reply whose success flag is true gets one button per
 * file through addButtonForFile; any other outcome ends in a long toast. Tapping a button starts
 * WebViewActivity with a folder URL built from that file's file_path.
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

class LiveStudyMaterialActivity : AppCompatActivity() {

    private lateinit var containerLayout: LinearLayout
    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_study_material)

        // containerLayout has to be assigned before the fetch starts, because the response
        // callback adds buttons to it.
        containerLayout = findViewById(R.id.containerLayout)
        loadingDialog = LoadingDialog(this)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        fetchLiveStudyMaterials()
    }

    private fun fetchLiveStudyMaterials() {
        loadingDialog.show()
        // enqueue runs the call in the background, and Retrofit on Android delivers both callbacks
        // on the main thread, so they can change views directly.
        apiService.getLiveStudyMaterials().enqueue(object : Callback<LiveStudyMaterialResponse> {
            override fun onResponse(call: Call<LiveStudyMaterialResponse>, response: Response<LiveStudyMaterialResponse>) {
                loadingDialog.dismiss()
                // Both the HTTP status and the body's own success flag must pass. An empty files
                // list still counts as success and simply adds no buttons.
                if (response.isSuccessful && response.body()?.success == true) {
                    response.body()!!.files.forEach { file ->
                        addButtonForFile(file.file_name.substringBeforeLast("."), file.file_path)
                    }
                } else {
                    showErrorMessage("No live study materials found.")
                }
            }

            override fun onFailure(call: Call<LiveStudyMaterialResponse>, t: Throwable) {
                loadingDialog.dismiss()
                showErrorMessage("Failed to load live study materials: ${t.message}")
            }
        })
    }

    private fun addButtonForFile(fileName: String, fileId: String) {
        // file_path goes into the URL unchanged as the last path segment; for example, a path of
        // abc123 makes the URL end in folders/abc123.
        val googleDriveUrl = "https://drive.google.com/drive/folders/$fileId"

        val materialButton = MaterialButton(this).apply {
            text = fileName
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // This margin is in raw pixels, not dp, so the gap between buttons looks different
                // on screens of different density.
                bottomMargin = 16
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
            setTextColor(Color.WHITE)
            setOnClickListener {
                val intent = Intent(this@LiveStudyMaterialActivity, WebViewActivity::class.java).apply {
                    putExtra("url", googleDriveUrl)
                }
                startActivity(intent)
            }
        }

        containerLayout.addView(materialButton)
    }

    private fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
