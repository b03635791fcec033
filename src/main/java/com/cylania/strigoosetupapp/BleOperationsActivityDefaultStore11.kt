/*
 * Returns the activity's ViewModelStore when invoked, so the store is fetched at call time.
 */
package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class BleOperationsActivityDefaultStore11(private val activity: ComponentActivity) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
  override fun invoke() = activity.viewModelStore
}
