/*
 * Callback that turns on the creating flag held in shared Compose state.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

private class SetCreatingTrue(private val creating: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        creating.value = true
    }
}
