package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.graphics.BitmapFactory
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    internal var MSG_INFO: Int = 1
    internal val MSG_ERROR: Int = 0

    // Generic BLE operations
    internal lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    // Data Download params
    private var imgArray = ByteArray(300*1024) // Max. size for bitmap 300KB
    /**
     * Stays true while more image packets are expected.
     */
    private var stateWaitingImg: Boolean = false
    private var nbXferRcvData:Int = 0 // Number of bytes received from Strigoo
    private var remainingXferRcvData:Int = 0 // Number of bytes remaining to receive from Strigoo
    private var totalXferRcvExpected:Int = 0 // Total number of bytes expected from Strigoo
    /**
     * Reset to 0 after each OK acknowledgement.
     */
    private var partialXferRcvData = 0 // Number of bytes received from last portion of data (1000)
    private var chksumXferRcvData = "" // Hex checksum


    /**
     * Sends a file from filesDir as a ":SEND<size>" header followed by 100-byte chunks. Each write
     * is followed by a 400 ms pause.
     */
    fun sendJsonToStrigoo(filename: String){
        val file = File(this.filesDir, filename)
        val fileContent = file.readBytes()
        val chunkSize = 100
        val chunks = fileContent.toList().chunked(chunkSize)
        val chunksNum = chunks.size
        var sentBytes = 0
        val fileSize = file.length()

        val command :String = ":SEND" + fileSize.toString() + "\n"
        lifecycleScope.launch {

            ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, command.toByteArray())
            delay(400)
            for (chunk in chunks) {

                sentBytes += chunk.size
                // fileSize is a Long. For a 250-byte file the progress goes 40, 80, 100.
                val perc = (sentBytes*100)/fileSize
                updateProgress(perc.toInt())
                ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, chunk.toByteArray() )
                delay(400)
            }
        }

    }

    fun generateConfigJson(filename:String) {
        val data_format="yyyyMMdd_HHmmss"
        val sdf = SimpleDateFormat(data_format, Locale.getDefault())
        val commentaire = "Generated thanks StrigooSetupApp V4.0:  " + sdf.format(Date())

        jsonModel.updateCommentaire(commentaire)

        val img_props = imageModel.imageData.value

        img_props?.let { jsonModel.updateExcludedZone(it.exclCells) }
        img_props?.let { jsonModel.updateCropPosition(img_props.offsetPos) }

        val lum_props = lumiereModel.lumiereData.value

        lum_props?.let { jsonModel.updateDetection(it.drv) }
        lum_props?.let { jsonModel.updateDHF(it.pwrdhf) }
        lum_props?.let { jsonModel.updateDLF(it.pwrdlf) }
        lum_props?.let { jsonModel.updateSHF(it.pwrshf) }
        lum_props?.let { jsonModel.updateSLF(it.pwrslf) }
        lum_props?.let { jsonModel.updatePowerMode(it.pwrmode) }

        val horloge_props = horlogeModel.horlogeData.value
        horloge_props?.let { jsonModel.updateSunrise(it.sunriseOffset) }
        horloge_props?.let { jsonModel.updateSunset(it.sunsetOffset) }

        // Trick to convert fractional hour value to minutes
        val startLF = horlogeModel.horlogeData.value!!.startLowAttendance.toInt()
        // Splits a fractional hour into hours and minutes. 22.5 gives 22 h and 0.5*60 = 30 min.
        // toInt truncates, so 22.999 gives 59 min.
        val startLFDec = (horlogeModel.horlogeData.value?.startLowAttendance ?: 0.0) - startLF.toDouble()
        val minutesLF = (startLFDec * 60).toInt()

        // Same split for the end of the low attendance period.
        val endLF = horlogeModel.horlogeData.value!!.endLowAttendance.toInt()
        val endLFDec = (horlogeModel.horlogeData.value?.endLowAttendance ?: 0.0) - endLF.toDouble()
        val minutesHF = (endLFDec * 60).toInt()

        jsonModel.updateHLF(startLF) // Hour
        jsonModel.updateMLF(minutesLF) // Minute

        jsonModel.updateHIF(endLF) // Hour
        jsonModel.updateMIF(minutesHF) // Minute

        horloge_props?.let { jsonModel.updateFranceZone(it.zone) }
        horloge_props?.let { jsonModel.updateTimeZone(it.timeZone) }
        // Seasonal time is on when there is no clock data or seasonal equals 1.
        jsonModel.updateSeasonal((horloge_props?.seasonal ?: 1) == 1)
        jsonModel.updateLogDetect(false)

        val modul_props = moduleModel.moduleData.value
        modul_props?.let { jsonModel.updateLogImage(it.log_image) }

        lum_props?.let { jsonModel.updateFadeTime(it.fadetime) }

        modul_props?.let { jsonModel.updateProduct(it.product) }
        lum_props?.let { jsonModel.updateHeight(it.ptHeight) }

        if (jsonModel.jsonData.value==null) KyLog.d("JSON NULL!!!")

        val file = File(this.filesDir, filename)

        // encodeDefaults writes every field, including those still at their default value.
        val jsonParser = Json { prettyPrint = false; encodeDefaults = true }

        // Copie finale du JSON
        jsonModel.jsonData.value?.let { json ->
            val new_text = jsonParser.encodeToString(JsonRoot.serializer(), json)
            KyLog.d(new_text)
            file.writeText(new_text)
            KyLog.d("Write JSON to file.")
        }

    }

    /**
     * Handles one notification of an image download. Payload bytes come 100 at a time into
     * imgArray. If remaining starts at 250, packets copy 100, 100 and then 50 bytes.
     */
    fun processStreamFromStrigoo(param: ByteArray) {

        KyLog.d("Partial: $partialXferRcvData, recvd: $nbXferRcvData, remianing: $remainingXferRcvData, req: $totalXferRcvExpected")
        // A transfer under 100 bytes arrives in one packet written at offset 0. Larger ones append
        // at the running count.
        val copyOffset = if (totalXferRcvExpected<100) 0 else nbXferRcvData
        val copyLength = when {
            totalXferRcvExpected<100 -> totalXferRcvExpected
            remainingXferRcvData<100 -> remainingXferRcvData
            else -> 100
        }
        // Checked before any copy so copyInto cannot throw. On failure the device gets KO and the
        // transfer state is cleared. The toLong keeps offset plus length from overflowing Int.
        if (totalXferRcvExpected < 0 || totalXferRcvExpected > imgArray.size ||
            copyLength < 0 || copyLength > param.size ||
            copyOffset < 0 || copyOffset.toLong() + copyLength > imgArray.size) {
            KyLog.e("Invalid image transfer: offset $copyOffset, length $copyLength, packet ${param.size}, req: $totalXferRcvExpected")
            stateWaitingImg = false
            remainingXferRcvData = 0
            hideProgress()
            ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "KO".toByteArray())
            showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldImgKO))
            totalXferRcvExpected = 0
            chksumXferRcvData = ""
            return
        }
        if (totalXferRcvExpected<100){
            param.copyInto(imgArray, destinationOffset = 0, startIndex = 0, endIndex = totalXferRcvExpected)
            stateWaitingImg = false
            remainingXferRcvData = 0
            partialXferRcvData += totalXferRcvExpected
            nbXferRcvData += totalXferRcvExpected
        } else if (remainingXferRcvData<100){
            param.copyInto(imgArray, destinationOffset = nbXferRcvData, startIndex = 0, endIndex = remainingXferRcvData)
            stateWaitingImg = false
            partialXferRcvData += remainingXferRcvData
            nbXferRcvData += remainingXferRcvData
            remainingXferRcvData = 0
        } else {

            param.copyInto(imgArray, destinationOffset = nbXferRcvData, startIndex = 0, endIndex = 100)
            remainingXferRcvData -= 100
            partialXferRcvData += 100
            nbXferRcvData += 100
        }

        val progress = (nbXferRcvData * 100.0f / totalXferRcvExpected).toInt()
        KyLog.d("Progress: $progress")
        KyLog.d("Partial: $partialXferRcvData, recvd: $nbXferRcvData, remianing: $remainingXferRcvData, req: $totalXferRcvExpected")
        // Sends OK after each 1000 bytes, which is ten full packets. The count only matches
        // exactly because full packets add 100 each.
        if (partialXferRcvData == 1000){
            ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "OK".toByteArray())
            partialXferRcvData = 0
        }

        // The transfer also ends once nothing remains, even if the branch above left the flag set.
        if (remainingXferRcvData <= 0 && nbXferRcvData > 0){
            stateWaitingImg = false
        }

        if (stateWaitingImg) {
            // Return immediately and prepare next packet of data
            updateProgress(progress)

        } else {

            KyLog.d("End of transfer.")

            hideProgress()
            val bitmap = try {
                // Decodes only the expected length, because imgArray is reused and bytes past it
                // may belong to an earlier transfer.
                BitmapFactory.decodeByteArray(imgArray, 0, totalXferRcvExpected)
            } catch (e: Exception) {
                KyLog.e("Failed to decode image: ${e.message}")
                null
            }
            if (bitmap != null){
                // The checksum covers exactly the received length, not the whole 300KB buffer.
                val byteSubArray = imgArray.copyOfRange(0,totalXferRcvExpected)
                val chksum = compareChecksum(byteSubArray, chksumXferRcvData)
                if (chksum) {
                    // The model fields and message are set on the main thread.
                    runOnUiThread{
                        imageModel.imgLength = totalXferRcvExpected
                        imageModel.bitmap = bitmap
                        showBottomMessage(MSG_INFO, getString(R.string.msgDwnldImgOK))
                    }
                    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "OK".toByteArray())

                } else {
                    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "KO".toByteArray())
                    KyLog.d("Checksum error on received image or incomplete data.")
                    showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldImgKO))
                }
            } else {
                ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "KO".toByteArray())
                KyLog.d("Bitmap null, error decoding.")
                showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldImgKO))
            }

            // Clears the expected size and checksum so the next transfer cannot reuse them.
            totalXferRcvExpected = 0
            chksumXferRcvData = ""

        }

    }


    /**
     * Reads the module clock from a packet of at least 13 bytes. Byte 0 is skipped, then hour,
     * minute, second, day, month and year each take two hex digit characters. For example '1','7'
     * gives 1*16+7 = 23.
     */
    fun cmd_rd_time (param: ByteArray) {
        // Each value arrives as two hex digit characters
        if (param.size < 13) {
            KyLog.e("Read time: packet too short (${param.size} bytes)")
            return
        }
        moduleModel.set_hour_val(
            (Character.getNumericValue(param[1].toInt()) * 16 + Character.getNumericValue(param[2].toInt())).toString())
        moduleModel.set_min_val(
            (Character.getNumericValue(param[3].toInt()) * 16 + Character.getNumericValue(param[4].toInt())).toString())
        moduleModel.set_sec_val(
            (Character.getNumericValue(param[5].toInt()) * 16 + Character.getNumericValue(param[6].toInt())).toString())
        moduleModel.set_day_val(
            (Character.getNumericValue(param[7].toInt()) * 16 + Character.getNumericValue(param[8].toInt())).toString())
        moduleModel.set_month_val(
            (Character.getNumericValue(param[9].toInt()) * 16 + Character.getNumericValue(param[10].toInt())).toString())
        moduleModel.set_year_val(
            (Character.getNumericValue(param[11].toInt()) * 16 + Character.getNumericValue(param[12].toInt())).toString())
        KyLog.d("Read time: ".plus(param.joinToString(" ") { "%02x".format(it) }))
    }


}
