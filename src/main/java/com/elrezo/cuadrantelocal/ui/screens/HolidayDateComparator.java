/*
 * Comparator that lets lists of Holiday objects be sorted by the text getDateIso returns. It reads
 * nothing else from a holiday and keeps no state, so one instance can serve any number of sorts.
 */
package com.elrezo.cuadrantelocal.ui.screens;

public final class HolidayDateComparator implements java.util.Comparator<com.elrezo.cuadrantelocal.data.model.Holiday> {

    @Override // java.util.Comparator
    public int compare(com.elrezo.cuadrantelocal.data.model.Holiday a, com.elrezo.cuadrantelocal.data.model.Holiday b) {
        // Sorting by the ISO date text gives chronological order because yyyy-MM-dd strings
        // compare like dates; a null date sorts first.
        return kotlin.comparisons.ComparisonsKt.compareValues(a.getDateIso(), b.getDateIso());
    }
}
