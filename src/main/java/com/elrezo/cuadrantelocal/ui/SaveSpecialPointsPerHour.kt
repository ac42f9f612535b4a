package com.elrezo.cuadrantelocal.ui

/**
 * Stores the special points per hour setting; non-positive values fall back to 1.5.
 *
 * @param model view model holding the repository
 * @param value points per hour to store
 */
suspend fun saveSpecialPointsPerHour(model: MainViewModel, value: Double) {
    // Zero or negative becomes 1.5, e.g. -2.0 stores "1.5".
    val safe = if (value <= 0.0) 1.5 else value
    model.repo.upsertSetting("extra_special_points_per_hour", safe.toString())
}
