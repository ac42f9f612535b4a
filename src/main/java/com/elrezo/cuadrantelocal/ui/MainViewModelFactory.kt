/*
 * Builds a MainViewModel from the repository and a suspend seeding lambda. The lambda is only
 * created here, not run, so when seeding happens is up to MainViewModel.
 */
package com.elrezo.cuadrantelocal.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import com.elrezo.cuadrantelocal.util.Seeds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModelFactory(
    private val repo: AppRepository,
    private val db: AppDatabase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Inserts the default shift templates when none are stored yet
        val seedIfEmpty: suspend () -> Unit = {
            withContext(Dispatchers.IO) {
                // Seeding runs only when the stored template count is exactly zero, so any
                // existing template skips it.
                if (repo.countTemplates() == 0) {
                    val dao = db.dao()
                    // Each seed template is written through upsertTemplate.
                    Seeds.defaultTemplates().forEach { t ->
                        dao.upsertTemplate(t)
                    }
                }
            }
        }

        return MainViewModel(repo, seedIfEmpty) as T
    }
}
