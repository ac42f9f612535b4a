/*
 * Maps every item, null included, to null, as a reusable lambda.
 */
package com.elrezo.cuadrantelocal.ui.screens

/**
 * Always returns null, whatever item is given.
 */
object ShiftPickerNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
                return null
    }
}
