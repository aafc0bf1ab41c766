package ixlavik

import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runComposeUiTest
import ixlavik.fits.readFits
import ixlavik.ui.fiteditor.FitEditor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

@OptIn(ExperimentalTestApi::class)
class RangeColumnTest {
    @Test
    fun `the fit editor shows each range, and a missile's tick split in its tooltip`() = runComposeUiTest {
        val fit = readFits(
            """[Rifter, Brawler]
125mm Gatling AutoCannon
Rapid Light Missile Launcher, Scourge Light Missile
Interdiction Sphere Launcher, Warp Disrupt Probe
Interdiction Sphere Launcher, Stasis Webification Probe
Core Probe Launcher, Core Scanner Probe
Damage Control

Hobgoblin I x5
Warden I x2"""
        )
        setContent { FitEditor(fit[0]) }
        val texts = { onAllNodes(SemanticsMatcher.keyIsDefined(Text)).fetchSemanticsNodes().joinToString("|") { it.config[Text][0].text }.replace('\u202f', ' ') }
        assertEquals(
            "125mm Gatling AutoCannon|1 km + 5 km|Rapid Light Missile Launcher|18–23 km|Interdiction Sphere Launcher|20 km|" +
                "Interdiction Sphere Launcher|15 km|Core Probe Launcher|8.00 AU|Damage Control|5x Hobgoblin I|2500 m/s|2x Warden I|40 km",
            texts(),
        )
        onNodeWithText("18–23\u202fkm").performMouseInput { moveTo(center) }
        mainClock.advanceTimeBy(1000)
        // 3750 m/s for 5.25 s: 5 ticks with 75% chance, else 6
        assertTrue("18.8 km|with 75.0% chance|22.5 km|with 25.0% chance|19.7 km|avg. flight distance" in texts())
    }

    @Test
    fun `an unknown name stops the reading`() {
        assertEquals("Unknown item type: Flux Capacitor", assertThrows<IllegalStateException> { readFits("[Rifter, X]\nFlux Capacitor") }.message)
    }
}
