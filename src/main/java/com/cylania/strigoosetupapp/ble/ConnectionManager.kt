/*
 * Screens queue requests through the public methods. enqueueOperation starts one only when nothing
 * is pending, and each GATT callback ends it through signalEndOfOperation, which starts the next.
 * A connection is set up in a fixed chain: Connect, service discovery posted to the main thread,
 * then an MtuRequest queued from onServicesDiscovered, after which listeners get
 * onConnectionSetupComplete. deviceGattMap holds a GATT from its connected callback until
 * closeConnection, and every other operation looks its GATT up there.
 */
package com.cylania.strigoosetupapp.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.cylania.strigoosetupapp.KyLog
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet

/** Client Characteristic Configuration descriptor, written to switch notifications on. */
private val CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

/** Large enough for a 100-byte frame plus the 3-byte ATT header. */
private const val GATT_MTU_SIZE = 517

/**
 * Single entry point to the BLE link: connects, keeps one GATT per device and runs one GATT
 * operation at a time, in the order asked; an operation ends when its callback arrives.
 */
@SuppressLint("MissingPermission")
object ConnectionManager {

    /**
     * A copy-on-write set, so a listener may unregister from inside a callback while the set is
     * being iterated.
     */
    private val listeners = CopyOnWriteArraySet<ConnectionEventListener>()
    private val deviceGattMap = ConcurrentHashMap<BluetoothDevice, BluetoothGatt>()
    private val operationQueue = ConcurrentLinkedQueue<BleOperation>()
    /**
     * Set from the moment an operation starts until its callback, or its failure to start, ends
     * it; while it is set, new requests only wait in operationQueue.
     */
    private var pendingOperation: BleOperation? = null
    /**
     * Doubles as the registered flag: non-null exactly while bondStateReceiver is registered, and
     * the context to unregister it from.
     */
    private var bondReceiverContext: Context? = null

    fun registerListener(listener: ConnectionEventListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: ConnectionEventListener) {
        listeners.remove(listener)
    }

    fun gattOfDevice(device: BluetoothDevice): BluetoothGatt? = deviceGattMap[device]

    /**
     * Skips only devices already in deviceGattMap; the application context is queued so the
     * pending Connect does not hold the calling screen.
     */
    fun connect(device: BluetoothDevice, context: Context) {
        if (deviceGattMap.containsKey(device)) {
            KyLog.d("BLE: already connected to ${device.address}")
        } else {
            enqueueOperation(Connect(device, context.applicationContext))
        }
    }

    /**
     * Returns false when there was no connection to tear down.
     */
    fun teardownConnection(device: BluetoothDevice): Boolean {
        // Returning true means only that a Disconnect was queued; listeners learn through
        // onDisconnect when the link is actually closed.
        if (!deviceGattMap.containsKey(device)) return false
        enqueueOperation(Disconnect(device))
        return true
    }

    fun readCharacteristic(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic) {
        enqueueOperation(CharacteristicRead(device, characteristic))
    }

    fun writeCharacteristic(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, payload: ByteArray) {
        enqueueOperation(CharacteristicWrite(device, characteristic, payload))
    }

    fun enableNotifications(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic) {
        enqueueOperation(EnableNotifications(device, characteristic))
    }

    /**
     * Reports bond-state changes and pairing requests of any device to the listeners.
     */
    fun listenToBondStateChanges(context: Context, enable: Boolean) {
        // Enabling twice registers the receiver once; disabling when nothing is registered does
        // nothing.
        if (enable && bondReceiverContext == null) {
            val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED).apply {
                addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            }
            bondReceiverContext = context.applicationContext.also {
                ContextCompat.registerReceiver(it, bondStateReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
            }
        } else if (!enable) {
            bondReceiverContext?.unregisterReceiver(bondStateReceiver)
            bondReceiverContext = null
        }
    }

    private val bondStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that carry no device are ignored.
            val device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java) ?: return
            when (intent.action) {
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                    listeners.forEach { it.onBondChanged?.invoke(device, state) }
                }
                BluetoothDevice.ACTION_PAIRING_REQUEST -> listeners.forEach { it.onPairingRequest?.invoke(device) }
            }
        }
    }

    @Synchronized
    private fun enqueueOperation(operation: BleOperation) {
        operationQueue.add(operation)
        // Starts the operation at once only when none is pending; otherwise it runs when
        // signalEndOfOperation reaches it.
        if (pendingOperation == null) doNextOperation()
    }

    @Synchronized
    private fun signalEndOfOperation() {
        // Cleared before the next start, because doNextOperation returns at once while an
        // operation is pending.
        pendingOperation = null
        if (operationQueue.isNotEmpty()) doNextOperation()
    }

    @Synchronized
    private fun doNextOperation() {
        if (pendingOperation != null) return
        val operation = operationQueue.poll() ?: return
        pendingOperation = operation

        // Connect has no GATT yet; it stays pending until onConnectionStateChange reports the
        // outcome.
        if (operation is Connect) {
            KyLog.d("BLE: connecting to ${operation.device.address}")
            operation.device.connectGatt(operation.context, false, callback, BluetoothDevice.TRANSPORT_LE)
            return
        }
        val gatt = deviceGattMap[operation.device]
        // Without a GATT no callback will come, so the operation is ended here to keep the queue
        // moving. Example: a read queued after the link dropped is logged and skipped, and the
        // next queued operation starts.
        if (gatt == null) {
            KyLog.e("BLE: not connected to ${operation.device.address}, operation dropped")
            signalEndOfOperation()
            return
        }
        // true means the request went out and its callback will end it; false means nothing was
        // sent and the operation must be ended below.
        val started = when (operation) {
            is Disconnect -> {
                gatt.disconnect()
                true
            }
            is CharacteristicWrite -> {
                // A characteristic with PROPERTY_WRITE gets an acknowledged write, even if it also
                // allows writes without response.
                val writeType = if (operation.characteristic.isWritable()) {
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                } else {
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                }
                // This overload returns a status code rather than a boolean, hence the comparison
                // with GATT_SUCCESS.
                gatt.writeCharacteristic(operation.characteristic, operation.payload, writeType) == BluetoothGatt.GATT_SUCCESS
            }
            is CharacteristicRead -> gatt.readCharacteristic(operation.characteristic)
            is EnableNotifications -> {
                val descriptor = operation.characteristic.getDescriptor(CCC_DESCRIPTOR_UUID)
                val value = if (operation.characteristic.isIndicatable()) {
                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                } else {
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                }
                // Short-circuits: with no CCC descriptor nothing is sent, and the descriptor is
                // written only after notifications are switched on locally.
                descriptor != null && gatt.setCharacteristicNotification(operation.characteristic, true) &&
                    gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS
            }
            is MtuRequest -> gatt.requestMtu(operation.mtu)
            is Connect -> true
        }
        if (!started) {
            KyLog.e("BLE: ${operation::class.simpleName} failed to start on ${operation.device.address}")
            // Connection setup waits on onConnectionSetupComplete, so it is still reported when
            // the MTU request cannot be sent, and screens waiting to use the link still get it.
            if (operation is MtuRequest) listeners.forEach { it.onConnectionSetupComplete?.invoke(gatt) }
            signalEndOfOperation()
        }
    }

    private fun closeConnection(gatt: BluetoothGatt) {
        // The GATT is closed and removed from the map before listeners hear of it, so gattOfDevice
        // returns null inside onDisconnect.
        gatt.close()
        deviceGattMap.remove(gatt.device)
        listeners.forEach { it.onDisconnect?.invoke(gatt.device) }
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val device = gatt.device
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                KyLog.d("BLE: connected to ${device.address}")
                deviceGattMap[device] = gatt
                // Discovery is posted to the main thread rather than started inside this callback;
                // the pending Connect is ended just below, before discovery completes.
                Handler(Looper.getMainLooper()).post { gatt.discoverServices() }
            } else {
                KyLog.d("BLE: disconnected from ${device.address}, status $status")
                // A device never stored in the map failed to connect, so its GATT is closed
                // without an onDisconnect.
                if (deviceGattMap.containsKey(device)) closeConnection(gatt) else gatt.close()
            }
            // && binds tighter than ||. A pending Connect ends on this callback whatever the
            // outcome, and any other pending operation ends when its device drops, because its own
            // callback will not arrive. Example: a write pending when the link falls is ended here
            // and the queue moves on.
            if (pendingOperation is Connect || pendingOperation?.device == device && newState != BluetoothProfile.STATE_CONNECTED) {
                signalEndOfOperation()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            KyLog.d("BLE: ${gatt.services.size} services discovered, status $status")
            // Queued whatever the discovery status; its answer in onMtuChanged completes the
            // connection setup.
            enqueueOperation(MtuRequest(gatt.device, GATT_MTU_SIZE))
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Both events are sent whatever the status, so setup is reported complete even when
            // the MTU exchange failed.
            listeners.forEach { it.onMtuChanged?.invoke(gatt.device, mtu) }
            listeners.forEach { it.onConnectionSetupComplete?.invoke(gatt) }
            // The type check keeps an MTU change that arrives with no queued request from ending
            // some other operation.
            if (pendingOperation is MtuRequest) signalEndOfOperation()
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            // Listeners get the value only on success, but the read ends either way so the queue
            // does not stall.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listeners.forEach { it.onCharacteristicRead?.invoke(gatt.device, characteristic, value) }
            } else {
                KyLog.e("BLE: read of ${characteristic.uuid} failed, status $status")
            }
            if (pendingOperation is CharacteristicRead) signalEndOfOperation()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listeners.forEach { it.onCharacteristicWrite?.invoke(gatt.device, characteristic) }
            } else {
                KyLog.e("BLE: write to ${characteristic.uuid} failed, status $status")
            }
            if (pendingOperation is CharacteristicWrite) signalEndOfOperation()
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            // Notifications are not queued operations and arrive at any time, so nothing is ended
            // here.
            listeners.forEach { it.onCharacteristicChanged?.invoke(gatt.device, characteristic, value) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            listeners.forEach { it.onDescriptorWrite?.invoke(gatt.device, descriptor) }
            if (status == BluetoothGatt.GATT_SUCCESS && descriptor.uuid == CCC_DESCRIPTOR_UUID) {
                val characteristic = descriptor.characteristic
                // A successful CCC write counts as enabling only while an EnableNotifications is
                // pending; otherwise it is reported as disabling.
                if (pendingOperation is EnableNotifications) {
                    listeners.forEach { it.onNotificationsEnabled?.invoke(gatt.device, characteristic) }
                } else {
                    listeners.forEach { it.onNotificationsDisabled?.invoke(gatt.device, characteristic) }
                }
                listeners.forEach { it.onDescriptorWriteDone?.invoke(gatt.device, descriptor) }
            }
            if (pendingOperation is EnableNotifications) signalEndOfOperation()
        }
    }

    /**
     * Each operation names its device, so doNextOperation can find the GATT and a disconnect can
     * end the operation pending on that device.
     */
    private sealed class BleOperation {
        abstract val device: BluetoothDevice
    }

    private class Connect(override val device: BluetoothDevice, val context: Context) : BleOperation()
    private class Disconnect(override val device: BluetoothDevice) : BleOperation()
    private class CharacteristicRead(override val device: BluetoothDevice, val characteristic: BluetoothGattCharacteristic) : BleOperation()
    private class CharacteristicWrite(override val device: BluetoothDevice, val characteristic: BluetoothGattCharacteristic, val payload: ByteArray) : BleOperation()
    private class EnableNotifications(override val device: BluetoothDevice, val characteristic: BluetoothGattCharacteristic) : BleOperation()
    private class MtuRequest(override val device: BluetoothDevice, val mtu: Int) : BleOperation()
}
