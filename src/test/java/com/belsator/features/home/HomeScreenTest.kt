package com.belsator.features.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.belsator.TestServer
import com.belsator.features.home.ui.HomeScreenActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    init {
        TestServer.server
    }

    @get:Rule
    val compose = createAndroidComposeRule<HomeScreenActivity>()

    @Test
    fun startsToTheHomeScreen() {
        compose.onNodeWithText("Sensor Simulator").assertIsDisplayed()
        compose.onNodeWithText("Scenario ID").assertIsDisplayed()
        compose.onNodeWithText("Team").assertIsDisplayed()
        compose.onNodeWithText("Submit").assertIsDisplayed()
        compose.onNodeWithText("Version 2.10 (fe86cf1)").assertIsDisplayed()
    }
}
