/*
 * Answers calendar Uris from an in-memory SQLite database, routing each Uri to a table and, for
 * row Uris, to an _id filter.
 */
package com.elrezo.cuadrantelocal.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract.AUTHORITY
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import org.robolectric.Robolectric

/**
 * STAND-IN for the device's calendar provider (CalendarContract, authority "com.android.calendar"),
 * which Robolectric does not have, for the tests. It keeps, in an in-memory SQLite database, the
 * calendars inserted into it and the events inserted into those calendars, and answers query,
 * insert, update and delete on Calendars.CONTENT_URI and Events.CONTENT_URI (and their row Uris)
 * with the CalendarContract column names the app uses. It starts empty.
 */
class CalendarProviderStub : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("PRAGMA foreign_keys = ON")
        db.execSQL(
            "CREATE TABLE Calendars (${Calendars._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${Calendars.ACCOUNT_NAME} TEXT, ${Calendars.ACCOUNT_TYPE} TEXT, ${Calendars.CALENDAR_DISPLAY_NAME} TEXT, " +
                "${Calendars.CALENDAR_ACCESS_LEVEL} INTEGER NOT NULL DEFAULT ${Calendars.CAL_ACCESS_OWNER})"
        )
        // As on a device, an event needs an existing calendar, a start and a time zone.
        db.execSQL(
            "CREATE TABLE Events (${Events._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${Events.CALENDAR_ID} INTEGER NOT NULL REFERENCES Calendars(${Calendars._ID}), ${Events.TITLE} TEXT, " +
                "${Events.DTSTART} INTEGER NOT NULL, ${Events.DTEND} INTEGER, ${Events.ALL_DAY} INTEGER NOT NULL DEFAULT 0, " +
                "${Events.EVENT_TIMEZONE} TEXT NOT NULL)"
        )
        return true
    }

    /** The table of a Uri, and the row selection when the Uri names one row. */
    private fun target(uri: Uri, selection: String?, args: Array<String>?): Triple<String, String?, Array<String>?> {
        val table = when (uri.pathSegments.firstOrNull()) {
            "calendars" -> "Calendars"
            "events" -> "Events"
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
        val id = uri.pathSegments.getOrNull(1) ?: return Triple(table, selection, args)
        val where = if (selection.isNullOrBlank()) "_id = ?" else "($selection) AND _id = ?"
        return Triple(table, where, (args ?: emptyArray()) + id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val (table, where, args) = target(uri, selection, selectionArgs)
        return db.query(table, projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Any caller can insert a calendar here, unlike Android's calendar provider, which lets
        // only sync adapters create calendars.
        val (table) = target(uri, null, null)
        val id = db.insert(table, null, values ?: ContentValues())
        return if (id == -1L) null else ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (table, where, args) = target(uri, selection, selectionArgs)
        return db.update(table, values, where, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (table, where, args) = target(uri, selection, selectionArgs)
        return db.delete(table, where, args)
    }

    /**
     * Always null here, whereas Android's calendar provider returns MIME types for calendar and
     * event Uris.
     */
    override fun getType(uri: Uri): String? = null

    companion object {
        /** Makes a new, empty stand-in answer for the calendar authority in this test. */
        fun register(): CalendarProviderStub = Robolectric.setupContentProvider(CalendarProviderStub::class.java, AUTHORITY)
    }
}
