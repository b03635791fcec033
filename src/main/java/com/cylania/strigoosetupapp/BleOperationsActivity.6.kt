package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BleOperationsActivity : AppCompatActivity(),View.OnClickListener {
    private var stateWaitingResponse = false
    private lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    // Sends the ASTRO configuration: the lumiere, power, horloge and zone settings in order.
    // Each step runs only if the previous ones succeeded; progress is reported after every sent step.
    private suspend fun setConfigAstro(): Boolean {
        // Values must print as whole numbers in -128..127, so 30 gives "1E" and -1 gives "FF";
        // null becomes "null" and fails to parse, and so does "2.0".
        fun hex(v: Any?): String = String.format("%02X", v.toString().toByte())
        var success = true
        var progression = 1
        val totalSteps = 14
        KyLog.i("Send ASTRO configuration...")
        // Stays set for the whole sequence and is cleared just before returning.
        stateWaitingResponse = true
        run {
            // 1) Lumière
            success = sendCmdWithRead("WR_FAD_TME","RD_FADE_TIME",hex(lumiereModel.lumiereData.value?.fadetime))
            // Integer percentage over 14 steps: step 1 reports 7, and the last step reports 100.
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =   sendCmdWithRead("WR_PWR_MOD","RD_PWR_MOD",hex(lumiereModel.lumiereData.value?.pwrmode))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =   sendCmdWithRead("WR_PWR_SLF","RD_PWR_SLF",hex(lumiereModel.lumiereData.value?.pwrslf))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =   sendCmdWithRead("WR_PWR_SHF","RD_PWR_SHF",hex(lumiereModel.lumiereData.value?.pwrshf))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            if (!moduleModel.isVersionGreater("1.2.3")) {
                // Older modules: write only, without reading the value back
                val cmd = "WR_PWR_DLF" + hex(lumiereModel.lumiereData.value?.pwrdlf)
                // This path leaves success unchanged, so the step always counts as passed.
                ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmd.toByteArray())
                delay(200)
            } else {
                success =   sendCmdWithRead("WR_PWR_DLF","RD_PWR_DLF",hex(lumiereModel.lumiereData.value?.pwrdlf))
            }
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            if (!moduleModel.isVersionGreater("1.2.3")) {
                val cmd = "WR_PWR_DHF" + hex(lumiereModel.lumiereData.value?.pwrdhf)
                ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmd.toByteArray())
                delay(200)
            } else {
                success =   sendCmdWithRead("WR_PWR_DHF","RD_PWR_DHF",hex(lumiereModel.lumiereData.value?.pwrdhf))
            }
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            // 2) Horloge
            success =   sendCmdWithRead("WR_SUN_RIS","RD_SUN_RIS",hex(horlogeModel.horlogeData.value?.sunriseOffset))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =   sendCmdWithRead("WR_SUN_SET","RD_SUN_SET",hex(horlogeModel.horlogeData.value?.sunsetOffset))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            // Heures de faible présence
            val startH = (horlogeModel.horlogeData.value?.startLowAttendance ?: 0.0).toInt()
            // Hours are stored as fractions, so 22.5 gives 22 h 30 and 7.75 gives 7 h 45; the
            // minutes are truncated.
            val startM = (((horlogeModel.horlogeData.value?.startLowAttendance ?: 0.0) - startH) * 60).toInt()
            success =   sendCmdWithRead("WR_HOR_LWF","RD_HOR_LWF",hex(startH))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =   sendCmdWithRead("WR_MIN_LWF","RD_MIN_LWF",hex(startM))
            updateProgress(progression * 100 / totalSteps); progression++
        }
        // The end hour is required even when an earlier step failed
        val endH = horlogeModel.horlogeData.value?.endLowAttendance?.toInt()!!
        val endM = (((horlogeModel.horlogeData.value?.endLowAttendance ?: 0.0) - endH) * 60).toInt()
        run {
            // Skips the rest if the first block stopped early.
            if (!success) return@run
            success =   sendCmdWithRead("WR_HOR_HIF","RD_HOR_HIF",hex(endH))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =  sendCmdWithRead("WR_MIN_HIF","RD_MIN_HIF",hex(endM))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            // The zone result does not change the overall success
            sendCmdWithRead("WR_FRA_ZON","RD_FRA_ZON", String.format("%02x", horlogeModel.horlogeData.value?.zone.toString().toByte()))
            updateProgress(progression * 100 / totalSteps); progression++
            success =    sendCmdWithRead("WR_TME_ZON","RD_TME_ZON", String.format("%02x", horlogeModel.horlogeData.value?.timeZone.toString().toByte()))
            updateProgress(progression * 100 / totalSteps)
        }
        // Extra settings are sent only when every earlier step succeeded.
        if (success) success = setExtraConfig()
        if (moduleModel.isVersionGreater("1.3.5") && success) {
            // The finish step is launched without waiting, so this function returns before it
            // completes.
            lifecycleScope.launch { launchConfigAstroFinish(this@BleOperationsActivity,success) }
        }
        stateWaitingResponse = false
        return success
    }
}
