/*
 * Holds the steps every screen test shares. Backend runs the stub server, and the top-level
 * functions launch screens, follow started intents, drive the main looper, and read dialogs,
 * toasts and buttons. launch always starts the server before building an activity. next drains the
 * looper before reading a started intent. waitFor mixes looper time with real sleeps, because
 * replies come from another process over a socket.
 */
package com.example.sol

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.IOException
import java.net.Socket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Test helpers: the backend's stand-in (stubs/Backend.java), started once per JVM on port 443
 * with its own copy of stubs/data, and the steps a user takes through the app's screens.
 */
object Backend {
    /**
     * The server's working copy; withData edits files here and restores them afterwards.
     */
    val data = File("target/stub-data")

    fun start() {
        // Any process listening on port 443 counts as the server, so the copy and the start happen
        // once per JVM unless stop has run.
        if (serving()) return
        // Overwrites the working copy, so edits left from an earlier run do not carry over.
        File("stubs/data").copyRecursively(data, overwrite = true)
        // Finds the Gson jar on the test class path by file name. The !! and first throw if the
        // property or the jar is missing.
        val gson = System.getProperty("surefire.test.class.path")!!.split(File.pathSeparator).first { File(it).name.startsWith("gson-") }
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Runs the single source file with the java launcher, passing the data folder and
        // keystore; all its output goes to target/stub.log.
        val process = ProcessBuilder(java, "-cp", gson, "stubs/Backend.java", data.path, "target/stub.p12").redirectErrorStream(true).redirectOutput(File("target/stub.log")).start()
        // The shutdown hook ends the server process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls up to 300 times at 100 ms, about 30 seconds, before giving up.
        repeat(300) {
            if (serving()) return
            Thread.sleep(100)
        }
        error("the backend stand-in did not start")
    }

    /** Stops the stand-in, so that requests fail as with no network. */
    fun stop() = ProcessHandle.current().children().forEach { it.destroy(); it.onExit().get() }

    /**
     * A TCP connect to local port 443 is the only readiness test; any IOException means the server
     * is not serving.
     */
    private fun serving() = try {
        Socket("127.0.0.1", 443).close()
        true
    } catch (e: IOException) {
        false
    }

    /** Runs [block] while the stand-in's data file [name] holds [json]. */
    fun withData(name: String, json: String, block: () -> Unit) {
        start()
        val file = File(data, name)
        // The old content is saved before writing and restored even when block throws; readText
        // throws if the file does not exist.
        val saved = file.readText()
        file.writeText(json)
        try {
            block()
        } finally {
            file.writeText(saved)
        }
    }
}

/**
 * setup takes the activity all the way to resumed before it is returned.
 */
fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
    Backend.start()
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Starts the screen that [from] asked for, as the system would, after checking its class. */
fun <T : Activity> follow(from: Activity, cls: Class<T>): T = launch(cls, next(from, cls))

/** The intent [from] started last, checked to open [cls]. */
fun next(from: Activity, cls: Class<*>): Intent = next(from).also { assertEquals(cls.name, it.component?.className) }

/**
 * Idles first so that starts posted to the looper are recorded. The intent is consumed, so a
 * second call sees the next one.
 */
fun next(from: Activity): Intent {
    idle()
    return shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
}

/**
 * Advances the looper's clock by millis, 200 ms by default, and runs whatever falls due.
 */
fun idle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Lets the main looper and its clock run until [done] holds, as replies come in. */
fun waitFor(what: String, done: () -> Boolean) {
    // Each of up to 200 rounds gives 100 ms of looper time and 50 ms of real time to the server
    // process.
    repeat(200) {
        idle(100)
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * True only while the latest dialog, of any kind, is still showing; false when there is none.
 */
fun loading() = ShadowDialog.getLatestDialog()?.isShowing == true

/**
 * Null until a toast has been shown.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Waits for the reply to [activity]'s request: the loading dialog is gone, with buttons or a toast to show. */
fun reply(activity: Activity, container: Int): List<TextView> {
    val group = activity.findViewById<ViewGroup>(container)
    // An empty container with a toast also counts as a reply, as with empty data.
    waitFor("a reply") { !loading() && (group.childCount > 0 || toast() != null) }
    // Every child must be a TextView, or the cast throws.
    return (0 until group.childCount).map { group.getChildAt(it) as TextView }
}

fun List<TextView>.texts() = map { it.text.toString() }

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    // Idles so that work the click posted has run before the caller checks anything.
    idle()
}

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

/** Opens a login screen, types [user] and [password], taps its button and, when both are filled, waits for the reply. */
fun <T : Activity> login(cls: Class<T>, user: String, password: String, ids: List<Int> = listOf(R.id.etUsername, R.id.etPassword, R.id.btnLogin)): T {
    val screen = launch(cls)
    screen.type(ids[0], user)
    screen.type(ids[1], password)
    screen.click(ids[2])
    // Blank fields get no wait, since those tests expect an immediate refusal with no loading
    // dialog.
    if (user.isNotBlank() && password.isNotBlank()) waitFor("the login") { !loading() && toast() != null }
    return screen
}
