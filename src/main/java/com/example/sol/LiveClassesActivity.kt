/*
 * Lists live classes as one button each and opens a video screen for the chosen class. onCreate
 * builds the Retrofit client and starts fetchLiveClasses, whose asynchronous callback hands the
 * list body to displayLiveClasses. Each button's click handler turns its item's three links into
 * full URLs, wrapping any bare identifier in a download URL. It then starts VideoPartsActivity
 * with the name and the three parts as extras.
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
import kotlin.text.Regex
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveClassesActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var liveClassesContainer: LinearLayout
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes)

        liveClassesContainer = findViewById(R.id.liveClassesContainer)
        loadingDialog = LoadingDialog(this)

        apiService = Retrofit.Builder()
            .baseUrl("https://portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        fetchLiveClasses()
    }

    private fun fetchLiveClasses() {
        loadingDialog.show()

        apiService.fetchLiveClasses().enqueue(object : Callback<List<LiveClassItem>> {
            override fun onResponse(
                call: Call<List<LiveClassItem>>,
                response: Response<List<LiveClassItem>>
            ) {
                loadingDialog.dismiss()
                val liveClasses = response.body()
                // An empty list still counts as success and leaves the container blank; the toast
                // appears only for a failed status code or a missing body.
                if (response.isSuccessful && liveClasses != null) {
                    displayLiveClasses(liveClasses)
                } else {
                    Toast.makeText(this@LiveClassesActivity, "No live classes found", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<LiveClassItem>>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@LiveClassesActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun displayLiveClasses(classes: List<LiveClassItem>) {
        // Clearing first keeps a repeated display from stacking duplicate buttons.
        liveClassesContainer.removeAllViews()

        for (liveClassItem in classes) {
            val button = MaterialButton(
                this,
                null,
                com.google.android.material.R.attr.materialButtonOutlinedStyle
            ).apply {
                text = liveClassItem.video_name
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Layout params take raw pixels, so this gap changes size with screen density.
                    bottomMargin = 16
                }
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
                setTextColor(Color.WHITE)
            }

            button.setOnClickListener {
                // Convert Drive file IDs to usable direct download URLs
                val part1 = liveClassItem.live_link?.trim()
                val part2 = liveClassItem.live_link2?.trim()
                val part3 = liveClassItem.live_link3?.trim()

                // Ensure each link is actually a full URL
                val fixedPart1 = if (part1.isDriveFileId()) "https://drive.google.com/uc?export=download&id=$part1" else part1 ?: ""
                // For example, a part made of 33 letters, digits, underscores or hyphens becomes
                // the id in the download URL. A value containing ':' or '/', such as a full https
                // link, is passed on unchanged.
                val fixedPart2 = if (part2.isDriveFileId()) "https://drive.google.com/uc?export=download&id=$part2" else part2 ?: ""
                val fixedPart3 = if (part3.isDriveFileId()) "https://drive.google.com/uc?export=download&id=$part3" else part3 ?: ""

                // Launch video activity
                val intent = Intent(this, VideoPartsActivity::class.java).apply {
                    // Whatever code receives this intent has to read the values back under these
                    // same four keys.
                    putExtra("video_name", liveClassItem.video_name)
                    putExtra("part1", fixedPart1)
                    putExtra("part2", fixedPart2)
                    putExtra("part3", fixedPart3)
                }
                startActivity(intent)
            }

            liveClassesContainer.addView(button)
        }
    }

    /**
     * Matches only when the whole string is at least 25 characters drawn from ASCII letters,
     * digits, underscore and hyphen; null gives false. For example, a 24-character token fails and
     * is used as it stands.
     */
    private fun String?.isDriveFileId(): Boolean {
        return this != null && this.matches(Regex("^[\\w-]{25,}\$")) // simple check
    }
}
