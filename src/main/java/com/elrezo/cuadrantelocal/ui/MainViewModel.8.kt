package com.elrezo.cuadrantelocal.ui

import androidx.lifecycle.ViewModel
import com.elrezo.cuadrantelocal.data.model.DayEntry
import com.elrezo.cuadrantelocal.data.model.Holiday
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.YearAllowance

class MainViewModel : ViewModel() {

    /**
     * Being a data class, two bundles with equal year, month, region, lists and allowance compare
     * equal.
     */
    private data class BaseBundle(
        val y: Int,
        val m: Int,
        val regionId: String,
        val templates: List<ShiftTemplate>,
        val entries: List<DayEntry>,
        val allowance: YearAllowance
    )

    /**
     * Holds the base bundle together with holiday and entry lists kept outside it.
     */
    private data class UiInputs(
        val base: BaseBundle,
        val monthHolidays: List<Holiday>,
        val gcHolidays: List<Holiday>,
        val gcEntries: List<DayEntry>,
        val managedHolidays: List<Holiday>,
    )

}
