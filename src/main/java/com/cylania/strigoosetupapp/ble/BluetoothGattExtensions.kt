/*
 * Tests the property bits of a GATT characteristic and formats characteristics and byte arrays as
 * readable text for logs.
 */
package com.cylania.strigoosetupapp.ble

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Each check reads one bit of properties, so a characteristic can pass several.
 */
fun BluetoothGattCharacteristic.isReadable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_READ)

fun BluetoothGattCharacteristic.isWritable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE)

fun BluetoothGattCharacteristic.isWritableWithoutResponse(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)

fun BluetoothGattCharacteristic.isNotifiable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_NOTIFY)

fun BluetoothGattCharacteristic.isIndicatable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_INDICATE)

/**
 * Names of the properties the characteristic has, e.g. "READABLE, NOTIFIABLE"; "EMPTY" when none.
 */
fun BluetoothGattCharacteristic.printProperties(): String = mutableListOf<String>().apply {
    if (isReadable()) add("READABLE")
    if (isWritable()) add("WRITABLE")
    if (isWritableWithoutResponse()) add("WRITABLE WITHOUT RESPONSE")
    if (isIndicatable()) add("INDICATABLE")
    if (isNotifiable()) add("NOTIFIABLE")
    // Reached only when none of the five checks above matched.
    if (isEmpty()) add("EMPTY")
}.joinToString()

/**
 * Parsed as (properties and property) != 0, because a named infix function binds tighter than !=.
 * Example: READ (0x02) plus NOTIFY (0x10) gives 0x12, and 0x12 and 0x02 is 0x02, so isReadable()
 * is true.
 */
private fun BluetoothGattCharacteristic.containsProperty(property: Int): Boolean =
    properties and property != 0

/**
 * Bytes as "0x" followed by two uppercase hex digits each, separated by spaces.
 */
fun ByteArray.toHexString(): String =
    joinToString(separator = " ", prefix = "0x") { String.format("%02X", it) }
