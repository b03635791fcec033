/*
 * Supplies a ViewModel factory as a zero-argument function object, reading it from the activity
 * only when invoked.
 */
package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

/**
 * Returns the default [ViewModelProvider.Factory] of the given activity.
 */
class BleOperationsActivityViewModelFactoryProducer7(private val activity: ComponentActivity) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    /**
     * Reads the property again on every call.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
