/*
 * Records paid services as a registry item due two months after the source month. The item is
 * appended to the stored registry, which is re-sorted by pay year and month and saved.
 */
package com.elrezo.cuadrantelocal.ui

import java.time.LocalDate

suspend fun MainViewModel.addRetribuidoServiceBody(quantity: Int, sourceMonth: Int, sourceYear: Int) {
    val safeQty = quantity.coerceAtLeast(0)
    // Zero or negative quantities return early and leave the registry untouched.
    if (safeQty <= 0) return
    val safeSourceMonth = sourceMonth.coerceIn(1, 12)
    val safeSourceYear = sourceYear.coerceAtLeast(2000)
    // Paid two months after the month the service was done
    val payDate = LocalDate.of(safeSourceYear, safeSourceMonth, 1).plusMonths(2)
    // LocalDate rolls the pay date into the next year, so source month 11 pays month 1 of the
    // following year. The amount is quantity times 96.0, so 3 gives 288.0.
    val item = PayrollRetribuidoItem(
        id = System.currentTimeMillis(),
        quantity = safeQty,
        sourceMonth = safeSourceMonth,
        sourceYear = safeSourceYear,
        payMonth = payDate.monthValue,
        payYear = payDate.year,
        amount = safeQty * 96.0
    )
    val current = repo.getSetting("payroll_retribuido_registry")?.value
    val list = decodePayrollRetribuidoRegistry(current).toMutableList()
    list.add(item)
    val updated = encodePayrollRetribuidoRegistry(list.sortedWith(compareBy({ it.payYear }, { it.payMonth })))
    repo.upsertSetting("payroll_retribuido_registry", updated)
}
