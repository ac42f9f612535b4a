/*
 * Renders one year group inside a padded column: a full-width button, a totals line and, only when
 * `expanded` is true, one row per monthly item. The `expandedYears` map is not read here. It is
 * passed with the group and the current flag to the button's click action, so the caller decides
 * what `expanded` is.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.elrezo.cuadrantelocal.ui.ExtraHistoryYearGroup

import java.util.Locale

// Card content for one year of the extra-hours history: toggle button, totals and, when expanded, the monthly rows.
@Composable
internal fun ColumnScope.ExtraYearGroupContent(
    yearGroup: ExtraHistoryYearGroup,
    expanded: Boolean,
    expandedYears: SnapshotStateMap<Int, Boolean>,
) {
    Column(modifier = Modifier.padding(12.dp)) {
        OutlinedButton(
            onClick = ToggleYearAction(expandedYears, yearGroup, expanded),
            modifier = Modifier.fillMaxWidth(),
        ) {
            ExtraYearButtonLabel(expanded, yearGroup)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Points go through formatHours and the amount through formatAmount, joined by a middle
        // dot on one line.
        Text(
            text = "Total puntos: ${formatHours(yearGroup.totalPoints)} " +
                "· Total importe: ${formatAmount(yearGroup.totalAmount)}",
            style = MaterialTheme.typography.bodySmall,
        )
        if (expanded) {
            Spacer(modifier = Modifier.height(10.dp))
            // Rows follow the order of `items`, each followed by a 4dp gap. An empty list shows
            // nothing below the totals.
            yearGroup.items.forEach { item ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both texts take weight 1f, so each gets half the row's width.
                    Text(
                        text = item.monthLabel.replaceFirstChar {
                            // Only the first character is capitalised, with Spanish locale rules,
                            // so "marzo" becomes "Marzo". A first character that is already
                            // uppercase or not a letter is left unchanged, and an empty label
                            // stays empty.
                            if (it.isLowerCase()) it.titlecase(Locale("es", "ES")) else it.toString()
                        },
                        modifier = Modifier.weight(1f),
                    )
                    // The ICRES count is printed raw, and only the amount is formatted. The text
                    // is end-aligned so it sits against the right edge.
                    Text(
                        text = "${item.icres} ICRES · ${formatAmount(item.amount)}",
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.End,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}
