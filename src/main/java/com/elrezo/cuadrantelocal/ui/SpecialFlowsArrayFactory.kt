/*
 * Supplies a new null-filled array with one slot per given flow on each call.
 */
package com.elrezo.cuadrantelocal.ui

import kotlinx.coroutines.flow.Flow

class SpecialFlowsArrayFactory(
    private val flows: Array<Flow<*>>
) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = arrayOfNulls(flows.size)
}
