/*
 * Holds one calendar's numeric id, its display name and an account name that may be null.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal data class CalendarItem(
    val id: Long,
    val displayName: String,
    val accountName: String?
)
