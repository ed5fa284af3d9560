/*
 * Three no-argument callbacks: onSuccess, onError and onByPass.
 */
package com.renralin.nirvana.utils.interface_core

interface OnBiometricListener {
    fun onSuccess()
    fun onError()
    fun onByPass()
}
