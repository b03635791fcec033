package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.bluetooth.BluetoothGattCharacteristic
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cylania.strigoosetupapp.ble.ConnectionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener{
    internal lateinit var wrAppRxCharacteristic: BluetoothGattCharacteristic

    private val MSG_ERROR = 0
    private var MSG_INFO = 0

    private var totalXferRcvExpected = 0
    private var remainingXferRcvData = 0
    private var partialXferRcvData = 0
    private var nbXferRcvData : Int = 0
    private var chksumXferRcvData : String? = null
    private var flag_fake_get_length : Boolean = false
    private var received_get_length : Boolean = false

    private var stateWaitingImg = false
    private var stateWaitingJson = false
    private lateinit var progressBar: ProgressBar


    /**
     * A fake get_length only marks the reply as received and leaves the transfer counters
     * untouched.
     */
    fun cmd_get_length(param: ByteArray) {
        if (flag_fake_get_length) {
            KyLog.d("Receiving fake get_length")
            received_get_length = true


            return
        }

        // Extract and filter numeric characters
        val extractedNumbers = extractUntilNewline(param).toString(Charsets.UTF_8)
            .filter { it.isDigit() }.toInt()

        totalXferRcvExpected = extractedNumbers
        // Caps the expected transfer at 76800 bytes. A larger announced size is truncated, not
        // rejected.
        if (totalXferRcvExpected > 76800) {
            totalXferRcvExpected = 76800
        }
        remainingXferRcvData = totalXferRcvExpected
        partialXferRcvData = 0
        nbXferRcvData = 0

        KyLog.d("GET_LENGTH_CMD = $extractedNumbers")
        // Step 2 of the image transfer: the length reply triggers the checksum request.
        // cmd_get_checksum then asks for the image.
        ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,
            "Get_Checksum".toByteArray())
    }

    fun cmd_json_ok(param: ByteArray) {
        this.runOnUiThread {
            hideProgress()
            showBottomMessage(MSG_INFO,getString(R.string.msgupldJsonOK))
        }
    }

    fun cmd_json_ko(param: ByteArray) {
        this.runOnUiThread {
            hideProgress()
            showBottomMessage(MSG_ERROR,getString(R.string.msgupldJsonKO))
        }
    }

    fun cmd_get_jsonsize(param: ByteArray) {
        val extractedNumbers = extractUntilNewline(param).toString(Charsets.UTF_8)
            .filter { it.isDigit() }.toInt()

        // A zero size shows the download error and sends no Get_Config request. The counters keep
        // their previous values.
        if(extractedNumbers > 0) {
            totalXferRcvExpected = extractedNumbers
            if(totalXferRcvExpected > 76800){
                totalXferRcvExpected = 76800
            }
            remainingXferRcvData = totalXferRcvExpected
            partialXferRcvData = 0
            nbXferRcvData = 0
            ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,
                "Get_Config".toByteArray())
            stateWaitingJson = true
        }
        else {
            this.runOnUiThread {
                showBottomMessage(MSG_ERROR,getString(R.string.msgDwnldJsonKO))
            }
        }

        KyLog.d("GET_JSON_SIZE = $extractedNumbers")
    }



    fun cmd_rd_sn_r(param: ByteArray) {

        val terminatorIndex = param.indexOf(0.toByte()).takeIf { it != -1 } ?: param.size

        // Byte 0 is skipped, so index 1 means no characters and the limit is 16 characters.
        // Example: [x,'A','B',0] gives a terminator of 3 and the serial "AB". Anything outside
        // these bounds stores an empty serial.
        if (terminatorIndex <= 1 || terminatorIndex > 17) {
            KyLog.d("cmd_rd_sn_r: empty serial number $terminatorIndex")
            getModuleModel().setRSN("")
            KyLog.d("Read Right Serial Number: $param")
            return
        }

        val serialNumber = param.sliceArray(1 until terminatorIndex)
        val chunk = serialNumber.toString(Charsets.UTF_8)
        // Drop trailing non-printable characters
        val cleaned = chunk.trimEnd { char -> char.code !in 0x20..0x7E }

        KyLog.d("cmd_rd_sn_r: $terminatorIndex - $cleaned")
        getModuleModel().setRSN(cleaned)
        KyLog.d("Read Right Serial Number: $param")
    }

    fun cmd_rd_sn_l(param: ByteArray) {

        val terminatorIndex = param.indexOf(0.toByte()).takeIf { it != -1 } ?: param.size

        // Same bounds as the right serial: 1 to 16 characters after the leading byte.
        if (terminatorIndex <= 1 || terminatorIndex > 17) {
            KyLog.d("cmd_rd_sn_l: empty serial number $terminatorIndex")
            getModuleModel().setLSN("")
            KyLog.d("Read Left Serial Number: $param")
            return
        }

        val serialNumber = param.sliceArray(1 until terminatorIndex)
        val chunk = serialNumber.toString(Charsets.UTF_8)
        // Drop trailing non-printable characters
        val cleaned = chunk.trimEnd { char -> char.code !in 0x20..0x7E }

        KyLog.d("cmd_rd_sn_l: $terminatorIndex - $cleaned")
        getModuleModel().setLSN(cleaned)
        KyLog.d("Read Left Serial Number: $param")

    }

    fun cmd_cfg_rd_en_thread(param: ByteArray) {
        // A non-digit byte gives -1, which counts as disabled. The reply must hold at least 2
        // bytes, or indexing throws.
        val digit1 = Character.getNumericValue(param[1].toInt())

        if (digit1 == 1) {
            getModuleModel().setEnThread(true)
        } else {
            getModuleModel().setEnThread(false)
        }
    }

    fun cmd_cfg_rd_en_neighbour(param: ByteArray) {
        val digit1 = Character.getNumericValue(param[1].toInt())

        if (digit1 == 1) {
            getModuleModel().setEnNeighbours(true)
        } else {
            getModuleModel().setEnNeighbours(false)
        }
    }

    fun cmd_cfg_rd_en_ident(param: ByteArray) {
        val digit1 = Character.getNumericValue(param[1].toInt())

        if (digit1 == 1) {
            getModuleModel().setEnIdent(true)
        } else {
            getModuleModel().setEnIdent(false)
        }

        progressBar.visibility = View.GONE
    }

    fun cmd_cfg_rd_en_flash(param: ByteArray) {
        this.runOnUiThread {
            // The flash flag is taken from byte 2, so this reply needs at least 3 bytes.
            val digit1 = Character.getNumericValue(param[1].toInt())
            val digit2 = Character.getNumericValue(param[2].toInt())

            if (digit2 == 1) {
                getModuleModel().setEnFlash(true)
            } else {
                getModuleModel().setEnFlash(false)
            }
        }

    }

    fun cmd_get_checksum(param: ByteArray) {
        // If the prefix is missing, the whole line is kept as the checksum.
        chksumXferRcvData = extractUntilNewline(param).toString(Charsets.UTF_8).removePrefix("Get_Checksum00")

        KyLog.d("GET_CHKSM_CMD = $chksumXferRcvData")
        // Set before Get_img is sent, so the incoming data is already treated as image data.
        stateWaitingImg = true

        // A zero length or an empty checksum restarts the sequence with Get_Length.
        if ((totalXferRcvExpected != 0) && (chksumXferRcvData != "") ) {
            ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,
                "Get_img".toByteArray())
        }
        else {

            lifecycleScope.launch {
                ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,"Get_Length\n".toByteArray())
                delay(500)
            }

        }
    }

    fun sureDisableBleTmr(msg : String){
        this.runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Confirm Action")
            builder.setMessage(msg)
            builder.setPositiveButton(getString(R.string.yesStr)) { dialog, _ ->

                lifecycleScope.launch {
                    confirmDisableBleTmr(dialog,this@BleOperationsActivity)
                }
            }

            builder.setNegativeButton(getString(R.string.noStr)) { dialog, _ ->
                dialog.dismiss()
            }

            val alertDialog: AlertDialog = builder.create()
            alertDialog.show()

        }
    }

    fun sendBleParamWithConfirm() {
        var config = getModuleModel().moduleData.value
        config = config as ModuleData?
        if ((config?.bleTmr  ?: 0) == 0 ) {
            sureDisableBleTmr(getString(R.string.warningDisableBleTxt))
        } else {
            config = getModuleModel().moduleData.value
            config = config as ModuleData?
            if ((config?.bleTmr ?: 0) >= 240) {
                sureDisableBleTmr(getString(R.string.enableForEverBleTxt))
            } else {
                sureDisableBleTmr(getString(R.string.confirmUpdateBleTxt))
            }
        }
    }

    fun sendBlePinCodeWithConfirm()
    {
        var config = getModuleModel().moduleData.value
        config = config as ModuleData?
        if (config?.pinCode != null &&
            !config.pinCode.matches(Regex("\\d{6}"))) {
            // The masked value "******" fails the 6-digit check but shows no error. No
            // confirmation is offered either.
            if ((getModuleModel().moduleData.value as ModuleData?)?.pinCode != "******") {
                showOrUpdateDialog("BLE PIN code",getString(R.string.errorFormatPinCodeMsg))
            }
        }
        else{
            this.runOnUiThread {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Confirm Action")
                builder.setMessage(getString(R.string.updatePinCodeMsg))

                builder.setPositiveButton(getString(R.string.yesStr)) { dialog, _ ->
                    lifecycleScope.launch {
                        confirmBlePinCode(this@BleOperationsActivity,dialog)
                    }
                }

                builder.setNegativeButton(getString(R.string.noStr)) { dialog, _ ->
                    dialog.dismiss()
                }

                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()
            }

        }

    }



    fun sendRawCommmandBle(cmd : String) {
        ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,
            cmd.toByteArray())
    }

}
