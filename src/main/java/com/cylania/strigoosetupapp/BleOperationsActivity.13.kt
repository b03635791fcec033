package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Must be assigned before sendTalqLikeStrigoo110 runs, or the first write throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    /**
     * Builds three hex-text frames from the current LiveData values and sends them after a fixed
     * first frame. A missing value is encoded as 0. Signed offsets are masked to one byte, so -30
     * is sent as "E2". Hours are turned into seconds and printed as six hex digits, so 22 becomes
     * 79200 and is sent as "013560". A value above 0xFFFFFF keeps only its low 24 bits.
     */
    suspend fun sendTalqLikeStrigoo110(
        lumiereData: LiveData<LumiereData>,
        horlogeData: LiveData<HorlogeData>,
        moduleData: LiveData<ModuleData>
    ) {
        // Sunrise / sunset offsets
        val talqHorloge = "TALQ402000201" +
                "%02X".format((horlogeData.value?.sunriseOffset ?: 0) and 0xFF) +
                "%02X".format((horlogeData.value?.sunsetOffset ?: 0) and 0xFF)

        // Power levels with low attendance start / end times in seconds
        val tal1 = "TALQ4020006010300A8C0" +
                "%02X".format((lumiereData.value?.pwrshf ?: 0) and 0xFF) +
                "%06X".format(((horlogeData.value?.startLowAttendance?.times(3600))?.toInt() ?: 0) and 0xFFFFFF) +
                "%02X".format((lumiereData.value?.pwrslf ?: 0) and 0xFF) +
                "%06X".format(((horlogeData.value?.endLowAttendance?.times(3600))?.toInt() ?: 0) and 0xFFFFFF) +
                "%02X".format((lumiereData.value?.pwrshf ?: 0) and 0xFF)

        // Module profile: flash flag, dimming levels and low attendance times in seconds
        val talqModule = "TALQ4020007010303" +
                "%02X".format(if (moduleData.value?.enFlash == true) 1 else 0) +
                "00A8C0" +
                "%06X".format(((horlogeData.value?.startLowAttendance?.times(3600))?.toInt() ?: 0) and 0xFFFFFF) +
                "000000" +
                "%02X".format((lumiereData.value?.pwrdhf ?: 0) and 0xFF) +
                "%06X".format(((horlogeData.value?.startLowAttendance?.times(3600))?.toInt() ?: 0) and 0xFFFFFF) +
                "%06X".format(((horlogeData.value?.endLowAttendance?.times(3600))?.toInt() ?: 0) and 0xFFFFFF) +
                "000000" +
                "%02X".format((lumiereData.value?.pwrdlf ?: 0) and 0xFF) +
                "%06X".format(((horlogeData.value?.endLowAttendance?.times(3600))?.toInt() ?: 0) and 0xFFFFFF) +
                "00A8C0" +
                "000000" +
                "%02X".format((lumiereData.value?.pwrdhf ?: 0) and 0xFF)


        // Frames go out in this fixed order, with a 50 ms suspend after each write. Every frame is
        // ASCII, so toByteArray gives one byte per character.
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "TALQ107000564".toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, talqHorloge.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, tal1.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, talqModule.toByteArray())
        delay(50)

    }

    fun cmd_rd_net_key(param: ByteArray) {
    }

    fun cmd_rd_pwr_dhf(param: ByteArray) {
    }

    fun cmd_get_img(param: ByteArray) {
    }

    fun cmd_rd_pwr_dlf(param: ByteArray) {
    }

    fun cmd_get_config(param: ByteArray) {
    }

    fun cmd_wr_sn_l(param: ByteArray) {
    }

    fun cmd_wr_sn_r(param: ByteArray) {
    }

    fun cmd_wr_net_key(param: ByteArray) {
    }

    fun cmd_cfg_en_thread(param: ByteArray) {
    }

    fun cmd_cfg_ota_mode(param: ByteArray) {
    }

    fun cmd_cfg_wr_en_neighbour(param: ByteArray) {
    }

    fun cmd_rd_ip(param: ByteArray) {
    }

    fun cmd_empty(param: ByteArray) {
    }

    fun cmd_up_t(param: ByteArray) {
    }

    fun cmd_up_r(param: ByteArray) {
    }

    fun cmd_up_l(param: ByteArray) {
    }


    private enum class CharacteristicProperty {
        Readable,
        Writable,
        WritableWithoutResponse,
        Notifiable,
        Indicatable;

        val action
            get() = when (this) {
                Readable -> "Read"
                Writable -> "Write"
                WritableWithoutResponse -> "Write Without Response"
                Notifiable -> "Toggle Notifications"
                Indicatable -> "Toggle Indications"
            }
    }

}
