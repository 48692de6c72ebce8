/*
 * Builds a screen with one button for each video part link passed in the intent, up to three, and
 * routes each tap by the form of the link. onCreate reads the title and the three part extras, and
 * addPartButton appends an outlined button for each non-empty part. On click, YouTube links open
 * in the YouTube app, falling back to any viewer. Drive links go to ExoPlayerActivity, and
 * anything else shows a toast.
 */
package com.example.sol

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton

class VideoPartsActivity : AppCompatActivity() {

    private lateinit var partsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_parts)

        partsContainer = findViewById(R.id.partsContainer)

        // Get intent data
        val videoName = intent.getStringExtra("video_name")
        // Any part extra may be missing; null and empty strings are both skipped below, so no
        // button is made for them.
        val part1 = intent.getStringExtra("part1")
        val part2 = intent.getStringExtra("part2")
        val part3 = intent.getStringExtra("part3")

        title = videoName

        // Add buttons dynamically if part exists
        part1?.takeIf { it.isNotEmpty() }?.let { addPartButton("Part 1", it) }
        // Buttons are added in call order, and each label is fixed. For example, sending only
        // part1 and part3 gives two buttons labelled Part 1 and Part 3.
        part2?.takeIf { it.isNotEmpty() }?.let { addPartButton("Part 2", it) }
        part3?.takeIf { it.isNotEmpty() }?.let { addPartButton("Part 3", it) }
    }

    private fun addPartButton(label: String, link: String) {
        // The third constructor argument applies the outlined button style attribute. The colors
        // set below then override its background and text color.
        val button = MaterialButton(this@VideoPartsActivity, null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
            text = label
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins on LayoutParams are in pixels, so this gap is 16 px whatever the screen
                // density.
                bottomMargin = 16
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
            setTextColor(android.graphics.Color.WHITE)

            setOnClickListener {
                // Trimming keeps leading or trailing spaces in the extra from breaking the Drive
                // prefix match or the parsed Uri.
                val trimmedLink = link.trim()

                when {
                    // This branch is checked first, so any link containing either host text takes
                    // it, even one that also mentions Drive.
                    trimmedLink.contains("youtube.com") || trimmedLink.contains("youtu.be") -> {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(trimmedLink)).apply {
                            // Limits the view intent to the YouTube app. If that app is not
                            // installed, startActivity throws ActivityNotFoundException, and the
                            // catch retries the same Uri without a package so any app able to view
                            // it can be chosen.
                            setPackage("com.google.android.youtube")
                        }
                        try {
                            this@VideoPartsActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            this@VideoPartsActivity.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(trimmedLink))
                            )
                        }
                    }

                    trimmedLink.startsWith("https://drive.google.com") -> {
                        val intent = Intent(this@VideoPartsActivity, ExoPlayerActivity::class.java).apply {
                            // ExoPlayerActivity receives the whole trimmed link under the file_id
                            // key.
                            putExtra("file_id", trimmedLink)
                        }
                        this@VideoPartsActivity.startActivity(intent)
                    }

                    else -> {
                        // Reached for links that are non-YouTube and non-Drive. It also catches a
                        // part made only of spaces: such a part passes the isNotEmpty check, gets
                        // a button, and becomes empty after trim.
                        Toast.makeText(this@VideoPartsActivity, "Invalid or unsupported link", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Each call appends after the earlier buttons, keeping the Part order set in onCreate.
        partsContainer.addView(button)
    }
}
