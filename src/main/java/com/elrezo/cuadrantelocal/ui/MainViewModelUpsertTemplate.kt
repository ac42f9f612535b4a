/*
 * Saves a template; a new one with id 0 and sortOrder 0 takes the current template count as its
 * sortOrder when templates exist.
 */
package com.elrezo.cuadrantelocal.ui

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

internal suspend fun MainViewModel.upsertTemplateBody(t: ShiftTemplate) {
    // With three templates loaded, a new template gets sortOrder 3.
    val base = if (t.id == 0L && t.sortOrder == 0 && uiState.value.templates.isNotEmpty()) {
        val i = uiState.value.templates.size
        t.copy(sortOrder = i)
    } else {
        t
    }
    repo.upsertTemplate(base)
}
