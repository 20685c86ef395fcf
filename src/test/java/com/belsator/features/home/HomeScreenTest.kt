/*
 * Robolectric and Compose tests of the home screen against the shared TestServer, or against a
 * StubServer of the test's own. launch starts the activity and discards the permission request it
 * makes at once, so later checks of started activities see only what the test causes. waitUntil
 * idles the main looper while polling, because network results are only delivered when the looper
 * runs. The tests cover the form's labels, repeated permission requests, a successful submit that
 * opens the simulator, each submit error, and the overflow menu's Instructions item.
 */
package com.belsator.features.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.belsator.TestServer
import com.belsator.core.SERVICE_URL_PROPERTY
import com.belsator.features.home.ui.HomeScreenActivity
import com.belsator.features.instructions.ui.InstructionActivity
import com.belsator.features.simulator.ui.SimulatorScreenActivity
import com.belsator.model.ScenarioData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    init {
        // The expression is evaluated only for its side effect, before any test runs, and the
        // value is discarded.
        TestServer.server
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun launch(): Activity {
        lateinit var activity: Activity
        // onActivity runs the block synchronously, so activity is assigned before it is read
        // below.
        ActivityScenario.launch(HomeScreenActivity::class.java).onActivity { activity = it }
        shadowOf(activity).clearNextStartedActivities() // the permission request
        return activity
    }

    /** Network results reach the main looper, which only runs when the test idles it. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(timeoutMillis = 5000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Test
    fun startsToTheHomeScreen() {
        launch()
        compose.onNodeWithText("Sensor Simulator").assertIsDisplayed()
        compose.onNodeWithText("Scenario ID").assertIsDisplayed()
        compose.onNodeWithText("Team").assertIsDisplayed()
        compose.onNodeWithText("Submit").assertIsDisplayed()
        compose.onNodeWithText("Version 2.10 (fe86cf1)").assertIsDisplayed()
    }

    @Test
    fun asksForPermissionsAgainAfterADenialUntilTheSystemDeniesAtOnce() {
        val activity = launch()
        val first = shadowOf(activity).lastRequestedPermission
        assertEquals(
            setOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.UWB_RANGING
            ),
            first.requestedPermissions.toSet()
        )
        // Granting every requested permission must not trigger another request, so the same
        // request object is still the last one.
        val granted = IntArray(first.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, granted)
        assertSame(first, shadowOf(activity).lastRequestedPermission)
        // Denied once, the system would still show its dialog: asked again.
        val packageManager = shadowOf(activity.packageManager)
        // The rationale flag is set for the second requested permission, the same index that the
        // denied array marks as denied.
        packageManager.setShouldShowRequestPermissionRationale(first.requestedPermissions[1], true)
        val denied = granted.copyOf().also { it[1] = PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, denied)
        val again = shadowOf(activity).lastRequestedPermission
        assertNotSame(first, again)
        assertEquals(first.requestedPermissions.toList(), again.requestedPermissions.toList())
        // Denied for good, the system answers at once: no further request.
        packageManager.setShouldShowRequestPermissionRationale(first.requestedPermissions[1], false)
        // With the rationale flag cleared, the denial counts as final, and lastRequestedPermission
        // stays the earlier request.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied)
        assertSame(again, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun submitsAValidScenarioAndOpensTheSimulator() {
        val activity = launch()
        compose.onNodeWithText("Scenario ID").performTextInput("101")
        compose.onNodeWithText("Submit").performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(SimulatorScreenActivity::class.java.name, intent.component?.className)
        assertEquals(101, intent.getIntExtra("SCENARIO_ID", -1))
        // The Team field is left empty, yet the intent still carries a team name of six ASCII
        // letters.
        assertTrue(intent.getStringExtra("TEAM_NAME")!!.matches(Regex("[a-zA-Z]{6}")))
        // The scenario data is fetched before the simulator opens and is passed along as a
        // parcelable whose id matches the one typed.
        assertEquals(101, intent.getParcelableExtra("SCENARIO_DATA", ScenarioData::class.java)!!.scenario.id)
        compose.waitForIdle()
        assertEquals(false, ShadowDialog.getLatestDialog()?.isShowing) // the loading dialog, shown and gone
    }

    @Test
    fun submitErrorsShowAMessageAndLeaveTheFormUsable() {
        // Port 0 lets the stub pick a free port, and the service URL property points the app at it
        // before the activity launches.
        val server = StubServer.start(0)
        System.setProperty(SERVICE_URL_PROPERTY, server.baseUrl())
        try {
            val activity = launch()
            // Each step shows its own message once, and no earlier one while typing or loading.
            fun submitAndExpect(id: String, message: String?) {
                // The toast counter is reset per step, so the count of 1 or 0 below covers only
                // this step.
                ShadowToast.reset()
                compose.onNodeWithText("Scenario ID").performTextReplacement(id)
                compose.onNodeWithText("Submit").performClick()
                waitUntil {
                    ShadowToast.shownToastCount() > 0 || shadowOf(activity).peekNextStartedActivity() != null
                }
                compose.waitForIdle()
                assertEquals(if (message == null) 0 else 1, ShadowToast.shownToastCount())
                message?.let { assertEquals(it, ShadowToast.getTextOfLatestToast()) }
                // No dialog, the loading one included, may remain after any outcome.
                compose.onNode(isDialog()).assertDoesNotExist()
            }
            submitAndExpect("", "Please enter scenario ID")
            // The same error is submitted twice to check that the message appears again on a
            // second attempt.
            submitAndExpect("", "Please enter scenario ID")
            submitAndExpect("999", "Please enter a valid scenario ID")
            // This id is larger than Int.MAX_VALUE (2147483647), and it gets the same message as
            // the unknown id 999.
            submitAndExpect("99999999999", "Please enter a valid scenario ID")
            submitAndExpect("101", null)
            assertEquals(
                SimulatorScreenActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component?.className
            )
            server.stop()
            submitAndExpect("101", "Unable to get the scenario data")
            // After a failed fetch no activity is started.
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            server.stop()
            // The property is restored to the shared TestServer for the tests that follow,
            // whatever way the block ended.
            System.setProperty(SERVICE_URL_PROPERTY, TestServer.server.baseUrl())
        }
    }

    @Test
    fun opensTheInstructionsEachTimeTheyAreChosen() {
        val activity = launch()
        // Two rounds check that the menu item starts the instructions again after the first time.
        repeat(2) {
            compose.onNodeWithContentDescription("More").performClick()
            compose.onNodeWithText("Instructions").performClick()
            compose.waitForIdle()
            assertEquals(
                InstructionActivity::class.java.name,
                shadowOf(activity).nextStartedActivity?.component?.className
            )
        }
    }
}
