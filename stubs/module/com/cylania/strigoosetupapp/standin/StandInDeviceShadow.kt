/*
 * Shadow of BluetoothDevice for the module stand-in: Robolectric's own shadow bonds at once and
 * tells nobody; a real pairing goes through BONDING and is reported by broadcasts, which
 * StandInModule sends.
 */
package com.cylania.strigoosetupapp.standin

import android.bluetooth.BluetoothDevice
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice

@Implements(BluetoothDevice::class)
class StandInDeviceShadow : ShadowBluetoothDevice() {

    @Implementation
    override fun createBond(): Boolean = StandInModule.current?.createBond() ?: false
}
