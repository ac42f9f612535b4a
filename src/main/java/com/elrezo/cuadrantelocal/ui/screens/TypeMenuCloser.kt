/*
 * Callback that closes the type menu by passing false to setTypeMenu.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

private class TypeMenuCloser(private val typeMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setTypeMenu(typeMenu, false)
}
