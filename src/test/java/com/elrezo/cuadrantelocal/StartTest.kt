/*
 * Starts MainActivity as a user would and checks that the default templates are seeded and the
 * calendar tab is selected at launch. The root semantics tree is printed before the asserts, so
 * the first screen appears in the test output even when an assert fails.
 */
package com.elrezo.cuadrantelocal

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.elrezo.cuadrantelocal.util.Seeds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app as a user starts it; the README's start runs this test and prints the first screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppStartTest() {
    @Test
    fun startsOnTheCalendarWithFiveTabsAndSeedsTheTemplates() {
        // Ids are zeroed because the database assigns them, so only the seeded fields and their
        // order are compared.
        TestHosts.awaitEquals(Seeds.defaultTemplates()) { vm.uiState.value.templates.map { it.copy(id = 0L) } }
        composeRule.waitForIdle()
        println(composeRule.onRoot().printToString())

        composeRule.onNodeWithText("Cuadrante").assertExists()
        composeRule.onNodeWithText("Calend.").assertIsSelected()
        listOf("Sec.", "Turnos", "Saldos", "Extra").forEach { composeRule.onNodeWithText(it).assertIsNotSelected() }
    }
}
