/*
 * Builds the short range text and the tooltip table shown for modules and drone groups in the fit
 * editor. displayedModuleRange picks one presentation by checking, in order, the module's own
 * optimal range, then the loaded charge's missile range, warp disruption range, webification range
 * and base scan range, and returns null when none is set. Drone groups always take the standard
 * path. Tooltip distances use one decimal of precision.
 */
package ixlavik.ui.fiteditor

import androidx.compose.runtime.Composable
import eve.data.asDistance
import eve.data.asDistanceAu
import eve.data.asDistanceWithPrecision
import eve.data.asRange
import eve.data.asSpeed
import eve.data.asTrackingSpeed
import eve.data.fractionAsPercentage
import eve.data.millisAsTimeSec
import ixlavik.fitting.Charge
import ixlavik.fitting.DroneGroup
import ixlavik.fitting.MissileRange
import ixlavik.fitting.Module
import ixlavik.fitting.ModuleOrDrone
import ixlavik.ui.widgets.TextAndTooltip
import kotlin.math.ceil

@Composable
fun displayedModuleRange(module: Module): TextAndTooltip? = when {
    // Because this branch comes first, a module with its own optimal range never shows ranges from
    // its loaded charge.
    module.optimalRange != null -> standardDisplayedRange(module)
    module.loadedCharge?.missileRange != null -> missileDisplayedRange(module.loadedCharge)
    // The non-null check in the condition lets the branch read the same chain without safe calls.
    module.loadedCharge?.warpDisruptionRange?.doubleValue != null ->
        displayedRange(module.loadedCharge.warpDisruptionRange.doubleValue)
    module.loadedCharge?.stasisWebificationRange?.doubleValue != null ->
        displayedRange(module.loadedCharge.stasisWebificationRange.doubleValue)
    module.loadedCharge?.baseScanRange?.doubleValue != null -> {
        val baseScanRange = module.loadedCharge.baseScanRange.doubleValue
        // Scan range is shown in AU in both the text and the tooltip.
        TextAndTooltip(baseScanRange.asDistanceAu()) {
            ValueWithDescriptionTable(
                ValueWithDescription(baseScanRange.asDistanceAu(), "base range")
            )
        }
    }
    else -> null
}

@Composable
fun displayedDroneRange(droneGroup: DroneGroup): TextAndTooltip =
    standardDisplayedRange(droneGroup)

/**
 * Outside the MWD case the optimal range must be non-null or the !! throws; displayedModuleRange
 * only gets here after checking it.
 */
private fun standardDisplayedRange(moduleOrDrone: ModuleOrDrone<*>): TextAndTooltip =
    if (moduleOrDrone is DroneGroup && moduleOrDrone.mwdSpeed != null)
        TextAndTooltip(moduleOrDrone.mwdSpeed.doubleValue.asSpeed()) {
        ValueWithDescriptionTable(
            standardTooltipItems(moduleOrDrone),
        )
    } else
        TextAndTooltip(
            asRange(moduleOrDrone.optimalRange!!.doubleValue, moduleOrDrone.falloffRange?.doubleValue)
        ) {
            ValueWithDescriptionTable(
                standardTooltipItems(moduleOrDrone)
            )
        }

private fun standardTooltipItems(moduleOrDrone: ModuleOrDrone<*>): List<ValueWithDescription> = buildList {
    // This !! also applies to drone groups that have an MWD speed, so they too need an optimal
    // range.
    add(optimalTooltipItem(moduleOrDrone.optimalRange!!.doubleValue))
    // A falloff of zero is left out of the tooltip rather than shown as zero.
    moduleOrDrone.falloffRange?.doubleValue?.takeIf { it != 0.0 }
        ?.let { add(falloffTooltipItem(it)) }
    // Drone groups get tracking speed, but signature radius and effect radius are added only for
    // modules.
    moduleOrDrone.trackingSpeed?.let { add(trackingSpeedTooltipItem(it.doubleValue)) }
    (moduleOrDrone as? Module)?.signatureRadius?.let { add(signatureRadiusTooltipItem(it.doubleValue)) }
    (moduleOrDrone as? Module)?.aoeRange?.let { add(aoeRangeTooltipItem(it.doubleValue)) }
}

private fun optimalTooltipItem(value: Double) =
    ValueWithDescription(asTooltipDistance(value), "optimal range")

private fun falloffTooltipItem(value: Double) =
    ValueWithDescription(asTooltipDistance(value), "falloff range")

private fun trackingSpeedTooltipItem(value: Double) =
    ValueWithDescription(value.asTrackingSpeed(), "tracking speed")

private fun signatureRadiusTooltipItem(value: Double) =
    ValueWithDescription(value.asDistance(), "signature radius")

private fun aoeRangeTooltipItem(value: Double) =
    ValueWithDescription(value.asDistance(), "effect radius")

private fun missileDisplayedRange(charge: Charge): TextAndTooltip {
    // Only reached after displayedModuleRange has checked that missileRange is non-null.
    val range = charge.missileRange!!
    val tooltipItems = buildList {
        // Probabilities are fractions, shown as percentages with one decimal.
        add(ValueWithDescription(asTooltipDistance(range.shortRange),
            "with ${asTooltipChance(range.shortProbability)} chance"))
        add(ValueWithDescription(asTooltipDistance(range.longRange),
            "with ${asTooltipChance(range.longProbability)} chance"))
        add(
            ValueWithDescription(asTooltipDistance(range.averageRange),
                "avg. flight distance")
        )
        // The remaining rows are added only when the charge has the value.
        charge.missileVelocity?.let {
            add(ValueWithDescription(it.doubleValue.asSpeed(), "flight velocity"))
        }
        charge.missileFlightTime?.let {
            // Flight time is held in milliseconds.
            add(ValueWithDescription(it.doubleValue.millisAsTimeSec(), "flight time"))
        }
        charge.missileExplosionRadius?.let {
            add(ValueWithDescription(it.doubleValue.asDistance(), "explosion radius"))
        }
        charge.missileExplosionVelocity?.let {
            add(ValueWithDescription(it.doubleValue.asSpeed(), "explosion velocity"))
        }
    }
    return TextAndTooltip(range.asString()) {
        ValueWithDescriptionTable(
            tooltipItems,
        )
    }
}

/**
 * Used for charges that give a single range value.
 */
private fun displayedRange(range: Double) =
    TextAndTooltip(range.asDistance()) {
        ValueWithDescriptionTable(
            ValueWithDescription(asTooltipDistance(range), "range")
        )
    }

private fun asTooltipDistance(value: Double) =
    value.asDistanceWithPrecision(1)

private fun asTooltipChance(value: Double) =
    value.fractionAsPercentage(1)

/**
 * The short range is truncated and the long range is rounded up, so the km interval covers both;
 * for example, 12345 and 20100 give 12 and ceil(20.1) = 21, which is "12–21 km" with a narrow
 * no-break space.
 */
private fun MissileRange.asString() =
    "${(shortRange / 1000).toInt()}–${ceil(longRange / 1000).toInt()}\u202fkm"
