/*
 * Turns fit text into FitHandle values and resolves every ship, module, charge and drone name
 * against the loaded item data. Each fit starts at a "[" header that names the ship and the fit.
 * Lines that end in " x" and a count are drone groups; every other line is a module, with an
 * optional charge after a comma.
 */
package ixlavik.fits

import eve.data.EveItemType
import eve.data.ShipType
import ixlavik.IxlavikContext
import ixlavik.fitting.*
import ixlavik.ui.graphs.GraphSource

class FitHandle(val name: String, val shipTypeId: Int, val modules: List<Module>, val drones: List<DroneGroup>) : GraphSource

private val droneLine = Regex("(.+) x(\\d+)")

private inline fun <reified T : EveItemType> typeNamed(name: String) =
    name.trim().let { IxlavikContext.eveData.typeOrNull(it) as? T ?: error("Unknown item type: $it") }

fun readFits(text: String): List<FitHandle> = text.split("[").drop(1).map { fit ->
    val lines = fit.lines().map { it.trim() }.filter { it.isNotEmpty() }
    // limit = 2 keeps any further commas inside the fit name.
    val (ship, name) = lines[0].removeSuffix("]").split(",", limit = 2)
    val (drones, modules) = lines.drop(1).partition { droneLine.matches(it) }
    FitHandle(
        name.trim(),
        typeNamed<ShipType>(ship).id,
        modules.map { val names = it.split(","); Module(typeNamed(names[0]), names.getOrNull(1)?.let { Charge(typeNamed(it)) }) },
        drones.map { val (drone, size) = droneLine.matchEntire(it)!!.destructured; DroneGroup(typeNamed(drone), size.toInt()) },
    )
}
