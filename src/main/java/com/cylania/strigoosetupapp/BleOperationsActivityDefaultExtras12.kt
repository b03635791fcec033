/*
 * Provides CreationExtras for a ViewModel lookup, preferring the given producer and otherwise
 * using the activity's own default extras.
 */
package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class BleOperationsActivityDefaultExtras12(private val extrasProducer: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    // A missing producer and a producer that returns null both fall back to the activity defaults.
    return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
  }
}
