/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in is not rebuilt): a login signs in the one
 * stand-in account and, on the next main-loop turn, hands it to the callback last registered.
 */
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.Profile
import java.util.UUID

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    internal var callback: FacebookCallback<LoginResult>? = null

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        Handler(Looper.getMainLooper()).post {
            val token = AccessToken(UUID.randomUUID().toString(), STAND_IN_USER_ID)
            AccessToken.setCurrentAccessToken(token)
            Profile.setCurrentProfile(Profile(STAND_IN_USER_ID, "Facebook", "User"))
            callback?.onSuccess(LoginResult(token))
        }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
        Profile.setCurrentProfile(null)
    }

    companion object {
        const val STAND_IN_USER_ID = "100000000000001"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
