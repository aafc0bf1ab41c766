/*
 * Starts the desktop application. It reads the fits file named by the first argument, then opens
 * one window that lists each fit with its ship name and fit editor, and a second window for
 * graphs. Closing either window exits the whole application.
 */
package ixlavik

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.*
import eve.data.EveData
import ixlavik.fits.readFits
import ixlavik.ui.fiteditor.FitEditor
import ixlavik.ui.graphs.GraphsWindow
import java.io.File

object IxlavikContext {
    /**
     * Loaded once, when the object is first used; a missing resource fails on the !!.
     */
    val eveData = EveData(javaClass.getResource("/eve-data.tsv")!!.readText())
}

fun main(args: Array<String>) {
    val fits = readFits(File(args[0]).readText())
    application {
        Window(::exitApplication, title = "Ixlavik") {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                fits.forEach {
                    Text("${it.name} (${IxlavikContext.eveData.shipType(it.shipTypeId).name})", Modifier.padding(top = 16.dp))
                    FitEditor(it)
                }
            }
        }
        Window(::exitApplication, title = "Graphs") { GraphsWindow(fits) }
    }
}
