package com.cylania.strigoosetupapp

import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

/**
 * Sends the given BLE commands to the module, one every 50 ms.
 * To be used when the mode should be changed.
 *
 */
suspend fun BleOperationsActivity.sendConfigModeCommands(cmd: Array<String>) {
    for (command in cmd) {
        KyLog.d("Send command: $command")
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            command.toByteArray()
        )
        // Unlike the other senders, this one reports no progress and clears no flag.
        delay(50)
    }
}
