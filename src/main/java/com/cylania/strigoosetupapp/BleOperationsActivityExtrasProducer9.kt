package com.cylania.strigoosetupapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

/**
 * Returns the [CreationExtras] produced by [extrasProducer] when it yields a non-`null` value,
 * otherwise the default creation extras of the activity.
 */
class BleOperationsActivityExtrasProducer9(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * The fallback applies only when no producer was given, because the producer's type cannot
     * return null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
