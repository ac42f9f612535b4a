/*
 * Formats one map entry as a line, so key A with value 3 gives "A: 3".
 */
package com.elrezo.cuadrantelocal.ui.screens

internal object MonthLineFormatter : (Map.Entry<String, Int>) -> CharSequence {
    override fun invoke(it: Map.Entry<String, Int>): CharSequence {
        return "${it.key}: ${it.value}"
    }
}
