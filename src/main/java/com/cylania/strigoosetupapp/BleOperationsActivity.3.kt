package com.cylania.strigoosetupapp

import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cylania.strigoosetupapp.ble.ConnectionEventListener
import com.cylania.strigoosetupapp.ble.ConnectionManager
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

// Members of the class used here but declared elsewhere in it:
//   val moduleModel: ModuleModel
//   val device: BluetoothDevice
//   private fun getConfigAstro()
//   private fun getExtraConfig()
//   private suspend fun setConfigStrigoo(): Boolean
//   private suspend fun setConfigAstro(): Boolean
//   fun extractUntilNewline(data: ByteArray): ByteArray
//   private fun showProgress(titleText: String)
//   fun hideProgress()
//   fun showBottomMessage(mode: Int, message: String)
//   fun processJsonFromStrigoo(param: ByteArray)
//   fun processStreamFromStrigoo(param: ByteArray)
//   fun showOrUpdateDialog(activity: BleOperationsActivity, ...)
class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        const val EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME"
    }

    //region ========== BLE CF Def =========
    var MSG_INFO = 0
    /**
     * The names are from the module's side: the app writes commands to AppRx and receives replies
     * on AppTx.
     */
    private val APP_RX_CHARACTERISTIC_UUID = UUID.fromString("0000fe41-8e22-4541-9d4c-21edae82ed19")
    private val APP_TX_CHARACTERISTIC_UUID = UUID.fromString("0000fe42-8e22-4541-9d4c-21edae82ed19")
    /**
     * 0x2A00 is the standard GAP Device Name characteristic. Its value is stored as the module id.
     */
    private val GATT_CHARACTERISTIC_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")
    private lateinit var rdGattCharacteristic : BluetoothGattCharacteristic
    private lateinit var rdAppTxCharacteristic : BluetoothGattCharacteristic

    lateinit var wrAppRxCharacteristic : BluetoothGattCharacteristic

    private lateinit var btnSetConfig: Button
    private lateinit var viewPager: ViewPager2

    // Flags used to enter specif state (deviation from waiting cmd response)
    private var stateWaitingImg : Boolean = false
    private var stateWaitingJson : Boolean = false
    var stateWaitingResponse : Boolean = false
    val MSG_ERROR = 0
    val notificationChannel = Channel<ByteArray>()

    var normalCfgOngoing: Boolean = false
    var extraCfgOngoing: Boolean = false

    /**
     * Matching is a case-insensitive prefix test, and find takes the first entry that matches. A
     * new prefix that begins with an existing one must be listed before it.
     */
    private val cmdList: MutableList<CmdHandler> = mutableListOf()
    var allServices = listOf<BluetoothGattService>()
    private var characteristics = listOf<BluetoothGattCharacteristic>()


    // Fills the command table
    private fun setupCommandList() = cmdList.addAll(listOf(
        CmdHandler(name = "Get Battery %", cmd = "BatteryLevelChar=", cb = ::getBatteryLevelCb),
        CmdHandler(name = "Get Command ID", cmd = "GetCmdId=", cb = ::getCommandIDCB),
        CmdHandler(name = "Get Start Time", cmd = "GetTimeToStart=", cb = ::getStartTimeCB),
        CmdHandler(name = "Get AstroEvent Time", cmd = "GetTimeAstro=", cb = ::getAstroEventTimeCB),
        CmdHandler(name = "BuiltInErrorLed", cmd = "BuiltInErrorLed=", cb = ::processCmdError), // Error led cmd from module
        CmdHandler(name = "BuiltItWarningLed", cmd = "BuiltInWarningLed=", cb = ::processCmdWarning), // Warning led cmd from module
        CmdHandler(name = "Get Moon % Accur", cmd = "GetMoonPctAccuracy=", cb = ::processMoonPctAccur),
    ))

    //region ================== BLE Specific part
    fun readBatteryLevel() {
        ConnectionManager.readCharacteristic(device, rdAppTxCharacteristic)
        KyLog.d("BLE: Send cmd to read from ${rdAppTxCharacteristic.uuid}")
    }

    private fun readGapName() {
        ConnectionManager.readCharacteristic(device, rdGattCharacteristic)
        KyLog.d("BLE: Send cmd to read from ${rdGattCharacteristic.uuid}")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getBatteryLevelCb(param: ByteArray){
        // The command text is not used. It only triggers a read of AppTx, whose value comes back
        // through onCharacteristicRead and processReceivedFrame.
        readBatteryLevel()
        return
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getCommandIDCB(param: ByteArray){
        KyLog.e("= GetCommandID = Strigoo")
        moduleDataViewModel.fillCmdId(param)
        return
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getStartTimeCB(param: ByteArray){
        if (moduleDataViewModel.fillStartTime(param)){
            moduleDataViewModel.processStartTime()
        }
        return
    }

    @Suppress("UNUSED_PARAMETER")
    private fun processMoonPctAccur(param: ByteArray){
        KyLog.e("= MoonPctAccur = Strigoo")
        moduleDataViewModel.fillMoonPct(param)
        return
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getAstroEventTimeCB(param: ByteArray){
        KyLog.e("= AstroEventTime = Strigoo")
        moduleDataViewModel.fillAstroEventTime(param)
        return
    }

    @Suppress("UNUSED_PARAMETER")
    private fun processCmdError(param: ByteArray){
        KyLog.e("= ErrorLedBlink = Strigoo")
        return
    }

    @Suppress("UNUSED_PARAMETER")
    private fun processCmdWarning(param: ByteArray){
        KyLog.e("= WarningBlink Local = Strigoo")
    }



    /**
     * Any value other than the three bond states maps to "ERROR".
     */
    private fun toBondStateDescription(state: Int): String {
        return when (state) {
            BluetoothDevice.BOND_BONDED -> "BONDED"
            BluetoothDevice.BOND_BONDING -> "BONDING"
            BluetoothDevice.BOND_NONE -> "NOT BONDED"
            else -> "ERROR"
        }
    }

    /**
     * Frames are routed by state, checked in this order: a pending response, then an image stream,
     * then JSON, and only then the command table. If several flags are set, the first one wins and
     * the frame never reaches the later handlers.
     */
    private fun processReceivedFrame(param: ByteArray) {
        if (stateWaitingResponse){
            KyLog.d("here#1")
            lifecycleScope.launch{
                // The channel is unbuffered, so trySend delivers only when a receiver is already
                // suspended in receive. Otherwise it fails and the frame is not kept.
                notificationChannel.trySend(param)
            }
            return
        }
        if (stateWaitingImg){
            KyLog.d("here#2")
            processStreamFromStrigoo(param)
            return
        }
        if (stateWaitingJson){
            KyLog.d("here#3")
            processJsonFromStrigoo(param)
            return
        }

        // The command is matched on the text before the first newline, but its callback receives
        // the full frame.
        KyLog.d("here#4")
        // Extract until newline byte ('\n')
        val cmdBytes = extractUntilNewline(param)
        // Convert the extracted bytes to a String
        val cmdString = cmdBytes.toString(Charsets.UTF_8)
        KyLog.d("Command: $cmdString")

        // Search for matching command
        val cmdH = cmdList.find { cmd ->
            cmdString.length >= cmd.cmd.length && cmdString.substring(0, cmd.cmd.length)
                .equals(cmd.cmd, ignoreCase = true)
        }

        // Execute if a match is found
        if (cmdH!= null){
            // The offset is one less than the prefix length, so the callback sees the prefix's
            // trailing '='. For "GetCmdId=42\n" (prefix length 9), copyOfRange(8, size) passes
            // "=42\n". Every prefix is ASCII, so its characters line up with byte positions.
            KyLog.d("Process command: ${cmdH.cmd} - param_size = ${param.size}")
            runOnUiThread {
                // Call associated callback method handles data from new position
                cmdH.cb.invoke(param.copyOfRange(cmdH.cmd.length-1, param.size))
            }
            return
        }
        KyLog.d("Unknown command: $cmdString")
    }

    private val connectionEventListener: ConnectionEventListener by lazy {
        ConnectionEventListener().apply {
            onDisconnect = {
                KyLog.i("OnDisconnect Set-up part ")
                lifecycleScope.launch {
                    delay(50)
                    // The message depends on whether a command response was still awaited when the
                    // link dropped.
                    if (stateWaitingResponse) {
                        showOrUpdateDialog(
                            this@BleOperationsActivity,
                            getString(R.string.msgWarning),
                            getString(R.string.msgDevDisconnectedAborted)
                        )
                    } else {
                        showOrUpdateDialog(
                            this@BleOperationsActivity,
                            getString(R.string.msgInfo),
                            getString(R.string.msgDevDisconnected)
                        )
                    }

                    runOnUiThread {
                        moduleDataViewModel.setConnectedState(false)
                    }
                }
            }
            onServicesDiscovered = {
                KyLog.i("OnServiceDiscovered Set-up part")
                lifecycleScope.launch {
                    // The lateinit characteristic fields are set here, so this must finish before
                    // readGapName. Reading rdGattCharacteristic earlier throws
                    // UninitializedPropertyAccessException.
                    reloadCharacteristics(it)
                    runOnUiThread {
                        moduleDataViewModel.setConnectedState(true)
                        readGapName()
                    }
                }
            }
            onCharacteristicRead = { _, characteristic, value ->
                KyLog.d("Characteristic read: ${value.decodeToString()}")
                when (characteristic.uuid) {
                    GATT_CHARACTERISTIC_UUID -> moduleDataViewModel.setModuleId(value)
                    // Explicit reads of AppTx, such as the battery level, share the notification
                    // path.
                    APP_TX_CHARACTERISTIC_UUID -> processReceivedFrame(value)
                }
            }
            onCharacteristicWrite = { _, characteristic ->
                KyLog.d("@@@ Characteristic ${characteristic.uuid} written")
            }
            onMtuChanged = { _, mtu ->
                KyLog.d("@@@ MTU updated to $mtu")
            }
            onCharacteristicChanged = { _, characteristic, value ->  // Used to get AppTx data
                KyLog.i("onCharacteristicChanged message: ${characteristic.uuid} -> ${value.decodeToString()}")
                when (characteristic.uuid) {
                    APP_TX_CHARACTERISTIC_UUID -> processReceivedFrame(value)
                }
            }
        }
    }

    private fun reloadCharacteristics(gatt: BluetoothGatt) {
        KyLog.d(">>> reloadCharacteristics")
        characteristics = gatt.services.flatMap { service ->
            service.characteristics ?: listOf()
        }
        // Get specific characteristic references
        assignCharacteristics()
    }

    /**
     * A field stays unset when the peer exposes no characteristic with that UUID, and any later
     * use of it throws. If a UUID appears twice, the last one wins.
     */
    private fun assignCharacteristics() {
        for (characteristic in characteristics) {
            KyLog.i("Characteristic : ${characteristic.uuid}")
            when (characteristic.uuid) {
                APP_RX_CHARACTERISTIC_UUID -> {
                    wrAppRxCharacteristic = characteristic
                }

                APP_TX_CHARACTERISTIC_UUID-> {
                    rdAppTxCharacteristic = characteristic
                    // AppTx frames reach onCharacteristicChanged only after this subscription.
                    ConnectionManager.enableNotifications(device, rdAppTxCharacteristic) // Enable notif on AppTx
                }

                GATT_CHARACTERISTIC_UUID -> {
                    rdGattCharacteristic = characteristic
                }

                else -> {
                    KyLog.d("Unknown characteristic : ${characteristic.uuid}")
                }
            }
        }
    }

    private fun hideKeyboard(activity: Activity) {
        // If nothing has focus, a new View that is not attached to any window is passed instead.
        val view = activity.currentFocus ?: View(activity)
        hideKeyboard(activity, view)
    }

    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard(editText: EditText) {
        val inputMethodManager =
            getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager

        // Request focus on the EditText (if not already focused)
        editText.requestFocus()

        // Show the keyboard
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
    //endregion

    private fun hexToBytes(hex: String): ByteArray {
        // Each pair of hex digits becomes one byte: "A0" parses to 160 and toByte gives -96. With
        // odd length the last chunk is a single digit, so "0A1" gives [0x0A, 0x01]. A non-hex
        // character throws NumberFormatException.
        return hex.chunked(2) // Split into 2-character chunks
            .map { it.uppercase(Locale.US).toInt(16).toByte() } // Convert each chunk to byte
            .toByteArray()
    }

    private fun handleBtnGetConfig() {
        // Both flags are set before any request is written, so they are already in place when the
        // replies arrive. Extra config is fetched only for versions above 1.2.5.
        normalCfgOngoing = true
        if (moduleModel.isVersionGreater("1.2.5")) {
            extraCfgOngoing = true
        }
        // A null moduleData or product counts as not "ASTRO". The comparison is case-sensitive.
        if ((moduleModel.moduleData.value?.product ?: "") == "ASTRO") {
            getConfigAstro()
            KyLog.d("handleBtnGetConfig: getConfigAstro")
        } else {
            val cmd= "Get_JsonSize".toByteArray()
            ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, cmd)
            KyLog.d("handleBtnGetConfig: Get_JsonSize")
        }
        if (moduleModel.isVersionGreater("1.2.5")) {
            // Get extra data (Notification sound list, language, authorized device list)
            getExtraConfig()
        }
        showProgress(getString(R.string.dwnldJsonStr))
    }



    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.btnGetConfig -> {
                handleBtnGetConfig()
            }
            R.id.btnSetConfig -> {

                // With no module data or mode, the click is ignored without a message. Upload is
                // allowed only in modes 2 and 3.
                val moduleState = moduleModel.moduleData.value?.mode ?: return
                if (moduleState != 2 && moduleState!= 3) {
                    runOnUiThread {
                        showOrUpdateDialog(this, getString(R.string.notAllowed), getString(R.string.needCfg))
                    }
                    return
                } else{
                    lifecycleScope.launch {
                        showProgress(getString(R.string.upldImgStr))
                        val uploadStatus = if ((moduleModel.moduleData.value?.product ?: "") == "ASTRO") {
                            setConfigAstro()
                        } else {
                            setConfigStrigoo()
                        }
                        // The progress indicator is hidden whatever the result, before the outcome
                        // message is shown.
                        hideProgress()
                        if (uploadStatus) {
                            showBottomMessage(
                                MSG_INFO,
                                getString(R.string.msgupldJsonOK)
                            )
                        } else {
                            showBottomMessage(
                                MSG_ERROR,
                                getString(R.string.msgupldJsonKO)
                            )
                        }
                    }
                }
            }
            R.id.btnLire -> {
                // This switches to the second page, index 1.
                viewPager.setCurrentItem(1)
                showProgress(getString(R.string.dwnldImgStr))
                lifecycleScope.launch{
                    // To trigger photo upload
                    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "Get_Length".toByteArray())
                    delay(100) // give some time
                    // Data sending and processing is handled by ConnectionEventListener
                }
            }
            R.id.btnGoNormal -> {
                val currentActivity =this
                runOnUiThread {
                    AlertDialog.Builder(this)
                        .setTitle("Confirm Action")
                        .setMessage(getString(R.string.quitCfgStr))
                        .setPositiveButton(getString(R.string.yesStr)) { dialog, _ ->
                            // Do something when "Yes" is clicked
                            lifecycleScope.launch {
                                confirmNormalMode(currentActivity, dialog)
                            }
                        }
                        .setNegativeButton(getString(R.string.noStr)) { dialog, _ ->
                            // Do something when "No" is clicked
                            dialog.dismiss() // Close the dialog
                        }
                        .create()
                        .show()
                }
            }
        }
    }
}
