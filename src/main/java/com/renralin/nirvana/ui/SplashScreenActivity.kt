/*
 * Runs app startup: it sets English as the default locale, stores the measured size of the splash
 * cover layout, asks for fine-location permission and then reads notification extras and a remote
 * Firestore config. Control moves in one chain: onCreate calls reqCheckPermission, its listener
 * calls getConfigFirebase, and the Firestore completion callback shows an alert, shows an update
 * prompt or calls endCheckConfigs. endCheckConfigs picks the next screen from the member and guest
 * login flags. All state between these steps passes through the system, member and guest
 * preference helpers inherited from BaseActivity.
 */
package com.renralin.nirvana.ui

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APIChatCode
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.util.Locale
import java.util.UUID

class SplashScreenActivity : BaseActivity() {

    /**
     * Wraps the base context so the activity starts in the language the delegate holds.
     */
    private val localizationDelegate: LocalizationApplicationDelegate =
        LocalizationApplicationDelegate()

    override fun attachBaseContext(newBase: Context?) {
        // The !! throws if the framework passes a null context. The default language must be set
        // before attachBaseContext so the wrapped context already carries it.
        localizationDelegate.setDefaultLanguage(newBase!!, Locale.ENGLISH)
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setStatusBarTransparent()
        setContentView(R.layout.activity_splash_screen)

        findViewById<TextView>(R.id.tvVersionApp).text = getVersionApp()

        try {
            val view = findViewById<RelativeLayout>(R.id.ivBgCover)
            // Measured sizes are only valid after a layout pass. If none has happened yet, the
            // listener below records the size once the cover has been measured.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                setSharePreSystem(this@SplashScreenActivity, "ScreenWidth", view.measuredWidth.toString())
                setSharePreSystem(this@SplashScreenActivity, "ScreenHeight", view.measuredHeight.toString())
                isLogE("ScreenWidthHeight",view.measuredWidth.toString()+"x"+view.measuredHeight.toString())
            } else {
                // Store the screen size once the cover layout has been measured
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removed on the first call so later layout changes do not write the size
                        // again.
                        view.removeOnLayoutChangeListener(this)
                        setSharePreSystem(this@SplashScreenActivity, "ScreenWidth", view.measuredWidth.toString())
                        setSharePreSystem(this@SplashScreenActivity, "ScreenHeight", view.measuredHeight.toString())
                        isLogE("ScreenWidthHeight",view.measuredWidth.toString()+"x"+view.measuredHeight.toString())
                    }
                })
            }
        }catch (e:Exception){}

        // Everything after the layout setup, including the config fetch and navigation, starts
        // from this permission request.
        reqCheckPermission()
    }

    /**
     * Reads this activity's manifest label and applies it as the title. A label of 0 means none is
     * set, so the title is left unchanged.
     */
    private fun resetTitles() {
        try {
            @Suppress("DEPRECATION")
            val activityInfo: ActivityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
            if (activityInfo.labelRes != 0) {
                setTitle(activityInfo.labelRes)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun reqCheckPermission(){
        Dexter.withActivity(this@SplashScreenActivity)
            .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : MultiplePermissionsListener {
                // The report is not inspected, so the config fetch runs whether or not location
                // was granted.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    getConfigFirebase()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues straight to the system permission prompt without showing any
                    // rationale UI.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Copies notification extras into preferences, ensures a device id exists, then fetches the
     * VersionProduct config document and acts on it in the completion callback.
     */
    private fun getConfigFirebase()
    {
        try {
            // A launch without extras makes extras!! throw, which jumps to the catch block. A
            // missing key gives the string "null", because toString is called on a null String.
            val isNoticeType         = intent.extras!!.getString("isNoticeType").toString()
            val isResidentId         = intent.extras!!.getString("ResidentId").toString()

            setSharePreMember(this@SplashScreenActivity,"ShowMenuNoticeType",isNoticeType)
            isLogE("NoticeSplash : isSystem",isNoticeType)
            isLogE("NoticeSplash : isResidentId",isResidentId)

            // For example, with isNoticeType "notice" and ShowNoticeFromId "42", "42" is stored
            // under the member or guest key. With "ju_content", a missing ShowNoticeFromId makes
            // !! throw, and the catch then clears all notice keys, including the one written on
            // 115.
            when (isNoticeType) {
                "ju_content" -> {
                    setHomeSelectFromResidenceId(this@SplashScreenActivity,isResidentId)
                    setSharePreMember(this@SplashScreenActivity,"ShowNoticeFromId",intent.extras!!.getString("ShowNoticeFromId")!!)
                }
                "notice" -> {
                    val showNoticeFromID = intent.extras!!.getString("ShowNoticeFromId")!!
                    // Only a stored typeUser of exactly "member" routes to member preferences. Any
                    // other value, including the empty default, goes to guest preferences.
                    if(getSharePreSystem(this@SplashScreenActivity,"typeUser","")=="member"){
                        setSharePreMember(this@SplashScreenActivity,"ShowNoticeFromId",showNoticeFromID)
                    }else{
                        setSharePreGuest(this@SplashScreenActivity,"ShowNoticeFromId",showNoticeFromID)
                    }
                }
                else -> {
                    setHomeSelectFromResidenceId(this@SplashScreenActivity,isResidentId)
                }
            }
        }catch (e:Exception){
            // Blanks all three notice keys so no value from an earlier launch remains when extras
            // are absent or incomplete.
            setSharePreMember(this@SplashScreenActivity,"ShowMenuNoticeType","")
            setSharePreMember(this@SplashScreenActivity,"ShowNoticeFromId","")
            setSharePreGuest(this@SplashScreenActivity,"ShowNoticeFromId","")
        }

        getDeviceModel()
        // The UUID is generated only when no DeviceNumber is stored, so it stays the same across
        // later launches.
        val deviceNumber = getSharePreSystem(this@SplashScreenActivity, "DeviceNumber", "")
        if (deviceNumber.isEmpty()) {
            setSharePreSystem(this@SplashScreenActivity, "DeviceNumber", UUID.randomUUID().toString())
        }

        val db = FirebaseFirestore.getInstance()
        FirebaseFirestore.setLoggingEnabled(false)
        val versionProduct = db.collection("AndroidNirvanaConfig").document("VersionProduct")
        versionProduct.get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            override fun onComplete(it: Task<DocumentSnapshot>) {
                // A failed fetch shows the retry warning and never reaches endCheckConfigs.
                if (it.isSuccessful) {
                    val document = it.result
                    isLogE("FireStoreData","BuildType : release ${document!!.data.toString()}")
                    // The document must exist and hold every field read below. The !! and as casts
                    // have no fallback, so a missing field or a field of another type throws
                    // inside this callback.
                    val apiPartChatRoom    = document.data!!["apiPartChatRoom"]  .toString()
                    val apiPartMember      = document.data!!["apiPartMember"]    .toString()
                    val isAlertFirst       = document.data!!["isAlertFirst"]     as Boolean
                    val isAlertText        = document.data!!["isAlertText"]      .toString()
                    val isMenuGuestOnline  = document.data!!["isMenuGuestOnline"]as Boolean
                    val isMenuGuestMsg     = document.data!!["isMenuGuestMsg"]   .toString()

                    val isConfigsLanguage    = document.data!!["isConfigsLanguage"]           as Map<*, *>
                    val isEnabledButton      = isConfigsLanguage["isEnabledButton"]           as Boolean
                    val isLangDefault        = isConfigsLanguage["isLangDefault"]             .toString()

                    val isConfigsUpdateApp   = document.data!!["isConfigsUpdateApp"]          as Map<*, *>
                    val isUpdateForce        = isConfigsUpdateApp["isUpdateForce"]            as Boolean
                    val isUpdateTextEN       = isConfigsUpdateApp["isUpdateTextEN"]           .toString()
                    val isUpdateTextTH       = isConfigsUpdateApp["isUpdateTextTH"]           .toString()
                    val isUpdateURL          = isConfigsUpdateApp["isUpdateURL"]              .toString()
                    val VersionName          = isConfigsUpdateApp["version"]                  .toString()


                    // The language settings are stored before setLanguage is called. When the
                    // button is disabled, the remote default language is forced on the user.
                    setSharePreSystem(this@SplashScreenActivity, "isEnabledButton", isEnabledButton)
                    setSharePreSystem(this@SplashScreenActivity, "isLangDefault", isLangDefault)
                    if(!isEnabledButton){
                        setLanguage(isLangDefault)
                    }
                    // Only a current language of "th" selects the Thai update text. Every other
                    // language gets the English text.
                    val isUpdateText = if (getCurrentLanguage().language=="th") isUpdateTextTH else isUpdateTextEN

                    setSharePreSystem(this@SplashScreenActivity, "isMenuGuestOnline", isMenuGuestOnline)
                    setSharePreSystem(this@SplashScreenActivity, "isMenuGuestMsg", isMenuGuestMsg)
                    // The chat and member API base URLs come from the remote document on every
                    // launch.
                    setSharePreSystem(this@SplashScreenActivity, "URL_API_CHAT", apiPartChatRoom)
                    setSharePreSystem(this@SplashScreenActivity, "URL_API", apiPartMember)

                    // The checks run in order. An active first alert blocks everything else. A
                    // matching version goes straight to endCheckConfigs. A mismatch shows the
                    // update text, with !isUpdateForce passed as the dialog's third argument.
                    when {
                        isAlertFirst -> {
                            showDialogAlertClose(getString(R.string.dialog_warning), isAlertText)
                        }
                        isVersionNameMatch(VersionName) -> {
                            endCheckConfigs()
                        }
                        else -> {
                            showDialogTextAlertReturnDismiss(getString(R.string.dialog_warning), isUpdateText, !isUpdateForce, object : OnDialogCallbackListener {
                                override fun onDialogSubmit() {
                                    // When online, submit opens the update URL in an external
                                    // viewer and exits the app. When offline, only a toast is
                                    // shown.
                                    if (isInternetAvailable()){
                                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(isUpdateURL))
                                        startActivity(webIntent)
                                        exitApp(this@SplashScreenActivity)
                                    }
                                    else{
                                        Toast.makeText(this@SplashScreenActivity, getString(R.string.is_connect_net), Toast.LENGTH_SHORT).show()
                                    }
                                }
                                // Cancelling the update prompt continues startup as if the version
                                // matched.
                                override fun onDialogCancel() {
                                    endCheckConfigs()
                                }
                            })
                        }
                    }

                    // The API instances are created only after a successful fetch and after the
                    // URL preferences above have been written, whichever dialog branch was taken.
                    APICode.newInstance(this@SplashScreenActivity)
                    APIChatCode.newInstance(this@SplashScreenActivity)

                } else {
                    showDialogAlertClose(getString(R.string.dialog_warning),getString(R.string.connect_server_retry))
                }
            }
        })
    }

    /**
     * Routes by login flags. Equal flags, meaning both false or both true, clear both preference
     * sets and open SelectLoginActivity. For example, member true and guest false opens
     * LoginMemberActivity.
     */
    fun endCheckConfigs(){
        val isLoginMember = getSharePreMember(this@SplashScreenActivity, "MemIsLogin", false)
        val isLoginGuest = getSharePreGuest(this@SplashScreenActivity, "GuestIsLogin", false)
        if (isLoginMember == isLoginGuest) {
            clearSharePreGuest()
            clearSharePreMember()

            // The layout is set again so that ivBgCover and ivLogoNVD exist as the shared elements
            // for the transition, and the title is reapplied from the manifest label.
            setContentView(R.layout.activity_splash_screen)
            setStatusBarTransparent()
            resetTitles()
            // A delay of 0 still posts the transition to the next message loop turn. This branch
            // does not call finish, so the splash stays in the back stack.
            Handler().postDelayed({
                val intent = Intent(this@SplashScreenActivity, SelectLoginActivity::class.java)
                val pairLayout = Pair.create<View, String>(findViewById(R.id.ivBgCover), getString(R.string.transition_name_01))
                val pairImage = Pair.create<View, String>(findViewById(R.id.ivLogoNVD), getString(R.string.transition_name_02))
                val options: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(this@SplashScreenActivity, pairLayout, pairImage)
                startActivity(intent, options.toBundle())
            }, 0)
        } else {
            when {
                isLoginMember -> {
                    // Repeats the same preference read that made isLoginMember true, so this check
                    // always passes here.
                    if (getSharePreMember(this@SplashScreenActivity, "MemIsLogin", false)) {
                        startActivity(Intent(this@SplashScreenActivity, LoginMemberActivity::class.java))
                        overridePendingTransition(R.anim.fade_in_real, R.anim.fade_out_real)
                        finish()
                    }
                }
                // Reached only when the guest flag is true and the member flag is false.
                isLoginGuest -> {
                    startActivity(Intent(this@SplashScreenActivity, LoginGuestActivity::class.java))
                    overridePendingTransition(R.anim.fade_in_real, R.anim.fade_out_real)
                    finish()
                }
            }
        }
    }

}
