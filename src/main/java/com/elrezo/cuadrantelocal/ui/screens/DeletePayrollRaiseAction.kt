/*
 * Returns a handler that deletes the given raise entry from the view model by its id.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.PayrollRaiseItem

fun DeletePayrollRaiseAction(
    vm: MainViewModel,
    item: PayrollRaiseItem
): () -> Unit = {
    vm.deletePayrollRaise(item.id)
}
