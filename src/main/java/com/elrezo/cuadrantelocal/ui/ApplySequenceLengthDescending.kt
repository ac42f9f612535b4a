/*
 * Orders strings longest first by comparing right length against left.
 */
package com.elrezo.cuadrantelocal.ui

private class ApplySequenceLengthDescending : Comparator<String> {
    override fun compare(left: String, right: String): Int = right.length.compareTo(left.length)
}
