/*
 * Holds a set of configuration and status values as a data class, so instances compare by value;
 * every field has a default, so ModuleData() builds a complete instance.
 */
package com.cylania.strigoosetupapp

import java.util.Date

/**
 * The var fields can be changed on an existing instance, but the val fields only through copy();
 * time defaults to the moment of construction.
 */
data class ModuleData(
    var product: String = "STRIGOO_110",
    var update: Boolean = false,
    val gps: String = "",
    val bleTmr: Int = 8,
    val vbat: Double = 0.0,
    val sn: String = "",
    val time: Date = Date(),
    val versFw: String = "",
    val mode: Int = 0,
    var hour_val: String = "",
    var min_val: String = "",
    var sec_val: String = "",
    var day_val: String = "",
    var month_val: String = "",
    var year_val: String = "",
    var log_image: Boolean = false,
    var en_thread: Boolean = false,
    var en_neigbours: Boolean = false,
    var enIdent: Boolean = false,
    var enFlash: Boolean = false,
    val rightSn: String = "",
    val leftSn: String = "",
    val pinCode: String = "",
    val enLowerPower: Boolean = false)
