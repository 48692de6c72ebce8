/*
 * Drives the launcher's update flow, the web page screen and the video player screen under
 * Robolectric, while the stub server answers the app's requests. update starts the main screen
 * while app_version.json offers 2.0 and waits for the update dialog. downloadDone then taps
 * Update, finds the DownloadManager request, writes the APK file or leaves it out, and broadcasts
 * completion. Each test then reads the next intent the screen started. The web tests call the
 * WebView's client directly with hand-built error objects. The video test walks the activity
 * lifecycle to check that the playback position survives a rebuilt player and a recreated
 * activity.
 */
package com.example.sol

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update, web pages and video. */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * The URL the update JSON advertises; downloadDone requires the enqueued request to point at
     * exactly this string.
     */
    private val apkUrl = "https://academy-portal.example/download/sol.apk"

    /** Starts the app while the stand-in offers version 2.0 and runs [check] on the update dialog's screen. */
    private fun update(check: (MainActivity) -> Unit): MainActivity {
        // lateinit because the screen is set inside the withData block. check runs after the
        // block, when the JSON has been restored but the dialog is already shown.
        lateinit var screen: MainActivity
        Backend.withData("app_version.json", """{"latest_version": "2.0", "up_msg": "Live recordings.", "apk_url": "$apkUrl"}""") {
            screen = launch(MainActivity::class.java)
            // The update check answers asynchronously, so the dialog is polled for rather than
            // read right after launch.
            waitFor("the update dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        }
        check(screen)
        return screen
    }

    /** Taps Update, checks the download's request, and tells the app it is done, with or without the file. */
    private fun downloadDone(main: MainActivity, apk: Boolean) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the click's queued work on the main looper so the download is enqueued before its
        // request is read.
        idle()
        val downloads = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Takes the highest id from 0 to 9 that has a request, which is the latest download
        // enqueued. last throws NoSuchElementException when none of them has one.
        val id = (0L..9L).last { downloads.getRequest(it) != null }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(apkUrl, request.uri.toString())
        val file = File(main.getExternalFilesDir(null), "sol.apk")
        // Only the path parts are compared, so the app must save to sol.apk in its external files
        // folder whatever form its destination URI takes.
        assertEquals(file.toURI().path, request.destination.path)
        // With apk false the file is left absent, so the completion handler meets the missing-file
        // case.
        if (apk) file.writeText("apk")
        // FileProvider keeps its roots for the process; each Robolectric test has other folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The broadcast carries the id found above, so the app's receiver handles this very
        // download.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        // The loading dialog must be closed once completion is handled, whether the file was found
        // or not.
        assertFalse(loading())
    }

    /**
     * Requires a view intent for an APK whose content URI uses the app's provider authority.
     */
    private fun assertInstalls(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.example.sol.provider", intent.data?.authority)
    }

    @Test
    fun aNewerVersionDownloadsAndInstalls() {
        val main = update {
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("Update Required", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
            val message = dialog.findViewById<TextView>(android.R.id.message).text
            assertTrue(message.contains("(2.0)") && message.contains("Live recordings."))
            // A non-cancelable dialog cannot be dismissed with Back or an outside tap.
            assertFalse(shadowOf(dialog).isCancelable)
        }
        // With install permission granted up front, the app must go straight to the install intent
        // and not to the settings page.
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        downloadDone(main, apk = true)
        assertInstalls(next(main))
    }

    @Test
    fun installPermissionAndMissingFile() {
        val main = update { }
        downloadDone(main, apk = true)
        // Without the permission, the first intent opens the unknown-sources settings page for
        // this package.
        val ask = next(main)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.action)
        assertEquals("package:com.example.sol", ask.dataString)
        // Returning RESULT_OK to the activity must then lead on to the install intent.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null)
        assertInstalls(next(main))

        // A second launch gives a fresh screen and dialog. With no file written, the app must
        // toast the failure and start nothing.
        val other = update { }
        downloadDone(other, apk = false)
        assertEquals("Download failed: APK not found", toast())
        assertNull(shadowOf(other).nextStartedActivity)
    }

    /**
     * A null url still goes in as an extra, so the screen reads a null value for it.
     */
    private fun web(url: String?) = launch(WebViewActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", url))

    @Test
    fun webPageLoadsItsUrl() {
        val screen = web("https://academy-portal.example/contact.html")
        val view = screen.findViewById<WebView>(R.id.webView)
        assertEquals("https://academy-portal.example/contact.html", shadowOf(view).lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled)

        // A hand-built host lookup error, like the one a page gets when the name cannot be
        // resolved.
        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A sub-resource error comes first and a main-frame error second. The screen must stay
        // open in both cases, and only the latest toast is checked.
        for (mainFrame in listOf(false, true)) {
            // A dynamic proxy answers isForMainFrame and returns null for every other method; a
            // method with a primitive return type would throw NullPointerException.
            val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
                if (method.name == "isForMainFrame") mainFrame else null
            } as WebResourceRequest
            shadowOf(view).webViewClient.onReceivedError(view, request, error)
        }
        assertEquals("Error loading page: net::ERR_NAME_NOT_RESOLVED", toast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun webPageWithoutUrlCloses() {
        // Both null and an empty string must close the screen with the same toast.
        for (url in listOf(null, "")) {
            assertTrue(web(url).isFinishing)
            assertEquals("Invalid URL", toast())
        }
    }

    @Test
    fun videoPlaysItsUrlAndKeepsItsPlace() {
        // The extra is named file_id but holds the full download URL, as the course material
        // screen passes it.
        val url = "https://drive.google.com/uc?export=download&id=1NursingWeek1VideoFileId00000001"
        val intent = Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity::class.java).putExtra("file_id", url)
        // setup runs create, start, postCreate and resume, so the player already exists when it is
        // read.
        val controller = Robolectric.buildActivity(ExoPlayerActivity::class.java, intent).setup()
        val view = controller.get().findViewById<PlayerView>(R.id.player_view)
        val player = view.player!!
        assertEquals(url, player.currentMediaItem?.localConfiguration?.uri.toString())
        // Any state other than idle shows that the media item was prepared.
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.progressBar).visibility)

        // drive.google.com can't be reached here: the load fails as on a phone with no network
        waitFor("the playback error") { toast()?.startsWith("Playback error: ") == true }
        // The progress bar shown while buffering must be hidden once the error is reported.
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.progressBar).visibility)

        // Seeking after the failed load still sets the position. That position must survive a stop
        // and restart, which rebuild the player.
        player.seekTo(4000)
        // This runs onPause, onStop, onRestart, onStart and onResume. Afterwards the test requires
        // a new player instance at 4000 ms.
        controller.pause().stop().restart()
        val rebuilt = view.player!!
        assertNotSame(player, rebuilt)
        assertEquals(4000, rebuilt.currentPosition)

        // A rotation on Android 9 and later saves the state after onStop has released the player
        val state = Bundle()
        // The bundle is filled after onStop, so the position must be held outside the released
        // player. setup(state) then hands it to a fresh activity.
        controller.resume().pause().stop().saveInstanceState(state).destroy()
        val recreated = Robolectric.buildActivity(ExoPlayerActivity::class.java, intent).setup(state).get()
        assertEquals(4000, recreated.findViewById<PlayerView>(R.id.player_view).player!!.currentPosition)
    }

    @Test
    fun videoWithoutFileIdCloses() {
        // Started by hand because this test builds the activity itself instead of calling launch.
        Backend.start()
        // Only create runs, since the screen must finish itself there when file_id is missing.
        assertTrue(Robolectric.buildActivity(ExoPlayerActivity::class.java).create().get().isFinishing)
        assertEquals("Invalid or missing video link", toast())
    }
}
