package com.cylania.strigoosetupapp

import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

/**
 * Sends the given BLE commands to the module to get information about it.
 *
 */
suspend fun BleOperationsActivity.sendProductInfoCommands(cmd: Array<String>) {
    for (command in cmd) {
        KyLog.d("BLE: Send command: $command")
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            command.toByteArray()
        )
        // This is the shortest pause of the senders, and no progress is shown for these queries.
        delay(10)
    }
}
