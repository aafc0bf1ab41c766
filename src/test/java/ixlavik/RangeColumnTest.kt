/*
 * Checks the fit editor and the graphs window against two parsed sample fits by reading back every
 * text node in the semantics tree. texts() joins the first text of each node with "|", in tree
 * order. It also turns narrow no-break spaces into plain spaces, so the expected strings can use
 * ordinary spaces.
 */
package ixlavik

import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runComposeUiTest
import ixlavik.fits.readFits
import ixlavik.ui.fiteditor.FitEditor
import ixlavik.ui.graphs.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Two fits on the same hull; the blank line and the " xN" lines exercise the split between drones
 * and modules in readFits.
 */
private val fits = readFits(
    """[Caracal Navy Issue, Brawler]
125mm Gatling AutoCannon
Rapid Light Missile Launcher, Scourge Light Missile
Interdiction Sphere Launcher, Warp Disrupt Probe
Interdiction Sphere Launcher, Stasis Webification Probe
Core Probe Launcher, Core Scanner Probe
Damage Control

Hobgoblin I x5
Warden I x2
[Caracal Navy Issue, Support]
Rapid Light Missile Launcher, Scourge Light Missile
Small Remote Shield Booster
Small Energy Neutralizer
Multispectral ECM
Stasis Webifier
Stasis Webifier
Remote Sensor Dampener
Tracking Disruptor
Guidance Disruptor
Target Painter
Hobgoblin I x5"""
)

@OptIn(ExperimentalTestApi::class)
class RangeColumnTest {
    private fun ComposeUiTest.texts() = onAllNodes(SemanticsMatcher.keyIsDefined(Text)).fetchSemanticsNodes().joinToString("|") { it.config[Text][0].text }.replace('\u202f', ' ')

    @Test
    fun `the fit editor shows each range, and a missile's tick split in its tooltip`() = runComposeUiTest {
        setContent { FitEditor(fits[0]) }
        assertEquals(
            "125mm Gatling AutoCannon|1 km + 5 km|Rapid Light Missile Launcher|18–23 km|Interdiction Sphere Launcher|20 km|" +
                "Interdiction Sphere Launcher|15 km|Core Probe Launcher|8.00 AU|Damage Control|5x Hobgoblin I|2500 m/s|2x Warden I|40 km",
            texts(),
        )
        onNodeWithText("18–23\u202fkm").performMouseInput { moveTo(center) }
        // Advances the test clock so the hovered tooltip has time to appear before the texts are
        // read again.
        mainClock.advanceTimeBy(1000)
        // 3750 m/s for 5.25 s: 5 ticks with 75% chance, else 6
        assertTrue("18.8 km|with 75.0% chance|22.5 km|with 25.0% chance|19.7 km|avg. flight distance" in texts())
    }

    @Test
    fun `the graphs window adds a fit and shows its seventeen graphs`() = runComposeUiTest {
        setContent { GraphsWindow(fits) }
        onNodeWithText("Add fit").performClick()
        // The menu labels each fit with its name and short ship name, so Caracal Navy Issue shows
        // as Caracal NI.
        onNodeWithText("Support (Caracal NI)").performClick()
        assertTrue(texts().startsWith("Support (Caracal NI)|Add fit|Signature Radius|Max. Velocity|Support|Caracal Navy Issue|125 m|250 m/s|"))
        // Holds one maximum per graph, in the order GraphsWindow renders them; 71.7 is the stacked
        // webification maximum.
        assertEquals(
            "90.0|20.0|10.0|15.0|71.7|30.0|30.0|20.0|20.0|30.0|1000.0|10.0|5.0|248.3|5008.4|8.7|100.0",
            texts().split("|").filter { "up to" in it }.joinToString("|") { it.substringAfter("up to ") },
        )
        // One falloff past optimal halves the effect, and a null falloff leaves nothing past
        // optimal.
        assertEquals(0.5, rangeFactor(2.0, 1.0, 1.0))
        assertEquals(0.0, rangeFactor(2.0, 1.0, null))
    }
}
