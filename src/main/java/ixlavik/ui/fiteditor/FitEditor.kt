/*
 * Shows fit contents in two-column grids. One grid is a value-and-description table. The other is
 * the fit editor, which lists the modules and then the drone groups, such as "5x Hobgoblin I",
 * each with its range. A row whose range is null leaves its second cell empty; otherwise the range
 * text carries a tooltip.
 */
package ixlavik.ui.fiteditor

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import compose.widgets.SimpleGrid
import ixlavik.fits.FitHandle
import ixlavik.ui.widgets.TextWithTooltip

class ValueWithDescription(val value: String, val description: String)

@Composable
fun ValueWithDescriptionTable(vararg items: ValueWithDescription) = ValueWithDescriptionTable(items.toList())

@Composable
fun ValueWithDescriptionTable(items: List<ValueWithDescription>) = SimpleGrid(listOf(90.dp, 150.dp)) {
    items.forEach { row { cell(0) { Text(it.value) }; cell(1) { Text(it.description) } } }
}

/** The fit's modules and drone groups, each with its range. */
@Composable
fun FitEditor(fit: FitHandle) = SimpleGrid(listOf(280.dp, 160.dp)) {
    (fit.modules.map { it.type.name to displayedModuleRange(it) } + fit.drones.map { "${it.size}x ${it.type.name}" to displayedDroneRange(it) })
        .forEach { (name, range) -> row { cell(0) { Text(name) }; cell(1) { range?.let { TextWithTooltip(it) } } } }
}
