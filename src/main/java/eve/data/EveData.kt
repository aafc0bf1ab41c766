/*
 * Parses the tab-separated item data into item types and ship types, and formats numbers as
 * display strings with units. Every format uses Locale.ROOT, so decimals always use a dot, and
 * puts a narrow no-break space before the unit.
 */
package eve.data

import java.util.Locale

private fun Double.format(decimals: Int, unit: String) = String.format(Locale.ROOT, "%.${decimals}f\u202f$unit", this)

/**
 * Values below 1000 stay in whole metres, others become kilometres with the given decimals: 850.0
 * gives "850 m", and 12500.0 with precision 1 gives "12.5 km".
 */
fun Double.asDistanceWithPrecision(precision: Int) = if (this < 1000) format(0, "m") else (this / 1000).format(precision, "km")

fun Double.asDistance() = asDistanceWithPrecision(0)

fun asRange(optimal: Double, falloff: Double?) = optimal.asDistance() + (falloff?.let { " + ${it.asDistance()}" } ?: "")

fun Double.asDistanceAu() = format(2, "AU")

fun Double.asSpeed() = format(0, "m/s")

fun Double.asTrackingSpeed() = format(4, "rad/s")

/**
 * The doubled percent sign prints one literal percent: 0.75 with precision 1 gives "75.0%".
 */
fun Double.fractionAsPercentage(precision: Int) = String.format(Locale.ROOT, "%.${precision}f%%", this * 100)

fun Double.millisAsTimeSec() = (this / 1000).format(2, "s")

open class EveItemType(val id: Int, val name: String, val attributes: Map<String, Double>) {
    operator fun get(attribute: String) = attributes[attribute]
}

class ShipType(id: Int, name: String, attributes: Map<String, Double>) : EveItemType(id, name, attributes)

class EveData(text: String) {
    /**
     * Each non-blank line is split on tabs into kind, id, name and then name=value attributes, and
     * a first field of "ship" builds a ShipType. A repeated attribute keeps its last value, and a
     * bad id or number throws.
     */
    val types = text.lines().filter { it.isNotBlank() }.map { line ->
        val fields = line.split('\t')
        (if (fields[0] == "ship") ::ShipType else ::EveItemType)(fields[1].toInt(), fields[2], fields.drop(3).associate { it.substringBefore('=') to it.substringAfter('=').toDouble() })
    }

    /**
     * Throws if no type has this id, or if the matching type is not a ship.
     */
    fun shipType(id: Int) = types.first { it.id == id } as ShipType

    fun typeOrNull(name: String) = types.find { it.name == name }
}
