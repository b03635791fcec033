/*
 * Models the whole configuration as one kotlinx-serializable tree, where each section defaults to
 * a new instance so missing keys still decode.
 */
package com.cylania.strigoosetupapp

import kotlinx.serialization.Serializable

/**
 * All properties are mutable, so sections can be swapped after decoding.
 */
@Serializable
data class JsonRoot(
	var _commentaire : String = "",
	var image : Image = Image(),
	var detection : Detection = Detection(),
	var lightPower : LightPower = LightPower(),
	var lightOffset : LightOffset = LightOffset(),
	var periods : Periods = Periods(),
	var zone : Zone = Zone(),
	var log : Log = Log(),
	var fadeTime : FadeTime = FadeTime(),
	var module: Module = Module(),
	var situation : Situation = Situation()
)
