package com.elrezo.cuadrantelocal.ui

import android.content.Context
import android.net.Uri
import kotlin.coroutines.cancellation.CancellationException
import kotlin.text.Charsets

internal suspend fun MainViewModel.importBackupBody(context: Context, uri: Uri): Result<Unit> =
    // A failure is handed back to the caller and a cancellation passed on; holidays resync only
    // after the backup was read and imported.
    runCatching {
        val text = context.contentResolver.openInputStream(uri)?.use {
            it.readBytes().toString(Charsets.UTF_8)
        } ?: return@runCatching

        repo.importBackupJson(text)
        val region = repo.getSetting("region")?.value ?: ""
        repo.syncAutoHolidays(now.year, region)
    }.onFailure { if (it is CancellationException) throw it }
