package com.elrezo.cuadrantelocal.data.model

/**
 * One stored setting: key is the primary key of app_settings, value its text.
 */
data class AppSetting(
    val key: String,
    val value: String
)
