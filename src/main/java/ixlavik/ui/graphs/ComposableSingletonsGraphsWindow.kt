/*
 * Holds ready-made composable lambdas for a graphs window, each created once when the object
 * initializes, so every caller that reads a field gets the same lambda instance. Most fields adapt
 * a graph pane to a common (FitHandle) -> Unit shape, so a caller can pick any graph and invoke it
 * the same way with a fit. The remaining fields supply grid and row content: an empty per-row info
 * cell, an "Add fit" placeholder label, and a fit label pairing the ship icon with the fit name.
 */
package ixlavik.ui.graphs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import compose.widgets.GridScope

import ixlavik.IxlavikContext
import ixlavik.fits.FitHandle
import ixlavik.ui.Icons
import ixlavik.ui.IxlavikTheme
import ixlavik.ui.shortName

internal object `ComposableSingletons$GraphsWindowKt` {
  /**
   * Each graph field below just forwards its FitHandle to the matching pane, so swapping which
   * pane a graph shows only means changing the call inside its lambda.
   */
  internal val damageGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      DamageGraphPane(fitHandle)
  }

  internal val remoteRepairsGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      RemoteRepairsGraphPane(fitHandle)
  }

  internal val energyNeutralizationGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      EnergyNeutralizationGraphPane(fitHandle)
  }

  internal val ecmEffectivenessGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      EcmEffectivenessGraphPane(fitHandle)
  }

  internal val webificationGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      WebificationGraphPane(fitHandle)
  }

  internal val targetingRangeDampeningGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      TargetingRangeDampeningGraphPane(fitHandle)
  }

  internal val scanResolutionDampeningGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      ScanResolutionDampeningGraphPane(fitHandle)
  }

  internal val turretRangeDisruptionGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      TurretRangeDisruptionGraphPane(fitHandle)
  }

  internal val missileRangeDisruptionGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      MissileRangeDisruptionGraphPane(fitHandle)
  }

  internal val targetPaintingGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      TargetPaintingGraphPane(fitHandle)
  }

  internal val capacitorLevelGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      CapacitorLevelGraphPane(fitHandle)
  }

  internal val capacitorRegenerationGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      CapacitorRegenerationGraphPane(fitHandle)
  }

  internal val shieldRegenerationGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      ShieldRegenerationGraphPane(fitHandle)
  }

  internal val speedGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      SpeedGraphPane(fitHandle)
  }

  internal val distanceTravelledGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      DistanceTravelledGraphPane(fitHandle)
  }

  internal val lockTimeGraph: @Composable (FitHandle) -> Unit = { fitHandle: FitHandle ->
      LockTimeGraphPane(fitHandle)
  }

  // The generic effect graph doesn't depend on the fit
  internal val genericEffectGraph: @Composable (FitHandle) -> Unit = { _: FitHandle ->
      GenericEffectGraphPane()
  }

  // Emits no content for the row
  internal val emptyRowInfoCells:
      @Composable GridScope.GridRowScope.(GraphSource, Int) -> Unit =
      { _: GraphSource, _: Int -> }

  /**
   * ExtraLight weight sets the placeholder apart from real fit labels, which keep the current text
   * style unchanged; one line with ellipsis keeps it from wrapping in a narrow grid cell.
   */
  internal val addFitLabel: @Composable GridScope.GridCellScope.() -> Unit = {
      Text(
          text = "Add fit",
          style = LocalTextStyle.current.copy(fontWeight = FontWeight.ExtraLight),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
      )
  }

  /**
   * The String parameter is ignored; the label text comes only from the fit handle, so a fit named
   * "Brawler" shows "Brawler (" plus its ship type's shortName() plus ")".
   */
  internal val fitLabel: @Composable RowScope.(fitHandle: FitHandle, String) -> Unit =
      { fitHandle: FitHandle, _: String ->
          Row(
              modifier = Modifier,
              horizontalArrangement = Arrangement.spacedBy(IxlavikTheme.spacing.small),
              verticalAlignment = Alignment.CenterVertically
          ) {
              // One lookup by shipTypeId feeds both the icon and the text, so the two always
              // describe the same ship type.
              val shipType = IxlavikContext.eveData.shipType(fitHandle.shipTypeId)
              Icons.EveItemType(shipType, Modifier.size(IxlavikTheme.sizes.eveTypeIconSmall))
              // With maxLines = 1 and ellipsis, a long fit name is cut off rather than wrapped,
              // and the Row's small spacing keeps it apart from the icon.
              Text(
                  text = "${fitHandle.name} (${shipType.shortName()})",
                  style = LocalTextStyle.current,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 1,
              )
          }
      }
}
