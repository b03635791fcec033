/*
 * Holds one optional callback per BLE event; ConnectionManager calls the callback on every
 * registered listener, and a null one is skipped.
 */
package com.cylania.strigoosetupapp.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * Callbacks that ConnectionManager calls at each BLE event; a screen sets the ones it needs.
 */
class ConnectionEventListener {
    /**
     * Fires when the MTU exchange answers, or when the MTU request fails to start, so a screen can
     * wait on it before its first read or write.
     */
    var onConnectionSetupComplete: ((BluetoothGatt) -> Unit)? = null
    var onDisconnect: ((BluetoothDevice) -> Unit)? = null
    var onCharacteristicRead: ((BluetoothDevice, BluetoothGattCharacteristic, ByteArray) -> Unit)? = null
    var onCharacteristicWrite: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null
    var onCharacteristicChanged: ((BluetoothDevice, BluetoothGattCharacteristic, ByteArray) -> Unit)? = null
    var onMtuChanged: ((BluetoothDevice, Int) -> Unit)? = null
    var onNotificationsEnabled: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null
    var onNotificationsDisabled: ((BluetoothDevice, BluetoothGattCharacteristic) -> Unit)? = null
    /**
     * Fires for every descriptor write whatever its status; onDescriptorWriteDone fires only after
     * a successful write to the notification descriptor.
     */
    var onDescriptorWrite: ((BluetoothDevice, BluetoothGattDescriptor) -> Unit)? = null
    var onDescriptorWriteDone: ((BluetoothDevice, BluetoothGattDescriptor) -> Unit)? = null
    /**
     * The state comes from EXTRA_BOND_STATE, or is BluetoothDevice.ERROR when the broadcast lacks
     * it.
     */
    var onBondChanged: ((BluetoothDevice, Int) -> Unit)? = null
    var onPairingRequest: ((BluetoothDevice) -> Unit)? = null
}
