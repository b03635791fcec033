package com.cylania.strigoosetupapp

import android.content.DialogInterface
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

// Method to handle behaviour when the user enters the module PIN-code and presses OK

suspend fun BleOperationsActivity.sendBlePinCodeWithConfirm(dialog: DialogInterface) {
    // The formatted timer value is computed but not sent
    val hrs = String.format("%02X", moduleModel.moduleData.value!!.bleTmr and 0xFF)
    // The PIN follows the PINCODE prefix directly, with no separator.
    val command = "PINCODE" + moduleModel.moduleData.value?.pinCode

    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, command.toByteArray())
    // The dialog closes only after this pause that follows the write.
    delay(200)

    dialog.dismiss()

}
