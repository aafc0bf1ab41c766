package ixlavik.ui.graphs

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import compose.widgets.GridScope

/**
 * Shared composable lambdas for the damage graph. The damage-target row lambda casts its source to
 * DamageTarget, so it must only receive DamageTarget rows. Any other GraphSource throws
 * ClassCastException.
 */
object ComposableSingletonsDamageGraphKt {
    //region lambda-1
    /**
     * Row info cells that show nothing.
     */
    internal val emptyRowInfoCells: @Composable (GridScope.GridRowScope, GraphSource, Int) -> Unit = { _, _, _ ->
    }
    //endregion

    //region lambda-2
    /**
     * Row info cells of a damage target.
     */
    internal val damageTargetRowInfoCells: @Composable (GridScope.GridRowScope, GraphSource, Int) -> Unit = { rowScope, source, firstInfoColumnIndex ->
        DamageTargetRowInfoCells(rowScope, source as DamageTarget, firstInfoColumnIndex)
    }
    //endregion

    //region lambda-3
    /**
     * The "Signature Radius" label.
     */
    internal val signatureRadiusHeader: @Composable () -> Unit = {
        Text("Signature Radius")
    }
    //endregion

    //region lambda-4
    /**
     * The "Max. Velocity" label.
     */
    internal val maxVelocityHeader: @Composable () -> Unit = {
        Text("Max. Velocity")
    }
    //endregion
}
