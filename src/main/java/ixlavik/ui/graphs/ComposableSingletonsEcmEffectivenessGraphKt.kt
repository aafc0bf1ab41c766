package ixlavik.ui.graphs

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import compose.widgets.GridScope

/**
 * Shared composable lambdas for the ECM effectiveness graph. The ECM row lambda casts its source
 * to EcmTarget and throws ClassCastException for any other GraphSource.
 */
object ComposableSingletonsEcmEffectivenessGraphKt {
    //region lambda-1
    /**
     * Row info cells that show nothing.
     */
    internal val emptyRowInfoCells: @Composable (GridScope.GridRowScope, GraphSource, Int) -> Unit = { _, _, _ ->
        // Nothing
    }
    //endregion

    //region lambda-2
    internal val sensorStrengthHeader: @Composable () -> Unit = {
        Text("Sensor Strength")
    }
    //endregion

    //region lambda-3
    /**
     * Row info cells of an ECM target.
     */
    internal val ecmTargetRowInfoCells: @Composable (GridScope.GridRowScope, GraphSource, Int) -> Unit = { rowScope, source, firstInfoColumnIndex ->
        EcmTargetRowInfoCells(rowScope, source as EcmTarget, firstInfoColumnIndex)
    }
    //endregion
}
