/*
 * Shows the view model's shift templates as a list and opens a single editor dialog to create,
 * edit or delete one. ShiftsScreen keeps two pieces of local state: a creating flag set by the
 * floating button, and the template being edited, set by a row click. ShiftEditorDialog keeps its
 * own copies of the fields, builds a ShiftTemplate on confirm and passes it to a callback. That
 * callback calls vm.upsertTemplate or vm.deleteTemplate and then clears the state that showed the
 * dialog. Each row also has move buttons, built by helpers from the row index and the view model.
 */
package com.elrezo.cuadrantelocal.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.elrezo.cuadrantelocal.R
import com.elrezo.cuadrantelocal.data.model.ShiftTemplate
import com.elrezo.cuadrantelocal.data.model.ShiftType
import com.elrezo.cuadrantelocal.ui.MainViewModel
import kotlin.math.roundToInt

@Composable
fun ShiftsScreen(vm: MainViewModel) {
    // This is kept as the State object, besides being delegated to state, because the move-down
    // helpers take the State holder itself rather than a snapshot of its value.
    val uiState = vm.uiState.collectAsState()
    val state by uiState
    // Both are remembered across recompositions. When creating is true the empty editor shows, and
    // when editing is non-null the editor for that template shows. Each dialog's callbacks reset
    // only their own value.
    var creating by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<ShiftTemplate?>(null) }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(onClick = { creating = true }) { 
                Image(
                    painter = painterResource(id = R.drawable.pencil_outline),
                    contentDescription = "Nuevo turno",
                    modifier = Modifier.size(24.dp)
                 )
            }
        }
    ) { pads ->
        Column(Modifier.fillMaxSize().padding(pads).navigationBarsPadding().padding(16.dp)) {
            Text("Turnos", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            LazyColumn(Modifier.fillMaxSize()) {
                // Rows are keyed by template id, so a row keeps its identity when the list is
                // reordered or an entry is removed. The index is the position in the current
                // templates list and feeds the move buttons.
                itemsIndexed(state.templates, key = { _, t -> t.id }) { index, t ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable { editing = t }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An empty circle filled with the template's colorArgb serves as its color
                        // dot.
                        Box(
                            Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(Color(t.colorArgb)),
                            contentAlignment = Alignment.Center
                        ) {}
                        Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                            Text(t.abbr, style = MaterialTheme.typography.titleMedium)
                            Text(t.name, style = MaterialTheme.typography.bodySmall)
                        // Minutes are divided by 60.0 with no formatting, so 450 shows "7.5h" and
                        // 400 shows "6.666666666666667h".
                        Text("${t.computableMinutes / 60.0}h", style = MaterialTheme.typography.labelSmall)
                        }
                        // MoveUpAction and MoveDownAction supply the click handlers. MoveUpIcon
                        // and MoveDownIcon return content that is invoked inside each button. Only
                        // the down pair also receives the State holder.
                        IconButton(onClick = MoveUpAction(index, vm)) { MoveUpIcon(index)() }
                        IconButton(onClick = MoveDownAction(index, vm, uiState)) { MoveDownIcon(index, uiState)() }
                    }
                }
            }
        }
    }

    // Creation passes no template and no onDelete, so the dialog shows no delete button and builds
    // a new template on save.
    if (creating) {
        ShiftEditorDialog(
            template = null,
            onDismiss = { creating = false },
            onSave = { vm.upsertTemplate(it); creating = false }
        )
    }

    // let runs only while editing is non-null. Saving or deleting goes to the view model and then
    // sets editing to null, which removes the dialog from composition.
    editing?.let { t ->
        ShiftEditorDialog(
            template = t,
            onDismiss = { editing = null },
            onSave = { vm.upsertTemplate(it); editing = null },
            onDelete = { vm.deleteTemplate(it); editing = null }
        )
    }
}

/**
 * Edits one template in local state and reports the result only through its callbacks. A null
 * template means create, and onDelete is optional.
 */
@Composable
private fun ShiftEditorDialog(
    template: ShiftTemplate?,
    onDismiss: () -> Unit,
    onSave: (ShiftTemplate) -> Unit,
    onDelete: ((ShiftTemplate) -> Unit)? = null
) {
    // remember has no key, so these fields take the template's values only when the dialog enters
    // composition. Since the caller removes the dialog on close, each opening starts from fresh
    // values.
    var abbr by remember { mutableStateOf(template?.abbr ?: "") }
    var name by remember { mutableStateOf(template?.name ?: "") }
    // The default is 450 minutes, shown as "7.5". An existing template's minutes become a Double
    // string, so 435 gives "7.25" and 400 gives "6.666666666666667", which still rounds back to
    // 400 on save.
    var hoursStr by remember { mutableStateOf(((template?.computableMinutes ?: 450) / 60.0).toString()) }
    // The default green is the first preset and the default white is the last, so a new template
    // opens with a bordered swatch in both grids. A stored color outside the list leaves that grid
    // with no bordered swatch.
    var colorArgb by remember { mutableStateOf(template?.colorArgb ?: 0xFF2E7D32) }
    // color de la abreviatura; blanco si no hay plantilla
    var abbrColorArgb by remember { mutableStateOf(template?.abbrColorArgb ?: 0xFFFFFFFF) }

        // These are selectable ARGB Long values, all with full alpha, shared by both grids. List
        // order is grid order, filled row by row in tens.
        val presets = listOf(
        0xFF2E7D32L, 0xFF66BB6AL, 0xFF1B5E20L, 0xFF00C853L, 0xFF1565C0L,
        0xFF1E88E5L, 0xFF0D47A1L, 0xFF6200EAL, 0xFF6A1B9AL, 0xFF8E24AAL,
        0xFFAD1457L, 0xFFD32F2FL, 0xFFFFC107L, 0xFFFF9800L, 0xFFEF6C00L,
        0xFF5D4037L, 0xFF37474FL, 0xFF263238L, 0xFF90A4AEL, 0xFF009688L,
        0xFF00BCD4L, 0xFF03A9F4L, 0xFF4CAF50L, 0xFFCDDC39L, 0xFF8BC34AL,
        0xFF795548L, 0xFF9E9E9EL, 0xFF7C4DFFL, 0xFF536DFEL, 0xFFFF5252L,
        0xFFB71C1CL, 0xFFE53935L, 0xFFFF1744L, 0xFFFF6D00L, 0xFFFFAB00L,
        0xFFFFD600L, 0xFF9C27B0L, 0xFF673AB7L, 0xFF3F51B5L, 0xFF2196F3L,
        0xFF00B0FFL, 0xFF00E5FFL, 0xFF00ACC1L, 0xFF00838FL, 0xFF006064L,
        0xFF004D40L, 0xFF00695CL, 0xFF00796BL, 0xFF00897BL, 0xFF26A69AL,
        0xFF80CBC4L, 0xFF33691EL, 0xFF558B2FL, 0xFF689F38L, 0xFF7CB342L,
        0xFFAED581L, 0xFF827717L, 0xFFAFB42BL, 0xFFD4E157L, 0xFFFFF176L,
        0xFFFFF59DL, 0xFFFF8A80L, 0xFFFF9E80L, 0xFFFFCC80L, 0xFFFFE0B2L,
        0xFFFFF9C4L, 0xFFFFFDE7L, 0xFF4E342EL, 0xFF6D4C41L, 0xFF8D6E63L,
        0xFFBCAAA4L, 0xFF212121L, 0xFF424242L, 0xFF616161L, 0xFF757575L,
        0xFFBDBDBDL, 0xFFE0E0E0L, 0xFF455A64L, 0xFF607D8BL, 0xFFB0BEC5L,
        0xFF1A237EL, 0xFF283593L, 0xFF303F9FL, 0xFF3949ABL, 0xFF5C6BC0L,
        0xFF9FA8DAL, 0xFF311B92L, 0xFF4527A0L, 0xFF512DA8L, 0xFF5E35B1L,
        0xFF7E57C2L, 0xFFD1C4E9L, 0xFF880E4FL, 0xFFC2185BL, 0xFFD81B60L,
        0xFFEC407AL, 0xFFF06292L, 0xFFF8BBD0L, 0xFF4A148CL, 0xFFBA68C8L,
        0xFFE1BEE7L, 0xFF0066FFL, 0xFFFFFFFFL
    )

    // On confirm, a comma becomes a dot, unparsable text falls back to 7.0 hours, and the result
    // is rounded to whole minutes ("7,25" gives 435). A new template gets type OTHER. An existing
    // one is copied, keeping its other fields such as id and type. The dialog does not close
    // itself; onSave must do that.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                val minutes = ((hoursStr.replace(',', '.').toDoubleOrNull() ?: 7.0) * 60).roundToInt()
                val t = (template ?: ShiftTemplate(
                    abbr = abbr.trim(),
                    name = name.trim(),
                    type = ShiftType.OTHER,
                    computableMinutes = minutes,
                    colorArgb = colorArgb
                ))
                onSave(
                    t.copy(
                        abbr = abbr.trim(),
                        name = name.trim(),
                        computableMinutes = minutes,
                        colorArgb = colorArgb,
                        abbrColorArgb = abbrColorArgb
                    )
                )
            }) { Text("Guardar") }
        },
        dismissButton = {
            Row {
                // Delete needs both an existing template and a handler. It passes the original
                // template, not the edited fields, and leaves closing the dialog to onDelete.
                if (template != null && onDelete != null) TextButton(onClick = { onDelete(template) }) { Text("Borrar") }
                // Cancel uses the same onDismiss as tapping outside the dialog, so all edits are
                // dropped.
                TextButton(onClick = onDismiss) { Text("Cancelar") }
            }
        },
        title = { Text(if (template == null) "Nuevo turno" else "Editar turno") },
        text = {
            Column {
                // Abbreviation and name are stored exactly as typed and only trimmed when saving.
                OutlinedTextField(
                    value = abbr,
                    onValueChange = { abbr = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Abreviatura") },
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nombre") },
                )
                Spacer(Modifier.height(8.dp))
                // onValueChange accepts any text. The decimal keyboard is only an input hint, and
                // the text is parsed only on save.
                OutlinedTextField(
                    value = hoursStr,
                    onValueChange = { hoursStr = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Horas") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
                Spacer(Modifier.height(12.dp))
                Text("Color")
                Spacer(Modifier.height(8.dp))
                // Paleta ampliada: rejilla con scroll
                LazyVerticalGrid(
                    columns = GridCells.Fixed(10),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 64.dp, max = 140.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Selection is by exact Long equality with colorArgb, and tapping a swatch
                    // replaces the whole value.
                    items(presets) { c ->
                        val selected = colorArgb == c
                        Box(
                            modifier = Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .background(Color(c))
                                .then(
                                    if (selected) Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, CircleShape) else Modifier
                                )
                                .clickable { colorArgb = c }
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                Text("Color de abreviatura")
                Spacer(Modifier.height(8.dp))
                // This grid has the same layout and presets as the fill grid above, but it reads
                // and writes abbrColorArgb.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(10),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 64.dp, max = 140.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    items(presets) { c ->
                        val selected = abbrColorArgb == c
                        Box(
                            modifier = Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .background(Color(c).copy(alpha = 1f))
                                .then(
                                    if (selected) Modifier.border(2.dp, MaterialTheme.colorScheme.onSurface, CircleShape) else Modifier
                                )
                                .clickable { abbrColorArgb = c }
                        )
                    }
                }
            }
        }
    )
}

// State accessors of the editor's fields, for the editor helper classes.
internal fun readAbbr(abbrState: MutableState<String>): String = abbrState.value
/**
 * Each pair reads or writes one MutableState holder passed in by the caller, and keeps no state of
 * its own.
 */
internal fun writeAbbr(abbrState: MutableState<String>, v: String) { abbrState.value = v }
internal fun readName(nameState: MutableState<String>): String = nameState.value
internal fun writeName(nameState: MutableState<String>, v: String) { nameState.value = v }
internal fun readHours(hoursState: MutableState<String>): String = hoursState.value
internal fun writeHours(hoursState: MutableState<String>, v: String) { hoursState.value = v }
/**
 * Colors are held as Long ARGB values, the same type as the preset literals the dialog compares
 * against.
 */
internal fun readColor(colorState: MutableState<Long>): Long = colorState.value
internal fun writeColor(colorState: MutableState<Long>, c: Long) { colorState.value = c }
internal fun readAbbrColor(abbrColorState: MutableState<Long>): Long = abbrColorState.value
internal fun writeAbbrColor(abbrColorState: MutableState<Long>, value: Long) { abbrColorState.value = value }
