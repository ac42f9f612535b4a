/*
 * Forwards each call straight to the view model's seedIfEmpty, adding no guard of its own.
 */
package com.elrezo.cuadrantelocal.ui

internal suspend fun MainViewModel.seedIfEmptyOnce() {
    seedIfEmpty()
}
