/*
 * Reads and returns the activity's default ViewModelProvider.Factory at each invocation instead of
 * capturing it when constructed.
 */
package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class BleOperationsActivityDefaultFactory13(private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
  override fun invoke() = activity.defaultViewModelProviderFactory
}
