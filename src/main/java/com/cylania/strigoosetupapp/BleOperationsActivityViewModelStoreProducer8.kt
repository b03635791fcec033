/*
 * Zero-argument function object that returns the activity's ViewModelStore when invoked, deferring
 * the lookup until then.
 */
package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

/**
 * Returns the [ViewModelStore] of the given activity.
 */
class BleOperationsActivityViewModelStoreProducer8(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    /**
     * Read anew on each call.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
