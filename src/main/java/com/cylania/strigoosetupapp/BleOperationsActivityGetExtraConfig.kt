/*
 * Writes each extra command to wrAppRxCharacteristic 50 ms apart, updating the progress
 * percentage.
 */
package com.cylania.strigoosetupapp

import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

/**
 * Sends the given extra BLE commands to the module.
 *
 */
suspend fun BleOperationsActivity.sendExtraConfigCommands(cmd: Array<String>) {
    var commandNumber = 0
    for (command in cmd) {
        commandNumber++
        KyLog.d("Send command: $command")
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            command.toByteArray()
        )
        delay(50)
        updateProgress(commandNumber * 100 / cmd.size)
    }
    // Both passes report to the same progress display, so it is hidden only after normalCfgOngoing
    // has also been cleared.
    extraCfgOngoing = false
    if (!normalCfgOngoing) {
        hideProgress()
    }
}
