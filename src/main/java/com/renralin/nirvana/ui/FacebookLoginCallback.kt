package com.renralin.nirvana.ui

import com.renralin.nirvana.R
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginResult

/**
 * Takes the signed-in Facebook account into the screen's fields, which a force-logout retry reads
 * again, and logs in with it.
 */
class FacebookLoginCallback(private val activity: LoginGuestActivity) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        activity.token = result.accessToken.token
        activity.id = result.accessToken.userId
        Profile.getCurrentProfile()?.let {
            activity.firstName = it.firstName
            activity.lastName = it.lastName
        }
        activity.reqGuestLoginSocial(activity.token, activity.id, activity.firstName, activity.lastName, activity.email)
    }

    override fun onCancel() {}

    override fun onError(error: FacebookException) {
        activity.showDialogTextAlert(activity.getString(R.string.dialog_warning), error.message.toString())
    }
}
