/*
 * Suspends the caller until notificationChannel delivers its next ByteArray.
 */
package com.cylania.strigoosetupapp

suspend fun BleOperationsActivity.awaitResponse(): ByteArray =
    notificationChannel.receive()
