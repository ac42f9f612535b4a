/*
 * Adapts an item-based key function to index-based grid callbacks.
 */
package com.elrezo.cuadrantelocal.ui.screens

class ShiftEditorAbbrPresetKey(
    private val key: (Any?) -> Any,
    private val items: List<Long>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
