package com.cylania.strigoosetupapp

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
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
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex

class BleOperationsActivity : AppCompatActivity(), View.OnClickListener {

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
    var wrAppRxCharacteristic: BluetoothGattCharacteristic? = null
    private var rdAppTxCharacteristic: BluetoothGattCharacteristic? = null
    private var rdGattCharacteristic: BluetoothGattCharacteristic? = null
    var stateWaitingResponse = false
    private var stateWaitingJson = false
    private var stateWaitingImg = false

    /**
     * Inbound frames arrive as notifications on APP_TX_CHARACTERISTIC_UUID.
     * APP_RX_CHARACTERISTIC_UUID has the same base UUID, differing only in its first field.
     */
    private val APP_RX_CHARACTERISTIC_UUID = UUID.fromString("0000fe41-8e22-4541-9d4c-21edae82ed19")
    private val APP_TX_CHARACTERISTIC_UUID = UUID.fromString("0000fe42-8e22-4541-9d4c-21edae82ed19")

    /**
     * 0x2A00 is the standard GAP Device Name characteristic. Its value is read as UTF-8 text to
     * tell the device type.
     */
    private val GATT_CHARACTERISTIC_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")

    private lateinit var timer: Timer
    private var timerTask: TimerTask? = null
    val MSG_ERROR = 1
    private var isBonded = false
    var MSG_INFO = 0
    private var hOverlay: LinearLayout? = null
    private var hProgressBar: ProgressBar? = null
    private var hProgressBarTitle: TextView? = null
    private var alertDialog: AlertDialog? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var viewPager: ViewPager2
    private var chksumXferRcvData = ""
    private var totalXferRcvExpected = 0
    private var remainingXferRcvData = 0
    private var partialXferRcvData = 0
    private var nbXferRcvData = 0
    private var flag_fake_get_length = false
    private var received_get_length = false

    /**
     * This is a fixed-size buffer allocated once, and it is reused for every image transfer.
     */
    private var imgArray = ByteArray(76800)
    private var imgStrgVers: ImageView? = null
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
    private val horlogeModel: HorlogeModel by viewModels()
    private val lumiereModel: LumiereModel by viewModels()
    private val imageModel: ImageModel by viewModels()
    private val moduleModel: ModuleModel by viewModels()
    private val jsonModel: ConfigJsonModel by viewModels()

    var normalCfgOngoing = false
    var extraCfgOngoing = false
    private var needBondingProcess = false

    private var askPwrMinConfirmation = true


    private val mutex = Mutex()
    /**
     * A BUFFERED channel has the library's default capacity of 64, and send() suspends once that
     * many arrays are waiting.
     */
    val notificationChannel = Channel<ByteArray>(Channel.BUFFERED)

    /**
     * Each cmdListN() is called once here, while the activity object is being constructed and
     * before onCreate runs. Each name is paired with its handler in this order.
     */
    private val cmdList = listOf(
        CmdHandler("RDTIME", cmdList1()),
        CmdHandler("RD_MODE", cmdList2()),
        CmdHandler("RD_POS", cmdList3()),
        CmdHandler("RD_SN", cmdList4()),
        CmdHandler("RD_VBAT", cmdList5()),
        CmdHandler("RD_GPS", cmdList6()),
        CmdHandler("RD_VERSFW", cmdList7()),
        CmdHandler("PING", cmdList8()),
        CmdHandler("RD_PWR_SLF", cmdList9()),
        CmdHandler("RD_PWR_SHF", cmdList10()),
        CmdHandler("RD_HOR_LWF", cmdList11()),
        CmdHandler("RD_MIN_LWF", cmdList12()),
        CmdHandler("RD_HOR_HIF", cmdList13()),
        CmdHandler("RD_MIN_HIF", cmdList14()),
        CmdHandler("RD_SUN_SET", cmdList15()),
        CmdHandler("RD_SUN_RIS", cmdList16()),
        CmdHandler("RD_PWR_MOD", cmdList17()),
        CmdHandler("RD_FADE_TIME", cmdList18()),
        CmdHandler("RD_FRA_ZON", cmdList19()),
        CmdHandler("RD_TME_ZON", cmdList20()),
        CmdHandler("RD_SEA_TCH", cmdList21()),
        CmdHandler("RD_BLE_TMR", cmdList22()),
        CmdHandler("Get_img", cmdList23()),
        CmdHandler("Get_Length", cmdList24()),
        CmdHandler("Get_Checksum", cmdList25()),
        CmdHandler("Get_Config", cmdList26()),
        CmdHandler("Send_JSON", cmdList27()),
        CmdHandler("JSON_OK", cmdList28()),
        CmdHandler("JSON_KO", cmdList29()),
        CmdHandler("OK", cmdList30()),
        CmdHandler("KO", cmdList31()),
        CmdHandler("Get_JsonSize",cmdList32()),
        CmdHandler("RD_PWR_DLF",cmdList33()),
        CmdHandler("RD_PWR_DHF",cmdList34()),
        CmdHandler("RD_IP",cmdList35()),
        CmdHandler("UP_R",cmdList36()),          // Mise a jour du repeteur
        CmdHandler("UP_L",cmdList37()),          // Mise a jour du lampadaire
        CmdHandler("UP_T",cmdList38()),          // Mise a jour du tracker
        CmdHandler("R_WR_SN",cmdList39()),       // Ecriture du SN repeteur
        CmdHandler("R_RD_SN",cmdList40()),       // Lecture du SN repeteur
        CmdHandler("L_WR_SN",cmdList41()),       // Ecriture du SN lampadaire
        CmdHandler("L_RD_SN",cmdList42()),       // Lecture du SN lampadaire
        CmdHandler("WR_KEY",cmdList43()),        // Ecriture de la clef
        CmdHandler("RD_KEY",cmdList44()),        // Lecture de la clef
        CmdHandler("OTA_MODE",cmdList45()),      // Mode OTA
        CmdHandler("EN_THREAD",cmdList46()),     // Ecriture du flag Thread
        CmdHandler("RD_THREAD",cmdList47()),     // Lecture du flag Thread
        CmdHandler("WR_EN_NBR",cmdList48()),     // Ecriture du nombre de lecteur energie
        CmdHandler("RD_EN_NBR",cmdList49()),     // Lecture du nombre de lecteur energie
        CmdHandler("RD_IDENT",cmdList50()),      // Lecture du flag IDENT
        CmdHandler("RD_FLASH",cmdList51())       // Lecture du flag FLASH
    )

    /******************************************
     * Device
     ******************************************/

    private val device: BluetoothDevice by lazy {
        val manager = ConnectionManager // Instance unique
        // The class-typed getParcelableExtra overload needs API 33. If the extra is missing, the
        // first access to device throws IllegalStateException.
        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            ?: error("Missing BluetoothDevice from MainActivity!")
    }


    /**
     * Locale.US keeps month abbreviations in English whatever the device language is.
     * SimpleDateFormat is not thread-safe, so it should be used from one thread.
     */
    private val dateFormatter = SimpleDateFormat("MMM d, HH:mm:ss", Locale.US)
    private var characteristics: List<BluetoothGattCharacteristic> = emptyList()

    /**
     * Because this is lazy, the map is built from whatever characteristics holds on first access.
     * Assigning a new list to characteristics later does not rebuild it.
     */
    private val characteristicProperties by lazy {
        // Properties are added in a fixed order: Notifiable, Indicatable, Readable, Writable, then
        // WritableWithoutResponse. A characteristic with no supported property maps to an empty
        // list.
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
    private val notifyingCharacteristics = mutableListOf<UUID>()

    private var gapName :String = ""

    /******************************************
     * Events lies a la connectivite BLE
     ******************************************/

    private val connectionEventListener by lazy {
        ConnectionEventListener().apply {
            // Dialogs must be shown on the main thread, so the dialog is posted through
            // runOnUiThread. Its action returns the user to the previous screen through
            // handleBackPressed().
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
            // UUID.toString() gives lowercase text, so the literal it is compared with must stay
            // lowercase and match GATT_CHARACTERISTIC_UUID.
            onCharacteristicRead = { _, characteristic, value ->
                KyLog.d("BLE: Read from ${characteristic.uuid}: ${value.toHexString()}")
                if (characteristic.uuid.toString() == "00002a00-0000-1000-8000-00805f9b34fb") {
                    gapName = String(value, Charsets.UTF_8)
                    KyLog.i("BLE: Gap Name : $gapName")
                    // Only these two names start getConfigMode(). Any other name, apart from
                    // OTA_CYLANIA below, leaves the screen waiting with nothing further sent.
                    if ((gapName=="STRIGOO_CYLANIA") or (gapName=="NODO_CYLANIA")) {
                        getConfigMode()
                    }
                    // A module in OTA mode is refused, and the user is sent back instead of
                    // configuration starting.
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

            // Only notifications from APP_TX reach processReceivedFrame(). Changes on any other
            // characteristic are dropped without logging.
            onCharacteristicChanged = { _, characteristic: BluetoothGattCharacteristic, value ->
                if (characteristic.uuid == APP_TX_CHARACTERISTIC_UUID) {
                    KyLog.d("Value changed on ${characteristic.uuid}: ${value.toHexString()}")
                    processReceivedFrame(value)
                }
            }

            // This is a list, not a set, so enabling notifications twice stores the UUID twice. In
            // that case, a single disable removes only one copy.
            onNotificationsEnabled = { _, characteristic ->
                KyLog.d("BLE: Enabled notifications on ${characteristic.uuid}")
                notifyingCharacteristics.add(characteristic.uuid)
            }

            onNotificationsDisabled = { _, characteristic ->
                KyLog.d("BLE: Disabled notifications on ${characteristic.uuid}")
                notifyingCharacteristics.remove(characteristic.uuid)
            }

            onConnectionSetupComplete = { gatt ->
                KyLog.d("BLE: ********* Connection Setup Complete *********")
                runOnUiThread {
                    // 1. On cache d'abord l'overlay
                    hideProgress()

                    // 2. On lance la découverte des services
                    reloadCharacteristics(gatt)
                    // 3. On attend 500ms que tout soit stable avant de lancer le pairing
                    Handler(Looper.getMainLooper()).postDelayed({
                        // This runs 500 ms after reloadCharacteristics() and the overlay has been
                        // hidden. A disconnect during that delay does not cancel the posted call.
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
                    BluetoothDevice.BOND_BONDING -> {
                        needBondingProcess = true
                        isBonded = false
                    }
                    BluetoothDevice.BOND_BONDED -> {
                        needBondingProcess = false
                        isBonded = true
                        // Une fois le bond confirmé par Android, on lit l'ID
                        Handler(Looper.getMainLooper()).postDelayed({
                            // This is the only place here that triggers readGapName(). Bonding
                            // therefore leads to a name read 3 s later, and that read starts
                            // configuration.
                            readGapName()
                        }, 3000)
                    }
                    // The flags are reset only after the message is queued to the UI thread. The
                    // message text describes the device's lockout rule and is shown as is.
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

            // A pairing request marks that bonding is needed but leaves isBonded untouched. Only
            // onBondChanged changes isBonded.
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
}
