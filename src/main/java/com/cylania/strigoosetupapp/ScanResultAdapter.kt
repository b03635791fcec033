/*
 * Draws each scan result as a clickable row and passes the tapped result to the caller's callback.
 * The list is read live through items, so its owner must notify the adapter after each change.
 */
package com.cylania.strigoosetupapp

import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylania.strigoosetupapp.databinding.RowScanResultBinding

/**
 * One row per module found by the scan: name, MAC address and signal strength.
 */
class ScanResultAdapter(
    private val items: List<ScanResult>,
    private val onClickListener: (result: ScanResult) -> Unit
) : RecyclerView.Adapter<ScanResultAdapter.ViewHolder>() {

    @SuppressLint("MissingPermission")
    class ViewHolder(private val binding: RowScanResultBinding, private val onClickListener: (result: ScanResult) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(result: ScanResult) {
            // Devices that advertise no name show as "Inconnu".
            binding.deviceName.text = result.device.name ?: "Inconnu"
            binding.macAddress.text = result.device.address
            binding.signalStrength.text = "${result.rssi} dBm"
            // Set on every bind, so a recycled row reports the result it now shows, not the one it
            // was built for.
            binding.root.setOnClickListener { onClickListener.invoke(result) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(RowScanResultBinding.inflate(LayoutInflater.from(parent.context), parent, false), onClickListener)

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])
}
