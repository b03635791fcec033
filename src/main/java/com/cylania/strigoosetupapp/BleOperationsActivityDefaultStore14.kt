/*
 * Gives back the activity's ViewModelStore on each invoke, looking it up only when called.
 */
package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class BleOperationsActivityDefaultStore14(private val activity: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
  override fun invoke() = activity.viewModelStore
}
