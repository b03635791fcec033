/*
 * Lists nearby BLE devices and hands the one the user taps to ConnectionManager, then opens
 * BleOperationsActivity for it. The scan button toggles a low-latency scan; it asks for missing
 * permissions first, and asks for Bluetooth to be switched on when no scanner is available.
 * scanCallback fills scanResults, the same list scanResultAdapter draws, so each change to it is
 * followed by a notify call. isScanning drives the progress bar, so it may only be set after
 * onCreate has set binding.
 */
package com.cylania.strigoosetupapp

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylania.strigoosetupapp.ble.ConnectionManager
import com.cylania.strigoosetupapp.databinding.ActivityMainBinding

/**
 * Start screen: scans for modules, lists them and opens the configuration screen of the one tapped.
 */
@SuppressLint("MissingPermission")
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    /**
     * Lazy, so the lookup runs on first use after onCreate; an Activity cannot reach system
     * services while it is still being constructed.
     */
    private val bluetoothAdapter: BluetoothAdapter by lazy {
        getSystemService(BluetoothManager::class.java).adapter
    }

    private val scanResults = mutableListOf<ScanResult>()
    /**
     * The adapter keeps a reference to scanResults rather than a copy, which is why every change
     * below is reported to it by index.
     */
    private val scanResultAdapter = ScanResultAdapter(scanResults) { result -> connectTo(result.device) }

    private var isScanning = false
        set(value) {
            field = value
            binding.mainProgressBar.visibility = if (value) View.VISIBLE else View.GONE
        }

    private val permissions = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Registered as a field because registration must happen before the activity starts. A scan
     * starts only when every requested permission was granted; any refusal leaves the screen idle.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.all { it }) startBleScan()
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // A module seen again replaces its row, so the list shows its latest signal strength.
            val index = scanResults.indexOfFirst { it.device.address == result.device.address }
            if (index != -1) {
                scanResults[index] = result
                scanResultAdapter.notifyItemChanged(index)
            } else {
                scanResults.add(result)
                scanResultAdapter.notifyItemInserted(scanResults.size - 1)
            }
        }

        // Resetting the flag hides the progress bar and makes the next button press start a scan
        // instead of stopping one.
        override fun onScanFailed(errorCode: Int) {
            KyLog.e("BLE: scan failed, error $errorCode")
            isScanning = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.scanResultsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.scanResultsRecyclerView.adapter = scanResultAdapter
        binding.scanButton.setOnClickListener {
            when {
                isScanning -> stopBleScan()
                permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED } -> startBleScan()
                else -> permissionRequest.launch(permissions)
            }
        }
    }

    private fun startBleScan() {
        // The scanner is null while Bluetooth is off: ask the user to switch it on.
        val scanner = bluetoothAdapter.bluetoothLeScanner
            ?: return startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        // Each scan starts from an empty list, so modules no longer in range drop off.
        scanResults.clear()
        scanResultAdapter.notifyDataSetChanged()
        isScanning = true
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanner.startScan(null, settings, scanCallback)
    }

    private fun stopBleScan() {
        // The scanner is null when Bluetooth is off; the flag is still reset so the button and
        // progress bar agree.
        bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
        isScanning = false
    }

    /**
     * Stopping the scan first keeps scan callbacks from running while the link is set up. The
     * connection is only queued here, so the next screen opens before it exists and learns the
     * device from the EXTRA_DEVICE extra.
     */
    private fun connectTo(device: BluetoothDevice) {
        if (isScanning) stopBleScan()
        ConnectionManager.connect(device, this)
        startActivity(Intent(this, BleOperationsActivity::class.java).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
    }
}
