/*
 * Wraps item attributes as nullable properties of modules, drone groups and charges, and derives a
 * missile's range from its charge. A property is null whenever the type lacks that attribute, so
 * callers must handle absent values.
 */
package ixlavik.fitting

import eve.data.*
import kotlin.math.*

class AttributeProperty(val doubleValue: Double)

/**
 * Returns null when the attribute is absent, rather than a default.
 */
private fun EveItemType.property(name: String) = this[name]?.let(::AttributeProperty)

open class ModuleOrDrone<T : EveItemType>(val type: T) {
    val optimalRange = type.property("optimalRange")
    val falloffRange = type.property("falloffRange")
    val trackingSpeed = type.property("trackingSpeed")
}

class Module(type: EveItemType, val loadedCharge: Charge?) : ModuleOrDrone<EveItemType>(type) {
    val signatureRadius = type.property("signatureRadius")
    val aoeRange = type.property("aoeRange")
}

class DroneGroup(type: EveItemType, val size: Int) : ModuleOrDrone<EveItemType>(type) {
    val mwdSpeed = type.property("mwdSpeed")
}

class Charge(val type: EveItemType) {
    val missileVelocity = type.property("missileVelocity")
    val missileFlightTime = type.property("missileFlightTime")
    val missileExplosionRadius = type.property("missileExplosionRadius")
    val missileExplosionVelocity = type.property("missileExplosionVelocity")
    val warpDisruptionRange = type.property("warpDisruptionRange")
    val stasisWebificationRange = type.property("stasisWebificationRange")
    val baseScanRange = type.property("baseScanRange")
    /**
     * Present only when both flight time and velocity are present; flight time is stored in
     * milliseconds and is passed on in seconds.
     */
    val missileRange = missileFlightTime?.let { missileVelocity?.doubleValue?.let { v -> MissileRange(v, it.doubleValue / 1000) } }
}

/** Missiles fly whole one-second ticks: floor(t) of them, or ceil(t) with the chance t − floor(t). */
class MissileRange(velocity: Double, flightTime: Double) {
    /**
     * Example: 1000 m/s for 2.5 s gives 2000 m or 3000 m, each with chance 0.5, and an average of
     * 2500 m.
     */
    val shortRange = velocity * floor(flightTime)
    val longRange = velocity * ceil(flightTime)
    val longProbability = flightTime - floor(flightTime)
    val shortProbability = 1 - longProbability
    val averageRange = velocity * flightTime
}
