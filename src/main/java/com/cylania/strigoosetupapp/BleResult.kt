package com.cylania.strigoosetupapp

/**
 * Esito di un comando BLE.
 */
sealed class BleResult {
    /**
     * Each outcome is a singleton, so callers can compare with == or match exhaustively with when.
     */
    data object Ack : BleResult()
    data object Error : BleResult()
    data object Timeout : BleResult()
}
