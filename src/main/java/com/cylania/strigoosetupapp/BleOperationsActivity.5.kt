package com.cylania.strigoosetupapp

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    // set while a BLE response is awaited
    private var stateWaitingResponse = false

    /**
     * Returns false without writing anything when setExtraConfig fails; otherwise returns whether
     * JSON_OK arrived.
     */
    private suspend fun setConfigStrigoo() : Boolean{

        stateWaitingResponse = true
        if (!setExtraConfig()) {
            stateWaitingResponse = false
            return false
        }
        stateWaitingResponse = false

        // Announces the upload before the JSON file is sent.
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            "Send_JSON".toByteArray()
        )

        delay(500L)

        showProgress(getString(R.string.upldImgStr))

        updateProgress(5)

        delay(500L)

        generateConfigJson("gen_config.json")
        sendJsonToStrigoo("gen_config.json")

        KyLog.d( "start waiting JSON_OK...")

        stateWaitingResponse = true
        val resultOk = waitAndCheckBleResponse("JSON_OK")
        stateWaitingResponse = false
        // Confirmation runs only after JSON_OK and only for modules above 1.3.5; it is launched
        // separately, so the return does not wait for it.
        if (moduleModel.isVersionGreater("1.3.5") && resultOk) {
            lifecycleScope.launch {
                applyStrigooConfirmation(this@BleOperationsActivity, resultOk)
            }
        }
        return resultOk
    }

}
