/*
 * Adds a payroll raise to the registry kept as a setting. Its inputs are clamped first: year at
 * least 2000, percent at least 0, month 1 to 12. The list is then re-encoded, sorted by year and
 * month, and written back.
 */
package com.elrezo.cuadrantelocal.ui

suspend fun MainViewModel.addPayrollRaiseBody(year: Int, percent: Double, applyMonth: Int) {
    val safeYear = year.coerceAtLeast(2000)
    val safePercent = percent.coerceAtLeast(0.0)
    val safeMonth = applyMonth.coerceIn(1, 12)
    val current = repo.getSetting("payroll_raise_registry")?.value
    val list = decodePayrollRaiseRegistry(current).toMutableList()
    list.add(
        PayrollRaiseItem(
            id = System.currentTimeMillis(),
            year = safeYear,
            percent = safePercent,
            applyMonth = safeMonth
        )
    )
    // sortedWith is stable, so raises with the same year and month keep their insertion order.
    val updated = encodePayrollRaiseRegistry(list.sortedWith(compareBy({ it.year }, { it.applyMonth })))
    repo.upsertSetting("payroll_raise_registry", updated)
}
