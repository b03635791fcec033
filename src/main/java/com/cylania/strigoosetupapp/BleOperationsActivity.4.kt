package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// This file shows part 4 of 13 of the BleOperationsActivity class. This part covers switching the
// module between modes, sending the time, and reading back the configuration. It uses these members,
// declared in other parts:
//   val moduleModel: ModuleModel
//   val device: BluetoothDevice
//   fun updateProgress(value: Int)
//   fun sendBleParamWithConfirm()
//   fun sendBlePinCodeWithConfirm()
//   suspend fun sendCmdWithRead(wrCmd: String, rdCmd: String, arg: String): Boolean
class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var progressBar: ProgressBar
    private lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    fun sendModeNormal() {
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            "ASTRO_MODE".toByteArray()
        )
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "RD_MODE".toByteArray())
    }

    fun sendModeConfig() {
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "CMD_MODE".toByteArray())
        getConfigAstro()
        progressBar.visibility = View.VISIBLE
    }

    fun sendTimeToStrigoo(msg: String) {
        // Runs in lifecycleScope, so the readback is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            ConnectionManager.writeCharacteristic(
                device,
                wrAppRxCharacteristic,
                msg.toByteArray()
            )
            // Waits 1 s after writing the time before asking for it back with RDTIME.
            delay(1000)
            ConnectionManager.writeCharacteristic(
                device,
                wrAppRxCharacteristic,
                "RDTIME".toByteArray()
            )
            progressBar.visibility = View.GONE
            KyLog.d("Send: $msg")
        }
    }


    fun getModeAstroDelayed() {
        // Runs on the main thread 2 s later, outside lifecycleScope.
        Handler(Looper.getMainLooper()).postDelayed({ getConfigAstro() }, 2000)
    }

    private fun getConfigAstro() {
        val ss = arrayOf<String>(
            "RDTIME", "RD_POS", "RD_SN", "RD_VBAT", "RD_GPS", "RD_VERSFW", "RD_PWR_SLF", "RD_PWR_SHF",
            "RD_HOR_LWF", "RD_MIN_LWF", "RD_HOR_HIF", "RD_MIN_HIF", "RD_SUN_SET", "RD_SUN_RIS",
            "RD_PWR_MOD", "RD_FADE_TIME", "RD_FRA_ZON", "RD_TME_ZON", "RD_SEA_TCH"
        )
        lifecycleScope.launch { configAstroRoutine(ss, this@BleOperationsActivity) }
    }

    private suspend fun setExtraConfig(): Boolean {
        sendBleParamWithConfirm()
        sendBlePinCodeWithConfirm()
        // Firmware up to 1.2.6 gets only the param and PIN code writes and always reports success.
        if (!moduleModel.isVersionGreater("1.2.6")) {
            return true
        }

        var res = false
        val total = 6

        // Thread enable
        if (moduleModel.moduleData.value?.en_thread == true) {
            res = sendCmdWithRead("EN_THREAD", "RD_THREAD", "1")
        } else {
            res = sendCmdWithRead("EN_THREAD", "RD_THREAD", "0")
        }
        // Progress uses integer division over 6 steps: 16, 33, 50, 66, 83, 100. When firmware is
        // not newer than 1.3.2, the ident and flash step is skipped, so cnt stays 3 and the last
        // value sent is 83.
        updateProgress(1 * 100 / total)

        // Neighbours are only enabled when the thread write succeeded
        if (res && moduleModel.moduleData.value?.en_neigbours == true) {
            res = sendCmdWithRead("WR_EN_NBR", "RD_EN_NBR", "1")
        } else {
            // Runs with "0" whenever the thread write failed, whatever the setting, and its result
            // replaces the thread result.
            res = sendCmdWithRead("WR_EN_NBR", "RD_EN_NBR", "0")
        }
        updateProgress(2 * 100 / total)

        // Ident and flash settings, only for firmware newer than 1.3.2
        var cnt = 3
        if (moduleModel.isVersionGreater("1.3.2")) {
            if (res) {
                if (moduleModel.moduleData.value?.enIdent == true) {
                    res = sendCmdWithRead("WR_IDENT", "RD_IDENT", "1")
                } else {
                    res = sendCmdWithRead("WR_IDENT", "RD_IDENT", "0")
                }
            }
            updateProgress(cnt * 100 / total)
            cnt++

            if (res) {
                if (moduleModel.moduleData.value?.enFlash == true) {
                    res = sendCmdWithRead("WR_FLASH1", "RD_FLASH1", "1")
                } else {
                    if (moduleModel.isVersionGreater("1.3.3")) {
                        res = sendCmdWithRead("WR_FLASH1", "RD_FLASH1", "0")
                    } else {
                        // On firmware up to 1.3.3 with flash disabled, a different command pair is
                        // written with "1" instead of WR_FLASH1 with "0".
                        res = sendCmdWithRead("WR_FLASH0", "RD_FLASH0", "1")
                    }
                }
            }
            if (!moduleModel.isVersionGreater("1.3.3")) {
                res = true // up to 1.3.3 the flash result is not checked
            }
        }

        // From here any failed write returns false at once and skips the remaining serial-number
        // steps.
        updateProgress(cnt * 100 / total)
        cnt++
        if (!res) return res

        // The neighbours' serial numbers are only sent when neighbours are enabled
        if (moduleModel.moduleData.value?.en_neigbours != true) {
            return res
        }
        // If moduleData holds no value, toString() on the null sends the text "null".
        res = sendCmdWithRead("R_WR_SN", "R_RD_SN", moduleModel.moduleData.value?.rightSn.toString())
        updateProgress(cnt * 100 / total)
        cnt++
        if (!res) return res
        res = sendCmdWithRead("L_WR_SN", "L_RD_SN", moduleModel.moduleData.value?.leftSn.toString())
        updateProgress(cnt * 100 / total)
        return res
    }


    private fun getExtraConfig() {
        val ss = arrayOf<String>(
            "R_RD_SN", "L_RD_SN", "RD_THREAD", "RD_EN_NBR", "RD_FLASH1", "RD_BLE_TMR",
            "RD_IDENT"
        )
        lifecycleScope.launch {
            extraConfigRoutine(ss, this@BleOperationsActivity)
        }
    }
}
