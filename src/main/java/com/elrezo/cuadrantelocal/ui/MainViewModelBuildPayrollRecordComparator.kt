/*
 * Orders raise items by their apply month, ascending, so earlier months come first.
 */
package com.elrezo.cuadrantelocal.ui

class MainViewModelBuildPayrollRecordComparator : Comparator<PayrollRaiseItem> {
    override fun compare(a: PayrollRaiseItem, b: PayrollRaiseItem): Int = compareValues(a.applyMonth, b.applyMonth)
}
