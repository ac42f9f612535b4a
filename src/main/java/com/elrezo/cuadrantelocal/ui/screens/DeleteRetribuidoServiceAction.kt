/*
 * Returns a handler that asks the view model to delete the given retribuido service entry by its
 * id.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollRetribuidoItem

fun DeleteRetribuidoServiceAction(
    vm: MainViewModel,
    item: PayrollRetribuidoItem
): () -> Unit = {
    vm.deleteRetribuidoService(item.id)
}
