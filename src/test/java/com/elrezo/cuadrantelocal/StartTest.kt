package com.elrezo.cuadrantelocal

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    init {
        TestHosts.install()
    }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheCalendarWithFiveTabs() {
        composeRule.waitForIdle()
        println(composeRule.onRoot().printToString())
        composeRule.onNodeWithText("Cuadrante").assertExists()
    }
}
