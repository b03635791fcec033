package com.cylania.strigoosetupapp

/**
 * Private to this file, so only code in this file can use these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
