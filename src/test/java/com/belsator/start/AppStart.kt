/*
 * Launches the app's launcher activity under Robolectric, prints the text found on screen, and can
 * render the screen to a PNG. main starts a stub server, points the app at it through a system
 * property, turns on native graphics on x86-64 machines, runs launch through JUnitCore, prints
 * failure traces, stops the server and exits with 0 or 1. launch resolves the launcher intent from
 * the package manager, builds and resumes that activity and drains the main looper. It then walks
 * the view tree, where TextViews give their text and Compose roots are read through their
 * semantics nodes.
 */
package com.belsator.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.belsator.core.SERVICE_URL_PROPERTY
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Starts the app under Robolectric the way Android does: the stub server, then the real
 * Application and the manifest's launcher activity, resumed. Prints the texts on screen and, where
 * Robolectric's native graphics work on this machine, writes target/start-screen.png.
 * Run by the README's start command; surefire does not pick it up as a test.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The !! fails if the manifest declares no launcher activity for the package.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Idling runs posted work, so texts set after the first layout are present when the tree
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Started ${context.javaClass.name} with ${activityClass.name}; on screen:")
        texts(activity.window.decorView).forEach { println("  $it") }
        // Only main sets native mode, so a plain test run skips the image.
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val decor = activity.window.decorView
            // createBitmap throws for a zero width or height, so this relies on the decor view
            // having been laid out.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // The relative path resolves against the working directory, and the target directory
            // must already exist for the stream to open.
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Wrote target/start-screen.png")
        }
    }

    /**
     * The RootForTest branch comes before the ViewGroup branch, so a Compose host view is read
     * through its semantics rather than through its child views.
     */
    private fun texts(view: View): List<String> = when (view) {
        is RootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Uses the unmerged tree, so each node reports only its own text, editable text (when not
     * empty) and content description, and no text is printed twice through a merged parent.
     */
    private fun texts(node: SemanticsNode): List<String> {
        val own = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() },
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
        )
        return own + node.children.flatMap { texts(it) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The port comes from the stub.port system property and defaults to 8080.
            val server = StubServer.start(Integer.getInteger("stub.port", 8080))
            System.setProperty(SERVICE_URL_PROPERTY, server.baseUrl())
            println("Stub server at ${server.baseUrl()}")
            // Native graphics is turned on only for these two architecture names; other machines
            // keep the default mode.
            if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            // The exit code follows the JUnit result: 0 if the launch passed, 1 if it failed.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
