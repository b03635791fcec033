package com.cylania.strigoosetupapp

/**
 * Global class that save the light configuration of the Strigoo
 * @property info the light configuration info
 */
data class Lumiere (var info:String)
