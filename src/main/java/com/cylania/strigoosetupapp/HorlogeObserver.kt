/*
 * Wraps a lambda as a LiveData Observer. equals and hashCode follow the wrapped function, so two
 * wrappers around the same lambda count as one observer when added or removed.
 */
package com.cylania.strigoosetupapp

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class HorlogeObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
    override fun onChanged(value: Any?) = function(value)
}
