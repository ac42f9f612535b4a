/*
 * Holds the details of one available release, with every field defaulting to empty or zero so
 * partial data still builds.
 */
package com.elrezo.cuadrantelocal.updater

data class AppUpdateInfo(
    val app_name: String = "",
    val package_name: String = "",
    val version_name: String = "",
    val version_code: Int = 0,
    val apk_url: String = "",
    val direct_apk_url: String = "",
    val changelog: String = "",
    val updated_at: String = ""
)
