package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Must be assigned before either send function runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    // Sends the TALQ command sequence over BLE, waiting 50 ms after each write.
    suspend fun sendTalqLikeAstro(lumiereData: LiveData<LumiereData>, horlogeData:LiveData<HorlogeData>,
                                  moduleData:LiveData<ModuleData>){
        // Masking to one byte sends a negative offset in two's complement, e.g. -30 becomes "E2";
        // a missing value sends "00".
        val valueOffsetSec = String.format("%02X",(horlogeData.value?.sunriseOffset?: 0) and 0xFF)
        val valueOffsetSes = String.format("%02X",(horlogeData.value?.sunsetOffset?: 0) and 0xFF)
        val cmdTalqOffset="TALQ402000201" + valueOffsetSec + valueOffsetSes
        val valueHsi = String.format("%02X",(lumiereData.value?.pwrshf?:0) and 0xFF)
        // Scaled by 3600, truncated to Int and kept to 24 bits (six hex digits), e.g. 22 gives
        // 79200 = "013560"; a missing value sends "000000".
        val valueHtm = String.format("%06X",((horlogeData.value?.startLowAttendance?.times(3600))?.toInt()?:0) and 0xFFFFFF)
        val valueLsi = String.format("%02X",(lumiereData.value?.pwrslf?:0) and 0xFF)
        val valueLtm = String.format("%06X",((horlogeData.value?.endLowAttendance?.times(3600))?.toInt()?:0) and 0xFFFFFF)
        // Prog3 reuses pwrshf, so its level always equals Prog1's.
        val valueHsi2 = String.format("%02X",(lumiereData.value?.pwrshf?:0) and 0xFF)
        val cmdTalqProg = "TALQ4020006010300A8C0" +
                valueHsi + valueHtm +   //Prog1
                valueLsi + valueLtm +   //Prog2
                valueHsi2    //Prog3
        // Only this sequence sends the closing command; sendTalqLikeStrigoo100 ends with the
        // timers command instead.
        val cmdTalqEndOfConfig = "TALQ402000701000000"
        val cmdTalqLedUsage = "TALQ107000564"
        // Each command goes out as ASCII text, so every hex digit costs one byte; the writes
        // follow this fixed order, spaced 50 ms apart.
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqLedUsage.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqOffset.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqProg.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqEndOfConfig.toByteArray())
        delay(50)
    }

    // Same sequence as sendTalqLikeAstro, but ends with the flash/timer command.
    suspend fun sendTalqLikeStrigoo100(lumiereData: LiveData<LumiereData>, horlogeData:LiveData<HorlogeData>,
                                       moduleData:LiveData<ModuleData>){
        val valueOffsetSec = String.format("%02X",(horlogeData.value?.sunriseOffset?: 0) and 0xFF)
        val valueOffsetSes = String.format("%02X",(horlogeData.value?.sunsetOffset?: 0) and 0xFF)
        val cmdTalqOffset="TALQ402000201" + valueOffsetSec + valueOffsetSes
        val valueHsi = String.format("%02X",(lumiereData.value?.pwrshf?:0) and 0xFF)
        val valueHtm = String.format("%06X",((horlogeData.value?.startLowAttendance?.times(3600))?.toInt()?:0) and 0xFFFFFF)
        val valueLsi = String.format("%02X",(lumiereData.value?.pwrslf?:0) and 0xFF)
        val valueLtm = String.format("%06X",((horlogeData.value?.endLowAttendance?.times(3600))?.toInt()?:0) and 0xFFFFFF)
        val valueHsi2 = String.format("%02X",(lumiereData.value?.pwrshf?:0) and 0xFF)
        val cmdTalqProg = "TALQ4020006010300A8C0" +
                valueHsi + valueHtm +   //Prog1
                valueLsi + valueLtm +   //Prog2
                valueHsi2    //Prog3
        // Sent as 01 only when enFlash is true; false or missing gives 00.
        val valueTimers = String.format("%02X",if(moduleData.value?.enFlash==true) 1 else 0)
        val valueTarget = String.format("%02X",lumiereData.value?.pwrdhf)
        val cmdTalqTimers = "TALQ4020007010103"+valueTimers+"00A8C000A8C0000000"+valueTarget
        val cmdTalqLedUsage = "TALQ107000564"
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqLedUsage.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqOffset.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqProg.toByteArray())
        delay(50)
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmdTalqTimers.toByteArray())
        delay(50)
    }
}
