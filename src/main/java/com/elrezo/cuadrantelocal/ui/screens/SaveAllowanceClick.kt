/*
 * Click handler that reads the vacInput and apInput texts as numbers and passes both to the view
 * model's allowance save.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState
import com.elrezo.cuadrantelocal.ui.MainViewModel

internal class SaveAllowanceClick(
    private val vm: MainViewModel,
    private val vacInput: MutableState<String>,
    private val apInput: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Blank text or digits beyond Int range give null from toIntOrNull, so the value falls
        // back to 0; for example, "" saves 0.
        val vac =
            vacInput.value
                .toIntOrNull() ?: 0
        val ap =
            apInput.value
                .toIntOrNull() ?: 0
        vm.saveAllowanceForGcYear(
            vac,
            ap
        )
    }
}
