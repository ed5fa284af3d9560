/*
 * Checks whether the device can authenticate the user biometrically and either reports a bypass to
 * the caller's OnBiometricListener or shows a system authentication prompt. checkBiometric stores
 * the context and listener in fields that authUser and the prompt callbacks read later, so it must
 * run before authUser. Prompt results arrive on the context's main executor. Errors and success
 * are passed on to the listener, while a single failed match is only logged.
 */
package com.renralin.nirvana.utils

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.utils.interface_core.OnBiometricListener
import java.util.concurrent.Executor

class BiometricAuthen : BaseActivity() {

    private lateinit var mContext : Context
    private lateinit var listener : OnBiometricListener

    /**
     * The context serves three purposes: it resolves strings, supplies the main executor and, in
     * authUser, hosts the prompt.
     */
    fun checkBiometric(context: Context, onListener : OnBiometricListener){
        listener = onListener
        mContext = context
        val executor = ContextCompat.getMainExecutor(context)
        val biometricManager = BiometricManager.from(context)
        // Any status other than the four handled here matches no branch, so neither the listener
        // nor the prompt is invoked.
        when(biometricManager.canAuthenticate()){
            // Missing, busy or unenrolled hardware counts as a bypass rather than an error, so the
            // caller can continue without authentication.
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                val msg = context.getString(R.string.error_msg_biometric_hw_unavailable)
                isLogE("Biometric_Error", msg)
                listener.onByPass()
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                val msg = context.getString(R.string.error_msg_biometric_not_setup)
                isLogE("Biometric_Error", msg)
                listener.onByPass()
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                val msg = context.getString(R.string.error_msg_no_biometric_hardware)
                isLogE("Biometric_Error", msg)
                listener.onByPass()
            }
            BiometricManager.BIOMETRIC_SUCCESS -> {
                // execute processing when biometric is supported.
                authUser(executor)
            }
        }
    }

    /**
     * mContext must be a FragmentActivity because the prompt attaches to it. The cast throws
     * ClassCastException for any other context.
     */
    private fun authUser(executor: Executor) {
        // Allowing device credentials lets the user fall back to a PIN, pattern or password, which
        // is why no negative button is set.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(mContext.getString(R.string.auth_title))
            .setDescription(mContext.getString(R.string.auth_description))
            .setDeviceCredentialAllowed(true)
            .build()

        val biometricPrompt = BiometricPrompt(mContext as FragmentActivity, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                // This also covers user cancellation and lockout. The listener is notified before
                // the message is logged.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    listener.onError()
                    isLogE("Biometric_Error", mContext.getString(R.string.error_msg_auth_error, errString))
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    listener.onSuccess()
                    isLogE("Biometric_Success", mContext.getString(R.string.biometric_success))
                }

                // This runs when a biometric is rejected but the prompt stays open for a retry, so
                // the listener is not told.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    isLogE("Biometric_Error", mContext.getString(R.string.error_msg_auth_failed))
                }
            })
        biometricPrompt.authenticate(promptInfo)
    }
}
