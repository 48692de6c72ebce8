/*
 * Builds the home screen, animates its views in and opens a screen for each menu button, while
 * checking the server for a newer app version. The update path is one chain: checkForUpdate shows
 * a blocking dialog when the server's version differs, and Update hands the APK address to
 * DownloadManager. A one-shot receiver waits for that download's completion broadcast, and
 * installApk opens the system installer, first going through the unknown-sources settings screen
 * when installs are not yet allowed. loadingDialog is shared across these stages, and
 * pendingApkFile carries the file across the settings round trip.
 */
package com.example.sol

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "MainActivity"
    }

    /**
     * Set once by initializeRetrofit and used only by checkForUpdate.
     */
    private lateinit var apiService: ApiService
    /**
     * One dialog instance covers both the version check and the download, and each path that shows
     * it also dismisses it.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Holds the downloaded APK only while the user is on the unknown-sources settings screen;
     * onActivityResult consumes and clears it.
     */
    private var pendingApkFile: File? = null
    /**
     * Non-null only between registering the completion receiver and its first matching broadcast,
     * which lets onDestroy tell whether one is still registered.
     */
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * The download destination and the receiver's later lookup both build the path from this name
     * inside the app-specific external files directory, so they always agree.
     */
    private val apkFileName = "sol.apk"
    /**
     * Links the settings-screen result back to the pending install in onActivityResult.
     */
    private val REQUEST_CODE_UNKNOWN_APP_SOURCES = 1234

    // Animation constants
    private val ANIMATION_DURATION = 800L
    /**
     * Stagger step: button i starts at 150 × (i + 1) ms and the banner starts after the last
     * button.
     */
    private val ANIMATION_DELAY = 150L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw behind the system bars, so content is not padded for the status and
        // navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_main)

        // Initialize LoadingDialog
        loadingDialog = LoadingDialog(this)

        // Needs the layout inflated above, since every helper here looks views up by id.
        initializeViews()
        setupButtonAnimations()
        // Must run before checkForUpdate, which uses the lateinit apiService and would throw if it
        // were still unset.
        initializeRetrofit()
        // Starts the network check at once, and the loading dialog created above covers the screen
        // until it answers.
        checkForUpdate()
    }

    private fun initializeViews() {

        // Listeners are wired before the entrance animation, so a button can already be tapped
        // while it is still transparent and sliding in.
        setupButtonClickListeners()
        animateViewsOnCreate()

    }

    /**
     * Every tap goes through animateButtonClick, so each screen opens 100 ms after the tap, midway
     * through the pulse.
     */
    private fun setupButtonClickListeners() {
        findViewById<MaterialButton>(R.id.button1).setOnClickListener { button ->
            animateButtonClick(button) {
                // The page address travels in the "url" extra, the same key the contact button
                // uses.
                val intent = Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", "https://academy-portal.example")
                }
                startActivity(intent)
            }
        }

        findViewById<MaterialButton>(R.id.button2).setOnClickListener { button ->
            animateButtonClick(button) {
                try {
                    val intent = Intent(this, ClassroomLoginActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Error starting ClassroomLoginActivity", e)
                    showErrorMessage("Unable to open Classroom. Please try again.")
                }
            }
        }

        findViewById<MaterialButton>(R.id.button3).setOnClickListener { button ->
            animateButtonClick(button) {
                try {
                    val intent = Intent(this, CourseListActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Error starting CourseListActivity", e)
                    showErrorMessage("Unable to open Courses. Please try again.")
                }
            }
        }

        findViewById<MaterialButton>(R.id.button5).setOnClickListener { button ->
            animateButtonClick(button) {
                try {
                    val intent = Intent(this, LiveClassLoginActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Error starting LiveClassLoginActivity", e)
                    showErrorMessage("Unable to open Live Classes. Please try again.")
                }
            }
        }

        findViewById<MaterialButton>(R.id.button4).setOnClickListener { button ->
            animateButtonClick(button) {
                val intent = Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", "https://academy-portal.example/contact.html")
                }
                startActivity(intent)
            }
        }

        // MCQ Batch button
        findViewById<MaterialButton>(R.id.button_mcqbatch).setOnClickListener { button ->
            animateButtonClick(button) {
                try {
                    val intent = Intent(this, MCQLoginActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "Error starting MCQLoginActivity", e)
                    showErrorMessage("Unable to open MCQ Batch. Please try again.")
                }
            }
        }
    }

    /**
     * Adds press feedback to the five main menu buttons; the listener only animates and reports
     * the event as unhandled.
     */
    private fun setupButtonAnimations() {
        val buttons = listOf(
            findViewById<MaterialButton>(R.id.button1),
            findViewById<MaterialButton>(R.id.button2),
            findViewById<MaterialButton>(R.id.button3),
            findViewById<MaterialButton>(R.id.button5),
            findViewById<MaterialButton>(R.id.button4)
        )

        buttons.forEach { button ->
            button.setOnTouchListener { view, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        animateButtonPress(view, true)
                        // Returning false leaves the event to the button itself, so its click
                        // listener still fires.
                        false
                    }
                    // CANCEL is included so a press that slides off the button still springs back.
                    android.view.MotionEvent.ACTION_UP,
                    android.view.MotionEvent.ACTION_CANCEL -> {
                        animateButtonPress(view, false)
                        false
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Plays a 200 ms shrink-and-return pulse (1 → 0.95 → 1) and runs action 100 ms later, at the
     * smallest point of the pulse, without waiting for the animation to end.
     */
    private fun animateButtonClick(button: View, action: () -> Unit) {
        val scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1f, 0.95f, 1f)
        val scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1f, 0.95f, 1f)

        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }

        // Posting through the main looper keeps startActivity and the Toasts on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            action()
        }, 100)
    }

    /**
     * A press shrinks the button to 95% and lifts it to translationZ 8; release restores scale 1
     * and translationZ 4, both over 100 ms. Calling animate() again replaces a running press
     * animation, so a quick press and release just reverses toward rest.
     */
    private fun animateButtonPress(button: View, pressed: Boolean) {
        val scale = if (pressed) 0.95f else 1.0f
        val elevation = if (pressed) 8f else 4f

        button.animate()
            .scaleX(scale)
            .scaleY(scale)
            .translationZ(elevation)
            .setDuration(100)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * Hides everything, then brings it back in order: the logo at once, the buttons one by one,
     * and the banner last.
     */
    private fun animateViewsOnCreate() {
        val logoCard = findViewById<MaterialCardView>(R.id.logoCard)
        val bannerCard = findViewById<MaterialCardView>(R.id.bannerCard)
        val buttons = listOf(
            findViewById<MaterialButton>(R.id.button1),
            findViewById<MaterialButton>(R.id.button2),
            findViewById<MaterialButton>(R.id.button3),
            findViewById<MaterialButton>(R.id.button5),
            findViewById<MaterialButton>(R.id.button4)
        )

        // Start states: the logo sits 100 px above its place and the banner 100 px below, both
        // transparent.
        logoCard.alpha = 0f
        logoCard.translationY = -100f
        bannerCard.alpha = 0f
        bannerCard.translationY = 100f
        buttons.forEachIndexed { index, button ->
            button.alpha = 0f
            // Sides alternate by position: button1, button3 and button4 (indices 0, 2, 4) come
            // from 200 px left, and button2 and button5 come from the right.
            button.translationX = if (index % 2 == 0) -200f else 200f
        }

        logoCard.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        // Delays are 150, 300, 450, 600 and 750 ms for the five buttons; each then takes 800 ms,
        // so the last one settles at 1550 ms.
        buttons.forEachIndexed { index, button ->
            Handler(Looper.getMainLooper()).postDelayed({
                button.animate()
                    .alpha(1f)
                    .translationX(0f)
                    .setDuration(ANIMATION_DURATION)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }, ANIMATION_DELAY * (index + 1))
        }

        // The banner waits 150 × (5 + 1) = 900 ms, just after the last button starts, and finishes
        // at 1700 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            bannerCard.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }, ANIMATION_DELAY * (buttons.size + 1))
    }

    /**
     * Builds the client with Gson conversion; ApiService paths resolve against the base address,
     * which must end in a slash or Retrofit rejects it.
     */
    private fun initializeRetrofit() {
        apiService = Retrofit.Builder()
            .baseUrl("https://academy-portal.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Shows the loading dialog, reads the installed versionName and asks the server for the latest
     * one asynchronously. Retrofit delivers onResponse and onFailure on the main thread on
     * Android, so they can touch dialogs and Toasts directly.
     */
    private fun checkForUpdate() {
        loadingDialog.show() // Show loading dialog
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // A missing versionName becomes an empty string, so any non-empty server version then
            // counts as different.
            val currentVersion = packageInfo.versionName ?: ""
            Log.d(TAG, "Current version: $currentVersion")

            apiService.getLatestVersion().enqueue(object : Callback<VersionResponse> {
                override fun onResponse(
                    call: Call<VersionResponse>,
                    response: Response<VersionResponse>
                ) {
                    loadingDialog.dismiss() // Dismiss loading dialog
                    if (response.isSuccessful) {
                        // A null body turns every field into an empty string instead of throwing.
                        val latestVersion = response.body()?.latest_version ?: ""
                        val apkUrl = response.body()?.apk_url ?: ""
                        val up_msg = response.body()?.up_msg ?: ""
                        // Plain inequality, not an ordering: with current version 2.1, a server
                        // value of 2.0 or 2.2 both open the dialog, while an empty server value
                        // never does.
                        if (latestVersion.isNotEmpty() && latestVersion != currentVersion) {
                            showUpdateDialog(latestVersion, apkUrl,up_msg)
                        } else {
                            Log.d(TAG, "App is up to date")
                        }
                    } else {
                        // HTTP errors are shown to the user, while network failures below are only
                        // logged.
                        Log.e(TAG, "Failed to check for updates: ${response.code()}")
                        showErrorMessage("Unable to check for updates")
                    }
                }

                override fun onFailure(call: Call<VersionResponse>, t: Throwable) {
                    loadingDialog.dismiss() // Dismiss loading dialog
                    Log.e(TAG, "Network error while checking for updates", t)
                }
            })
        } catch (e: Exception) {
            loadingDialog.dismiss() // Dismiss loading dialog
            // Reached by synchronous failures such as getPackageInfo or enqueue throwing; errors
            // inside the callbacks never come here.
            Log.e(TAG, "Error checking for updates", e)
            showErrorMessage("Error checking for updates")
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so Update is its only exit; up_msg
     * is appended on a new line after the fixed text.
     */
    private fun showUpdateDialog(latestVersion: String, apkUrl: String, up_msg: String) {
        val dialog = AlertDialog.Builder(this)
            .setTitle("Update Required")
            .setMessage("A new version ($latestVersion) is available. Please update to continue using the app.\n $up_msg")
            .setCancelable(false)
            .setPositiveButton("Update") { _, _ ->
                downloadAndInstallApk(apkUrl)
            }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Hands the download to DownloadManager, then registers a receiver that acts only on this
     * download's completion, unregisters itself, and either installs directly or goes through the
     * unknown-sources settings first.
     */
    private fun downloadAndInstallApk(apkUrl: String) {
        loadingDialog.show() // Show loading dialog before download
        val apkFile = File(getExternalFilesDir(null), apkFileName)
        // Removing an old copy keeps the new download at this exact path, which the receiver looks
        // up again on completion.
        if (apkFile.exists()) apkFile.delete()
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("Downloading Update")
            .setDescription("Please wait...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(apkFile))
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is the only link between this request and the later broadcast.
        val downloadId = downloadManager.enqueue(request)
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts for other downloads, or ones with no id extra, fail this check and
                // are ignored.
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (id == downloadId) {
                    loadingDialog.dismiss() // Dismiss loading dialog after download
                    val file = File(getExternalFilesDir(null), apkFileName)
                    // A file at the destination is taken as a completed download.
                    if (file.exists()) {
                        // canRequestPackageInstalls exists only from API 26, so older versions go
                        // straight to installApk.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            !packageManager.canRequestPackageInstalls()
                        ) {
                            // Kept so onActivityResult can finish the install once the user
                            // returns from settings.
                            pendingApkFile = file
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                            // The package: URI opens the setting for this app rather than the
                            // general list.
                            intent.data = Uri.parse("package:$packageName")
                            startActivityForResult(intent, REQUEST_CODE_UNKNOWN_APP_SOURCES)
                        } else {
                            installApk(file)
                        }
                    } else {
                        showErrorMessage("Download failed: APK not found")
                    }
                    // Unregistering here and nulling the field keeps onDestroy from unregistering
                    // the same receiver a second time.
                    unregisterReceiver(this)
                    downloadReceiver = null
                }
            }
        }
        // This filter matches every download completion on the device; the id check above picks
        // out this one.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        // A download still running when the screen goes no longer reports to it.
        downloadReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    private fun installApk(file: File) {
        try {
            // The authority must match a FileProvider declared in the manifest as the package name
            // plus ".provider"; a content URI is used because file URIs cannot be shared with
            // other apps from API 24 on.
            val uri = FileProvider.getUriForFile(this, "${packageName}.provider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK opens the installer in its own task, and the read grant lets it open
                // the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showErrorMessage("Unable to install APK")
        }
    }

    /**
     * Resumes the install after the settings screen, whatever resultCode says; clearing the file
     * means a later result with the same code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_UNKNOWN_APP_SOURCES) {
            pendingApkFile?.let { installApk(it) }
            pendingApkFile = null
        }
    }

    /**
     * Every user-visible error on this screen is shown here as a long Toast.
     */
    private fun showErrorMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
