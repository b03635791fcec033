/*
 * Suspending handler that writes the module's bleTmr setting over BLE and reports success or
 * failure to the user.
 */
package com.cylania.strigoosetupapp

import android.content.DialogInterface

// -----------------------------------------------------------------------
// Chiude il dialog, invia il valore corrente di bleTmr al modulo e mostra l'esito.
// -----------------------------------------------------------------------
suspend fun BleOperationsActivity.sureDisableBleTmr(dialog: DialogInterface) {
    dialog.dismiss()

    // The !! throws if moduleData holds no value yet.
    val bleTmrVal = moduleModel.moduleData.value!!.bleTmr
    // Keeps the low byte as two uppercase hex digits, e.g. 300 gives "2C".
    val valore = "%02X".format(bleTmrVal and 0xFF)

    val ris = sendCmdWithRead("WR_BLE_TMR", "RD_BLE_TMR",  valore)
    if (ris)
        showBottomMessage(
            MSG_INFO,
            getString(R.string.msgupldJsonOK)
        )
    else
        showBottomMessage(
            MSG_ERROR,
            getString(R.string.msgupldJsonKO)
        )

}
