/*
 * Lays out rows of cells at fixed column widths. SimpleGrid stacks the rows in a Column, and each
 * row is a Box. Each cell is pushed from the row's start by the summed widths of the columns
 * before it, and is as wide as its own column.
 */
package compose.widgets

import androidx.compose.foundation.layout.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Rows whose cells stand in fixed-width columns. */
@Composable
fun SimpleGrid(columnWidths: List<Dp>, content: @Composable GridScope.() -> Unit) = Column { GridScope(columnWidths).content() }

class GridScope(private val columnWidths: List<Dp>) {
    @Composable
    fun row(content: @Composable GridRowScope.() -> Unit) = Box { GridRowScope().content() }

    inner class GridRowScope {
        /**
         * With widths [90, 150, 140] dp, cell 2 starts at 240 dp and is 140 dp wide; an index past
         * the list throws.
         */
        @Composable
        fun cell(index: Int, content: @Composable GridCellScope.() -> Unit) =
            Box(Modifier.padding(start = columnWidths.take(index).fold(Dp(0f), Dp::plus)).width(columnWidths[index])) { GridCellScope.content() }
    }

    object GridCellScope
}
