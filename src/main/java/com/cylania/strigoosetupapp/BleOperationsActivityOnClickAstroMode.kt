package com.cylania.strigoosetupapp

import android.content.DialogInterface
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

// ---------------------------------------------------------------------
//                     E V E N T   H A N D L E R S
// ---------------------------------------------------------------------

/**
 * Method to handle behaviour when the user selects to change the module operating mode to
 * astro mode: sends the command, closes the dialog and tears down the connection.
 *
 */
suspend fun BleOperationsActivity.sendAstroModeAndTeardown(dialog: DialogInterface) {
    ConnectionManager.writeCharacteristic(
        device,
        wrAppRxCharacteristic,
        "ASTRO_MODE".toByteArray()
    )
    // The pause lets the astro mode write go out before the dialog closes and the connection is
    // torn down.
    delay(200)
    dialog.dismiss()
    ConnectionManager.teardownConnection(device)
}
