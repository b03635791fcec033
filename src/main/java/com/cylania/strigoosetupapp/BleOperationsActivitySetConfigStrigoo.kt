package com.cylania.strigoosetupapp

/**
 * Sends the TALQ-like frames, then writes and reads back zone, time zone, seasonal time and fade
 * time; each write runs only if the previous read-back succeeded.
 */
suspend fun BleOperationsActivity.finishSetConfigStrigoo() {
        sendTalqLikeConfig(lumiereModel.lumiereData, horlogeModel.horlogeData, moduleModel.moduleData)
        stateWaitingResponse = true

        // toByte() throws on a null field, which becomes "null", or on values outside -128..127; 5
        // is sent as "05".
        var ret = sendCmdWithRead("WR_FRA_ZON", "RD_FRA_ZON", String.format("%02x", horlogeModel.horlogeData.value?.zone.toString().toByte()))
        if (ret) {
            ret = sendCmdWithRead("WR_TME_ZON", "RD_TME_ZON", String.format("%02x", horlogeModel.horlogeData.value?.timeZone.toString().toByte()))
        }

        if (ret) {
            ret = sendCmdWithRead("WR_SEA_TCH", "RD_SEA_TCH", String.format("%02x", horlogeModel.horlogeData.value?.seasonal.toString().toByte()))
        }

        if (ret) {
            ret = sendCmdWithRead("WR_FAD_TME", "RD_FADE_TIME", String.format("%02X", lumiereModel.lumiereData.value?.fadetime.toString().toByte()))
        }
        stateWaitingResponse = false
    }
