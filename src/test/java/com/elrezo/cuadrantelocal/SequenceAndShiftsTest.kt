/*
 * Drives the Sec. and Turnos screens of the running app: sequences typed as text are applied over
 * date ranges, and shift templates are created, edited, reordered and deleted through the Turnos
 * list. open waits only for the seeded templates before choosing a tab, since these tests use no
 * holidays. Results are read from vm.uiState, where abbrOn maps each day's templateId back to its
 * abbreviation and gives null for an empty day.
 */
package com.elrezo.cuadrantelocal

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.elrezo.cuadrantelocal.util.DateUtil
import com.elrezo.cuadrantelocal.util.Seeds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Sec. and Turnos tabs from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SequenceAndShiftsTest : AppStartTest() {
    /**
     * Read afresh on every use, so awaited conditions see the latest state.
     */
    private val ui get() = vm.uiState.value

    private fun open(tab: String) {
        TestHosts.await { ui.templates.size == Seeds.defaultTemplates().size }
        composeRule.onNodeWithText(tab).performClick()
    }

    private fun type(label: String, text: String) = composeRule.onNodeWithText(label).performScrollTo().performTextReplacement(text)
    /**
     * Unlike type, no scroll: the template editor's fields are reached directly.
     */
    private fun edit(label: String, text: String) = composeRule.onNodeWithText(label).performTextReplacement(text)
    /**
     * Null for a day with no entry or no template; first throws if the id names no template.
     */
    private fun abbrOn(dateIso: String) = ui.entries[dateIso]?.templateId?.let { id -> ui.templates.first { it.id == id }.abbr }
    private fun awaitText(text: String) = composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun sequenceFillsTheRangeCyclicallyAndChecksItsDates() {
        open("Sec.")
        // Five consecutive days from the start of the GC month grid.
        val days = DateUtil.gcMonthGridDays(ui.year, ui.month).take(5).map { it.toString() }
        vm.setDayShift(days[1], ui.templates.first { it.abbr == "L" }.id)
        // The L on the second day must survive an apply without overwrite.
        TestHosts.await { abbrOn(days[1]) == "L" }

        // Two tokens, MN and S, that cycle over the range.
        type("Secuencia", "MN S")
        type("Fecha inicio (YYYY-MM-DD)", days[4])
        // End before start is refused first, then the impossible month 13, each with its own
        // message.
        type("Fecha fin (YYYY-MM-DD)", days[0])
        composeRule.onNodeWithText("Aplicar").performScrollTo().performClick()
        awaitText("La fecha fin no puede ser anterior a la fecha inicio.")
        type("Fecha inicio (YYYY-MM-DD)", "2026-13-01")
        composeRule.onNodeWithText("Aplicar").performScrollTo().performClick()
        awaitText("Fecha inválida. Usa formato YYYY-MM-DD.")

        type("Fecha inicio (YYYY-MM-DD)", days[0])
        type("Fecha fin (YYYY-MM-DD)", days[4])
        composeRule.onNodeWithText("Aplicar").performScrollTo().performClick()
        awaitText("Aplicado: ${days[0]} → ${days[4]}")
        // Day 1 keeps its L but still uses up the S turn, so the cycle gives MN, L, MN, S, MN.
        TestHosts.awaitEquals(listOf("MN", "L", "MN", "S", "MN")) { days.map(::abbrOn) }

        type("Secuencia", "T")
        // onNode fails unless exactly one node matches, so this is the screen's only toggle, the
        // overwrite switch; with it on, the L is replaced too.
        composeRule.onNode(isToggleable()).performScrollTo().performClick()
        composeRule.onNodeWithText("Aplicar").performScrollTo().performClick()
        TestHosts.awaitEquals(List(5) { "T" }) { days.map(::abbrOn) }
    }

    @Test
    fun sequenceWithAnEmptyAbbreviationStoredStillEnds() {
        open("Turnos")
        composeRule.onNodeWithContentDescription("Nuevo turno").performClick()
        // A template saved with only a name has an empty abbreviation.
        edit("Nombre", "Sin abreviatura")
        composeRule.onNodeWithText("Guardar").performClick()
        TestHosts.await { ui.templates.any { it.abbr.isEmpty() } }
        composeRule.onNodeWithText("Sec.").performClick()
        val days = DateUtil.gcMonthGridDays(ui.year, ui.month).take(4).map { it.toString() }
        // With an empty abbreviation among the templates, the hyphen gives a token that leaves
        // days empty, so the days alternate M and nothing, and the apply must still finish.
        type("Secuencia", "M-")
        type("Fecha inicio (YYYY-MM-DD)", days[0])
        type("Fecha fin (YYYY-MM-DD)", days[3])
        composeRule.onNodeWithText("Aplicar").performScrollTo().performClick()
        awaitText("Aplicado: ${days[0]} → ${days[3]}")
        TestHosts.awaitEquals(listOf("M", null, "M", null)) { days.map(::abbrOn) }
    }

    @Test
    fun templatesAreReorderedThroughTheArrows() {
        open("Turnos")
        // A lambda, so each call reads the current order.
        val firstThree = { ui.templates.take(3).map { it.abbr } }
        fun tap(arrow: String, abbr: String) {
            // The list is scrolled first so the row with that abbreviation is composed and can be
            // found.
            composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(abbr))
            // Picks the arrow whose parent also holds the abbreviation, which tells each row's
            // arrows apart.
            composeRule.onNode(hasContentDescription(arrow) and hasParent(hasText(abbr))).performClick()
        }
        // The seeded order starts M, T, N; moving M down gives T, M, N.
        tap("Bajar", "M")
        TestHosts.awaitEquals(listOf("T", "M", "N")) { firstThree() }
        // Moving up the first template leaves the order unchanged, so the next Bajar puts M below
        // N.
        tap("Subir", "T")
        tap("Bajar", "M")
        TestHosts.awaitEquals(listOf("T", "N", "M")) { firstThree() }
        // N up once: T, N, M becomes N, T, M.
        tap("Subir", "N")
        TestHosts.awaitEquals(listOf("N", "T", "M")) { firstThree() }
    }

    @Test
    fun templateIsCreatedEditedAndDeleted() {
        open("Turnos")
        composeRule.onNodeWithContentDescription("Nuevo turno").performClick()
        // Surrounding spaces are trimmed and the letters upper-cased, giving GU.
        edit("Abreviatura", " gu ")
        edit("Nombre", "Guardia")
        // A decimal comma is accepted: 7,25 hours is 7 × 60 + 15 = 435 computable minutes.
        edit("Horas", "7,25")
        composeRule.onNodeWithText("Guardar").performClick()
        TestHosts.await { ui.templates.any { it.abbr == "GU" } }
        val created = ui.templates.single { it.abbr == "GU" }
        // A new template goes after the seeded ones, so its sortOrder equals their count.
        assertEquals(listOf(435, Seeds.defaultTemplates().size), listOf(created.computableMinutes, created.sortOrder))

        composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("GU"))
        composeRule.onNodeWithText("GU").performClick()
        edit("Nombre", "Guardia larga")
        composeRule.onNodeWithText("Guardar").performClick()
        TestHosts.awaitEquals("Guardia larga") { ui.templates.single { it.abbr == "GU" }.name }
        // Editing keeps the same id instead of adding a new template.
        assertEquals(created.id, ui.templates.single { it.abbr == "GU" }.id)

        composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("GU"))
        composeRule.onNodeWithText("GU").performClick()
        composeRule.onNodeWithText("Borrar").performClick()
        TestHosts.await { ui.templates.none { it.abbr == "GU" } }
    }
}
