/*
 * Runs the entry screen where the user picks member login, guest login or guest registration. In
 * onCreate it fades in the register block and the center block, then reads from system preferences
 * whether guest access is on and what message to show when it is off. Each of the three choices
 * starts its activity with a shared-element transition of the background and the logo, records
 * typeUser, and clears the stored member or guest data. The two guest choices are blocked when the
 * flag is false.
 */
package com.renralin.nirvana.ui

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import render.animations.Fade
import render.animations.Render

class SelectLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_login)
        setStatusBarTransparent()

        setViewVisible(findViewById<TextView>(R.id.tvByCompany), false)

        // Alpha is set to 0 so the register block stays hidden until the Fade-in animation below
        // reveals it.
        findViewById<LinearLayout>(R.id.blockGuestRegister).alpha = 0f

        val mContext: Context = this@SelectLoginActivity

        val render1 = Render(mContext);
        val attention1 = Fade()
        render1.setAnimation(attention1.In(findViewById<LinearLayout>(R.id.blockGuestRegister)))
        render1.start()

        val render2 = Render(mContext);
        val attention2 = Fade()
        render2.setAnimation(attention2.In(findViewById<LinearLayout>(R.id.blockCenter)))
        render2.start()

        // Both values are read once when the screen is created, so a change to them later does not
        // reach these click handlers. The flag defaults to true and the message defaults to an
        // empty string.
        val isGuestOnline = getSharePreSystem(mContext,"isMenuGuestOnline",true)
        val guestOnlineMsg = getSharePreSystem(mContext,"isMenuGuestMsg","")

        findViewById<Button>(R.id.btnSelectMember).setOnClickListener {
            val intent = Intent(this@SelectLoginActivity,LoginMemberActivity::class.java)
            // The two pairs link the background and the logo to views that carry the same
            // transition names in the next screen. Those names drive the shared-element animation.
            val p1: Pair<*, *> = android.util.Pair.create(findViewById<RelativeLayout>(R.id.ivBgCover), getString(R.string.transition_name_01))
            val p2: Pair<*, *> = android.util.Pair.create(findViewById<ImageView>(R.id.ivLogoNVD), getString(R.string.transition_name_02))
            val transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                this@SelectLoginActivity, p1 as Pair<View?, String>, p2 as Pair<View, String>)
            startActivity(intent, transitionActivityOptions.toBundle())

            setSharePreSystem(mContext,"typeUser","member")

            // This branch has no online check, so member login is always available.
            clearSharePreMember()
        }

        findViewById<Button>(R.id.btnSelectGuest).setOnClickListener {
            if(isGuestOnline){
                val intent = Intent(this@SelectLoginActivity,LoginGuestActivity::class.java)
                val p1: Pair<*, *> = android.util.Pair.create(findViewById<RelativeLayout>(R.id.ivBgCover), getString(R.string.transition_name_01))
                val p2: Pair<*, *> = android.util.Pair.create(findViewById<ImageView>(R.id.ivLogoNVD), getString(R.string.transition_name_02))
                val transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                    this@SelectLoginActivity, p1 as Pair<View?, String>, p2 as Pair<View, String>)
                startActivity(intent, transitionActivityOptions.toBundle())

                setSharePreSystem(mContext,"typeUser","guest")

                clearSharePreGuest()
            }else {
                val title = getString(R.string.dialog_warning)
                // When guest access is off, the stored message is shown in a warning dialog and no
                // activity starts.
                showDialogTextAlert(title, guestOnlineMsg)
            }
        }

        // This has the same gate and side effects as the guest button, but it opens registration
        // instead of login.
        findViewById<LinearLayout>(R.id.blockGuestRegister).setOnClickListener {
            if(isGuestOnline){
                val intent = Intent(this@SelectLoginActivity,RegisterGuestActivity::class.java)
                val p1: Pair<*, *> = android.util.Pair.create(findViewById<RelativeLayout>(R.id.ivBgCover), getString(R.string.transition_name_01))
                val p2: Pair<*, *> = android.util.Pair.create(findViewById<ImageView>(R.id.ivLogoNVD), getString(R.string.transition_name_02))
                val transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                    this@SelectLoginActivity, p1 as Pair<View?, String>, p2 as Pair<View, String>)
                startActivity(intent, transitionActivityOptions.toBundle())

                setSharePreSystem(mContext,"typeUser","guest")

                clearSharePreGuest()
            }else {
                val title = getString(R.string.dialog_warning)
                showDialogTextAlert(title, guestOnlineMsg)
            }
        }
    }

    override fun onBackPressed() {
        // Back calls exitApp instead of the default back behavior.
        exitApp(this@SelectLoginActivity)
    }
}
