/*
 * Holds fixed UI measurements and icon drawing. The theme gives a 4 dp small spacing and a 20 dp
 * small icon size. Every item type draws the same placeholder image, decoded once, with the item's
 * name as its content description.
 */
package ixlavik.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import eve.data.ShipType

class Spacing(val small: Dp)

class Sizes(val eveTypeIconSmall: Dp)

object IxlavikTheme {
    val spacing = Spacing(4.dp)
    val sizes = Sizes(20.dp)
}

object Icons {
    /** A placeholder for every item type. */
    private val placeholder = org.jetbrains.skia.Image.makeFromEncoded(javaClass.getResource("/eve-type.png")!!.readBytes()).toComposeImageBitmap()

    @Composable
    fun EveItemType(itemType: eve.data.EveItemType, modifier: Modifier) = Image(placeholder, itemType.name, modifier)
}

/**
 * For example, "Caracal Navy Issue" becomes "Caracal NI".
 */
fun ShipType.shortName() = name.replace("Navy Issue", "NI")
