/*
 * Pairs a text with tooltip content and shows the text inside a TooltipArea. Hovering over the
 * text pops up the content on an elevated surface with 8 dp padding.
 */
package ixlavik.ui.widgets

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TextAndTooltip(val text: String, val tooltipContent: @Composable () -> Unit)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TextWithTooltip(value: TextAndTooltip) = TooltipArea({ Surface(elevation = 4.dp) { Box(Modifier.padding(8.dp)) { value.tooltipContent() } } }) { Text(value.text) }
