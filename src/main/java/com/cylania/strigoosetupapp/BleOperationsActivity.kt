/*
 * Runs one Bluetooth LE setup session with a lighting or camera module. It bonds with the device
 * and reads the name characteristic, then exchanges short ASCII commands: commands are written to
 * the APP_RX characteristic and replies come back as notifications on APP_TX. processReceivedFrame
 * routes every reply using three shared flags: to a coroutine waiting on notificationChannel, to
 * the image or JSON reassembler, or else to the cmd_ handler whose name starts the frame. Those
 * handlers decode two-hex-digit fields into the horloge, lumiere, image and module view models
 * that the pager's pages edit. Writing back goes the other way: setConfigAstro or setConfigStrigoo
 * push each value with a write-then-read check under one mutex, and the Strigoo path also uploads
 * a generated JSON file in 100-byte chunks. Image and JSON downloads share one 76800-byte buffer
 * and one set of counters, so only one transfer can be in flight, and a 30-second timer hides the
 * progress overlay when a transfer stops moving.
 */
package com.cylania.strigoosetupapp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cylania.strigoosetupapp.ble.ConnectionEventListener
import com.cylania.strigoosetupapp.ble.ConnectionManager
import com.cylania.strigoosetupapp.ble.isIndicatable
import com.cylania.strigoosetupapp.ble.isNotifiable
import com.cylania.strigoosetupapp.ble.isReadable
import com.cylania.strigoosetupapp.ble.isWritable
import com.cylania.strigoosetupapp.ble.isWritableWithoutResponse
import com.cylania.strigoosetupapp.ble.toHexString
import com.cylania.strigoosetupapp.databinding.ActivityBleOperationsBinding
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Lint's missing-permission warning is silenced for the whole class; pairing_process is the one
 * place that checks BLUETOOTH_CONNECT, and it returns without doing anything when the permission
 * is not granted.
 */
@SuppressLint("MissingPermission")
class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Maps the GATT property flags of a characteristic to user-facing action labels.
     * characteristicProperties fills its lists in the order Notifiable, Indicatable, Readable,
     * Writable, WritableWithoutResponse, which differs from the declaration order here.
     */
    private enum class CharacteristicProperty {
        Readable,
        Writable,
        WritableWithoutResponse,
        Notifiable,
        Indicatable;

        val action: String
            get() = when (this) {
                Readable -> "Read"
                Writable -> "Write"
                WritableWithoutResponse -> "Write Without Response"
                Notifiable -> "Toggle Notifications"
                Indicatable -> "Toggle Indications"
            }
    }

    private lateinit var binding: ActivityBleOperationsBinding
    /**
     * Every command to the module is written to this characteristic. It stays unassigned until
     * assignCharacteristics meets the APP_RX UUID, and any write attempted before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wrAppRxCharacteristic : BluetoothGattCharacteristic
    /**
     * Assigned together with a request to enable notifications; onCharacteristicChanged forwards
     * only frames from this UUID to processReceivedFrame.
     */
    private lateinit var rdAppTxCharacteristic : BluetoothGattCharacteristic
    /**
     * Read by readGapName; the text it returns decides in onCharacteristicRead whether the
     * configuration sequence starts at all.
     */
    private lateinit var rdGattCharacteristic : BluetoothGattCharacteristic
    /**
     * These three flags route each incoming frame in processReceivedFrame, checked in this order:
     * a waiting coroutine first, then the image stream, then the JSON stream. With all three
     * false, the frame is parsed as a command reply.
     */
    var stateWaitingResponse = false
    private var stateWaitingJson = false
    private var stateWaitingImg = false

    private val APP_RX_CHARACTERISTIC_UUID = UUID.fromString("0000fe41-8e22-4541-9d4c-21edae82ed19")
    private val APP_TX_CHARACTERISTIC_UUID = UUID.fromString("0000fe42-8e22-4541-9d4c-21edae82ed19")

    private val GATT_CHARACTERISTIC_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")

    /**
     * One-shot 30-second watchdog for the progress overlay. startTimeoutProgressTask always
     * cancels the previous pair before creating a new one, so at most one task is pending at a
     * time.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Colour selectors for showBottomMessage: MSG_INFO paints the message frame with the blue
     * colour, MSG_ERROR with the error colour, and any other value keeps whatever colour the frame
     * had before.
     */
    val MSG_ERROR = 1
    /**
     * Written only by onBondChanged and by pairing_process, which clears it before each bonding
     * attempt; awaitBond reads it.
     */
    private var isBonded = false
    var MSG_INFO = 0
    /**
     * Horizontal progress overlay shared by every long operation; showProgress, updateProgress and
     * hideProgress are the only code that changes it, apart from the timeout task.
     */
    private lateinit var hOverlay: LinearLayout
    private lateinit var hProgressBar: ProgressBar
    private lateinit var hProgressBarTitle: TextView
    private var alertDialog: AlertDialog? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var viewPager: ViewPager2
    /**
     * Bookkeeping shared by image and JSON downloads. totalXferRcvExpected is the announced size,
     * capped at 76800. remainingXferRcvData counts down to zero, nbXferRcvData is the next write
     * offset into imgArray, and partialXferRcvData counts image bytes since the last OK
     * acknowledgement.
     */
    private var chksumXferRcvData = ""
    private var totalXferRcvExpected = 0
    private var remainingXferRcvData = 0
    private var partialXferRcvData = 0
    private var nbXferRcvData = 0
    /**
     * Handshake for the camera wait loop in cmd_rd_mode: while flag_fake_get_length is set, a
     * Get_Length reply only sets received_get_length, and no image download starts.
     */
    private var flag_fake_get_length = false
    private var received_get_length = false

    /**
     * Receive buffer for both image and JSON downloads. cmd_get_length and cmd_get_jsonsize cap
     * announced sizes at its 76800 bytes, and both reassemblers check each copy against its size
     * before writing.
     */
    private var imgArray = ByteArray(76800)
    private lateinit var imgStrgVers: ImageView
    private lateinit var radioGroup: RadioGroup
    private lateinit var lumiereLayout: LinearLayout
    private lateinit var btnSetConfig: Button

    /******************************************
     * RadioButton
     ******************************************/
    private lateinit var radioPage1: RadioButton
    private lateinit var radioPage2: RadioButton
    private lateinit var radioPage3: RadioButton
    private lateinit var radioPage4: RadioButton

    // Création d'un ViewModel pour partager les données entre le fragment et l'activité
    internal val horlogeModel: HorlogeModel by viewModels()
    internal val lumiereModel: LumiereModel by viewModels()
    private val imageModel: ImageModel by viewModels()
    internal val moduleModel: ModuleModel by viewModels()
    private val jsonModel: ConfigJsonModel by viewModels()

    /**
     * normalCfgOngoing marks a JSON download in progress. extraCfgOngoing is set for firmware
     * newer than 1.2.5, and while it is set, processJsonFromStrigoo leaves the overlay up when the
     * JSON finishes, because the extra reads are still running.
     */
    var normalCfgOngoing = false
    var extraCfgOngoing = false
    private var needBondingProcess = false

    /**
     * Arms the low-power warning in the lumiere observer. It becomes true only after the watched
     * power levels were all seen above 25, and the dialog's OK button clears it, so each drop to
     * 25 or below warns once.
     */
    private var askPwrMinConfirmation: Boolean = false


    /**
     * Mutex to prevent concurrent access to the BLE module.
     */
    private val mutex = Mutex()
    /**
     * Created with no buffer (rendezvous). trySend in processReceivedFrame therefore succeeds only
     * when a receiver is already suspended on it, and a frame arriving with no receiver is not
     * kept.
     */
    val notificationChannel = Channel<ByteArray>()

    /**
     * Built while the activity object is being constructed, before onCreate runs. Each name is
     * paired with its handler in this order.
     */
    private val cmdList = listOf(
        CmdHandler("RDTIME", ::cmd_rd_time),
        CmdHandler("RD_MODE", ::cmd_rd_mode),
        CmdHandler("RD_POS", ::cmd_rd_pos),
        CmdHandler("RD_SN", ::cmd_rd_sn),
        CmdHandler("RD_VBAT", ::cmd_rd_vbat),
        CmdHandler("RD_GPS", ::cmd_rd_gps),
        CmdHandler("RD_VERSFW", ::cmd_versfw),
        CmdHandler("PING", ::cmd_ping),
        CmdHandler("RD_PWR_SLF", ::cmd_rd_pwr_slf),
        CmdHandler("RD_PWR_SHF", ::cmd_rd_pwr_shf),
        CmdHandler("RD_HOR_LWF", ::cmd_rd_hor_lwf),
        CmdHandler("RD_MIN_LWF", ::cmd_rd_min_lwf),
        CmdHandler("RD_HOR_HIF", ::cmd_hor_hif),
        CmdHandler("RD_MIN_HIF", ::cmd_min_hif),
        CmdHandler("RD_SUN_SET", ::cmd_rd_sunset),
        CmdHandler("RD_SUN_RIS", ::cmd_rd_sunrise),
        CmdHandler("RD_PWR_MOD", ::cmd_rd_pwr_mode),
        CmdHandler("RD_FADE_TIME", ::cmd_rd_fadetime),
        CmdHandler("RD_FRA_ZON", ::cmd_rd_francezone),
        CmdHandler("RD_TME_ZON", ::cmd_rd_timezone),
        CmdHandler("RD_SEA_TCH", ::cmd_rd_seasonal),
        CmdHandler("RD_BLE_TMR", ::cmd_ble_tmr),
        CmdHandler("Get_img", ::cmd_get_img),
        CmdHandler("Get_Length", ::cmd_get_length),
        CmdHandler("Get_Checksum", ::cmd_get_checksum),
        CmdHandler("Get_Config", ::cmd_get_config),
        CmdHandler("Send_JSON", ::cmd_empty),
        CmdHandler("JSON_OK", ::cmd_json_ok),
        CmdHandler("JSON_KO", ::cmd_json_ko),
        CmdHandler("OK", ::cmd_empty),
        CmdHandler("KO", ::cmd_empty),
        CmdHandler("Get_JsonSize",::cmd_get_jsonsize),
        CmdHandler("RD_PWR_DLF",::cmd_rd_pwr_dlf),
        CmdHandler("RD_PWR_DHF",::cmd_rd_pwr_dhf),
        CmdHandler("RD_IP",::cmd_rd_ip),
        CmdHandler("UP_R",::cmd_up_r),          // Mise a jour du repeteur
        CmdHandler("UP_L",::cmd_up_l),          // Mise a jour du lampadaire
        CmdHandler("UP_T",::cmd_up_t),          // Mise a jour du tracker
        CmdHandler("R_WR_SN",::cmd_wr_sn_r),       // Ecriture du SN repeteur
        CmdHandler("R_RD_SN",::cmd_rd_sn_r),       // Lecture du SN repeteur
        CmdHandler("L_WR_SN",::cmd_wr_sn_l),       // Ecriture du SN lampadaire
        CmdHandler("L_RD_SN",::cmd_rd_sn_l),       // Lecture du SN lampadaire
        CmdHandler("WR_KEY",::cmd_wr_net_key),        // Ecriture de la clef
        CmdHandler("RD_KEY",::cmd_rd_net_key),        // Lecture de la clef
        CmdHandler("OTA_MODE",::cmd_cfg_ota_mode),      // Mode OTA
        CmdHandler("EN_THREAD",::cmd_cfg_en_thread),     // Ecriture du flag Thread
        CmdHandler("RD_THREAD",::cmd_cfg_rd_en_thread),     // Lecture du flag Thread
        CmdHandler("WR_EN_NBR",::cmd_cfg_wr_en_neighbour),     // Ecriture du nombre de lecteur energie
        CmdHandler("RD_EN_NBR",::cmd_cfg_rd_en_neighbour),     // Lecture du nombre de lecteur energie
        CmdHandler("RD_IDENT",::cmd_cfg_rd_en_ident),      // Lecture du flag IDENT
        CmdHandler("RD_FLASH",::cmd_cfg_rd_en_flash)       // Lecture du flag FLASH
    )

    /******************************************
     * Device
     ******************************************/

    val device: BluetoothDevice by lazy {
        // Read from the launching intent on first access; if the extra is absent, error() throws
        // IllegalStateException, so any early use of device fails rather than returning null.
        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            ?: error("Missing BluetoothDevice from MainActivity!")
    }


    private val dateFormatter = SimpleDateFormat("MMM d, HH:mm:ss", Locale.US)
    private var characteristics: List<BluetoothGattCharacteristic> = emptyList()

    /**
     * Computed once, on first access, from whatever characteristics holds at that moment. Later
     * calls to reloadCharacteristics replace characteristics but never rebuild this map.
     */
    private val characteristicProperties by lazy {
        characteristics.associateWith { characteristic ->
            mutableListOf<CharacteristicProperty>().apply {
                if (characteristic.isNotifiable()) add(CharacteristicProperty.Notifiable)
                if (characteristic.isIndicatable()) add(CharacteristicProperty.Indicatable)
                if (characteristic.isReadable()) add(CharacteristicProperty.Readable)
                if (characteristic.isWritable()) add(CharacteristicProperty.Writable)
                if (characteristic.isWritableWithoutResponse()) {
                    add(CharacteristicProperty.WritableWithoutResponse)
                }
            }.toList()
        }
    }
    /**
     * UUIDs whose notifications are currently on, kept in step by onNotificationsEnabled and
     * onNotificationsDisabled; duplicates are possible if enable is reported twice.
     */
    private val notifyingCharacteristics = mutableListOf<UUID>()

    /**
     * Name read from the GATT name characteristic, decoded as UTF-8 with no trimming, so an exact
     * string match is needed below.
     */
    private var gapName :String = ""

    /******************************************
     * Events lies a la connectivite BLE
     ******************************************/

    private val connectionEventListener by lazy {
        // Built lazily on first use in onCreate, so its callbacks capture this activity instance;
        // onDestroy unregisters the same object.
        ConnectionEventListener().apply {
            // Reuses the single shared dialog; its OK button calls handleBackPressed, which
            // finishes the activity when no teardown can be started.
            onDisconnect = {
                runOnUiThread {
                    showOrUpdateDialog(
                        "Disconnected",
                        "Disconnected from device."
                    ) {
                        handleBackPressed()
                    }
                }
            }

            // Only the Device Name read is acted on, and other reads are only logged.
            onCharacteristicRead = { _, characteristic, value ->
                KyLog.d("BLE: Read from ${characteristic.uuid}: ${value.toHexString()}")
                if (characteristic.uuid == GATT_CHARACTERISTIC_UUID) {
                    // The whole value is decoded, so any trailing byte sent by the device becomes
                    // part of gapName and makes the comparisons below fail.
                    gapName = String(value, Charsets.UTF_8)
                    KyLog.i("BLE: Gap Name : $gapName")
                    // Only these two names start getConfigMode(). Any other name, apart from
                    // OTA_CYLANIA below, leaves the screen waiting with nothing further sent.
                    if ((gapName=="STRIGOO_CYLANIA") or (gapName=="NODO_CYLANIA")) {
                        getConfigMode()
                    }
                    // A module reporting this name only gets the incompatibility dialog; nothing
                    // else is written to it, and OK leaves the screen through handleBackPressed.
                    if (gapName=="OTA_CYLANIA") {
                        runOnUiThread {
                            showOrUpdateDialog(
                                "Disconnected",
                                "Non compatible. Module en mode OTA."
                            ) {
                                handleBackPressed()
                            }
                        }
                    }

                }
            }

            onCharacteristicWrite = { _, characteristic -> KyLog.d("Wrote from ${characteristic.uuid}") }

            onMtuChanged = { _,mtu: Int -> KyLog.d("MTU updated to ${mtu}")
            }

            // Notifications from any other characteristic are dropped here, so only APP_TX frames
            // reach the command parser and the reassemblers.
            onCharacteristicChanged = { _, characteristic: BluetoothGattCharacteristic, value ->
                if (characteristic.uuid == APP_TX_CHARACTERISTIC_UUID) {
                    KyLog.d("Value changed on ${characteristic.uuid}: ${value.toHexString()}")
                    processReceivedFrame(value)
                }
            }

            onNotificationsEnabled = { _, characteristic ->
                KyLog.d("BLE: Enabled notifications on ${characteristic.uuid}")
                notifyingCharacteristics.add(characteristic.uuid)
            }

            onNotificationsDisabled = { _, characteristic ->
                KyLog.d("BLE: Disabled notifications on ${characteristic.uuid}")
                notifyingCharacteristics.remove(characteristic.uuid)
            }

            // Fires when the connection manager reports setup complete. reloadCharacteristics must
            // run before pairing_process, because the readGapName call it leads to needs
            // rdGattCharacteristic. onPostCreate posts the same pairing call, so either path may
            // start pairing first.
            onConnectionSetupComplete = { gatt ->
                KyLog.d("BLE: ********* Connection Setup Complete *********")
                runOnUiThread {
                    // 1. On cache d'abord l'overlay
                    hideProgress()

                    // 2. On lance la découverte des services
                    reloadCharacteristics(gatt)
                    // 3. On attend 500ms que tout soit stable avant de lancer le pairing
                    Handler(Looper.getMainLooper()).postDelayed({
                        pairing_process()
                    }, 500)
                }
            }

            /******************************************
             * Events lies a l'EXTENSION BLE
             ******************************************/

            onBondChanged	 = { _, bondState	->
                KyLog.d("BLE: Bond state value changed on toBondStateDescription(bondState)")
                when (bondState) {
                    // While Android is bonding, isBonded stays false, so awaitBond cannot resume
                    // during this phase.
                    BluetoothDevice.BOND_BONDING -> {
                        needBondingProcess = true
                        isBonded = false
                    }
                    // The 3-second delay gives the new bond time before the first read; the
                    // already-bonded path in pairing_process waits only 1 second.
                    BluetoothDevice.BOND_BONDED -> {
                        needBondingProcess = false
                        isBonded = true
                        // Une fois le bond confirmé par Android, on lit l'ID
                        Handler(Looper.getMainLooper()).postDelayed({
                            readGapName()
                        }, 3000)
                    }
                    // Shows the pairing failure message on the UI thread and clears both flags; no
                    // retry is started from here.
                    BluetoothDevice.BOND_NONE -> {
                        runOnUiThread {
                            showBottomMessage(
                                MSG_ERROR,
                                "Appairage impossible.\nBlocage pendant 5mn au bout de trois essais!"
                            )
                        }
                        needBondingProcess = false
                        isBonded = false
                    }
                    else -> {
                        needBondingProcess = false
                        isBonded = false
                    }
                }
            }

            // Only records that a pairing request was seen; the bond result itself comes through
            // onBondChanged.
            onPairingRequest = { _	->
                needBondingProcess = true
            }

            onDescriptorWriteDone  = { _, _ ->
                KyLog.d("BLE: onDescriptorWriteDone")
            }

            onDescriptorWrite  = { _, _ ->
                KyLog.d("BLE: onDescriptorWrite")
            }
        }
    }

    companion object {
        const val EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME"
    }
    var allServices = listOf<BluetoothGattService>()

    //region ================== BLE Specific part
    fun readBatteryLevel() {
        // The read goes to APP_TX; its result arrives later in onCharacteristicRead, which only
        // logs it, since this UUID is not the name characteristic.
        ConnectionManager.readCharacteristic(device, rdAppTxCharacteristic)
        KyLog.d("BLE: Send cmd to read from ${rdAppTxCharacteristic.uuid}")
    }

    private fun readGapName() {
        // Asynchronous: the value arrives in onCharacteristicRead. If the GATT name characteristic
        // was never assigned, this throws UninitializedPropertyAccessException.
        ConnectionManager.readCharacteristic(device, rdGattCharacteristic)
        KyLog.d("BLE: Send cmd to read from ${rdGattCharacteristic.uuid}")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getBatteryLevelCb(param: ByteArray){
        readBatteryLevel()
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
     * Turns a bond state into a log label; any value other than the three named states maps to
     * "ERROR".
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
     * Runs on whatever thread delivers the BLE callback. Command handlers are posted to the UI
     * thread, while the response hand-off and the two stream reassemblers run directly on the
     * calling thread.
     */
    private fun processReceivedFrame(param: ByteArray) {
        if (stateWaitingResponse){
            KyLog.d("here#1")
            // trySend never suspends; its result is not checked, so a frame that finds no
            // suspended receiver is silently lost.
            lifecycleScope.launch{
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

        KyLog.d("here#4")
        // Extract until newline byte ('\n')
        val cmdBytes = extractUntilNewline(param)
        // Convert the extracted bytes to a String
        val cmdString = cmdBytes.toString(Charsets.UTF_8)
        // Matching is by case-insensitive prefix, and find returns the first entry in cmdList
        // order, so a name that is a prefix of a longer one must be listed after the longer one or
        // it would capture its replies.
        KyLog.d("Command: $cmdString")

        // Search for matching command
        val cmdH = cmdList.find { cmd ->
            cmdString.length >= cmd.cmd.length && cmdString.substring(0, cmd.cmd.length)
                .equals(cmd.cmd, ignoreCase = true)
        }

        // Execute if a match is found
        if (cmdH!= null){
            // The offset is one less than the name length, so the callback sees the name's last
            // letter. For "RD_MODE07" (name length 7), copyOfRange(6, size) passes "E07". Every
            // name is ASCII, so its characters line up with byte positions.
            KyLog.d("Process command: ${cmdH.cmd} - param_size = ${param.size}")
            // Posting means the handler runs later on the UI thread, in arrival order, after this
            // method has already returned.
            runOnUiThread {
                // Call associated callback method handles data from new position
                cmdH.cb.invoke(param.copyOfRange(cmdH.cmd.length-1, param.size))
            }
            return
        }
        KyLog.d("Unknown command: $cmdString")
    }

    /**
     * Flattens the characteristics of every discovered service into one list; a service that
     * reports a null list contributes nothing.
     */
    private fun reloadCharacteristics(gatt: BluetoothGatt) {
        KyLog.d(">>> reloadCharacteristics")
        characteristics = gatt.services.flatMap { service ->
            service.characteristics ?: listOf()
        }
        // Get specific characteristic references
        assignCharacteristics()
    }

    /**
     * Matching UUIDs overwrite the stored reference, so if a UUID appears twice the last one found
     * wins. Notifications on APP_TX are requested again every time this runs.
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

    /**
     * Falls back to a new View when nothing has focus, so the overload below always receives a
     * non-null view.
     */
    private fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: View(activity)
        hideKeyboard(activity, view)
    }

    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * requestFocus comes first, because showSoftInput acts on the focused view; SHOW_IMPLICIT
     * leaves the decision to the input method.
     */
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
        // Each two-character chunk is parsed as base 16: "0A1B" gives bytes 0x0A and 0x1B, and
        // "FF" gives -1 as a signed byte. With an odd length the last chunk has one character, so
        // "0A1" gives 0x0A, 0x01. A non-hex chunk throws NumberFormatException.
        return hex.chunked(2) // Split into 2-character chunks
            .map { it.uppercase(Locale.US).toInt(16).toByte() } // Convert each chunk to byte
            .toByteArray()
    }

    /**
     * Starts a full configuration download. normalCfgOngoing is set first, and extraCfgOngoing is
     * set when the firmware is newer than 1.2.5, so that processJsonFromStrigoo knows whether to
     * keep the overlay up.
     */
    private fun handleBtnGetConfig() {
        normalCfgOngoing = true
        if (moduleModel.isVersionGreater("1.2.5")) {
            extraCfgOngoing = true
        }
        // ASTRO modules are read field by field with RD_ commands; any other product is asked for
        // Get_JsonSize, whose reply cmd_get_jsonsize turns into a JSON download.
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
        // Shown after the commands are queued; it also starts the 30-second watchdog, which each
        // later updateProgress call restarts.
        showProgress(getString(R.string.dwnldJsonStr))
    }



    /**
     * Routes the four buttons registered in onPostCreate; a null view or an unknown id is ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.btnGetConfig -> {
                handleBtnGetConfig()
            }
            R.id.btnSetConfig -> {

                // Uploading is allowed only in modes 2 and 3, which cmd_rd_mode sets for replies 7
                // and 8. With no module data yet, the click returns without any message.
                val moduleState = moduleModel.moduleData.value?.mode ?: return
                if (moduleState != 2 && moduleState!= 3) {
                    runOnUiThread {
                        showOrUpdateDialog(getString(R.string.notAllowed), getString(R.string.needCfg))
                    }
                    return
                } else{
                    // The upload runs in a coroutine because both setConfig paths suspend while
                    // waiting for read-back replies; the overlay is hidden before the result
                    // message is shown.
                    lifecycleScope.launch {
                        showProgress(getString(R.string.upldImgStr))
                        val uploadStatus = if ((moduleModel.moduleData.value?.product ?: "") == "ASTRO") {
                            setConfigAstro()
                        } else {
                            setConfigStrigoo()
                        }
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
                viewPager.setCurrentItem(1)
                showProgress(getString(R.string.dwnldImgStr))
                // The Get_Length reply reaches cmd_get_length, which starts the checksum and image
                // exchange; flag_fake_get_length must be false for it to be treated as a real
                // request.
                lifecycleScope.launch{
                    // To trigger photo upload
                    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "Get_Length".toByteArray())
                    delay(100) // give some time
                    // Data sending and processing is handled by ConnectionEventListener
                }
            }
            // Asks for confirmation before sending the module back to its normal mode; the work
            // runs in a coroutine started from the Yes button.
            R.id.btnGoNormal -> {
                runOnUiThread {
                    AlertDialog.Builder(this)
                        .setTitle("Confirm Action")
                        .setMessage(getString(R.string.quitCfgStr))
                        .setPositiveButton(getString(R.string.yesStr)) { dialog, _ ->
                            // Do something when "Yes" is clicked
                            lifecycleScope.launch {
                                sendAstroModeAndTeardown(dialog)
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

    /**
     * Registers for BLE and bond events before building the UI; pairing itself waits for
     * onPostCreate or onConnectionSetupComplete.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConnectionManager.registerListener(connectionEventListener)
        KyLog.d("Registered BLE listener")
        ConnectionManager.listenToBondStateChanges(this, true)

        onBackPressedDispatcher.addCallback(this) { handleBackPressed() }

        binding = ActivityBleOperationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setTitle(getString(R.string.astro_title))
        }

        // Keeps the soft keyboard hidden when the screen opens, even if a text field would take
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.imgStrgVers = findViewById(R.id.imgStrgVers)
        this.lumiereLayout = findViewById(R.id.lumiereLayout)
        this.viewPager = findViewById(R.id.viewPager)
        this.radioGroup = findViewById(R.id.btnMainGroup)
        this.radioPage1 = findViewById(R.id.btnLumiere)
        this.radioPage2 = findViewById(R.id.btnImage)
        this.radioPage3 = findViewById(R.id.btnHorloge)
        this.radioPage4 = findViewById(R.id.btnModule)
        btnSetConfig = findViewById(R.id.btnSetConfig)
        // Keeps one page on each side alive, so the neighbouring fragments keep their state while
        // the user swipes.
        viewPager.offscreenPageLimit = 1
        // The two listeners mirror each other: a radio click moves the pager, and a page change
        // checks the matching radio button.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.btnLumiere -> { viewPager.setCurrentItem(0); btnSetConfig.isEnabled = true }
                R.id.btnImage -> { viewPager.setCurrentItem(1); btnSetConfig.isEnabled = true }
                R.id.btnHorloge -> { viewPager.setCurrentItem(2); btnSetConfig.isEnabled = true }
                R.id.btnModule -> { viewPager.setCurrentItem(3); btnSetConfig.isEnabled = true }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Synchronize the radio button with the current page
                when (position) {
                    0 -> radioPage1.isChecked = true
                    1 -> radioPage2.isChecked = true
                    2 -> radioPage3.isChecked = true
                    3 -> radioPage4.isChecked = true
                }
                // mark every model as changed
                horlogeModel.setOnChange(true)
                lumiereModel.setOnChange(true)
                imageModel.setOnChange(true)
                moduleModel.setOnChange(true)
            }
        })
        // Runs after onCreate returns; if a GATT is already open for this device, the
        // characteristic references are filled at once instead of waiting for
        // onConnectionSetupComplete.
        lifecycleScope.launch {
            viewPager.adapter = ViewPagerAdapter(this@BleOperationsActivity)
            ConnectionManager.gattOfDevice(device)?.let { reloadCharacteristics(it) }
        }
        // Checks the first radio button so the bar matches page 0 from the start.
        radioPage1.isChecked = true
        progressBar = findViewById(R.id.progressBar)
        hOverlay = findViewById(R.id.horProgressOverlay)
        hProgressBar = findViewById(R.id.horProgressBar)
        hProgressBarTitle = findViewById(R.id.horProgressTitle)
        // The HTML string is flattened to plain text, because the shared dialog shows only a plain
        // message.
        findViewById<ImageView>(R.id.btnInfo).setOnClickListener {
            val messageWihtTag = HtmlCompat.fromHtml(getString(R.string.infoMsgStr), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            val okBtnStr = getString(R.string.closeStr)
            showOrUpdateDialog("Information", messageWihtTag, okBtnStr)
        }

        // Requires lumiereData to hold a value when an ASTRO product is first seen, since the !!
        // throws otherwise; the Lire button is hidden because image download is not offered for
        // this product.
        moduleModel.moduleData.observe(this) {
            if (it.product == "ASTRO") {
                binding.btnLire.visibility = View.GONE
                // remove lower power for astro
                lumiereModel.lumiereData.value!!.minPwr = 0
            }
        }

        // Requires moduleData to hold a value whenever lumiere data changes. On STRIGOO_110,
        // pwrshf 40 and pwrslf 30 arm the warning; lowering pwrslf to 20 then shows it, and OK
        // disarms it until both values are again above 25. STRIGOO_100 watches only pwrshf.
        lumiereModel.lumiereData.observe(this) {
            val moduleData = moduleModel.moduleData.value!!
            val product = moduleData.product
            if (product == "STRIGOO_110") {
                if (askPwrMinConfirmation && (it.pwrshf <= 25 || it.pwrslf <= 25)) {
                    showOrUpdateDialog(getString(R.string.Confirm), getString(R.string.msgPwrMinTooLow), onPositive = {
                        askPwrMinConfirmation = false
                    })
                } else if ((it.pwrshf > 25) && (it.pwrslf > 25)) {
                    askPwrMinConfirmation = true
                }
            } else if (product == "STRIGOO_100") {
                if (askPwrMinConfirmation && it.pwrshf <= 25) {
                    showOrUpdateDialog(getString(R.string.Confirm), getString(R.string.msgPwrMinTooLow), onPositive = {
                        askPwrMinConfirmation = false
                    })
                } else if (it.pwrshf > 25) {
                    askPwrMinConfirmation = true
                }
            }
        }
    }

    /**
     * The action buttons stay hidden until cmd_ping recognises a product string. The overlay shown
     * here is cleared by hideProgress in onConnectionSetupComplete, or by the 30-second watchdog.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.btnGetConfig.setOnClickListener(this)
        binding.btnSetConfig.setOnClickListener(this)
        binding.btnLire.setOnClickListener(this)
        binding.btnGetConfig.visibility = View.GONE
        binding.btnSetConfig.visibility = View.GONE
        binding.btnLire.visibility = View.GONE
        binding.btnGoNormal.setOnClickListener(this)
        showProgress("Connexion...")
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            pairing_process()
        }, 500)
    }

    override fun onDestroy() {
        // A screen built again, as when the phone turns, registers its own listener.
        ConnectionManager.unregisterListener(connectionEventListener)
        super.onDestroy()
    }

    /**
     * The home button only requests teardown; the screen closes later through the disconnect
     * dialog, whose OK button calls handleBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            ConnectionManager.teardownConnection(device)
            true
        }

        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * When teardown starts, the activity stays open and waits for onDisconnect. When teardown
     * cannot start, bond listening and the listener are released here, because the activity
     * finishes at once.
     */
    private fun handleBackPressed() {
        if (!ConnectionManager.teardownConnection(device)) {
            KyLog.d("BLE: Failed to teardown connection. Force end.")
            ConnectionManager.listenToBondStateChanges(this, false)
            ConnectionManager.unregisterListener(connectionEventListener)
            finish()
        }
    }

    /**
     * Both writes are queued back to back. The RD_MODE reply reaches cmd_rd_mode, which also
     * starts a full configuration read after its delay.
     */
    fun sendModeNormal() {
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            "ASTRO_MODE".toByteArray()
        )
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "RD_MODE".toByteArray())
    }

    /**
     * The ASTRO field reads are queued right after CMD_MODE; the small progress bar is hidden
     * again by cmd_rd_seasonal when the last of those replies arrives.
     */
    fun sendModeConfig() {
        ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "CMD_MODE".toByteArray())
        getConfigAstro()
        progressBar.visibility = View.VISIBLE
    }

    /**
     * The message is written as given. After one second, RDTIME reads the clock back through
     * cmd_rd_time. The progress bar is hidden right after that second write, not when the reply
     * arrives.
     */
    fun sendTimeToStrigoo(msg: String) {
        lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            ConnectionManager.writeCharacteristic(
                device,
                wrAppRxCharacteristic,
                msg.toByteArray()
            )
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


    /**
     * Waits two seconds on the main looper before reading the ASTRO fields, without blocking the
     * UI thread.
     */
    fun getModeAstroDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({ getConfigAstro() }, 2000)
    }

    /**
     * The list ends with RD_SEA_TCH on purpose: its handler hides the small progress bar, so it
     * marks the end of the read.
     */
    private fun getConfigAstro() {
        val commands = arrayOf(
            "RDTIME", "RD_POS", "RD_SN", "RD_VBAT", "RD_GPS", "RD_VERSFW", "RD_PWR_SLF", "RD_PWR_SHF",
            "RD_HOR_LWF", "RD_MIN_LWF", "RD_HOR_HIF", "RD_MIN_HIF", "RD_SUN_SET", "RD_SUN_RIS",
            "RD_PWR_MOD", "RD_FADE_TIME", "RD_FRA_ZON", "RD_TME_ZON", "RD_SEA_TCH"
        )
        lifecycleScope.launch { sendConfigAstroCommands(commands) }
    }

    /**
     * Two confirmation dialogs come first, then version-gated write-and-read-back steps. Each
     * later step runs only while res is still true, except the neighbour step, which writes "0"
     * when the thread step failed. A false result stops the sequence.
     */
    private suspend fun setExtraConfig(): Boolean {
        sendBleParamWithConfirm()
        sendBlePinCodeWithConfirm()
        // Firmware 1.2.6 or older stops after the two dialogs and reports success.
        if (!moduleModel.isVersionGreater("1.2.6")) {
            return true
        }

        var res = false
        // Progress is reported in sixths: 16, 33, 50, 66, 83, 100. On firmware up to 1.3.2 the
        // ident and flash block is skipped, so cnt starts lower and the bar ends at 83.
        val total = 6

        // Thread enable
        if (moduleModel.moduleData.value?.en_thread == true) {
            res = sendCmdWithRead("EN_THREAD", "RD_THREAD", "1")
        } else {
            res = sendCmdWithRead("EN_THREAD", "RD_THREAD", "0")
        }
        updateProgress(1 * 100 / total)

        // Neighbours are only enabled when the thread write succeeded
        if (res && moduleModel.moduleData.value?.en_neigbours == true) {
            res = sendCmdWithRead("WR_EN_NBR", "RD_EN_NBR", "1")
        } else {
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
                    // Flash flag encoding: enabled always writes WR_FLASH1 with "1". Disabled
                    // writes WR_FLASH1 with "0" on firmware newer than 1.3.3, and WR_FLASH0 with
                    // "1" on older firmware.
                    res = sendCmdWithRead("WR_FLASH1", "RD_FLASH1", "1")
                } else {
                    if (moduleModel.isVersionGreater("1.3.3")) {
                        res = sendCmdWithRead("WR_FLASH1", "RD_FLASH1", "0")
                    } else {
                        res = sendCmdWithRead("WR_FLASH0", "RD_FLASH0", "1")
                    }
                }
            }
            if (!moduleModel.isVersionGreater("1.3.3")) {
                res = true // up to 1.3.3 the flash result is not checked
            }
        }

        updateProgress(cnt * 100 / total)
        cnt++
        if (!res) return res

        // The neighbours' serial numbers are only sent when neighbours are enabled
        if (moduleModel.moduleData.value?.en_neigbours != true) {
            return res
        }
        // The right serial must be confirmed before the left one is sent; each is written and
        // compared as text.
        res = sendCmdWithRead("R_WR_SN", "R_RD_SN", moduleModel.moduleData.value?.rightSn.toString())
        updateProgress(cnt * 100 / total)
        cnt++
        if (!res) return res
        res = sendCmdWithRead("L_WR_SN", "L_RD_SN", moduleModel.moduleData.value?.leftSn.toString())
        updateProgress(cnt * 100 / total)
        return res
    }


    /**
     * The list ends with RD_IDENT on purpose: cmd_cfg_rd_en_ident hides the small progress bar, so
     * that reply closes the read.
     */
    private fun getExtraConfig() {
        val commands = arrayOf(
            "R_RD_SN", "L_RD_SN", "RD_THREAD", "RD_EN_NBR", "RD_FLASH1", "RD_BLE_TMR",
            "RD_IDENT"
        )
        lifecycleScope.launch {
            sendExtraConfigCommands(commands)
        }
    }

    /**
     * Three stages: the extra settings with read-back, then the Send_JSON announcement and the
     * chunked upload of a freshly generated file, then a wait for the module's JSON_OK. Any failed
     * extra step returns false before the JSON stage starts.
     */
    private suspend fun setConfigStrigoo() : Boolean{

        // Routes replies to the waiting coroutine while setExtraConfig runs; sendCmdWithRead also
        // sets and clears this flag itself around each exchange.
        stateWaitingResponse = true
        if (!setExtraConfig()) {
            stateWaitingResponse = false
            return false
        }
        stateWaitingResponse = false

        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            "Send_JSON".toByteArray()
        )

        // The two 500 ms pauses pace the module after Send_JSON and after the overlay resets,
        // before the :SEND header goes out.
        delay(500L)

        showProgress(getString(R.string.upldImgStr))

        updateProgress(5)

        delay(500L)

        // The file must be written before it is sent. sendJsonToStrigoo launches its own coroutine
        // and returns at once, so the upload runs while the wait below is already under way.
        generateConfigJson("gen_config.json")
        sendJsonToStrigoo("gen_config.json")

        KyLog.d( "start waiting JSON_OK...")

        // The 20-second window of waitAndCheckBleResponse covers both the upload and the reply. At
        // 400 ms per 100-byte chunk plus 400 ms after the header, about 49 chunks, roughly 4900
        // bytes, fit before the timeout.
        stateWaitingResponse = true
        val resultOk = waitAndCheckBleResponse("JSON_OK")
        stateWaitingResponse = false
        // The finishing step is launched separately, so this method returns the JSON_OK result
        // without waiting for it.
        if (moduleModel.isVersionGreater("1.3.5") && resultOk) {
            lifecycleScope.launch {
                finishSetConfigStrigoo()
            }
        }
        return resultOk
    }

    // Sends the ASTRO configuration: the lumiere, power, horloge and zone settings in order.
    // Each step runs only if the previous ones succeeded; progress is reported after every sent step.
    private suspend fun setConfigAstro(): Boolean {
        // Turns a value into two uppercase hex digits through a signed byte: 5 gives "05", and -10
        // gives "F6". A value outside -128 to 127, or a null (whose text is "null"), makes toByte
        // throw NumberFormatException.
        fun hex(v: Any?): String = String.format("%02X", v.toString().toByte())
        var success = true
        var progression = 1
        val totalSteps = 14
        KyLog.i("Send ASTRO configuration...")
        // sendCmdWithRead clears this flag after each reply, so setting it here only covers the
        // time before the first command.
        stateWaitingResponse = true
        // Each step ends with return@run on failure, which leaves only this block; the code after
        // it still runs and checks success before continuing.
        run {
            // 1) Lumière
            success = sendCmdWithRead("WR_FAD_TME","RD_FADE_TIME",hex(lumiereModel.lumiereData.value?.fadetime))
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
            // Firmware 1.2.3 or older gets a write with no read-back and a fixed 200 ms pause;
            // success keeps its earlier value.
            if (!moduleModel.isVersionGreater("1.2.3")) {
                // Older modules: write only, without reading the value back
                val cmd = "WR_PWR_DLF" + hex(lumiereModel.lumiereData.value?.pwrdlf)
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
            if (!success) return@run
            success =   sendCmdWithRead("WR_HOR_HIF","RD_HOR_HIF",hex(endH))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            success =  sendCmdWithRead("WR_MIN_HIF","RD_MIN_HIF",hex(endM))
            updateProgress(progression * 100 / totalSteps); progression++
            if (!success) return@run
            // The zone result does not change the overall success
            sendCmdWithRead("WR_FRA_ZON","RD_FRA_ZON", String.format("%02x", horlogeModel.horlogeData.value?.zone.toString().toByte()))
            // The zone commands are formatted with lowercase %02x; sendCmdWithRead compares
            // ignoring case, so the read-back still matches.
            updateProgress(progression * 100 / totalSteps); progression++
            success =    sendCmdWithRead("WR_TME_ZON","RD_TME_ZON", String.format("%02x", horlogeModel.horlogeData.value?.timeZone.toString().toByte()))
            // progression is 14 here, the same as totalSteps, so the bar reaches 100 only when
            // every earlier step ran.
            updateProgress(progression * 100 / totalSteps)
        }
        // The extra settings are sent only after every ASTRO step succeeded.
        if (success) success = setExtraConfig()
        if (moduleModel.isVersionGreater("1.3.5") && success) {
            lifecycleScope.launch { finishSetConfigAstro() }
        }
        // Reached on every normal return, whichever step failed; an exception thrown inside the
        // steps skips it.
        stateWaitingResponse = false
        return success
    }

    /**
     * Start a one-shot timer. If the timer timeout is reached
     * the task will hide the progress bar of the data transfer. Generally in case of transport failure*
     */
    private fun startTimeoutProgressTask() {
        cancelTimeoutProgressTask()
        timer = Timer()
        timerTask = object : TimerTask() {
            // Runs on the Timer's background thread, so every view change is posted to the UI
            // thread.
            override fun run() {
                // Since we're in background thread, get access to parent activity
                // in order to hide the progress bar, error message and put state to idle
                this@BleOperationsActivity.runOnUiThread {
                    // Acts only if the overlay is still showing; it then ends both stream states,
                    // so later frames are parsed as commands again.
                    if (hOverlay.visibility == View.VISIBLE) {
                        hOverlay.visibility = View.GONE
                        stateWaitingJson = false
                        stateWaitingImg = false
                        showBottomMessage(MSG_ERROR, getString(R.string.msgTransferTimeout))
                    }
                }
            }
        }
        // Fires once, 30 seconds after scheduling; updateProgress reschedules it, so the timeout
        // measures time without progress rather than total time.
        timer?.schedule(timerTask, 30000L)
    }

    /**
     * Stop the timout timer and cancel the associated task
     */
    private fun cancelTimeoutProgressTask() {
        // Cancels both the task and its Timer thread; the nulls let startTimeoutProgressTask tell
        // that nothing is pending.
        timerTask?.cancel();
        timer?.cancel();
        timer = null;
        timerTask = null;
    }

    /**
     * Show progress bar with message
     * @param[message] the overlay message displayed
     */
    private fun showProgress(message: String) {
        // Posted to the UI thread so any thread can call it; each call resets the bar to 0 and
        // restarts the watchdog.
        runOnUiThread {
            startTimeoutProgressTask()
            hProgressBarTitle.text = message
            // Put the value
            hProgressBar.progress = 0
            hOverlay.visibility = View.VISIBLE
        }
    }

    /**
     * Update the transfer progress
     * @param[progress] the percentage of data transferred/received (0-100%)
     */
    fun updateProgress(progress: Int) {
        // Each call restarts the 30-second watchdog, so a long transfer never times out while it
        // keeps advancing.
        runOnUiThread {
            // Put the value
            hProgressBar.progress = progress
            cancelTimeoutProgressTask();
            startTimeoutProgressTask();
        }
    }

    /**
     * Hide the progress bar
     */
    fun hideProgress() {
        // Hiding the overlay also cancels the watchdog, so a later timeout cannot show an error
        // for a finished operation.
        runOnUiThread {
            hOverlay.visibility = View.GONE;
            cancelTimeoutProgressTask();
        }
    }

    /**
     * Starts a **10-second loop* to send PING commands.
     */
    private fun startPingTask() {
        // Loops until lifecycleScope is cancelled when the activity is destroyed; delay is the
        // point where that cancellation takes effect.
        lifecycleScope.launch {
            while (true) {
                sendPing()
                delay(10_000)
            }
        }
    }

    /**
     * Send PING when asked
     */
    private fun sendPing() {
        // The reply reaches cmd_ping, which sets the product and the visible buttons.
        KyLog.d("Action executed at ${System.currentTimeMillis()}")
        val pingMsg = "PING".toByteArray()       // Ping message value
        ConnectionManager.writeCharacteristic(
            device,
            wrAppRxCharacteristic,
            pingMsg,
        );
    }

    /**
     * Set the default configuration values for the module
     */
    private fun setDefaultFactory() {
        // Hours are stored as fractional values (22.0 is 22:00, 5.0 is 05:00), matching the format
        // that setConfigAstro and generateConfigJson split into hour and minute.
        horlogeModel.setFranceZone(0)
        horlogeModel.setSunTime(19.0, 7.0)
        horlogeModel.setStartLowAtt(22.0)
        horlogeModel.setEndLowAtt(5.0)
        horlogeModel.setSunsetOff(10)
        horlogeModel.setSunriseOff(-10)
        horlogeModel.setTimezone(1)

        //Update UI
        progressBar.setVisibility(View.GONE);

    }


    /**
     * Checks isBonded only once, at call time. cont is not stored anywhere, so that check is the
     * only path that resumes it.
     */
    suspend fun awaitBond(): Boolean = suspendCancellableCoroutine<Boolean> { cont ->
        // Only resume if bonding completed
        if (isBonded) {
            cont.resume(true) { }
        }
    }

    /**
     * Pairing process so that if it is not bounded, it is bounderd.
     */
    private fun pairing_process() {
        // Starts the bonding branch of the startup sequence: an existing bond goes straight to
        // readGapName after one second, and otherwise createBond hands over to onBondChanged.
        KyLog.d("BLE: Bonding request");
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Cleared so that only a fresh BOND_BONDED event, or the already-bonded branch, leads on
        // to reading the name.
        isBonded = false // mark as unbonded before starting
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            // Already bonded
            // trigger your EN_RDGAP reading here
            KyLog.d("BLE: Already bonded")
            Handler(Looper.getMainLooper()).postDelayed({
                readGapName()
            }, 1000)

        } else {
            // Not bonded → start bonding
            KyLog.d("BLE: Not bonded \u2192 start bonding")
            device.createBond()
        }
    }

    /**
     * Get product Info when command mode is activated in the module
     */
    private fun getProductInfo() {
        // Sends the command-mode switch, a ping and the identity reads; each reply goes through
        // processReceivedFrame to its handler.
        KyLog.i("BLE: Get Product Info");
        val commands = arrayOf("CMD_MODE", "PING", "RD_SN", "RD_VERSFW")

        lifecycleScope.launch { sendProductInfoCommands(commands) }
    }

    /**
     * The order matters: CMD_MODE first, PING to learn the product, and RD_MODE last, because
     * cmd_rd_mode then starts the full configuration download.
     */
    private fun getConfigMode() {
        KyLog.d("Get CONFIG MODE");
        val commands = arrayOf(
            "CMD_MODE",
            "PING",
            "RDTIME",
            "RD_POS",
            "RD_SN",
            "RD_VBAT",
            "RD_VERSFW",
            "RD_MODE"
        );
        lifecycleScope.launch { sendConfigModeCommands(commands) }


    }

    //extract json from string with header

    fun extractUntilNewline(data: ByteArray): ByteArray {
        // For "PING\nxy" this returns "PING". Without a newline the same array instance is
        // returned, not a copy.
        val newlineIndex = data.indexOf('\n'.code.toByte())
        return if (newlineIndex != -1) {
            data.copyOfRange(0, newlineIndex)
        } else {
            data // If no newline is found, return the whole array
        }
    }

    /**
     * Must be called on the UI thread, since it touches views directly. The frame slides in over
     * 300 ms, stays for 5 seconds, then slides down by its own height and is hidden.
     */
    fun showBottomMessage(mode: Int, message: String) {
        val messageFrame = findViewById<FrameLayout>(R.id.messageFrame)
        val messageText = findViewById<TextView>(R.id.messageText)
        if (mode == MSG_INFO) messageFrame.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorBlueKY
            )
        )
        if (mode == MSG_ERROR) messageFrame.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorError
            )
        )
        messageText.setText(message)

        // Make it visible
        messageFrame.visibility = View.VISIBLE

        // Animate it into view
        messageFrame.animate()
            .translationY(0f)
            .setDuration(300)
            .withEndAction {
                // Keep it visible for 5 seconds, then hide
                messageFrame.postDelayed({
                    messageFrame.animate()
                        .translationY(messageFrame.height.toFloat())
                        .setDuration(300)
                        .withEndAction {
                            messageFrame.visibility = View.GONE
                        }
                        .start()
                }, 5000)
            }
            .start()
    }

    //Compare the calculated checksum vercus the received one
    private fun compareChecksum(data: ByteArray, expected: String): Boolean {
        // Hex-encoded SHA-256 digest
        val digest = MessageDigest.getInstance("SHA-256").digest(data)
        // SHA-256 gives 32 bytes, rendered as 64 lowercase hex characters; because contains is
        // case-sensitive, an uppercase expected checksum would never match.
        val calculated = digest.joinToString("") { "%02x".format(it) }
        KyLog.d("chksum rcv: $calculated vs $expected.")
        return expected.contains(calculated)  // or ConstantTimeEquals if security critical. contains to remove the first char caused by strncpy of c
    }

    /**
     * Process the data tranfer
     * @param[param] the fragment of data received from strigoo device
     */
    fun processJsonFromStrigoo(param: ByteArray) {

        //Analyse data received
        KyLog.d("Partial: ${partialXferRcvData}, recvd: ${nbXferRcvData}, remianing: ${remainingXferRcvData}, req: ${totalXferRcvExpected}")
        val max_buffer = 100;
        // check that the fragment fits in the receive buffer
        val copyOffset = if (totalXferRcvExpected < max_buffer) 0 else nbXferRcvData
        val copyLength = when {
            totalXferRcvExpected < max_buffer -> totalXferRcvExpected
            remainingXferRcvData < max_buffer -> remainingXferRcvData
            else -> max_buffer
        }
        // Rejects totals beyond the buffer, fragments shorter than the bytes to copy,
        // and writes that would run past the end of imgArray. The module is answered with KO and
        // the transfer state is reset.
        if (totalXferRcvExpected < 0 || totalXferRcvExpected > imgArray.size ||
            copyOffset < 0 || copyLength < 0 || copyLength > param.size ||
            copyOffset > imgArray.size - copyLength
        ) {
            KyLog.d("Invalid JSON transfer size or offset.")
            stateWaitingJson = false
            remainingXferRcvData = 0
            normalCfgOngoing = false
            hideProgress()
            runOnUiThread {
                showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldJsonKO));
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    "KO".toByteArray(),
                );
            }
            return
        }
        // copy data received
        if (totalXferRcvExpected < max_buffer) {
            System.arraycopy(param, 0, imgArray, 0, totalXferRcvExpected)
            //this is also end of img transfer condition
            stateWaitingJson = false
            remainingXferRcvData = 0
            nbXferRcvData = nbXferRcvData + totalXferRcvExpected
        } else if (remainingXferRcvData < max_buffer) {
            System.arraycopy(param, 0, imgArray, nbXferRcvData, remainingXferRcvData)
            //this is also end of img transfer condition
            stateWaitingJson = false
            nbXferRcvData = nbXferRcvData + remainingXferRcvData
            remainingXferRcvData = 0
        } else {
            System.arraycopy(param, 0, imgArray, nbXferRcvData, max_buffer)
            remainingXferRcvData = remainingXferRcvData - max_buffer
            nbXferRcvData = nbXferRcvData + max_buffer
        }

        // update progress bar
        val progressPercent = ((nbXferRcvData * 100f) / totalXferRcvExpected).toInt()
        KyLog.d("Progress: $progressPercent");
        updateProgress(progressPercent);


        KyLog.d("Partial: ${partialXferRcvData}, recvd: ${nbXferRcvData}, remianing: ${remainingXferRcvData}, req: ${totalXferRcvExpected}")

        //update the remaining data need to start with received fragments the received image
        if (remainingXferRcvData <= 0) {

            // you received all data will go back to working mode. image request  done

            stateWaitingJson = false
        }

        // stateWaitingJson is already cleared by the last-frame branches above; this block runs
        // once per completed file.
        if (!stateWaitingJson) {
            KyLog.d("End JSON transfer.");

            val jsonString = imgArray.copyOfRange(0, totalXferRcvExpected)
            KyLog.d(String(jsonString));
            normalCfgOngoing = false;
            // With extra reads running, the overlay is left for those reads to close.
            if (!extraCfgOngoing) hideProgress()
            // The received bytes take a round trip through config.json: they are written first,
            // then read back by readJsonFile.
            storeArrayToJson("config.json", imgArray.copyOfRange(0, totalXferRcvExpected))

            // we are good to populate the data

            if (readJsonFile("config.json")) {
                runOnUiThread {
                    showBottomMessage(MSG_INFO, getString(R.string.msgDwnldJsonOK));
                    ConnectionManager.writeCharacteristic(
                        device,
                        wrAppRxCharacteristic,
                        "OK".toByteArray(),
                    );
                }
            } else {
                runOnUiThread {
                    showBottomMessage(MSG_ERROR, getString(R.string.msgDwnldJsonKO));
                    ConnectionManager.writeCharacteristic(
                        device,
                        wrAppRxCharacteristic,
                        "KO".toByteArray(),
                    );
                }
            }

        }
    }

    /**
     * Populate the data received from Json to the local data
     * @param[parsed] the Json object received and parsed
     */
    fun populateJsonDataToLocal(parsed: JsonRoot) {
        // The model updates are posted to the UI thread, so they happen after readJsonFile has
        // already returned true.
        runOnUiThread {
            //Update image data
            imageModel.setExclCellList(parsed.image.excludedZones);
            //Update crop position
            imageModel.setCropPos(parsed.image.cropPosition);
            lumiereModel.setFadetime(parsed.fadeTime.fadeTimeIndex);
            lumiereModel.setPtHeight(parsed.situation.height); // in meters
            lumiereModel.setDRV(parsed.detection.timeOnDetectionInS); // in seconds
            lumiereModel.setPwrMode(parsed.lightPower.powerMode); // to be trasmitted to firmware
            lumiereModel.setPwrDHF(parsed.lightPower.pwrDetectHighFreq);
            lumiereModel.setPwrDLF(parsed.lightPower.pwrDetectLowFreq);
            lumiereModel.setPwrSHF(parsed.lightPower.pwrStandbyHighFreq);
            lumiereModel.setPwrSLF(parsed.lightPower.pwrStandbyLowFreq);

            //Manage miu
            horlogeModel.setStartLowAtt(parsed.periods.hourLowFreq + parsed.periods.minLowFreq / 60.0)
            horlogeModel.setEndLowAtt(parsed.periods.hourHighFreq + parsed.periods.minHighFreq / 60.0)

            horlogeModel.setSunsetOff(parsed.lightOffset.sunsetOffset);
            horlogeModel.setSunriseOff(parsed.lightOffset.sunriseOffset);
            horlogeModel.setFranceZone(parsed.zone.franceZone);
            horlogeModel.setTimezone(parsed.zone.timeZone);
            // The boolean flag is stored as 1 or 0, the same form cmd_rd_seasonal writes from a
            // module reply.
            if (parsed.zone.seasonalTimeChange) {
                horlogeModel.set_seasonal(1)
            } else {
                horlogeModel.set_seasonal(0)
            }

            moduleModel.set_log_image(parsed.log.dbgImageFlag); //get the value at the beginning of the module since does not dramtically change

        }


    }

    /**
     * Read the JSON file from the Android system storage
     * @param[filename] the filename in android system path
     */
    fun readJsonFile(filename: String): Boolean {

        // Only SerializationException is caught below; a missing or unreadable file makes readText
        // throw out of this method.
        val file = File(filesDir, filename)
        val jsonString = file.readText()


        // Unknown keys are skipped, but a field of JsonRoot that has no default and is absent
        // still fails decoding and returns false.
        val json = Json {
            ignoreUnknownKeys = true  // will skip fields not present in JSON
        }

        return try {

            populateJsonDataToLocal(json.decodeFromString<JsonRoot>(jsonString));

            // if we reach here, JSON is valid

            true
        } catch (e: SerializationException) {
            // JSON is invalid
            KyLog.d("\u274c Invalid JSON or missing fields: ${e.message}")
            false
        }

    }

    /**
     * Save the jsonArray to android system path with the filename
     * @param[filename] the filename to be saved in
     * @param[jsonArray] the Json array of data received
     */
    fun storeArrayToJson(filename: String, jsonArray: ByteArray) {
        // The bytes are decoded with the platform default charset, UTF-8 on Android, and replace
        // any earlier file of the same name.
        val file = File(filesDir, filename)
        file.writeText(String(jsonArray))
        KyLog.d("storeArrayToJson: ${filesDir.canonicalPath} ${filename}");
    }

    /**
     * Sends a ":SEND<size>\n" header, then the file in 100-byte chunks, each followed by 400 ms. A
     * 1234-byte file gives 13 chunks, the last one 34 bytes, with progress 8 after the first
     * chunk. The writes run in a launched coroutine, so this returns before any chunk is sent.
     */
    fun sendJsonToStrigoo(filename: String){
        val file = File(this.filesDir, filename)
        val fileContent = file.readBytes()
        val chunkSize = 100
        val chunks = fileContent.toList().chunked(chunkSize)
        val chunksNum = chunks.size
        var sentBytes = 0
        val fileSize = file.length()

        // The size is the file length in bytes, taken from the file on disk rather than from the
        // bytes read.
        val command :String = ":SEND" + fileSize.toString() + "\n"
        lifecycleScope.launch {

            ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, command.toByteArray())
            delay(400)
            for (chunk in chunks) {

                sentBytes += chunk.size
                // fileSize is a Long, so the percentage is Long division; an empty file gives no
                // chunks, so this line never runs with a zero divisor.
                val perc = (sentBytes*100)/fileSize
                updateProgress(perc.toInt())
                ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, chunk.toByteArray() )
                delay(400)
            }
        }

    }

    /**
     * Copies the current model values into jsonModel and writes them to filesDir as compact JSON.
     * Requires horlogeData to hold a value, because the hour split uses !!.
     */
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
        val startLFDec = (horlogeModel.horlogeData.value?.startLowAttendance ?: 0.0) - startLF.toDouble()
        // For 22.5: startLF 22, startLFDec 0.5, minutesLF 30. toInt truncates, so 22.99 gives 59
        // minutes, not 60.
        val minutesLF = (startLFDec * 60).toInt()

        val endLF = horlogeModel.horlogeData.value!!.endLowAttendance.toInt()
        val endLFDec = (horlogeModel.horlogeData.value?.endLowAttendance ?: 0.0) - endLF.toDouble()
        val minutesHF = (endLFDec * 60).toInt()

        jsonModel.updateHLF(startLF) // Hour
        jsonModel.updateMLF(minutesLF) // Minute

        jsonModel.updateHIF(endLF) // Hour
        jsonModel.updateMIF(minutesHF) // Minute

        horloge_props?.let { jsonModel.updateFranceZone(it.zone) }
        horloge_props?.let { jsonModel.updateTimeZone(it.timeZone) }
        // A missing horloge value counts as 1, so the seasonal flag defaults to true.
        jsonModel.updateSeasonal((horloge_props?.seasonal ?: 1) == 1)
        // The detection log flag is always written as false, whatever the module reported.
        jsonModel.updateLogDetect(false)

        val modul_props = moduleModel.moduleData.value
        modul_props?.let { jsonModel.updateLogImage(it.log_image) }

        lum_props?.let { jsonModel.updateFadeTime(it.fadetime) }

        modul_props?.let { jsonModel.updateProduct(it.product) }
        lum_props?.let { jsonModel.updateHeight(it.ptHeight) }

        if (jsonModel.jsonData.value==null) KyLog.d("JSON NULL!!!")

        val file = File(this.filesDir, filename)

        // encodeDefaults writes every field, including ones still at their default values, so the
        // module receives a complete document.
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
     * Reassembles an image sent in frames of up to 100 bytes into imgArray. Every 1000 bytes it
     * sends OK so the module continues. At the end it decodes the bytes as a bitmap, checks their
     * SHA-256 against the checksum received earlier, and answers OK or KO. Counters are reset
     * after the final frame.
     */
    fun processStreamFromStrigoo(param: ByteArray) {

        KyLog.d("Partial: $partialXferRcvData, recvd: $nbXferRcvData, remianing: $remainingXferRcvData, req: $totalXferRcvExpected")
        val copyOffset = if (totalXferRcvExpected<100) 0 else nbXferRcvData
        val copyLength = when {
            totalXferRcvExpected<100 -> totalXferRcvExpected
            remainingXferRcvData<100 -> remainingXferRcvData
            else -> 100
        }
        // Any frame that would not fit ends the transfer: the module gets KO and the size and
        // checksum are cleared, so a new request must start over from Get_Length.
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
        // Same three cases as the JSON path: a total under 100, a last frame with the remainder,
        // or a full 100-byte frame.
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
        // Ten full 100-byte frames reach exactly 1000. A final shorter frame never triggers the
        // acknowledgement, because the end branch below answers instead.
        if (partialXferRcvData == 1000){
            ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, "OK".toByteArray())
            partialXferRcvData = 0
        }

        // nbXferRcvData must be positive, so a zero-length transfer ends only through the branches
        // above.
        if (remainingXferRcvData <= 0 && nbXferRcvData > 0){
            stateWaitingImg = false
        }

        if (stateWaitingImg) {
            // Return immediately and prepare next packet of data
            updateProgress(progress)

        } else {

            KyLog.d("End of transfer.")

            hideProgress()
            // decodeByteArray returns null for data it cannot decode; the catch also turns any
            // thrown exception into null, so both cases lead to KO.
            val bitmap = try {
                BitmapFactory.decodeByteArray(imgArray, 0, totalXferRcvExpected)
            } catch (e: Exception) {
                KyLog.e("Failed to decode image: ${e.message}")
                null
            }
            if (bitmap != null){
                // The checksum covers exactly the received length, not the whole buffer.
                val byteSubArray = imgArray.copyOfRange(0,totalXferRcvExpected)
                val chksum = compareChecksum(byteSubArray, chksumXferRcvData)
                if (chksum) {
                    runOnUiThread{
                        imageModel.setImgLength(totalXferRcvExpected)
                        imageModel.setBitmap(bitmap)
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

            // Cleared on every end path, so the next frame is treated as a new request rather than
            // part of this image.
            totalXferRcvExpected = 0
            chksumXferRcvData = ""

        }

    }


    /**
     * The leading 'E' is the last letter of RDTIME, so the data starts at index 1 and six pairs
     * need 13 bytes. For data "0C1E05..." the hour is 0*16+12 = 12, the minute 1*16+14 = 30, and
     * the second 5. Hex letters work because getNumericValue gives 10 for 'A'.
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

    // Read mode
    fun cmd_rd_mode(param: ByteArray){
        // For "RD_MODE08" this reads '0' and '8', giving 8, so mode 3. Values other than 6, 7 and
        // 8 leave the mode unchanged, but the configuration read below still starts.
        val val_h = Character.getNumericValue(param[1].toInt())
        val val_l = Character.getNumericValue(param[2].toInt())

        val i = val_h * 16 + val_l

        when(i){
            6 -> {
                moduleModel.setMode(1) // astro
                KyLog.d(">>> Astro Mode")
            }
            7 -> {
                KyLog.d(">>> Config Mode")
                moduleModel.setMode(2) // config
            }
            8 -> {
                KyLog.d(">>> Config Mode BLE")
                moduleModel.setMode(3)  // config BLE
            }
        }

        KyLog.d("RD_MODE $param")

        lifecycleScope.launch {

            // STRIGOO cameras: send Get_Length until it is answered (at most 10 tries) before reading the config
            if ((moduleModel.moduleData.value?.product ?: "") == "STRIGOO_100" || (moduleModel.moduleData.value?.product ?: "") == "STRIGOO_110") {

                // With the flag set, each Get_Length answer only sets received_get_length, so the
                // loop can stop early without starting an image download.
                flag_fake_get_length = true
                received_get_length = false

                for (i in 0..9) {
                    val dataToSend = "Get_Length\n".toByteArray(Charsets.UTF_8)
                    ConnectionManager.writeCharacteristic(device, wrAppRxCharacteristic, dataToSend)

                    showProgress("Waiting camera...")
                    // Each pass shows the overlay again and then sets 0, 10, ..., 90, so the wait
                    // lasts at most 30 seconds.
                    updateProgress(i * 100 / 10)
                    delay(3000) // delay three seconds between each

                    if (received_get_length == true) break
                }
                        hideProgress()

            } else delay(2000)

            flag_fake_get_length = false

            // Called for every product and every mode value, once the wait above is over.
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

        // param[0] is the 'N' of RD_SN, so the serial runs from index 1 to the first zero byte.
        // "NAB12" followed by 0 gives end 5 and serial "AB12". end 1 (nothing after the letter) or
        // above 17 (more than 16 characters) stores an empty serial.
        var end = param.indexOf(0)

        // no terminating 0x00: use the whole array
        if(end == -1) {
            end = param.size
        }

        if (end > 1 && end <= 17) {
            val serial = param.sliceArray(1 until end)
            val ascii = String(serial, Charsets.UTF_8)
            KyLog.d("cmd_rd_sn: $end - $ascii")
            moduleModel.setSN(ascii)
        } else {
            KyLog.d("cmd_rd_sn: empty serial number $end")
            moduleModel.setSN("")
        }

        KyLog.d("Read Serial Number: $param")
    }

    // Read VBAT / 1000 => Volt
    fun cmd_rd_vbat(param: ByteArray){
        // Two hex-digit pairs form a 16-bit value in millivolts: "0E74" gives 14 shl 8 plus 116 =
        // 3700, stored as 3.7.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = val1_h * 16 + val1_l

        val val2_h = Character.getNumericValue(param[3].toInt())
        val val2_l = Character.getNumericValue(param[4].toInt())
        val hexValue_2 = val2_h * 16 + val2_l

        val v = (hexValue_1 shl 8) + hexValue_2

        val batteryLevel = v.toFloat() / 1000

        moduleModel.setVBAT(batteryLevel.toDouble())
        KyLog.d("Read VBAT: $param")
    }

    // Read GPS status
    fun cmd_rd_gps(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = val1_h * 16 + val1_l

        // Stored as display text such as "0x03", not as a number.
        val v = String.format("0x%02X", hexValue_1)

        moduleModel.setGPS(v)
    }

    // Read Firmware version
    fun cmd_versfw(param: ByteArray){
        var v = ""

        // "RD_VERSFW010205" gives param "W010205" and "v1.2.5". Any first character other than '0'
        // is taken as a letter prefix, so "WB010205" gives "vB1.2.5" and needs one more byte.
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

        moduleModel.setVersFw(v)

        KyLog.d("Read Vers FW: $param")
    }

    // Ping Camera type
    fun cmd_ping(param: ByteArray) {

        // Products are tried in this order, and the first contained string wins. A reply naming
        // none of them changes neither the logo nor the buttons.
        runOnUiThread {
            val data = extractUntilNewline(param)

            val ascii = String(data, Charsets.UTF_8)
            KyLog.d("Command: $ascii")

            if (ascii.contains("STRIGOO_110")) {
                imgStrgVers.setImageResource(R.drawable.logo_strigoo_110)
                moduleModel.setProduct("STRIGOO_110")
                binding.btnGetConfig.visibility = View.VISIBLE
                binding.btnSetConfig.visibility = View.VISIBLE
                binding.btnLire.visibility = View.VISIBLE
            } else if (ascii.contains("STRIGOO_100")) {
                imgStrgVers.setImageResource(R.drawable.logo_strigoo_r)
                moduleModel.setProduct("STRIGOO_100")
                binding.btnGetConfig.visibility = View.VISIBLE
                binding.btnSetConfig.visibility = View.VISIBLE
                binding.btnLire.visibility = View.VISIBLE
            } else if (ascii.contains("ASTRO")) {
                imgStrgVers.setImageResource(R.drawable.logo_astro)
                moduleModel.setProduct("ASTRO")
                binding.btnGetConfig.visibility = View.VISIBLE
                binding.btnSetConfig.visibility = View.VISIBLE
                binding.btnLire.visibility = View.GONE
            }
        }
    }

    // Read SLF power
    fun cmd_rd_pwr_slf(param: ByteArray){
        // toByte makes the value signed, so pairs from "80" to "FF" become negative; this mirrors
        // hex() in setConfigAstro, which writes negatives the same way.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.setPwrSLF(hexValue_1.toInt())
    }

    // Read SHF power
    fun cmd_rd_pwr_shf(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.setPwrSHF(hexValue_1.toInt())
    }

    // Read start low attendance hours
    fun cmd_rd_hor_lwf(param: ByteArray){
        // Keeps the minutes and replaces the hour. With 22.5 stored and reply "05", the result is
        // 22.5 - 22 + 5 = 5.5. RD_HOR_LWF is requested before RD_MIN_LWF, so the minutes are then
        // rebuilt on the new hour.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.horlogeData.value?.startLowAttendance?.let { horlogeData ->
            val horloge = horlogeData - horlogeData.toInt() + hexValue_1
            horlogeModel.setStartLowAtt(horloge)
        }
    }

    // Read start attendance minutes
    fun cmd_rd_min_lwf(param: ByteArray){
        // Keeps the hour and replaces the minutes: hour 5 with reply "1E" (30) gives 5 + 30/60 =
        // 5.5. With no stored value nothing is set.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        val startLowAttendance = horlogeModel.horlogeData.value?.startLowAttendance
        val horlogeHrs = startLowAttendance?.toInt()

        startLowAttendance?.let { horlogeData ->
            val value = if (horlogeHrs != null) (horlogeHrs + hexValue_1/60.0) else horlogeData
            horlogeModel.setStartLowAtt(value)
        }
    }

    // Read end attendance hours
    fun cmd_hor_hif(param: ByteArray){
        // Same hour replacement as cmd_rd_hor_lwf, applied to the end of the low-attendance
        // period.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.horlogeData.value?.endLowAttendance?.let { horlogeData ->
            val horloge = horlogeData - horlogeData.toInt() + hexValue_1
            horlogeModel.setEndLowAtt(horloge)
        }
    }

    // Read end attendance minutes
    fun cmd_min_hif(param: ByteArray){
        // Same minute replacement as cmd_rd_min_lwf, applied to the end of the low-attendance
        // period.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        val endLowAttendance = horlogeModel.horlogeData.value?.endLowAttendance
        val horlogeHrs = endLowAttendance?.toInt()

        endLowAttendance?.let { horlogeData ->
            val value = if (horlogeHrs != null) horlogeHrs + hexValue_1/60.0 else horlogeData
            horlogeModel.setEndLowAtt(value)
        }
    }

    // Read sunset offset
    fun cmd_rd_sunset(param: ByteArray){
        // Offsets are signed: a reply of "F6" becomes -10 through toByte.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.setSunsetOff(hexValue_1.toInt())
    }

    // Read sunrise offset
    fun cmd_rd_sunrise(param: ByteArray){
        // Decoded as signed, so the default sunrise offset of -10 from setDefaultFactory arrives
        // as "F6".
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.setSunriseOff(hexValue_1.toInt())
    }

    // Read Power Mode
    fun cmd_rd_pwr_mode(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.setPwrMode(hexValue_1.toInt())
    }

    // Read Fadetime
    fun cmd_rd_fadetime(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        lumiereModel.setFadetime(hexValue_1.toInt())
    }

    // Read francezone
    fun cmd_rd_francezone(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.setFranceZone(hexValue_1.toInt())
    }

    // Read Timezone
    fun cmd_rd_timezone(param: ByteArray){
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.setTimezone(hexValue_1.toInt())
    }

    // Read seasonal
    fun cmd_rd_seasonal(param: ByteArray){

        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue_1 = (val1_h * 16 + val1_l).toByte()

        horlogeModel.set_seasonal(hexValue_1.toInt())

        // RD_SEA_TCH is the last command of getConfigAstro, so its reply hides the small progress
        // bar.
        progressBar.visibility = View.GONE
    }

    // Read Ble timer
    fun cmd_ble_tmr(param: ByteArray){
        // No toByte here, so the value stays in 0..255. sendBleParamWithConfirm treats 0 and
        // values of 240 or more as special cases.
        val val1_h = Character.getNumericValue(param[1].toInt())
        val val1_l = Character.getNumericValue(param[2].toInt())
        val hexValue = (val1_h * 16 + val1_l)

        moduleModel.setBleTmr(hexValue)
        KyLog.d("cmd_ble_tmr() : $hexValue")
    }

    /**
     * Starts an image download unless the camera wait loop is running. The announced size resets
     * all counters, and Get_Checksum is requested next.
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

        // Digits are collected from anywhere in the line: "h1234" gives 1234. A line with no digit
        // makes toInt throw NumberFormatException, and so does a number too large for an Int.
        totalXferRcvExpected = extractedNumbers
        if (totalXferRcvExpected > 76800) {
            totalXferRcvExpected = 76800
        }
        remainingXferRcvData = totalXferRcvExpected
        partialXferRcvData = 0
        nbXferRcvData = 0

        KyLog.d("GET_LENGTH_CMD = $extractedNumbers")
        // The checksum reply reaches cmd_get_checksum, which asks for the image itself.
        ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,
            "Get_Checksum".toByteArray())
    }

    /**
     * Reached only when no coroutine is waiting; during setConfigStrigoo the JSON_OK frame goes to
     * the channel instead.
     */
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

    /**
     * Only a positive size starts the download. It is capped at 76800, counters are reset,
     * Get_Config is sent, and later frames go to processJsonFromStrigoo. Zero gives the error
     * message and leaves the state unchanged.
     */
    fun cmd_get_jsonsize(param: ByteArray) {
        val extractedNumbers = extractUntilNewline(param).toString(Charsets.UTF_8)
            .filter { it.isDigit() }.toInt()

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
            // Set after the Get_Config write is queued; the file's first frame must arrive after
            // this line, or it is parsed as a command.
            stateWaitingJson = true
        }
        else {
            this.runOnUiThread {
                showBottomMessage(MSG_ERROR,getString(R.string.msgDwnldJsonKO))
            }
        }

        KyLog.d("GET_JSON_SIZE = $extractedNumbers")
    }



    /**
     * param[0] is the last letter of the command name. "N1234\r" with no zero byte gives
     * terminator 6, slice "1234\r" and stored serial "1234". Index 1 or anything above 17 stores
     * an empty serial.
     */
    fun cmd_rd_sn_r(param: ByteArray) {

        val terminatorIndex = param.indexOf(0.toByte()).takeIf { it != -1 } ?: param.size

        if (terminatorIndex <= 1 || terminatorIndex > 17) {
            KyLog.d("cmd_rd_sn_r: empty serial number $terminatorIndex")
            moduleModel.setRSN("")
            KyLog.d("Read Right Serial Number: $param")
            return
        }

        val serialNumber = param.sliceArray(1 until terminatorIndex)
        val chunk = serialNumber.toString(Charsets.UTF_8)
        // Drop trailing non-printable characters
        val cleaned = chunk.trimEnd { char -> char.code !in 0x20..0x7E }

        KyLog.d("cmd_rd_sn_r: $terminatorIndex - $cleaned")
        moduleModel.setRSN(cleaned)
        KyLog.d("Read Right Serial Number: $param")
    }

    /**
     * Same parsing as cmd_rd_sn_r; the result goes to the left serial.
     */
    fun cmd_rd_sn_l(param: ByteArray) {

        val terminatorIndex = param.indexOf(0.toByte()).takeIf { it != -1 } ?: param.size

        if (terminatorIndex <= 1 || terminatorIndex > 17) {
            KyLog.d("cmd_rd_sn_l: empty serial number $terminatorIndex")
            moduleModel.setLSN("")
            KyLog.d("Read Left Serial Number: $param")
            return
        }

        val serialNumber = param.sliceArray(1 until terminatorIndex)
        val chunk = serialNumber.toString(Charsets.UTF_8)
        // Drop trailing non-printable characters
        val cleaned = chunk.trimEnd { char -> char.code !in 0x20..0x7E }

        KyLog.d("cmd_rd_sn_l: $terminatorIndex - $cleaned")
        moduleModel.setLSN(cleaned)
        KyLog.d("Read Left Serial Number: $param")

    }

    /**
     * Reply "RD_THREAD1" gives param "D1", so param[1] is the flag; anything other than digit 1
     * counts as disabled.
     */
    fun cmd_cfg_rd_en_thread(param: ByteArray) {
        val digit1 = Character.getNumericValue(param[1].toInt())

        if (digit1 == 1) {
            moduleModel.setEnThread(true)
        } else {
            moduleModel.setEnThread(false)
        }
    }

    /**
     * Same single-digit flag as the thread reply; only 1 enables neighbours.
     */
    fun cmd_cfg_rd_en_neighbour(param: ByteArray) {
        val digit1 = Character.getNumericValue(param[1].toInt())

        if (digit1 == 1) {
            moduleModel.setEnNeighbours(true)
        } else {
            moduleModel.setEnNeighbours(false)
        }
    }

    /**
     * RD_IDENT is the last command of getExtraConfig, so this reply also hides the small progress
     * bar.
     */
    fun cmd_cfg_rd_en_ident(param: ByteArray) {
        val digit1 = Character.getNumericValue(param[1].toInt())

        if (digit1 == 1) {
            moduleModel.setEnIdent(true)
        } else {
            moduleModel.setEnIdent(false)
        }

        progressBar.visibility = View.GONE
    }

    /**
     * The reply to RD_FLASH1 is "RD_FLASH1" followed by the value; the registered name RD_FLASH
     * leaves param as "H1" plus the value, so the flag sits at index 2.
     */
    fun cmd_cfg_rd_en_flash(param: ByteArray) {
        this.runOnUiThread {
            val digit2 = Character.getNumericValue(param[2].toInt())

            if (digit2 == 1) {
                moduleModel.setEnFlash(true)
            } else {
                moduleModel.setEnFlash(false)
            }
        }

    }

    /**
     * Only text up to the newline is kept. compareChecksum uses contains, so leading characters
     * before the digest do not prevent a match.
     */
    fun cmd_get_checksum(param: ByteArray) {
        chksumXferRcvData = extractUntilNewline(param).toString(Charsets.UTF_8).removePrefix("Get_Checksum00")

        KyLog.d("GET_CHKSM_CMD = $chksumXferRcvData")
        stateWaitingImg = true

        // A known size and a non-empty checksum lead to Get_img; otherwise the exchange restarts
        // with Get_Length.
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

    /**
     * Shows the confirmation on the UI thread; Yes starts the overload taking the dialog in a
     * coroutine, and No only closes the dialog.
     */
    fun sureDisableBleTmr(msg : String){
        this.runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Confirm Action")
            builder.setMessage(msg)
            builder.setPositiveButton(getString(R.string.yesStr)) { dialog, _ ->

                lifecycleScope.launch {
                    sureDisableBleTmr(dialog)
                }
            }

            builder.setNegativeButton(getString(R.string.noStr)) { dialog, _ ->
                dialog.dismiss()
            }

            builder.create().show()

        }
    }

    /**
     * Picks the confirmation text from bleTmr: 0 or no value gives the disable warning, 240 or
     * more the always-on text, anything else the update text. Returns once the dialog is shown,
     * without waiting for the answer.
     */
    fun sendBleParamWithConfirm() {
        val config = moduleModel.moduleData.value
        if ((config?.bleTmr  ?: 0) == 0 ) {
            sureDisableBleTmr(getString(R.string.warningDisableBleTxt))
        } else {
            if ((config?.bleTmr ?: 0) >= 240) {
                sureDisableBleTmr(getString(R.string.enableForEverBleTxt))
            } else {
                sureDisableBleTmr(getString(R.string.confirmUpdateBleTxt))
            }
        }
    }

    /**
     * "12345" shows the format error, "******" shows nothing, and "123456" or no PIN asks for
     * confirmation. Like sendBleParamWithConfirm, it returns before the user answers.
     */
    fun sendBlePinCodeWithConfirm()
    {
        val config = moduleModel.moduleData.value
        if (config?.pinCode != null &&
            !config.pinCode.matches(Regex("\\d{6}"))) {
            if (config.pinCode != "******") {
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
                        sendBlePinCodeWithConfirm(dialog)
                    }
                }

                builder.setNegativeButton(getString(R.string.noStr)) { dialog, _ ->
                    dialog.dismiss()
                }

                builder.create().show()
            }

        }

    }



    /**
     * Writes the text as is, with no reply handling; any answer goes through processReceivedFrame
     * like other frames.
     */
    fun sendRawCommmandBle(cmd : String) {
        ConnectionManager.writeCharacteristic(device,wrAppRxCharacteristic,
            cmd.toByteArray())
    }

    /**
     * Waits for a BLE response (notification) and checks if it matches the expected response.
     *
     * @param resp The expected response string from the BLE module.
     * @return `true` if the received response matches [resp] (ignoring case), `false` otherwise.
     */
    private suspend fun waitAndCheckBleResponse(resp: String): Boolean {
        // Holds the mutex while waiting, so sendCmdWithRead cannot interleave its own exchange
        // with this one.
        var success : Boolean = false

        // No other BLE commands until this one is finished
        mutex.withLock {
            try {
                // A timeout throws TimeoutCancellationException, which the generic catch turns
                // into false.
                val rspData = withTimeout(20_000) { awaitResponse() }
                // Clean response and check with expected result
                val msg = byteArrayToStringUntilTerminator(rspData)
                KyLog.d("waitAndCheckBleResponse(): $msg$resp.")
                // Check if response is as expected
                success = msg.equals(resp, ignoreCase = true)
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
        // For wrCmd "WR_PWR_SLF" and arg "32", this writes "WR_PWR_SLF32", then "RD_PWR_SLF", and
        // expects "RD_PWR_SLF32" back within 5 seconds. Any other reply, a timeout or an exception
        // gives false.
        var success = false
        // The Mutex is not reentrant, so calling this from inside waitAndCheckBleResponse, or the
        // reverse, would suspend forever.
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
                // The 200 ms pause gives the module time to apply the write before the read is
                // sent.
                delay(200) // Short pause before sending the read command
                // Write the read command to the BLE device
                ConnectionManager.writeCharacteristic(
                    device,
                    wrAppRxCharacteristic,
                    rdCmd.toByteArray(),
                )
                // Wait for the response from the BLE device
                val rspData = withTimeout(5_000) { awaitResponse() }
                stateWaitingResponse = false
                // Clean response and check with expected result
                val msg = byteArrayToStringUntilTerminator(rspData).trimEnd()
                // Both sides are trimmed at the end and compared ignoring case, so a trailing
                // space or lowercase hex still matches.
                if (msg.equals(rsp.trimEnd(), true)) {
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
    private fun showOrUpdateDialog(title: String, message: String, positiveText: String = "OK", onPositive: (() -> Unit)? = null) {
        // One dialog instance is reused for every message; a second call while it is open replaces
        // its title, text and action.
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
            // getButton only returns the button after show, so the listener is set here. The
            // listener replaces the default close, so it calls dismiss itself.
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
    suspend fun sendTalqLikeConfig(lumiereData: LiveData<LumiereData>, horlogeData: LiveData<HorlogeData>, moduleData: LiveData<ModuleData> ) {
        // Takes the product from moduleData at call time; a later change in product does not
        // affect a send already running.
        val product = moduleData.value?.product
        when (product) {
            "ASTRO" -> sendTalqLikeAstro(lumiereData, horlogeData, moduleData)
            "STRIGOO_110" -> sendTalqLikeStrigoo110(lumiereData, horlogeData, moduleData)
            "STRIGOO_100" -> sendTalqLikeStrigoo100(lumiereData, horlogeData, moduleData)
        }
    }

    // Sends the TALQ command sequence over BLE, waiting 50 ms after each write.
    suspend fun sendTalqLikeAstro(lumiereData: LiveData<LumiereData>, horlogeData:LiveData<HorlogeData>,
                                  moduleData:LiveData<ModuleData>){
        // Offsets are masked to one byte: -10 and 0xFF is 246, written "F6".
        val valueOffsetSec = String.format("%02X",(horlogeData.value?.sunriseOffset?: 0) and 0xFF)
        val valueOffsetSes = String.format("%02X",(horlogeData.value?.sunsetOffset?: 0) and 0xFF)
        val cmdTalqOffset="TALQ402000201" + valueOffsetSec + valueOffsetSes
        val valueHsi = String.format("%02X",(lumiereData.value?.pwrshf?:0) and 0xFF)
        // Times are sent in seconds as six hex digits: 22.5 hours is 81000 seconds, written
        // "013C68".
        val valueHtm = String.format("%06X",((horlogeData.value?.startLowAttendance?.times(3600))?.toInt()?:0) and 0xFFFFFF)
        val valueLsi = String.format("%02X",(lumiereData.value?.pwrslf?:0) and 0xFF)
        val valueLtm = String.format("%06X",((horlogeData.value?.endLowAttendance?.times(3600))?.toInt()?:0) and 0xFFFFFF)
        val valueHsi2 = String.format("%02X",(lumiereData.value?.pwrshf?:0) and 0xFF)
        val cmdTalqProg = "TALQ4020006010300A8C0" +
                valueHsi + valueHtm +   //Prog1
                valueLsi + valueLtm +   //Prog2
                valueHsi2    //Prog3
        val cmdTalqEndOfConfig = "TALQ402000701000000"
        val cmdTalqLedUsage = "TALQ107000564"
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


        // Same pacing as the other two variants: four writes, 50 ms apart, with the fixed command
        // first.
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

    /**
     * Get_img frames only reach this handler when neither wait flag is set; during an image
     * transfer they go to processStreamFromStrigoo.
     */
    fun cmd_get_img(param: ByteArray) {
    }

    fun cmd_rd_pwr_dlf(param: ByteArray) {
    }

    /**
     * During a JSON download the data frames bypass command parsing, so only a Get_Config echo
     * outside a transfer lands here.
     */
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

    /**
     * Shared by replies that need no action; matching them here keeps them out of the
     * unknown-command log.
     */
    fun cmd_empty(param: ByteArray) {
    }

    fun cmd_up_t(param: ByteArray) {
    }

    fun cmd_up_r(param: ByteArray) {
    }

    fun cmd_up_l(param: ByteArray) {
    }
}
