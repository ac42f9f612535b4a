/*
 * Text-change callback that keeps only the digits of the override minutes text before storing it.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class DigitsOnlyMinsSetter(
    private val minsText: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeHoursOverrideMins(minsText, it.filter { c -> c.isDigit() })
    }
}
