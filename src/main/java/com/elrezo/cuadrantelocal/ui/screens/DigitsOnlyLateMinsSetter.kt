/*
 * Text-change callback that strips non-digits from the late-minutes text before storing it, so
 * "4-5" becomes "45".
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class DigitsOnlyLateMinsSetter(
    private val minsText: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeLateMinutesMins(minsText, it.filter { c -> c.isDigit() })
    }
}
