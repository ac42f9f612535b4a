/*
 * Checks the update notice end to end and the update check on its own, with releases published to
 * UpdateServerStub. An empty compose rule is used and MainActivity is launched by hand through
 * ActivityScenario, so install and publish run inside each test before the activity starts.
 */
package com.elrezo.cuadrantelocal

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elrezo.cuadrantelocal.stubs.UpdateServerStub
import com.elrezo.cuadrantelocal.updater.AppUpdateChecker
import com.elrezo.cuadrantelocal.updater.AppUpdateInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The update notice, against the stand-in update server. */
@RunWith(RobolectricTestRunner::class)
class UpdateNoticeTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * A release for this app's own package, with version_code 2 and an APK URL, which the check
     * accepts.
     */
    private val release = AppUpdateInfo(package_name = app.packageName, version_name = "2.0", version_code = 2,
        apk_url = "https://example.org/cuadrante-2.0.apk", changelog = "Widget nuevo")

    @Test
    fun newerReleaseShowsTheDialogThatOpensTheApkOrIsDismissed() {
        TestHosts.install()
        UpdateServerStub.publish(release)
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("Actualización disponible").fetchSemanticsNodes().isNotEmpty() }
            composeRule.onNodeWithText("Actualizar").performClick()
            // Actualizar starts a VIEW intent for the APK URL, which Robolectric records instead
            // of opening.
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to release.apk_url, opened.action to opened.dataString)

            // The dialog is still there after Actualizar, and Ahora no dismisses it.
            composeRule.onNodeWithText("Ahora no").performClick()
            composeRule.onNodeWithText("Actualización disponible").assertDoesNotExist()
        }
    }

    @Test
    fun onlyANewerReleaseOfThisPackageWithAnApkIsOffered() = runBlocking {
        TestHosts.install()
        // Publishes a release and runs the check to completion, returning what the app would
        // offer.
        val check = { info: AppUpdateInfo? -> UpdateServerStub.publish(info); runBlocking { AppUpdateChecker.checkForUpdate(app) } }
        assertEquals(release, check(release))
        assertNull(check(null))
        assertNull(check(release.copy(package_name = "com.otra.app")))
        // Codes 1 and 0 are refused too, so the installed version code is at least 1.
        assertNull(check(release.copy(version_code = 1)))
        assertNull(check(release.copy(version_code = 0)))
        // An empty apk_url also yields null.
        assertNull(check(release.copy(apk_url = "")))
    }
}
