/*
 * Adapts an item-based span function to index-based lazy-grid callbacks.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ShiftEditorAbbrPresetSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Long>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Looks up the Long at index i and passes the scope through unchanged; an out-of-range index
     * throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan = span(scope, items[i])
}
