/*
 * Draws the graphs window. The user adds fits from a dropdown, and each added fit gets a series of
 * line graphs for damage, electronic warfare, capacitor, shield, motion and lock time. Every graph
 * goes through LineGraph, which samples each curve at 101 points. Distance graphs scale each
 * module's effect by one shared range factor built from optimal and falloff, then either sum the
 * effects or stack them with diminishing weights. Target graphs draw one curve per ship type,
 * colored to match that ship's row in a table.
 */
package ixlavik.ui.graphs

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.unit.dp
import compose.widgets.GridScope.GridRowScope
import compose.widgets.SimpleGrid
import eve.data.*
import ixlavik.IxlavikContext
import ixlavik.fits.FitHandle
import ixlavik.fitting.Module
import kotlin.math.*

interface GraphSource

@Composable
fun GraphsWindow(fits: List<FitHandle>) = with(`ComposableSingletons$GraphsWindowKt`) {
    // A snapshot state list, so adding a fit recomposes the window; the same fit can be added more
    // than once.
    val added = remember { mutableStateListOf<FitHandle>() }
    var menuOpen by remember { mutableStateOf(false) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        SimpleGrid(listOf(280.dp)) {
            added.forEach { fit -> row { cell(0) { Row { fitLabel(fit, fit.name) } }; emptyRowInfoCells(this, fit, 1) } }
            row { cell(0) {
                Box(Modifier.clickable { menuOpen = true }) { addFitLabel() }
                // Each menu item appends its fit and closes the menu.
                DropdownMenu(menuOpen, { menuOpen = false }) { fits.forEach { DropdownMenuItem({ added += it; menuOpen = false }) { fitLabel(it, it.name) } } }
            } }
        }
        // Each added fit renders every graph, always in this fixed order.
        added.forEach { fit ->
            listOf(
                damageGraph, remoteRepairsGraph, energyNeutralizationGraph, ecmEffectivenessGraph, webificationGraph, targetingRangeDampeningGraph,
                scanResolutionDampeningGraph, turretRangeDisruptionGraph, missileRangeDisruptionGraph, targetPaintingGraph, capacitorLevelGraph, capacitorRegenerationGraph,
                shieldRegenerationGraph, speedGraph, distanceTravelledGraph, lockTimeGraph, genericEffectGraph,
            ).forEach { it(fit) }
        }
    }
}

/**
 * GraphSource marks what a table row describes: either the fit itself or a target built from a
 * ship type.
 */
class DamageTarget(val signatureRadius: Double, val maxVelocity: Double) : GraphSource

class EcmTarget(val sensorStrength: Double) : GraphSource

@Composable
fun DamageTargetRowInfoCells(rowScope: GridRowScope, target: DamageTarget, firstInfoColumnIndex: Int) {
    rowScope.cell(firstInfoColumnIndex) { Text(target.signatureRadius.asDistance()) }
    rowScope.cell(firstInfoColumnIndex + 1) { Text(target.maxVelocity.asSpeed()) }
}

@Composable
fun EcmTargetRowInfoCells(rowScope: GridRowScope, target: EcmTarget, firstInfoColumnIndex: Int) =
    rowScope.cell(firstInfoColumnIndex) { Text("${target.sensorStrength}") }

private val lineColors = listOf(Color.Blue, Color.Red, Color.Magenta, Color.DarkGray)

@Composable
fun LineGraph(xName: String, yName: String, xs: ClosedFloatingPointRange<Double>, lines: List<(Double) -> Double>) =
    Column {
        // Takes 101 samples per line, at x = start + (end − start)·k/100 for k = 0..100; over
        // 0..3000 m that is one sample every 30 m.
        val ys = lines.map { line -> (0..100).map { line(xs.start + (xs.endInclusive - xs.start) * it / 100) } }
        // One shared maximum sets the top of the canvas for all lines, so their heights compare
        // directly.
        val yMax = ys.flatten().max()
        // Rounded to one decimal, so 71.66 shows as 71.7.
        Text("$yName: up to ${round(yMax * 10) / 10}")
        Canvas(Modifier.size(480.dp, 160.dp)) {
            // Sample k is placed at x = width·k/100, and y runs from the top at yMax down to the
            // bottom at 0. The 1e-9 floor keeps an all-zero graph from dividing by zero. Polygon
            // mode joins the points into a line, and the colors repeat after four lines.
            ys.forEachIndexed { i, line ->
                drawPoints(line.mapIndexed { j, y -> Offset(size.width * j / 100, size.height * (1 - y / max(yMax, 1e-9)).toFloat()) }, PointMode.Polygon, lineColors[i % lineColors.size], 2f)
            }
        }
        Text("$xName: ${xs.start} to ${xs.endInclusive}")
    }

/** Past optimal, a falloff of null divides by 0: no effect. */
fun rangeFactor(distance: Double, optimal: Double, falloff: Double?) =
    if (distance <= optimal) 1.0 else 0.5.pow(((distance - optimal) / (falloff ?: 0.0)).pow(2))

/**
 * A missing optimal counts as 0, so the effect starts to fall off from the first metre.
 */
private fun Module.rangeFactor(distance: Double) = rangeFactor(distance, optimalRange?.doubleValue ?: 0.0, falloffRange?.doubleValue)

/**
 * How far the graph must reach for this module: a missile's longest tick range, or else optimal
 * plus three falloffs, where rangeFactor is 0.5^9, about 0.2%.
 */
private fun Module.reach() = loadedCharge?.missileRange?.longRange ?: ((optimalRange?.doubleValue ?: 0.0) + 3 * (falloffRange?.doubleValue ?: 0.0))

/**
 * With no modules, the axis still spans 0 to 10 km.
 */
private fun distances(modules: List<Module>) = 0.0..(modules.maxOfOrNull { it.reach() } ?: 10_000.0)

private fun FitHandle.modulesWith(attribute: String) = modules.filter { it.type[attribute] != null }

/**
 * Sorts effects by size, largest first, and weights the i-th effect by exp(−(i/2.67)²), about 0.87
 * for the second. Two −50% effects give 0.5 × (1 − 0.5·0.869) = 0.283, so the result is 71.7%
 * after subtracting 1 and taking the magnitude.
 */
fun stackedEffect(percentages: List<Double>) = 100 * abs(
    percentages.sortedByDescending { abs(it) }.foldIndexed(1.0) { i, product, effect -> product * (1 + effect / 100 * exp(-(i / 2.67).pow(2))) } - 1
)

/**
 * Throws when the fit's ship lacks the attribute.
 */
private fun FitHandle.ship(attribute: String) = IxlavikContext.eveData.shipType(shipTypeId)[attribute]!!

/**
 * Recomputed on every read, in item data order, so the table rows and the graph lines list the
 * ships in the same order.
 */
private val ships get() = IxlavikContext.eveData.types.filterIsInstance<ShipType>()

@Composable
private fun TargetsGraphPane(fit: FitHandle, target: (ShipType) -> GraphSource, headers: List<@Composable () -> Unit>,
    infoCells: List<@Composable (GridRowScope, GraphSource, Int) -> Unit>, yName: String, modules: List<Module>, value: (GraphSource, Double) -> Double) {
    // The first column holds names; each header gets its own 140 dp column, from index 1 onward.
    SimpleGrid(listOf(240.dp) + headers.map { 140.dp }) {
        row { headers.forEachIndexed { i, header -> cell(i + 1) { header() } } }
        // The fit row uses infoCells[0], and each ship row uses infoCells[1] and is tinted with
        // that ship's line color.
        row { cell(0) { Text(fit.name) }; infoCells[0](this, fit, 1) }
        ships.forEachIndexed { i, ship -> row { cell(0) { Text(ship.name, color = lineColors[i % lineColors.size]) }; infoCells[1](this, target(ship), 1) } }
    }
    // One curve per ship, in the same order as the rows, so line i has the same color as row i.
    LineGraph("Distance (m)", yName, distances(modules), ships.map(target).map { t -> { value(t, it) } })
}

@Composable
fun DamageGraphPane(fit: FitHandle) = with(ComposableSingletonsDamageGraphKt) {
    val modules = fit.modulesWith("damagePerSecond")
    // Drone damage is added at every distance, with no range limit; a drone without
    // damagePerSecond throws.
    val droneDps = fit.drones.sumOf { it.size * it.type["damagePerSecond"]!! }
    TargetsGraphPane(
        fit,
        { DamageTarget(it["signatureRadius"]!!, it["maxVelocity"]!!) },
        listOf(signatureRadiusHeader, maxVelocityHeader),
        listOf(emptyRowInfoCells, damageTargetRowInfoCells),
        "Damage (HP/s)",
        modules,
    ) { target, d ->
        target as DamageTarget
        // Each module adds its damage per second, scaled by its hit model; a module with neither a
        // missile range nor a tracking speed adds nothing.
        droneDps + modules.sumOf {
            val dps = it.type["damagePerSecond"]!!
            val range = it.loadedCharge?.missileRange
            // Missile damage scales by signature radius over explosion radius, capped at 1, and by
            // distance: full up to the short tick range, the long-tick chance up to the long
            // range, and none beyond. Example: a 40 m target against a 50 m explosion takes 80%.
            if (range != null) {
                dps * min(1.0, target.signatureRadius / it.loadedCharge.missileExplosionRadius!!.doubleValue) * if (d <= range.shortRange) 1.0 else if (d <= range.longRange) range.longProbability else 0.0
            } else if (it.trackingSpeed != null) {
                // A target crossing at full speed: angular velocity is speed / distance.
                dps * it.rangeFactor(d) * 0.5.pow((target.maxVelocity / d * 40 / (it.trackingSpeed.doubleValue * target.signatureRadius)).pow(2))
            } else 0.0
        }
    }
}

@Composable
fun EcmEffectivenessGraphPane(fit: FitHandle) = with(ComposableSingletonsEcmEffectivenessGraphKt) {
    val modules = fit.modulesWith("ecmStrength")
    // The jam chance is one minus the chance that every module misses. Each module's chance is its
    // strength times its range factor over the sensor strength, capped at 1. Two modules at 30%
    // give 1 − 0.7² = 51%.
    TargetsGraphPane(
        fit,
        { EcmTarget(it["sensorStrength"]!!) },
        listOf(sensorStrengthHeader),
        listOf(emptyRowInfoCells, ecmTargetRowInfoCells),
        "Jam chance (%)",
        modules,
    ) { target, d ->
        100 * (1 - modules.fold(1.0) { product, it -> product * (1 - min(1.0, it.type["ecmStrength"]!! * it.rangeFactor(d) / (target as EcmTarget).sensorStrength)) })
    }
}

@Composable
private fun ModuleEffectGraphPane(fit: FitHandle, attribute: String, yName: String, combine: (List<Double>) -> Double = ::stackedEffect) {
    val modules = fit.modulesWith(attribute)
    // Draws a single line: each module's attribute times its range factor at d, combined by
    // stackedEffect unless the caller passes another rule, such as a plain sum.
    LineGraph("Distance (m)", yName, distances(modules), listOf { d -> combine(modules.map { it.type[attribute]!! * it.rangeFactor(d) }) })
}

/**
 * Repairs here, and neutralization below, add as a plain sum with no stacking weights.
 */
@Composable
fun RemoteRepairsGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "remoteRepairPerSecond", "Remote repairs (HP/s)") { it.sum() }

@Composable
fun EnergyNeutralizationGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "energyNeutralizedPerSecond", "Energy neutralized (GJ/s)") { it.sum() }

@Composable
fun WebificationGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "velocityBonus", "Velocity reduction (%)")

@Composable
fun TargetingRangeDampeningGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "targetingRangeBonus", "Targeting range reduction (%)")

@Composable
fun ScanResolutionDampeningGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "scanResolutionBonus", "Scan resolution reduction (%)")

@Composable
fun TurretRangeDisruptionGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "turretRangeBonus", "Turret range reduction (%)")

@Composable
fun MissileRangeDisruptionGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "missileRangeBonus", "Missile range reduction (%)")

@Composable
fun TargetPaintingGraphPane(fit: FitHandle) = ModuleEffectGraphPane(fit, "signatureRadiusBonus", "Signature radius increase (%)")

/** Per second, at a level given as a fraction. */
private fun regeneration(capacity: Double, rechargeMillis: Double, level: Double) = 10 * capacity / (rechargeMillis / 1000) * (sqrt(level) - level)

/**
 * Simulates one-second steps, starting from a full capacitor, over twice the recharge time. Each
 * step adds regeneration at the current level, subtracts the fit's drain and clamps the result to
 * 0..capacity.
 */
@Composable
fun CapacitorLevelGraphPane(fit: FitHandle) {
    val capacity = fit.ship("capacitorCapacity")
    val rechargeMillis = fit.ship("rechargeRate")
    val seconds = 2 * rechargeMillis / 1000
    // Drain per second is capacitor need over cycle time in seconds; a module without a cycleTime
    // divides by infinity and adds 0.
    val drain = fit.modules.sumOf { 1000 * (it.type["capacitorNeed"] ?: 0.0) / (it.type["cycleTime"] ?: Double.POSITIVE_INFINITY) }
    // Takes seconds.toInt() + 1 values, so every index that LineGraph reaches by truncating x in
    // 0..seconds exists; a 250 s recharge gives 500 s and 501 levels.
    val levels = generateSequence(capacity) { (it + regeneration(capacity, rechargeMillis, it / capacity) - drain).coerceIn(0.0, capacity) }
        .take(seconds.toInt() + 1).toList()
    LineGraph("Time (s)", "Capacitor (GJ)", 0.0..seconds, listOf { levels[it.toInt()] })
}

/**
 * x is the level in percent. Regeneration is 0 when empty and when full, and peaks at 25%, where
 * it is 2.5·capacity per second of recharge time.
 */
@Composable
private fun RegenerationGraphPane(capacity: Double, rechargeMillis: Double, name: String, unit: String) =
    LineGraph("$name level (%)", "$name regeneration ($unit)", 0.0..100.0, listOf { regeneration(capacity, rechargeMillis, it / 100) })

@Composable
fun CapacitorRegenerationGraphPane(fit: FitHandle) = RegenerationGraphPane(fit.ship("capacitorCapacity"), fit.ship("rechargeRate"), "Capacitor", "GJ/s")

@Composable
fun ShieldRegenerationGraphPane(fit: FitHandle) = RegenerationGraphPane(fit.ship("shieldCapacity"), fit.ship("shieldRechargeRate"), "Shield", "HP/s")

@Composable
private fun MotionGraphPane(fit: FitHandle, yName: String, motion: (Double, Double) -> Double) {
    // tau, in seconds, comes from mass times agility; the axis spans 5·tau, by which time speed
    // reaches 1 − e⁻⁵, about 99.3% of its maximum.
    val tau = fit.ship("mass") * fit.ship("agility") / 1e6
    val maxVelocity = fit.ship("maxVelocity")
    LineGraph("Time (s)", yName, 0.0..5 * tau, listOf { maxVelocity * motion(it, tau) })
}

@Composable
fun SpeedGraphPane(fit: FitHandle) = MotionGraphPane(fit, "Speed (m/s)") { t, tau -> 1 - exp(-t / tau) }

/**
 * Distance is the time integral of the speed curve: maxVelocity·(t − tau·(1 − e^(−t/tau))).
 */
@Composable
fun DistanceTravelledGraphPane(fit: FitHandle) = MotionGraphPane(fit, "Distance travelled (m)") { t, tau -> t - tau * (1 - exp(-t / tau)) }

@Composable
fun LockTimeGraphPane(fit: FitHandle) {
    // Lock time falls as scan resolution rises and as the square of asinh of the signature radius
    // grows; it is sampled over signatures from 25 to 1000 m.
    val scanResolution = fit.ship("scanResolution")
    LineGraph("Signature radius (m)", "Lock time (s)", 25.0..1000.0, listOf { 40000 / (scanResolution * asinh(it).pow(2)) })
}

/**
 * Plots rangeFactor in units of falloff: 50% at one falloff past optimal, 6.25% at two, and about
 * 0.2% at three.
 */
@Composable
fun GenericEffectGraphPane() = LineGraph("Distance past optimal (falloffs)", "Effect (%)", 0.0..3.0, listOf { 100 * rangeFactor(it, 0.0, 1.0) })
