package com.elrezo.cuadrantelocal.ui.screens;

public final class AllowanceScreenKt$AllowanceScreen$1$3$invoke$lambda$19$lambda$18$$inlined$sortedBy$1 implements java.util.Comparator<com.elrezo.cuadrantelocal.data.model.Holiday> {

    public AllowanceScreenKt$AllowanceScreen$1$3$invoke$lambda$19$lambda$18$$inlined$sortedBy$1() {
    }

    @Override // java.util.Comparator
    public int compare(com.elrezo.cuadrantelocal.data.model.Holiday a, com.elrezo.cuadrantelocal.data.model.Holiday b) {
        // Sorting by the ISO date text gives chronological order because yyyy-MM-dd strings
        // compare like dates; a null date sorts first.
        return kotlin.comparisons.ComparisonsKt.compareValues(a.getDateIso(), b.getDateIso());
    }
}
