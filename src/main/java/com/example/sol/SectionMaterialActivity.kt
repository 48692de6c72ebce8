/*
 * Fetches the study and video links for one course section and wires two buttons to them. onCreate
 * validates "course_id" and "section_id", builds the Retrofit service and calls
 * fetchSectionMaterials. The callback attaches click listeners only when the response reports
 * success, so until then this class leaves both buttons without handlers. The study button opens a
 * Drive preview in WebViewActivity, and the video button starts ExoPlayerActivity with a Drive
 * download URL.
 */
package com.example.sol

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SectionMaterialActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var btnStudyMaterial: Button
    private lateinit var btnVideoMaterial: Button

    /**
     * Both ids default to -1 when the Intent lacks them, and either one being -1 aborts the
     * screen.
     */
    private var courseId: Int = -1
    private var sectionId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_material)

        loadingDialog = LoadingDialog(this)
        btnStudyMaterial = findViewById(R.id.btnStudyMaterial)
        btnVideoMaterial = findViewById(R.id.btnVideoMaterial)

        courseId = intent.getIntExtra("course_id", -1)
        sectionId = intent.getIntExtra("section_id", -1)

        if (courseId == -1 || sectionId == -1) {
            Toast.makeText(this, "Invalid course or section ID", Toast.LENGTH_SHORT).show()
            finish()
            // Without this return, onCreate would go on to build the service and send a request
            // with the invalid ids after finish().
            return
        }

        val retrofit = Retrofit.Builder()
            .baseUrl("https://backend.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)

        fetchSectionMaterials(courseId, sectionId)
    }

    private fun fetchSectionMaterials(courseId: Int, sectionId: Int) {
        loadingDialog.show()

        apiService.fetchSectionMaterial(courseId, sectionId).enqueue(object : Callback<SectionMaterialResponse> {
            override fun onResponse(call: Call<SectionMaterialResponse>, response: Response<SectionMaterialResponse>) {
                loadingDialog.dismiss()
                // The HTTP status alone is not enough: a 2xx body whose success flag is false is
                // also treated as a failure.
                if (response.isSuccessful && response.body()?.success == true) {
                    // Null links become empty strings, so the click handlers only need to test
                    // isNotEmpty.
                    val studyLink = response.body()?.study_link ?: ""
                    val videoLink = response.body()?.video_link ?: ""

                    btnStudyMaterial.setOnClickListener {
                        if(studyLink.isNotEmpty()) {
                            val previewUrl = "https://drive.google.com/file/d/${studyLink}/preview"
                            val intent = Intent(this@SectionMaterialActivity, WebViewActivity::class.java).apply {
                                putExtra("url", previewUrl)
                            }
                            startActivity(intent)
                        } else {
                            Toast.makeText(this@SectionMaterialActivity, "No Study Material available", Toast.LENGTH_SHORT).show()
                        }

                    }

                    btnVideoMaterial.setOnClickListener {
                        if(videoLink.isNotEmpty()) {
                            val previewUrl = "https://drive.google.com/uc?export=download&id=$videoLink"
                            val intent = Intent(this@SectionMaterialActivity, ExoPlayerActivity::class.java).apply {
                                putExtra("file_id", previewUrl)
                            }
                            startActivity(intent)
                        } else {
                            Toast.makeText(this@SectionMaterialActivity, "No Video Material available", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // A non-2xx response has a null body in Retrofit, so it shows the fallback
                    // text. A 2xx with success false shows the server's error field if it is set.
                    Toast.makeText(this@SectionMaterialActivity, response.body()?.error ?: "Materials not available", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<SectionMaterialResponse>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@SectionMaterialActivity, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
