/*
 * Content-type callback that returns null for every item it receives.
 */
package com.elrezo.cuadrantelocal.ui.screens

object ShiftEditorAbbrPresetNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
