package com.elrezo.cuadrantelocal.ui.screens

internal class SwipeEndAction(
    private val swipeThresholdPx: Float,
    private val vm: com.elrezo.cuadrantelocal.ui.MainViewModel,
    private val dragAccum: androidx.compose.runtime.MutableState<Float>
) : () -> Unit {
    /**
     * Runs when a drag ends and uses the total distance of the whole gesture.
     */
    override fun invoke() {
        // A drag to the right goes back a month, a drag to the left goes forward
        if (readDragAccum(dragAccum) > swipeThresholdPx) vm.prevMonth()
        else if (readDragAccum(dragAccum) < -swipeThresholdPx) vm.nextMonth()
        // The total is always cleared, so the next drag starts from zero even after a short drag.
        writeDragAccum(dragAccum, 0f)
    }
}
