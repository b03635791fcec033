/*
 * Stand-in for the street-light module, for running the app under Robolectric: there is no module
 * (and no Bluetooth radio) here. It advertises to the app's scan, accepts the connection and the
 * bond, offers the AppRx/AppTx service and the GAP device name, and answers the frames the app
 * writes as the module's protocol says, from state that the app's writes change. It hooks into
 * Robolectric's own Bluetooth shadows; only bonding needs a shadow of its own (StandInDeviceShadow).
 */
package com.cylania.strigoosetupapp.standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.UUID
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import org.robolectric.Shadows.shadowOf

class StandInModule(
    /** Product answered to PING: STRIGOO_110, STRIGOO_100 or ASTRO. */
    var product: String = "STRIGOO_110",
    /** Firmware answered to RD_VERSFW, three hex bytes ("010306" is v1.3.6), optionally after a letter. */
    var firmware: String = "010306",
    /** Mode answered to RD_MODE: 0x06 astro, 0x07 config, 0x08 config BLE (CMD_MODE enters it from astro). */
    var mode: Int = 0x06,
    /** Serial answered to RD_SN. */
    var serial: String = "SG110-000042",
    /** GAP device name: STRIGOO_CYLANIA, NODO_CYLANIA or OTA_CYLANIA. */
    var gapName: String = "STRIGOO_CYLANIA",
) {
    val address = "C4:7F:51:00:00:2A"
    val rssi = -58
    var batteryMillivolts = 3700
    /** When set, the pairing fails as with a wrong PIN: the bond ends in BOND_NONE. */
    var refuseBond = false
    /** The PIN code last written with PINCODE. */
    var pinCode = ""
    /** When cleared, the module ignores what it receives, as with a transport failure. */
    var answering = true

    /** Register values as the read replies carry them, after the read name. */
    val registers = mutableMapOf(
        "RD_GPS" to "01", "RD_PWR_SLF" to "1E", "RD_PWR_SHF" to "28", "RD_PWR_DLF" to "64", "RD_PWR_DHF" to "64",
        "RD_HOR_LWF" to "16", "RD_MIN_LWF" to "00", "RD_HOR_HIF" to "05", "RD_MIN_HIF" to "00",
        "RD_SUN_SET" to "0F", "RD_SUN_RIS" to "F6", "RD_PWR_MOD" to "00", "RD_FADE_TIME" to "04",
        "RD_FRA_ZON" to "03", "RD_TME_ZON" to "01", "RD_SEA_TCH" to "01", "RD_BLE_TMR" to "08",
        "RD_THREAD" to "0", "RD_EN_NBR" to "0", "RD_IDENT" to "0", "RD_FLASH1" to "0",
        "R_RD_SN" to "SG110-000041", "L_RD_SN" to "SG110-000043",
    )

    /** Clock: hour, minute, second, day, month, year (two digits). */
    val clock = intArrayOf(12, 30, 0, 15, 6, 26)

    /** The configuration sent on Get_Config: the JSON last received, a valid default at first. */
    var config = DEFAULT_CONFIG

    /** The camera image sent on Get_img, and the checksum announced for it. */
    var image: ByteArray = cameraImage()
    var imageChecksum: String? = null

    /** Every frame the app wrote, as text, in order. */
    val received = mutableListOf<String>()

    lateinit var device: BluetoothDevice
        private set
    private lateinit var context: Context
    private var gatt: BluetoothGatt? = null
    private lateinit var appCallback: BluetoothGattCallback
    private val handler = Handler(Looper.getMainLooper())
    private var busyUntil = 0L

    private val appRx = BluetoothGattCharacteristic(APP_RX_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val appTx = BluetoothGattCharacteristic(APP_TX_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val deviceName = BluetoothGattCharacteristic(DEVICE_NAME_UUID, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)

    private var jsonExpected = -1
    private val jsonReceived = ByteArrayOutputStream()
    private var imageSent = -1

    /**
     * Puts the module in range: Bluetooth on, the module advertising to the next scan.
     */
    fun install(context: Context): StandInModule {
        this.context = context
        current = this
        val adapter: BluetoothAdapter = context.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(gapName)
        shadowOf(device).setGattConnectionInterceptor { gatt -> accept(gatt) }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()))
        return this
    }

    /** The module drops the link, as when it loses power. */
    fun powerOff() {
        gatt?.let { shadowOf(it).notifyDisconnection(address) }
    }

    private fun accept(gatt: BluetoothGatt) {
        this.gatt = gatt
        val shadow = shadowOf(gatt)
        shadow.addDiscoverableService(BluetoothGattService(APP_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(appRx)
            addCharacteristic(appTx)
        })
        shadow.addDiscoverableService(BluetoothGattService(GAP_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(deviceName)
        })
        @Suppress("DEPRECATION")
        deviceName.value = gapName.toByteArray()
        shadow.allowCharacteristicNotification(appTx)
        appCallback = shadow.gattCallback
        // Frames reach the module through the write callback; the app's own callback still gets it.
        shadow.gattCallback = object : BluetoothGattCallback() {
            // Link changes are reported later than the call that causes them, as on a phone.
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                handler.post { appCallback.onConnectionStateChange(gatt, status, newState) }
            }
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = appCallback.onServicesDiscovered(gatt, status)
            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = appCallback.onMtuChanged(gatt, mtu, status)
            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
                appCallback.onCharacteristicRead(gatt, characteristic, value, status)
            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = appCallback.onDescriptorWrite(gatt, descriptor, status)
            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                @Suppress("DEPRECATION")
                if (characteristic.uuid == APP_RX_UUID) receive(characteristic.value)
                appCallback.onCharacteristicWrite(gatt, characteristic, status)
            }
        }
        handler.postDelayed({ shadow.notifyConnection(address) }, CONNECT_DELAY_MS)
    }

    /** Called by StandInDeviceShadow when the app asks to bond: the system pairs, then reports. */
    internal fun createBond(): Boolean {
        if (device.bondState != BluetoothDevice.BOND_NONE) return false
        setBond(BluetoothDevice.BOND_BONDING)
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        handler.postDelayed({ setBond(if (refuseBond) BluetoothDevice.BOND_NONE else BluetoothDevice.BOND_BONDED) }, BOND_DELAY_MS)
        return true
    }

    private fun setBond(state: Int) {
        shadowOf(device).setBondState(state)
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state))
    }

    private fun receive(bytes: ByteArray) {
        received += String(bytes)
        if (!answering) return
        if (jsonExpected >= 0) return receiveJson(bytes)
        val frame = String(bytes).trimEnd('\n')
        val writeName = WRITE_NAMES.firstOrNull { frame.startsWith(it) }
        when {
            frame.startsWith(":SEND") -> {
                jsonExpected = frame.removePrefix(":SEND").toInt()
                jsonReceived.reset()
            }
            frame == "PING" -> send("PING$product\n")
            frame == "CMD_MODE" -> if (mode == 0x06) mode = 0x08
            frame == "ASTRO_MODE" -> mode = 0x06
            frame.startsWith("WRTI") -> frame.removePrefix("WRTI").chunked(2).forEachIndexed { i, v -> clock[i] = v.toInt(16) }
            frame.startsWith("PINCODE") -> pinCode = frame.removePrefix("PINCODE")
            frame == "RD_MODE" -> send("RD_MODE%02X".format(mode))
            frame == "RD_SN" -> send("RD_SN$serial\u0000")
            frame == "RD_VERSFW" -> send("RD_VERSFW$firmware")
            frame == "RD_VBAT" -> send("RD_VBAT%04X".format(batteryMillivolts))
            frame == "RDTIME" -> send("RDTIME" + clock.joinToString("") { "%02X".format(it) })
            frame in registers -> send(frame + registers[frame] + if (frame.endsWith("_SN")) "\u0000" else "")
            writeName != null && frame.length > writeName.length -> registers[readName(writeName)] = frame.removePrefix(writeName)
            // The camera gives the size later; the module answers other frames meanwhile.
            frame == "Get_JsonSize" -> handler.postDelayed({ send("Get_JsonSize${config.toByteArray().size}") }, CAMERA_DELAY_MS)
            frame == "Get_Config" -> config.toByteArray().asList().chunked(FRAGMENT).forEach { reply(it.toByteArray()) }
            frame == "Get_Length" -> send("Get_Length${image.size}")
            frame == "Get_Checksum" -> send("Get_Checksum00" + (imageChecksum ?: sha256(image)))
            frame == "Get_img" -> {
                imageSent = 0
                sendImageBlock()
            }
            frame == "OK" && imageSent in 1 until image.size -> sendImageBlock()
            frame == "KO" -> imageSent = -1
        }
    }

    private fun receiveJson(bytes: ByteArray) {
        jsonReceived.write(bytes)
        if (jsonReceived.size() < jsonExpected) return
        jsonExpected = -1
        val text = jsonReceived.toString(Charsets.UTF_8.name())
        val valid = runCatching { Json.parseToJsonElement(text) }.isSuccess
        if (valid) config = text
        send(if (valid) "JSON_OK" else "JSON_KO")
    }

    /** Ten fragments, then the module waits for the app's OK. */
    private fun sendImageBlock() {
        val end = minOf(imageSent + IMAGE_BLOCK, image.size)
        image.copyOfRange(imageSent, end).asList().chunked(FRAGMENT).forEach { reply(it.toByteArray()) }
        imageSent = end
    }

    /** A frame the module sends. */
    fun send(text: String) = reply(text.toByteArray())

    /** Notifications go out one after another, later than the write that caused them. */
    private fun reply(bytes: ByteArray) {
        busyUntil = maxOf(SystemClock.uptimeMillis(), busyUntil) + REPLY_DELAY_MS
        handler.postAtTime({
            val gatt = gatt?.takeUnless { shadowOf(it).isClosed } ?: return@postAtTime
            @Suppress("DEPRECATION")
            appTx.value = bytes
            appCallback.onCharacteristicChanged(gatt, appTx, bytes)
        }, busyUntil)
    }

    companion object {
        val APP_SERVICE_UUID: UUID = UUID.fromString("0000fe40-cc7a-482a-984a-7f2ed5b3e58f")
        val APP_RX_UUID: UUID = UUID.fromString("0000fe41-8e22-4541-9d4c-21edae82ed19")
        val APP_TX_UUID: UUID = UUID.fromString("0000fe42-8e22-4541-9d4c-21edae82ed19")
        val GAP_SERVICE_UUID: UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
        val DEVICE_NAME_UUID: UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")
        val CCC_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        const val CONNECT_DELAY_MS = 200L
        const val BOND_DELAY_MS = 1500L
        const val REPLY_DELAY_MS = 20L
        const val CAMERA_DELAY_MS = 500L
        const val FRAGMENT = 100
        const val IMAGE_BLOCK = 1000

        /** The module the app is talking to, for StandInDeviceShadow. */
        internal var current: StandInModule? = null

        /** Write commands; the value follows the name with no separator. */
        private val WRITE_NAMES = listOf(
            "WR_FAD_TME", "WR_PWR_MOD", "WR_PWR_SLF", "WR_PWR_SHF", "WR_PWR_DLF", "WR_PWR_DHF", "WR_SUN_RIS",
            "WR_SUN_SET", "WR_HOR_LWF", "WR_MIN_LWF", "WR_HOR_HIF", "WR_MIN_HIF", "WR_FRA_ZON", "WR_TME_ZON",
            "WR_SEA_TCH", "WR_BLE_TMR", "WR_EN_NBR", "WR_FLASH1", "WR_FLASH0", "WR_IDENT", "EN_THREAD",
            "R_WR_SN", "L_WR_SN",
        )

        private fun readName(writeName: String) = when (writeName) {
            "WR_FAD_TME" -> "RD_FADE_TIME"
            "EN_THREAD" -> "RD_THREAD"
            else -> writeName.replaceFirst("WR_", "RD_")
        }

        fun sha256(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        /** A PNG of noise; 80x60 is about 14 kB: several image blocks. */
        fun cameraImage(width: Int = 80, height: Int = 60): ByteArray {
            val picture = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until width) for (y in 0 until height) picture.setRGB(x, y, (x * 1237 + y * 7919) * -1640531535)
            return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
        }

        val DEFAULT_CONFIG = """{"_commentaire":"Configuration usine","image":{"excludedZones":[101,1612],"cropPosition":2},""" +
            """"detection":{"timeOnDetectionInS":45},"lightPower":{"powerMode":0,"pwrStandbyLowFreq":30,"pwrDetectLowFreq":90,""" +
            """"pwrStandbyHighFreq":40,"pwrDetectHighFreq":100},"lightOffset":{"sunsetOffset":15,"sunriseOffset":-10},""" +
            """"periods":{"hourLowFreq":23,"minLowFreq":30,"hourHighFreq":5,"minHighFreq":15},""" +
            """"zone":{"franceZone":3,"timeZone":1,"seasonalTimeChange":true},"log":{"logDetectionFlag":false,"dbgImageFlag":true},""" +
            """"fadeTime":{"fadeTimeIndex":4},"module":{"product":"STRIGOO_110"},"situation":{"height":9}}"""
    }
}
