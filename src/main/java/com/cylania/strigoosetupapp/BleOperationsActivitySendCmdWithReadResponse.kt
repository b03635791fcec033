/*
 * Suspends until notificationChannel delivers its next byte array, then returns it.
 */
package com.cylania.strigoosetupapp

private suspend fun BleOperationsActivity.sendCmdWithReadResponse(): ByteArray = notificationChannel.receive()
