package com.cylania.strigoosetupapp

import kotlin.jvm.internal.Ref

/**
 * Stops at the first failed read-back; ret.element carries the overall outcome to the caller.
 */
suspend fun BleOperationsActivity.setConfigAstro(ret: Ref.BooleanRef) {
        sendTalqLikeConfig(lumiereModel.lumiereData, horlogeModel.horlogeData, moduleModel.moduleData)
        stateWaitingResponse = true

        // A null field turns into "null" and toByte() throws; values must fit -128..127. Zone 5 is
        // sent as "05".
        ret.element = sendCmdWithRead("WR_FRA_ZON", "RD_FRA_ZON", String.format("%02x", horlogeModel.horlogeData.value?.zone.toString().toByte()))
        if (ret.element) {
            ret.element = sendCmdWithRead("WR_TME_ZON", "RD_TME_ZON", String.format("%02x", horlogeModel.horlogeData.value?.timeZone.toString().toByte()))
        }

        if (ret.element) {
            ret.element = sendCmdWithRead("WR_SEA_TCH", "RD_SEA_TCH", String.format("%02x", horlogeModel.horlogeData.value?.seasonal.toString().toByte()))
        }

        if (ret.element) {
            ret.element = sendCmdWithRead("WR_FAD_TME", "RD_FADE_TIME", String.format("%02X", lumiereModel.lumiereData.value?.fadetime.toString().toByte()))
        }
        stateWaitingResponse = false
    }
