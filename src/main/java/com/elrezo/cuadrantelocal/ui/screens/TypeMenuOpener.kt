package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.runtime.MutableState

// ===== helpers para abrir/cerrar el menú de tipo =====
private class TypeMenuOpener(private val typeMenu: MutableState<Boolean>) : () -> Unit {
    /**
     * Only ever opens the menu; closing is left to TypeMenuCloser or an item pick.
     */
    override fun invoke() = setTypeMenu(typeMenu, true)
}
