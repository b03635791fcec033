package com.cylania.strigoosetupapp

import android.util.Log

/**
 * Every level writes under the one fixed tag, so filtering the system log by that tag shows all
 * output from this object. Callers cannot choose a tag, and a stack trace appears only if it is
 * folded into the message text.
 */
internal object KyLog {
    /**
     * Logs an informational message to the system log.
     *
     * This function writes the provided message at the INFO level using the predefined tag "MyFragment".
     *
     * @param message The message to be logged.
     */
    fun i(message: String) {
        Log.i("MyFragment", message)
    }

    /**
     * Logs a warning message with the predefined tag.
     *
     * This function sends the provided warning message to the system log using the tag "MyFragment".
     *
     * @param message The warning message to be logged.
     */
    fun w(message: String) {
        Log.w("MyFragment", message)
    }

    /**
     * Logs an error message.
     *
     * This function sends the provided message to the system log with the tag "MyFragment".
     * The throwable is accepted but not written to the log.
     *
     * @param message A descriptive error message.
     * @param throwable An optional throwable containing the exception details.
     */
    fun e(message: String, throwable: Throwable? = null) {
        Log.e("MyFragment", message)
    }

    /**
     * Logs a debug-level message with a predefined tag.
     *
     * This function forwards the provided message to [Log.d] using the tag "MyFragment", making it
     * easier to filter application-specific debug output.
     *
     * @param message The debug message to log.
     */
    fun d(message: String) {
        Log.d("MyFragment", message)
    }
}
