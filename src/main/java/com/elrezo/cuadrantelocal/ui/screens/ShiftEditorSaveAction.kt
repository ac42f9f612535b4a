package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType
import kotlin.math.roundToInt

/** Guardar del editor de turno: parte del turno inicial (o de uno nuevo de tipo OTHER) y le aplica los valores editados. */
internal class ShiftEditorSaveAction(
    private val initial: ShiftTemplate?,
    private val onSave: (ShiftTemplate) -> Unit,
    private val hoursState: MutableState<String>,
    private val abbrState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val colorState: MutableState<Long>,
    private val abbrColorState: MutableState<Long>,
) : () -> Unit {
    override fun invoke() {
        val hours: Double? = readHours(hoursState).toDoubleOrNull()
        // Hours text that doesn't parse, such as an empty string or "1.2.3", counts as 0 minutes.
        // For example, "7.5" gives 450 minutes and "0.01" gives 0.6, which rounds to 1. Very large
        // values clamp to Int.MAX_VALUE.
        val durationMinutes: Int = ((hours ?: 0.0) * 60.0).roundToInt()
        // With no initial template, a new one is built from the states with 0L, ShiftType.OTHER
        // and null/false defaults. In both cases copy then applies the edited abbr, name, minutes
        // and both colors, so an existing template keeps all its other fields.
        val shift: ShiftTemplate = (
            initial ?: ShiftTemplate(
                0L,
                readAbbr(abbrState),
                readName(nameState),
                null,
                null,
                false,
                durationMinutes,
                ShiftType.OTHER,
                readColor(colorState),
                readAbbrColor(abbrColorState),
                false,
            )
        ).copy(
            abbr = readAbbr(abbrState),
            name = readName(nameState),
            computableMinutes = durationMinutes,
            colorArgb = readColor(colorState),
            abbrColorArgb = readAbbrColor(abbrColorState),
        )
        // The template is passed to onSave only after all states are read, so the callback
        // receives one consistent value.
        onSave(shift)
    }
}
