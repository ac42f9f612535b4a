/*
 * Builds the Room database and its repository when the activity is created, then passes both to a
 * view-model factory and renders the navigation graph inside the app theme. Only databases at
 * schema version 6 or later have an upgrade path registered here.
 */
package com.elrezo.cuadrantelocal

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.room.Room
import com.elrezo.cuadrantelocal.data.db.AppDatabase
import com.elrezo.cuadrantelocal.data.db.Migrations
import com.elrezo.cuadrantelocal.data.repo.AppRepository
import com.elrezo.cuadrantelocal.ui.AppNav
import com.elrezo.cuadrantelocal.ui.MainViewModel
import com.elrezo.cuadrantelocal.ui.MainViewModelFactory
import com.elrezo.cuadrantelocal.ui.theme.AppTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val db = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "cuadrante.db")
            .addMigrations(Migrations.MIGRATION_6_7, Migrations.MIGRATION_7_8, Migrations.MIGRATION_8_9)
            .build()
        // The repository and the view model get the same database instance, so they share one
        // connection pool and one DAO.
        val repo = AppRepository(db, db.dao())

        setContent {
            AppTheme {
                // viewModel keeps one instance in this activity's ViewModelStore, so the factory
                // runs only when none exists yet, not on every recomposition.
                val vm: MainViewModel = viewModel(
                    factory = MainViewModelFactory(
                        repo = repo,
                        db = db
                    )
                )
                AppNav(vm)
            }
        }
    }
}
