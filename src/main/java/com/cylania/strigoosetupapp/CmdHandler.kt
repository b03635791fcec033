/*
 * Pairs a command string with a callback taking a byte array.
 */
package com.cylania.strigoosetupapp

data class CmdHandler(
    val cmd: String,
    val cb:  (ByteArray) -> Unit
)
