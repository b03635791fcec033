package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import com.cylania.strigoosetupapp.databinding.ActivityBleOperationsBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityBleOperationsBinding
    internal lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    private lateinit var btnSetConfig: Button
    private lateinit var imgStrgVers: ImageView

    private lateinit var progressBar: ProgressBar

    private var flag_fake_get_length = false
    private var received_get_length = false

    // Read mode
    fun cmd_rd_mode(param: ByteArray){
        // Each field arrives as ASCII hex digits after index 0. Character.getNumericValue maps
        // '0'-'9' to 0-9 and 'A'-'F' or 'a'-'f' to 10-15, so "07" gives 0*16+7 = 7.
        val val_h = Character.getNumericValue(param[1].toInt())
        val val_l = Character.getNumericValue(param[2].toInt())

        val i = val_h * 16 + val_l

        // Any value other than 6, 7 or 8 leaves moduleModel.mode unchanged.
        when(i){
            6 -> {
                moduleModel.mode = 1 // astro
                KyLog.d(">>> Astro Mode")
            }
            7 -> {
                KyLog.d(">>> Config Mode")
                moduleModel.mode = 2 // config
            }
            8 -> {
                KyLog.d(">>> Config Mode BLE")
                moduleModel.mode = 3  // config BLE
            }
        }

        KyLog.d("RD_MODE $param")

        lifecycleScope.launch {

            // STRIGOO cameras: send Get_Length until it is answered (at most 10 tries) before reading the config
            if ((moduleModel.moduleData.value?.product ?: "") == "STRIGOO_100" || (moduleModel.moduleData.value?.product ?: "") == "STRIGOO_110") {

                // flag_fake_get_length stays true only while this loop runs. received_get_length
                // is reset so an answer from an earlier round cannot end the loop at once.
                flag_fake_get_length = true
                received_get_length = false

                // At most 10 writes, 3 s apart, so the wait is at most about 30 s. The bar goes 0,
                // 10, ... 90 and never shows 100.
                for (i in 0..9) {
                    val dataToSend = "Get_Length\n".toByteArray(Charsets.UTF_8)
                    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, dataToSend)

                    showProgress("Waiting camera...")
                    updateProgress(i * 100 / 10)
                    delay(3000) // delay three seconds between each

                    // This is checked after the delay, so even a quick answer costs one full 3 s
                    // wait.
                    if (received_get_length == true) break
                }
                        hideProgress()

            } else delay(2000)

            flag_fake_get_length = false

            // The config is requested whether or not Get_Length was ever answered.
            handleBtnGetConfig()

        }
        KyLog.d("RD_MODE")
    }

    // Read Position
    fun cmd_rd_pos(param: ByteArray){
        // todo
        KyLog.d("TODO RD_POS")
    }

    // Read serial number
    fun cmd_rd_sn(param: ByteArray){

        // This is the index of the first 0x00 byte, or -1 if there is none.
        var end = param.indexOf(0)

        // no terminating 0x00: use the whole array
        if(end == -1) {
            end = param.size
        }

        // The serial is bytes 1 until end, so 1 to 16 characters. A 0 at index 1, or more than 17
        // bytes with no 0, stores an empty SN.
        if (end > 1 && end <= 17) {
            val serial = param.sliceArray(1 until end)
            val ascii = String(serial, Charsets.UTF_8)
            KyLog.d("cmd_rd_sn: $end - $ascii")
            moduleModel.SN = ascii
        } else {
            KyLog.d("cmd_rd_sn: empty serial number $end")
            moduleModel.SN = ""
        }

        KyLog.d("Read Serial Number: $param")
    }

    // Read VBAT / 1000 => Volt
    fun cmd_rd_vbat(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = val1_h * 16 + val1_l

        val val2_h = Character.getNumericValue(param[3].toInt())
        val val2_l = Character.getNumericValue(param[4].toInt())
        val hexValue_2 = val2_h * 16 + val2_l

        // Four hex digits, high byte first, in thousandths of a volt: "0E74" gives 14*256+116 =
        // 3700, so 3.7 V.
        val v = (hexValue_1 shl 8) + hexValue_2

        val batteryLevel = v.toFloat() / 1000

        moduleModel.VBAT = batteryLevel
        KyLog.d("Read VBAT: $param")
    }

    // Read GPS status
    fun cmd_rd_gps(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = val1_h * 16 + val1_l

        // This is kept as text, for example 10 gives "0x0A".
        val v = String.format("0x%02X", hexValue_1)

        moduleModel.GPS = v
    }

    // Read Firmware version
    fun cmd_versfw(param: ByteArray){
        var v = ""

        // A leading '0' digit marks a plain version "v%d.%d.%d" read from indices 1-6. Any other
        // first byte is taken as a letter prefix and the three pairs shift to indices 2-7.
        if(param[1] == '0'.code.toByte()) {
            val val1_h = Character.getNumericValue(param[1].toInt())
            val val1_l = Character.getNumericValue(param[2].toInt())
            val hexValue_1 = val1_h * 16 + val1_l

            val val2_h = Character.getNumericValue(param[3].toInt())
            val val2_l = Character.getNumericValue(param[4].toInt())
            val hexValue_2 = val2_h * 16 + val2_l

            val val3_h = Character.getNumericValue(param[5].toInt())
            val val3_l = Character.getNumericValue(param[6].toInt())
            val hexValue_3 = val3_h * 16 + val3_l

            // For example "010203" gives "v1.2.3".
            v = String.format("v%d.%d.%d", hexValue_1, hexValue_2, hexValue_3)
        } else {
            val lettre = param[1]

            val val1_h = Character.getNumericValue(param[2].toInt())
            val val1_l = Character.getNumericValue(param[3].toInt())
            val hexValue_1 = val1_h * 16 + val1_l

            val val2_h = Character.getNumericValue(param[4].toInt())
            val val2_l = Character.getNumericValue(param[5].toInt())
            val hexValue_2 = val2_h * 16 + val2_l

            val val3_h = Character.getNumericValue(param[6].toInt())
            val val3_l = Character.getNumericValue(param[7].toInt())
            val hexValue_3 = val3_h * 16 + val3_l

            v = String.format("v%c%d.%d.%d",lettre, hexValue_1, hexValue_2, hexValue_3)
        }

        moduleModel.versFw = v

        KyLog.d("Read Vers FW: $param")
    }

    // Ping Camera type
    fun cmd_ping(param: ByteArray) {

        // This touches views, so it runs on the UI thread.
        runOnUiThread {
            val data = extractUntilNewline(param)

            val ascii = String(data, Charsets.UTF_8)
            KyLog.d("Command: $ascii")

            // A reply naming no known product leaves the logo, product and buttons as they were.
            if (ascii.contains("STRIGOO_110")) {
                imgStrgVers.setImageResource(R.drawable.logo_strigoo_110)
                moduleModel.product = "STRIGOO_110"
                binding.btnGetConfig.visibility = View.VISIBLE
                binding.btnSetConfig.visibility = View.VISIBLE
                binding.btnLire.visibility = View.VISIBLE
            } else if (ascii.contains("STRIGOO_100")) {
                imgStrgVers.setImageResource(R.drawable.logo_strigoo_r)
                moduleModel.product = "STRIGOO_100"
                binding.btnGetConfig.visibility = View.VISIBLE
                binding.btnSetConfig.visibility = View.VISIBLE
                binding.btnLire.visibility = View.VISIBLE
            } else if (ascii.contains("ASTRO")) {
                imgStrgVers.setImageResource(R.drawable.logo_astro)
                moduleModel.product = "ASTRO"
                binding.btnGetConfig.visibility = View.VISIBLE
                binding.btnSetConfig.visibility = View.VISIBLE
                binding.btnLire.visibility = View.GONE
            }
        }
    }

    // Read SLF power
    fun cmd_rd_pwr_slf(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        // toByte() makes values above 0x7F negative: "FF" gives -1, "80" gives -128.
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.pwrSLF = hexValue_1
    }

    // Read SHF power
    fun cmd_rd_pwr_shf(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.pwrSHF = hexValue_1
    }

    // Read start low attendance hours
    fun cmd_rd_hor_lwf(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        // Only the whole hour is replaced and the fraction (minutes) is kept: 21.5 with "16" gives
        // 22.5. Nothing is stored while startLowAttendance is null.
        horlogeModel.horlogeData.value?.startLowAttendance?.let { horlogeData ->
            val horloge = horlogeData - horlogeData.toInt() + hexValue_1
            horlogeModel.startLowAtt = horloge.toDouble()
        }
    }

    // Read start attendance minutes
    fun cmd_rd_min_lwf(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        val startLowAttendance = horlogeModel.horlogeData.value?.startLowAttendance
        val horlogeHrs = startLowAttendance?.toInt()

        // The hour is kept and the fraction becomes minutes/60: 21.25 with "1E" (30) gives 21.5.
        // Nothing is stored while startLowAttendance is null.
        startLowAttendance?.let { horlogeData ->
            val value = if (horlogeHrs != null) (horlogeHrs + hexValue_1/60.0) else horlogeData
            horlogeModel.startLowAtt = value.toDouble()
        }
    }

    // Read end attendance hours
    fun cmd_hor_hif(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        // Same rule as the start hour: the fraction is kept and the hour is replaced, and a null
        // endLowAttendance stores nothing.
        horlogeModel.horlogeData.value?.endLowAttendance?.let { horlogeData ->
            val horloge = horlogeData - horlogeData.toInt() + hexValue_1
            horlogeModel.endLowAtt = horloge.toDouble()
        }
    }

    // Read end attendance minutes
    fun cmd_min_hif(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        val endLowAttendance = horlogeModel.horlogeData.value?.endLowAttendance
        val horlogeHrs = endLowAttendance?.toInt()

        // The hour is kept and the fraction becomes minutes/60. A null endLowAttendance stores
        // nothing.
        endLowAttendance?.let { horlogeData ->
            val value = if (horlogeHrs != null) horlogeHrs + hexValue_1/60.0 else horlogeData
            horlogeModel.endLowAtt = value.toDouble()
        }
    }

    // Read sunset offset
    fun cmd_rd_sunset(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        // Stored as a signed byte, so "FE" becomes -2.
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.sunsetOff = hexValue_1
    }

    // Read sunrise offset
    fun cmd_rd_sunrise(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.sunriseOff = hexValue_1
    }

    // Read Power Mode
    fun cmd_rd_pwr_mode(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.pwrMode = hexValue_1
    }

    // Read Fadetime
    fun cmd_rd_fadetime(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.fadetime = hexValue_1
    }

    // Read francezone
    fun cmd_rd_francezone(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.franceZone = hexValue_1
    }

    // Read Timezone
    fun cmd_rd_timezone(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.timezone = hexValue_1
    }

    // Read seasonal
    fun cmd_rd_seasonal(param: ByteArray){

        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel._seasonal = hexValue_1

        progressBar.visibility = View.GONE
    }

    // Read Ble timer
    fun cmd_ble_tmr(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        // Unlike the other fields this stays an Int, so it ranges 0-255 and is never negative.
        val hexValue = (val1_h * 16 + val1_l)

        moduleModel.bleTmr = hexValue
        KyLog.d("cmd_ble_tmr() : $hexValue")
    }
}
