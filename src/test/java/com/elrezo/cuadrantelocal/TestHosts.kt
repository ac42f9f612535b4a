/*
 * Shared setup for the app-level tests: install sets the update endpoint property and registers
 * the calendar provider before any activity starts, while await and awaitEquals poll state by
 * idling Robolectric's main looper. AppStartTest ties these together so subclasses get a started
 * activity and its view model.
 */
package com.elrezo.cuadrantelocal

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.stubs.UpdateServerStub
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/**
 * Points the app at the stand-ins in stubs/ instead of the hosts it would reach on a device. Every
 * test that starts MainActivity calls install() from its init block, before its rule starts the
 * activity.
 */
object TestHosts {
    fun install() {
        System.setProperty("cuadrante.update.endpoint", UpdateServerStub.endpoint)
        // Clears any release a previous test published, so the app finds no update unless a test
        // publishes one.
        UpdateServerStub.publish(null)
        com.elrezo.cuadrantelocal.stubs.CalendarProviderStub.register()
    }

    /** Runs the main looper until condition holds; Room works on its own threads meanwhile. */
    fun await(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Runs queued main-thread work, such as coroutine resumes and recompositions, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Throws IllegalStateException once the deadline passes; the condition is checked once
            // more after the last idle.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            Thread.sleep(20)
        }
    }

    /** Waits until actual gives expected, then asserts it, so a timeout shows both. */
    fun <T> awaitEquals(expected: T, actual: () -> T) {
        // The timeout is swallowed so the assert below reports both values instead.
        runCatching { await { actual() == expected } }
        assertEquals(expected, actual())
    }
}

/** A test that starts the app as a user does: the stand-ins first, then MainActivity. */
abstract class AppStartTest {
    init {
        // Runs before composeRule is created, as initialisers go in declaration order, and so
        // before JUnit starts the activity.
        TestHosts.install()
    }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    // Read through composeRule.activity each time: that also runs the main looper, where the view
    // model's coroutines resume, so conditions on its state can see Room's answers.
    protected val vm get() = ViewModelProvider(composeRule.activity)[MainViewModel::class.java]
}
