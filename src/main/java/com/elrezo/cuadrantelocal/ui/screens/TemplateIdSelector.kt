/*
 * Key function that returns each template's id and ignores its list position.
 */
package com.elrezo.cuadrantelocal.ui.screens

import com.elrezo.cuadrantelocal.data.model.ShiftTemplate

internal object TemplateIdSelector : Function2<Int, ShiftTemplate, Any> {
    override fun invoke(index: Int, t: ShiftTemplate): Any = t.id
}
