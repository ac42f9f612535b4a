/*
 * Delete handler bound to one holiday; invoking it asks the view model to delete by that holiday's
 * ISO date key.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.ui.MainViewModel

// ===== helper para borrar =====
private class HolidayDeleteAction(
    private val vm: MainViewModel,
    private val h: Holiday,
) : () -> Unit {
    override fun invoke() {
        vm.deleteHoliday(h.dateIso)
    }
}
