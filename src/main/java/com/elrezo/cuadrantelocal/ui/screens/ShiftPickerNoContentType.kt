package com.elrezo.cuadrantelocal.ui.screens

/**
 * Always returns null, whatever item is given.
 */
object ShiftPickerNoContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
                return null
    }
}
