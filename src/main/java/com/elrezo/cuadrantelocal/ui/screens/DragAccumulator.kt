/*
 * Drag callback that adds each drag delta to the running total in dragAccum, ignoring the pointer
 * change itself.
 */
package com.elrezo.cuadrantelocal.ui.screens

internal class DragAccumulator(
    private val dragAccum: androidx.compose.runtime.MutableState<Float>
) : (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit {
    override fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, f: Float) {
        // Deltas of 12 and -5 leave the total 7 higher; SwipeEndAction later compares it to its
        // threshold and resets it to 0.
        writeDragAccum(dragAccum, readDragAccum(dragAccum) + f)
    }
}
