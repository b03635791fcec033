/*
 * Writes each command to wrAppRxCharacteristic 100 ms apart, updating progress, then clears
 * normalCfgOngoing and hides progress only once the extra-config pass has also finished.
 */
package com.cylania.strigoosetupapp

import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

suspend fun BleOperationsActivity.sendConfigAstroCommands(cmd: Array<String>) {
    var commandNumber = 0
    for (command in cmd) {
        commandNumber++
        KyLog.d("Send command: $command")
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            command.toByteArray()
        )
        delay(100)
        // Integer percent: with 3 commands, the second gives 2*100/3 = 66, and the last always
        // gives 100.
        updateProgress(commandNumber * 100 / cmd.size)
    }
    normalCfgOngoing = false
    if (!extraCfgOngoing) {
        hideProgress()
    }
}
