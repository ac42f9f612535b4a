/*
 * Click handler that reads the dfManualInput and dsManualInput texts as numbers and passes both to
 * the view model's manual rests save.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.ui.MainViewModel

internal class SaveManualRestsClick(
    private val vm: MainViewModel,
    private val dfManualInput: MutableState<String>,
    private val dsManualInput: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Empty or overflowing text gives null from toIntOrNull and becomes 0, so the save always
        // receives two numbers; for example, "" is saved as 0.
        val df =
            dfManualInput.value
                .toIntOrNull() ?: 0
        val ds =
            dsManualInput.value
                .toIntOrNull() ?: 0
        vm.saveManualRests(
            df,
            ds
        )
    }
}
