/*
 * Eleven settings fields with defaults; LumiereModel never edits one in place but replaces it via
 * copy.
 */
package com.cylania.strigoosetupapp

data class LumiereData(
    var fadetime: Int = 3,
    var ptHeight: Int = 7,
    var drv: Int = 30,
    var pwrmode: Int = 0,
    var pwrdhf: Int = 100,
    var pwrdlf: Int = 100,
    var pwrshf: Int = 30,
    var pwrslf: Int = 30,
    var minPwr: Int = 20,
    var maxPwr: Int = 100,
    var update: Boolean = false
)
