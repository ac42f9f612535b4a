/*
 * Asks a remote JSON endpoint whether a newer build of this app exists and opens its download
 * link. checkForUpdate runs the request on the IO dispatcher, parses the body with Gson and
 * returns the info only when it names this package, has a higher version code and a non-blank
 * apk_url; any failure gives null. openUpdate takes such info and passes its URL to whatever app
 * handles ACTION_VIEW.
 */
package com.elrezo.cuadrantelocal.updater

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object AppUpdateChecker {

    private const val TAG = "AppUpdateChecker"

    private const val ENDPOINT =
        "https://updates.example/wp-json/app-updater/v1/latest"

    suspend fun checkForUpdate(context: Context): AppUpdateInfo? =
        withContext(Dispatchers.IO) {
            try {
                // The system property points the check at another server, such as a local one.
                val connection =
                    URL(System.getProperty("cuadrante.update.endpoint") ?: ENDPOINT).openConnection() as HttpURLConnection

                connection.apply {
                    requestMethod = "GET"
                    connectTimeout = 7000
                    readTimeout = 7000
                    setRequestProperty("Accept", "application/json")
                }

                val responseCode = connection.responseCode
                // Any non-2xx status counts as no update.
                if (responseCode !in 200..299) return@withContext null

                val json = BufferedReader(
                    InputStreamReader(connection.inputStream)
                ).use { reader ->
                    reader.readText()
                }

                // Gson returns null for an empty body, which also counts as no update.
                val updateInfo = Gson().fromJson(
                    json,
                    AppUpdateInfo::class.java
                ) ?: return@withContext null

                val installedVersionCode = getInstalledVersionCode(context)

                // Example: a remote version_code of 12 against an installed 11 returns the info,
                // while 11 or lower returns null.
                return@withContext if (
                    updateInfo.package_name == context.packageName &&
                    updateInfo.version_code > installedVersionCode &&
                    !updateInfo.apk_url.isNullOrBlank()
                ) {
                    updateInfo
                } else {
                    null
                }
            } catch (error: Throwable) {
                Log.e(TAG, "Error comprobando actualización", error)
                null
            }
        }

    fun openUpdate(
        context: Context,
        info: AppUpdateInfo
    ) {
        // apk_url is preferred, a blank one falls back to direct_apk_url, and nothing opens if
        // both are blank.
        val url = info.apk_url
            ?.takeIf { it.isNotBlank() }
            ?: info.direct_apk_url

        if (url.isNullOrBlank()) return

        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        ).apply {
            // NEW_TASK lets a context that is not an activity start the viewer.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
    }

    private fun getInstalledVersionCode(context: Context): Int {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            0
        )

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // toInt keeps only the low 32 bits, dropping any major version part of the long code.
            packageInfo.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode
        }
    }
}
