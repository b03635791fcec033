package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Mutex to prevent concurrent access to the BLE module.
     */
    private val mutex = Mutex()

    /**
     * Indicates whether the app is waiting for a BLE response to sent BLE commands.
     */
    var stateWaitingResponse : Boolean = false

    /**
     * This characteristic is used to write commands to the BLE device.
     */
    lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    /**
     * Waits for a BLE response (notification) and checks if it matches the expected response.
     *
     * @param resp The expected response string from the BLE module.
     * @return `true` if the received response matches [resp] (ignoring case), `false` otherwise.
     */
    private suspend fun waitAndCheckBleResponse(resp: String): Boolean {
        var success : Boolean = false

        // No other BLE commands until this one is finished
        mutex.withLock {
            try {
                val rspData = withTimeout(20_000) { awaitBleResponse() }
                // Clean response and check with expected result
                val msg = byteArrayToStringUntilTerminator(rspData)
                KyLog.d("waitAndCheckBleResponse(): $msg$resp.")
                // Check if response is as expected
                success = msg.equals(String(resp.toByteArray(), Charsets.UTF_8), ignoreCase = true)
            } catch (e: Exception) {
                // keep success false
            }
        }
        return success
    }

    /**
     * Converts a byte array to a string by trimming the terminator (null, '\n', or '\r') and anything after it.
     *
     * @param data The byte array to convert.
     * @return The string representation of the byte array up to the terminator.
     */
    private fun byteArrayToStringUntilTerminator(data: ByteArray): String {
        // Find the index of the first occurrence of '\0', '\n', or '\r'
        val endIndex = data.indexOfFirst { it == 0.toByte() || it == '\n'.code.toByte() || it == '\r'.code.toByte() }

        // If a terminator is found, use the byte array up to that point
        val effectiveLength = if (endIndex == -1) data.size else endIndex

        // Convert to string up to the terminator
        return String(data, 0, effectiveLength, Charsets.UTF_8)
    }

    /**
     * Sends a write command followed by a read command to the BLE device and waits for confirmation.
     *
     * @param wrCmd The write command string.
     * @param rdCmd The read command string.
     * @param arg The parameter to append to the commands.
     * @return `true` if the read-back response matches the written parameter, `false` otherwise.
     */
    suspend fun sendCmdWithRead(wrCmd:String, rdCmd:String, arg:String) : Boolean {
        var success = false
        mutex.withLock {
            try {
                stateWaitingResponse = true
                val cmd = wrCmd + arg
                val rsp = rdCmd + arg
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    cmd.toByteArray(),
                )
                delay(200) // Short pause before sending the read command
                // Write the read command to the BLE device
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    rdCmd.toByteArray(),
                )
                // Wait for the response from the BLE device
                val rspData = withTimeout(5_000) { awaitBleResponse() }
                stateWaitingResponse = false
                // Clean response and check with expected result
                val msg = byteArrayToStringUntilTerminator(rspData).trimEnd()
                if (msg.equals(String(rsp.toByteArray(), Charsets.UTF_8).trimEnd(),true) == true) {
                    success = true
                    KyLog.d("Write param: cmd: $wrCmd, response: $msg$rsp.")
                } else {
                    KyLog.e("Error param: cmd: $wrCmd, response: $msg$rsp.")
                }
            } catch (e: TimeoutCancellationException) {
                stateWaitingResponse = false
                KyLog.e("sendCmdWithRead Timeout.")
            } catch (e: Exception) {
                stateWaitingResponse = false
                KyLog.e("sendCmdWithRead Exception.")
            }
        }
        return success
    }

    private var alertDialog: AlertDialog? = null

    /**
     * Shows or updates an alert dialog with the given title, message, positive button text, and positive action lambda.
     *
     * If the dialog is already created, its title, message, and button will be updated.
     *
     * @param title The dialog title.
     * @param message The dialog message.
     * @param positiveText The text for the positive button.
     * @param onPositive The action to perform when the positive button is clicked.
     */
    private fun showOrUpdateDialog(title: String, message: String, positiveText: String = "", onPositive: (() -> Unit)? = null) {
        if (alertDialog == null) {
            alertDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .create()
        }
        alertDialog?.apply {
            setTitle(title)
            setMessage(message)
            if (!isShowing) {
                show()
            }
            getButton(AlertDialog.BUTTON_POSITIVE).apply {
                text = positiveText
                setOnClickListener {
                    onPositive?.invoke()
                    dismiss()
                }
            }
        }
    }

    /**
     * Sends the TALQ-like configuration matching the product type of the connected module.
     * Unknown or missing products are ignored.
     */
    suspend fun sendTalqLikeConfig(lumiereData: LiveData<LumiereData?>, horlogeData: LiveData<HorlogeData?>, moduleData: LiveData<ModuleData?> ) {
        val product = moduleData.value?.product
        when (product) {
            "ASTRO" -> sendTalqLikeAstro(lumiereData, horlogeData, moduleData)
            "STRIGOO_110" -> sendTalqLikeStrigoo110(lumiereData, horlogeData, moduleData)
            "STRIGOO_100" -> sendTalqLikeStrigoo100(lumiereData, horlogeData, moduleData)
        }
    }

}
