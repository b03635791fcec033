/*
 * RecyclerView adapter that shows one row per GATT characteristic in a given list, displaying its
 * UUID and properties text and passing row taps to the supplied callback.
 */
package com.cylania.strigoosetupapp

import android.bluetooth.BluetoothGattCharacteristic
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylania.strigoosetupapp.ble.printProperties

class CharacteristicAdapter(
    private val items: List<BluetoothGattCharacteristic>,
    private val onClickListener: (characteristic: BluetoothGattCharacteristic) -> Unit
) : RecyclerView.Adapter<CharacteristicAdapter.ViewHolder>() {

    class ViewHolder(private val view: View, private val onClickListener: (characteristic: BluetoothGattCharacteristic) -> Unit) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up by id on each bind, and the click listener is replaced so a recycled
         * row reports its current characteristic.
         */
        fun bind(characteristic: BluetoothGattCharacteristic) {
            view.findViewById<TextView>(R.id.characteristic_uuid).text = characteristic.uuid.toString()
            view.findViewById<TextView>(R.id.characteristic_properties).text = characteristic.printProperties()
            view.setOnClickListener { onClickListener.invoke(characteristic) }
        }
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_characteristic, parent, false), onClickListener)

    override fun getItemCount(): Int = items.count()

    /**
     * Position indexes items directly, so it must stay below getItemCount.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])
}
