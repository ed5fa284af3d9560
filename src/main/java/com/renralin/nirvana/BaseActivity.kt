/*
 * Base activity that app screens extend for shared plumbing. It keeps three private
 * SharedPreferences files (guest, member and system) and parses cached server JSON from them with
 * Gson. It also builds alert and loading dialogs, validates form fields, loads images with Glide,
 * and opens activities and files. onCreate points the APICode and APIChatCode singletons at base
 * URLs stored in prefs_system. onResume and onPause record which screen is in front and listen for
 * a local "kick" broadcast. That broadcast, like a stored "kick" flag, ends in a dialog that wipes
 * guest and member prefs and returns to SelectLoginActivity.
 */
package com.renralin.nirvana

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.renralin.nirvana.network.APIChatCode
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.ui.MenuGuest.model.CMContactUS
import com.renralin.nirvana.ui.MenuGuest.model.CMProfile
import com.renralin.nirvana.ui.MenuGuest.model.ContactUS
import com.renralin.nirvana.ui.MenuGuest.model.Profile
import com.renralin.nirvana.ui.MenuMember.model.BeyondService
import com.renralin.nirvana.ui.MenuMember.model.BlogDetail
import com.renralin.nirvana.ui.MenuMember.model.CMBeyondService
import com.renralin.nirvana.ui.MenuMember.model.CMBlogDetail
import com.renralin.nirvana.ui.MenuMember.model.CMGetMemberData
import com.renralin.nirvana.ui.MenuMember.model.CMHouseProgress
import com.renralin.nirvana.ui.MenuMember.model.CMListHomeCare
import com.renralin.nirvana.ui.MenuMember.model.CMNotification
import com.renralin.nirvana.ui.MenuMember.model.CMPaymentData
import com.renralin.nirvana.ui.MenuMember.model.CMTipsCategory
import com.renralin.nirvana.ui.MenuMember.model.ContactData
import com.renralin.nirvana.ui.MenuMember.model.GetMemberData
import com.renralin.nirvana.ui.MenuMember.model.HouseProgress
import com.renralin.nirvana.ui.MenuMember.model.JuServiceFees
import com.renralin.nirvana.ui.MenuMember.model.ListHomeCare
import com.renralin.nirvana.ui.MenuMember.model.MenuData
import com.renralin.nirvana.ui.MenuMember.model.ModelDataMember
import com.renralin.nirvana.ui.MenuMember.model.ModelMenuMember
import com.renralin.nirvana.ui.MenuMember.model.Notification
import com.renralin.nirvana.ui.MenuMember.model.PaymentData
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.ui.MenuMember.model.ServiceFeesSub
import com.renralin.nirvana.ui.MenuMember.model.TipsCategory
import com.renralin.nirvana.ui.SelectLoginActivity
import com.renralin.nirvana.utils.Localization.LocalizationActivity
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.renralin.nirvana.utils.interface_core.OnGetListCallbackListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jaredrummler.android.device.DeviceName

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Base64
import java.util.Locale
import java.util.regex.Pattern

import kotlin.system.exitProcess

import org.apache.maven.artifact.versioning.ArtifactVersion
import org.apache.maven.artifact.versioning.DefaultArtifactVersion
import org.json.JSONObject

var REQUEST_PAGE_NOTIFICATION = 6500

open class BaseActivity : LocalizationActivity(){

    /**
     * Cached handles to the three preference files. Every get, set and clear helper reassigns the
     * matching field from the context it is given, so a field is set as soon as any helper has
     * run, even before onCreate assigns it. getDeviceModel writes through sharePreSystem directly,
     * so it needs onCreate to have run first.
     */
    private lateinit var sharePreGuest       : SharedPreferences
    private lateinit var sharePreMember      : SharedPreferences
    private lateinit var sharePreSystem      : SharedPreferences

    /**
     * The content frame; hideKeyboard takes its window token from here.
     */
    private fun getRootView(): View {
        return findViewById(android.R.id.content)
    }

    //<editor-fold desc="::::::::::  Support Resume Activity  ::::::::::">

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both singletons read their base URLs from prefs_system through this activity and cast
        // the context to BaseActivity. Running this on every create picks up a URL stored since
        // the previous screen. Their URL fields are lateinit, so reading them before any
        // BaseActivity has been created throws.
        APICode.newInstance(this)
        APIChatCode.newInstance(this)

        this.sharePreGuest = this.getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreMember = this.getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreSystem = this.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
    }

    override fun onResume() {
        super.onResume()
        saveActive()
        // Registered only while this screen is resumed and removed in onPause, so a "kick"
        // broadcast reaches only the BaseActivity in front at that moment, if there is one.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("kick"))

        // The stored "kick" flag is checked on every resume, since the receiver cannot hear
        // broadcasts sent while no screen is resumed. post() makes the dialog run after onResume
        // returns, and the dialog's handlers reset the flag to false.
        if (getSharePreSystem(this,"kick",false)){
            Handler(Looper.getMainLooper()).post(object : Runnable{
                override fun run() {
                    showDialogBackToSplashClearSP(getViewDecor().context, resources.getString(R.string.dialog_warning), getString(R.string.alert_user_kick))
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        saveUnActive()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
    }

    /**
     * The message text comes from the "content" extra; a "kick" broadcast without that extra
     * throws at the !!. The action test repeats what the IntentFilter already ensures.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "kick") {

                val title = context.resources.getString(R.string.dialog_warning)
                val message = intent.getStringExtra("content")!!

                showDialogBackToSplashClearSP(getViewDecor().context, title, message)
            }
        }
    }

    /**
     * Together with saveUnActive, keeps "isActive" in prefs_system true from onResume to onPause
     * and "isActivityName" at the screen resumed last. The stored pair therefore says whether a
     * BaseActivity is in front and which one came last.
     */
    private fun saveActive(){
        // javaClass is the runtime subclass, so the stored name is the fully qualified name of the
        // activity actually resumed, e.g. com.renralin.nirvana.ui.SelectLoginActivity.
        val className = this.javaClass.name
        setSharePreSystem(this, "isActivityName", className)
        setSharePreSystem(this, "isActive", true)
    }

    private fun saveUnActive(){
        // Only the flag is cleared; "isActivityName" keeps the name of the paused screen.
        setSharePreSystem(this, "isActive", false)
    }

    //</editor-fold>

    //<editor-fold desc="::::::::::  SharedPreferences  ::::::::::">

    fun setSharePreGuest(context: Context, key: String, value : String){
        // Each accessor fetches the file from the given context rather than from the cached field,
        // and then refreshes the field. apply() updates the in-memory values at once and writes to
        // disk in the background, so a get right after a set already sees the new value.
        val spf = context.getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreGuest = spf
        spf.edit().putString(key,value).apply()
    }

    fun getSharePreGuest(context: Context, key: String, def : String):String{
        val spf = context.getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreGuest = spf
        // getString returns def when the key is missing. As with every getter here, reading a key
        // that was stored with another type throws ClassCastException.
        return spf.getString(key, def)!!
    }

    fun setSharePreGuest(context: Context, key: String, value : Boolean){
        val spf = context.getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreGuest = spf
        spf.edit().putBoolean(key,value).apply()
    }

    fun getSharePreGuest(context: Context, key: String, def : Boolean):Boolean{
        val spf = context.getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreGuest = spf
        return spf.getBoolean(key, def)
    }

    /**
     * Removes every guest key in one step, including ones this class reads such as "GuestIsLogin",
     * "isLoginType", "profile", "getguestcontactus" and the guest "getnotification" cache.
     */
    fun clearSharePreGuest(){
        val spf = getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreGuest = spf
        spf.edit().clear().apply()
    }

    fun clearSharePreGuest(context: Context){
        val spf = context.getSharedPreferences("prefs_guest", Context.MODE_PRIVATE)
        this.sharePreGuest = spf
        spf.edit().clear().apply()
    }

    /**
     * Member values live in their own file, so a guest clear leaves them untouched and the reverse
     * holds too.
     */
    fun setSharePreMember(context: Context, key: String, value : String){
        val spf = context.getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreMember = spf
        spf.edit().putString(key,value).apply()
    }

    fun getSharePreMember(context: Context, key: String, def : String):String{
        val spf = context.getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreMember = spf
        return spf.getString(key, def)!!
    }

    fun setSharePreMember(context: Context, key: String, value : Boolean){
        val spf = context.getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreMember = spf
        spf.edit().putBoolean(key,value).apply()
    }

    fun getSharePreMember(context: Context, key: String, def : Boolean):Boolean{
        val spf = context.getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreMember = spf
        return spf.getBoolean(key, def)
    }

    /**
     * Wipes the whole member file, so "MemIsLogin", "MemHomeSelect", "MemFcmToken" and every
     * cached member response go together. The parsing getters below then see empty strings.
     */
    fun clearSharePreMember(){
        val spf = getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreMember = spf
        spf.edit().clear().apply()
    }

    fun clearSharePreMember(context: Context){
        val spf = context.getSharedPreferences("prefs_member", Context.MODE_PRIVATE)
        this.sharePreMember = spf
        spf.edit().clear().apply()
    }

    /**
     * prefs_system holds app-wide values used in this class: "URL_API", "URL_API_CHAT", "kick",
     * "isActive", "isActivityName", "typeUser", "ScreenHeight" and "DeviceModel".
     */
    fun setSharePreSystem(context: Context, key: String, value : String){
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        spf.edit().putString(key,value).apply()
    }

    fun getSharePreSystem(context: Context, key: String, def : String):String{
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        return spf.getString(key, def)!!
    }

    fun setSharePreSystem(context: Context, key: String, value : Boolean){
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        spf.edit().putBoolean(key,value).apply()
    }

    fun getSharePreSystem(context: Context, key: String, def : Boolean):Boolean{
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        return spf.getBoolean(key, def)
    }

    fun setSharePreSystem(context: Context, key: String, value : Int){
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        spf.edit().putInt(key,value).apply()
    }

    fun getSharePreSystem(context: Context, key: String, def : Int):Int{
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        return spf.getInt(key, def)
    }

    /**
     * Also drops "URL_API" and "URL_API_CHAT". APICode and APIChatCode keep their current URLs
     * until the next onCreate re-reads them, and they then get empty bases: for example, URLGuest
     * becomes "guest/".
     */
    fun clearSharePreSystem(){
        val spf = getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        spf.edit().clear().apply()
    }

    fun clearSharePreSystem(context: Context){
        val spf = context.getSharedPreferences("prefs_system", Context.MODE_PRIVATE)
        this.sharePreSystem = spf
        spf.edit().clear().apply()
    }

    //</editor-fold>

    //<editor-fold desc="::::::::::  Glide PIC  ::::::::::">

    fun setPicGlideReSize(context: Context, file: File, imageView: ImageView){
        // override(800) asks Glide for an 800 by 800 target, so large images are decoded near that
        // size instead of at full resolution. The File and resource forms show no placeholder.
        Glide.with(context).asBitmap().load(file).override(800).into(imageView)
    }

    fun setPicGlideReSize(context: Context, file : Int, imageView : ImageView){
        Glide.with(context).asBitmap().load(file).override(800).into(imageView)
    }

    /**
     * The string may be a path or a URL. placeholder_gallary stays visible until the load
     * finishes.
     */
    fun setPicGlideReSize(context: Context, file: String, imageView: ImageView){
        Glide.with(context)
            .asBitmap()
            .load(file)
            .override(800)
            .apply(RequestOptions().placeholder(R.drawable.placeholder_gallary))
            .into(imageView)
    }

    /**
     * Skips both the disk and the memory cache, so an image that changed under the same string is
     * fetched again. No placeholder is shown.
     */
    fun setPicGlideReSizeNoCache(context: Context, file: String, imageView: ImageView){
        Glide.with(context)
            .asBitmap()
            .load(file)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .override(800)
            .into(imageView)
    }
    /**
     * Loads at the ImageView's own size with Glide's default caching.
     */
    fun setPicGlide(context: Context, file: File, imageView: ImageView){
        Glide.with(context).asBitmap().load(file).into(imageView)
    }

    fun setPicGlide(context: Context, file : Int, imageView : ImageView){
        Glide.with(context).asBitmap().load(file).into(imageView)
    }

    fun setPicGlide(context: Context, file: String, imageView: ImageView){
        Glide.with(context).asBitmap().load(file).into(imageView)
    }

    //</editor-fold>

    //<editor-fold desc="::::::::::  ETC METHOD  ::::::::::">

    fun isLogE(tag: String?, msg: String) {
        // The tag gets the prefix "->>command:", so a tag of "FcmToken" is logged as
        // "->>command:FcmToken".
        if (isBuildDebug()) {
            Log.e("->>command:$tag", msg)
        }
    }

    fun isLogD(tag: String?, msg: String) {
        if (isBuildDebug()) {
            Log.d("->>command:$tag", msg)
        }
    }

    /**
     * Read from prefs_system, so clearing the guest or member file leaves it in place.
     */
    fun isUserType(context: Context) : String{
        return getSharePreSystem(context, "typeUser", "")
    }

    fun isGuestType() : String{
        return getSharePreGuest(this, "isLoginType", "")
    }

    /**
     * Checks whether the text starts like a JSON object whose first key is status. For
     * {"status":1}, characters 2 to 7 are status, so it returns true. Text of 8 characters or
     * fewer returns false without being examined.
     */
    fun isJsonType(str: String): Boolean {
        return if (str.length > 8) str.substring(2, 8).equals("status", ignoreCase = true) else false
    }

    fun setTextUpperCase(str: String): String {
        return str.toUpperCase(Locale.ROOT)
    }

    /**
     * True if any network reports CONNECTED. That reflects the link state only, not whether a
     * server can be reached.
     */
    fun isInternetAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.allNetworkInfo

        for (ni in netInfo) {
            if (ni.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    /**
     * Same check through a caller-given context.
     */
    fun isInternetAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.allNetworkInfo

        for (ni in netInfo) {
            if (ni.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    /**
     * On M and above, color is applied as an ARGB value such as Color.RED. Below M it is resolved
     * through ContextCompat as a color resource id, so on those devices callers have to pass an
     * R.color id.
     */
    fun setStatusBarColor(color : Int, window: Window){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // finally change the color
            window.statusBarColor = color
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(applicationContext, color)
        }
    }

    /**
     * LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind a transparent status bar.
     * Views at the top may therefore need padding for the bar.
     */
    fun setStatusBarTransparent(){
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun openActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun openActivityForResult(cls: Class<*>, request: Int) {
        startActivityForResult(Intent(this, cls), request)
    }

    /**
     * The bundle travels as the single extra "data", and the opened screen has to read it back
     * under that key.
     */
    fun openActivityWithBundleForResult(cls: Class<*>, bundle: Bundle,request: Int) {
        val intent = Intent(this, cls)
        intent.putExtra("data", bundle)
        startActivityForResult(intent,request)
    }

    fun openActivityWithBundle(cls: Class<*>, bundle: Bundle) {
        val intent = Intent(this, cls)
        intent.putExtra("data", bundle)
        startActivity(intent)
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes only the activities above an existing instance of cls in the
     * task; it does not empty the task. finish() then ends this activity, which need not be
     * context.
     */
    fun openActivityClearTask(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
        this.finish()
    }

    /**
     * context is used only to check for a parent activity; when one exists, the result goes to it.
     * Either way this activity finishes with RESULT_OK and an empty intent.
     */
    fun returnResultPage(context: Context){
        val intent = Intent()
        if ((context as Activity).parent == null) {
            setResult(RESULT_OK, intent)
        } else {
            context.parent.setResult(RESULT_OK, intent)
        }
        finish()
    }

    /**
     * GONE removes the hidden view from the layout, unlike the INVISIBLE that setViewInVisible
     * uses.
     */
    fun setViewShow(isShow: View, isHide: View){
        isShow.visibility = View.VISIBLE
        isHide.visibility = View.GONE
    }

    fun setViewVisible(view : View, isShow: Boolean){
        if (isShow) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * After a failed request, hides the next-page spinner if it was shown and says whether it was,
     * so a paged list can step its offset back a page and the next scroll asks for it again.
     */
    fun hideFailedLoadMore(pgLoadMore: View): Boolean {
        // isShown is also false when an ancestor is hidden or the view is detached, so a spinner
        // inside a hidden parent counts as not shown and the offset is not stepped back.
        if (!pgLoadMore.isShown) return false
        setViewVisible(pgLoadMore, false)
        return true
    }

    fun setViewInVisible(view : View, isShow: Boolean){
        if (isShow) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Unlike the other showDialogTextAlert forms, this one catches any failure, such as show()
     * throwing, and then no dialog appears.
     */
    fun showDialogTextAlert(context: Context,title: String,msg: String) {
        try {
            val mDialog = AlertDialog.Builder(context).create()
            mDialog.setTitle(title)
            mDialog.setMessage(msg)
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.resources.getString(R.string.ok), TextAlertDismissListener)
            mDialog.show()

            // android.R.id.message exists only after show() has built the dialog's views, so the
            // font is set afterwards. The same order holds in every dialog below.
            val txtView = mDialog.findViewById<TextView>(android.R.id.message)
            txtView!!.typeface = ResourcesCompat.getFont(context, R.font.sukhumvitset_medium)
        } catch (e: Exception) { }
    }

    fun showDialogTextAlert(title: String, msg: String) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), TextAlertDismissListener)
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    /**
     * Both buttons only dismiss; isCancel adds the Cancel button, and nothing reports which button
     * was pressed.
     */
    fun showDialogTextAlert(title: String, msg: String, isCancel: Boolean) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), TextAlertDismissListener)
        if (isCancel)
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), TextAlertDismissListener)
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    /**
     * Back and outside touches are turned off, so the dialog closes only through OK, which
     * finishes this activity, or through the optional Cancel, which only dismisses it.
     */
    fun showDialogTextAlertFinish(title: String, msg: String, isCancel: Boolean) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                finish()
            }
        })
        if (isCancel)
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), TextAlertDismissListener)
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    fun showDialogTextAlertReturnNoCancel(title: String, msg: String, isCancel: Boolean, listener : OnDialogCallbackListener) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)
        // Not cancelable, so only the buttons close it: OK calls onDialogSubmit, Cancel onDialogCancel.
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)

        // The submit listener does not dismiss; AlertDialog closes itself after a button click.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), TextAlertReturnSubmitListener(listener))
        if (isCancel)
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), TextAlertReturnCancelListener(listener))
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    fun showDialogTextAlertReturn(title: String, msg: String, isCancel: Boolean, listener : OnDialogCallbackListener) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), TextAlertReturnSubmitListener(listener))
        if (isCancel)
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), TextAlertReturnCancelListener(listener))
        // The dismiss listener fires on every dismissal, so back or an outside touch also reaches
        // onDialogCancel, and so does OK after its onDialogSubmit.
        mDialog.setOnDismissListener(TextAlertReturnDismissListener(listener))
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    /**
     * Same as the form above, but the caller chooses the text of both buttons.
     */
    fun showDialogTextAlertReturn(title: String, msg: String, txtSubmit : String, txtSubCancel : String, isCancel: Boolean, listener : OnDialogCallbackListener) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, txtSubmit, TextAlertReturnSubmitListener(listener))
        if (isCancel)
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, txtSubCancel, TextAlertReturnCancelListener(listener))
        // Every dismissal ends in onDialogCancel, also after a button has already called
        // onDialogSubmit or onDialogCancel.
        mDialog.setOnDismissListener(TextAlertReturnDismissListener(listener))
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    /**
     * Any dismissal ends in exitApp. That includes OK after onDialogSubmit and Cancel after
     * onDialogCancel, so the callbacks must finish their work synchronously before the process is
     * killed.
     */
    fun showDialogTextAlertReturnDismiss(title: String, msg: String, isCancel: Boolean, listener : OnDialogCallbackListener) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), TextAlertReturnSubmitListener(listener))
        if (isCancel)
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), TextAlertReturnCancelListener(listener))
        mDialog.setOnDismissListener{ exitApp(this) }
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    /**
     * context is cast to Activity, so it must be one. The dialog stays cancelable, and whichever
     * way it closes, the dismiss listener clears guest and member prefs, resets "kick" and opens
     * SelectLoginActivity with a fade.
     */
    fun showDialogBackToSplashClearSP(context: Context, title: String, msg: String){
        val mDialog = AlertDialog.Builder(context).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                di?.dismiss()
                clearSharePreGuest(context)
                clearSharePreMember(context)
                setSharePreSystem(context, "kick", false)
                openActivityClearTask(context, SelectLoginActivity::class.java)
                (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        })
        mDialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(di: DialogInterface?) {
                clearSharePreGuest(context)
                clearSharePreMember(context)
                setSharePreSystem(context, "kick", false)
                openActivityClearTask(context, SelectLoginActivity::class.java)
                (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }

        })
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(context, R.font.sukhumvitset_medium)
    }

    /**
     * OK exits the whole app. The dialog stays cancelable, so Back or an outside touch only closes
     * it.
     */
    fun showDialogAlertClose(title: String, msg: String) {
        val mDialog = AlertDialog.Builder(this).create()
        mDialog.setTitle(title)
        mDialog.setMessage(msg)
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {
                di?.dismiss()
                exitApp(this@BaseActivity)
            }
        })
        mDialog.show()

        val txtView = mDialog.findViewById<TextView>(android.R.id.message)
        txtView!!.typeface = ResourcesCompat.getFont(this, R.font.sukhumvitset_medium)
    }

    /**
     * Unlike the kick dialog, leaves "kick" and all other prefs_system values as they are.
     */
    fun backToSelectLogin(context: Context){
        clearSharePreGuest(context)
        clearSharePreMember(context)
        openActivityClearTask(context, SelectLoginActivity::class.java)
        (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * The dialog is returned unshown; the caller shows and dismisses it. Zero dim and a
     * transparent window leave only the spinner over the screen. isGray shows ivLoadingG,
     * otherwise ivLoadingW, and this form ignores Back and outside touches.
     */
    fun loadingDialogNoCancel(context: Context, isGray : Boolean) :Dialog {
        val mDialogLoad = Dialog(context)
        mDialogLoad.setCancelable(false)
        mDialogLoad.setCanceledOnTouchOutside(false)
        mDialogLoad.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialogLoad.setContentView(R.layout.dialog_loading)
        mDialogLoad.window!!.setDimAmount(0.0f)
        mDialogLoad.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (isGray) {
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingG), true)
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingW), false)
        } else{
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingG), false)
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingW), true)
        }

        return mDialogLoad
    }

    /**
     * Same as loadingDialogNoCancel but keeps Dialog's default cancelability, so Back or an
     * outside touch closes it.
     */
    fun loadingDialogCancel(context: Context, isGray : Boolean) :Dialog {
        val mDialogLoad = Dialog(context)
        mDialogLoad.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialogLoad.setContentView(R.layout.dialog_loading)
        mDialogLoad.window!!.setDimAmount(0.0f)
        mDialogLoad.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (isGray) {
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingG), true)
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingW), false)
        } else{
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingG), false)
            setViewVisible(mDialogLoad.findViewById<ProgressBar>(R.id.ivLoadingW), true)
        }

        return mDialogLoad
    }

    /**
     * Full-screen and not cancelable. btnBack is the only way out and finishes the context, which
     * must be an Activity.
     */
    fun dialogRegisterSuccess(context: Context) {
        val mDialog = Dialog(context)
        mDialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.dialog_accept)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)

        mDialog.findViewById<TextView>(R.id.tvHead).text = getString(R.string.dialog_guest_register_thank_you)
        mDialog.findViewById<TextView>(R.id.tvText).text = getString(R.string.dialog_guest_register_success)
        mDialog.findViewById<TextView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (context as Activity).finish()
            }

        })

        mDialog.show()
    }

    /**
     * Parses the cached "profile" JSON. Gson returns null for an empty string, so with nothing
     * cached the model is null and reading data throws. The nullable getters further down return
     * null in that case instead.
     */
    fun getDataProfileGuest(): Profile {
        val response = getSharePreGuest(this, "profile", "")
        val model = Gson().fromJson(response, CMProfile::class.java)

        return model.data
    }

    fun getDataContactGuest(): ContactUS {
        val response = getSharePreGuest(this, "getguestcontactus", "")
        val model = Gson().fromJson(response, CMContactUS::class.java)

        return model.data
    }

    /**
     * Contact data comes from the same "getdatamember" cache that the plan helpers parse.
     */
    fun getDataContactMember(): ContactData {
        val response = getSharePreMember(this, "getdatamember", "")
        val model = Gson().fromJson(response, ModelDataMember::class.java)

        return model.data.contact_data
    }

    /**
     * key chooses which cached blog response is parsed.
     */
    fun getListBlogDetail(key: String): List<BlogDetail>{
        val response = getSharePreMember(this, key, "")
        val model = Gson().fromJson(response, CMBlogDetail::class.java)

        return model.data
    }

    /**
     * MemHomeSelect holds the index of the chosen plan as text: for example, "1" picks
     * plan_data[1], the second plan. An empty or non-numeric value throws NumberFormatException,
     * and an index past the end throws IndexOutOfBoundsException.
     */
    fun getDataMemberFromPlan(context: Context): PlanData{
        val response = getSharePreMember(context, "getdatamember", "")
        val model = Gson().fromJson(response, ModelDataMember::class.java)

        return model.data.plan_data[getSharePreMember(context, "MemHomeSelect", "").toInt()]
    }

    /**
     * Scans every plan. If several share the id the last one wins, and with no match the earlier
     * selection stays.
     */
    fun setHomeSelectFromResidenceId(context: Context, residenceId: String){
        val response = getSharePreMember(context, "getdatamember", "")
        val model = Gson().fromJson(response, ModelDataMember::class.java)

        val size = model.data.plan_data.size
        for (i in 0 until size) {
            if (model.data.plan_data[i].pl_id == residenceId) {
                setSharePreMember(this, "MemHomeSelect", i.toString())
            }
        }
    }

    /**
     * Names come from the "menumember" cache, which getDataMenuMember parses again on each call.
     * The last matching menu wins, and with no match the title is left unchanged.
     * getMenuNameFromID searches the selected plan's menu_data instead.
     */
    fun setMenuNameFromID(menuID: Int, tvTitle : TextView){
        val size = getDataMenuMember().data.size
        for (i in 0 until size) {
            if (getDataMenuMember().data[i].menu_id.toInt() == menuID) {
                tvTitle.text = getDataMenuMember().data[i].menu_name
            }
        }
    }

    /**
     * Returns the first match, or "" when no menu has the id. menu_id is text converted with
     * toInt, so a non-numeric id throws.
     */
    fun getMenuNameFromID(menuID: Int):String{
        val size = getDataMenuFromPlan(this).size
        for (i in 0 until size) {
            if (getDataMenuFromPlan(this)[i].menu_id.toInt() == menuID) {
                return getDataMenuFromPlan(this)[i].menu_name
            }
        }
        return ""
    }

    /**
     * Shares getDataMemberFromPlan's index rules and exceptions for MemHomeSelect.
     */
    private fun getDataMenuFromPlan(context: Context): List<MenuData> {
        val response = getSharePreMember(context, "getdatamember", "")
        val model = Gson().fromJson(response, ModelDataMember::class.java)

        return model.data.plan_data[getSharePreMember(context, "MemHomeSelect", "").toInt()].menu_data
    }

    fun getDataPayment(): PaymentData {
        val response = getSharePreMember(this, "getdatapayment", "")
        val model = Gson().fromJson(response, CMPaymentData::class.java)

        return model.data
    }

    fun getDataHouseProgress(): HouseProgress {
        val response = getSharePreMember(this, "gethouseprogress", "")
        val model = Gson().fromJson(response, CMHouseProgress::class.java)

        return model.data
    }

    /**
     * Member and guest notifications are cached under the same key name, "getnotification", in
     * separate files; MemIsLogin decides which file is read.
     */
    fun getDataNotification(): List<Notification> {
        return if (getSharePreMember(this, "MemIsLogin", false)) {
            val response = getSharePreMember(this, "getnotification", "")
            val model = Gson().fromJson(response, CMNotification::class.java)
            model.data

        }else{
            val response = getSharePreGuest(this, "getnotification", "")
            val model = Gson().fromJson(response, CMNotification::class.java)
            model.data
        }

    }

    /**
     * With nothing cached, Gson yields null and this returns null instead of throwing. The next
     * four getters behave the same way.
     */
    fun getDataBeyondService(): List<BeyondService>? {
        val response = getSharePreMember(this, "getbeyondservice", "")
        val model = Gson().fromJson(response, CMBeyondService::class.java)

        if (model!=null){
            return model.data
        }
        return null
    }

    fun getDataTipsCategory(): List<TipsCategory>? {
        val response = getSharePreMember(this, "gettipscategory", "")
        val model = Gson().fromJson(response, CMTipsCategory::class.java)

        if (model!=null){
            return model.data
        }
        return null
    }

    fun getDataHomeMember(): List<GetMemberData>? {
        val response = getSharePreMember(this, "homememberdata", "")
        val model = Gson().fromJson(response, CMGetMemberData::class.java)

        if (model!=null){
            return model.data
        }
        return null
    }

    fun getListHomeCare(): List<ListHomeCare>? {
        val response = getSharePreMember(this, "GetListHomeCare", "")
        val model = Gson().fromJson(response, CMListHomeCare::class.java)

        if (model!=null){
            return model.data
        }
        return null
    }

    /**
     * Complaints use the same CMListHomeCare model as home care, cached under "GetListComplaint".
     */
    fun getListComplain(): List<ListHomeCare>? {
        val response = getSharePreMember(this, "GetListComplaint", "")
        val model = Gson().fromJson(response, CMListHomeCare::class.java)

        if (model!=null){
            return model.data
        }
        return null
    }

    /**
     * The !! turns an empty "menumember" cache into a NullPointerException.
     */
    fun getDataMenuMember(): ModelMenuMember {
        val response = getSharePreMember(this, "menumember", "")
        val model = Gson().fromJson(response, ModelMenuMember::class.java)

        return model!!
    }

    /**
     * Built in code rather than read from a cache: two groups, holding three and two files.
     */
    fun getDataJuServiceRules(): List<JuServiceFees> {
        val list = ArrayList<JuServiceFees>()
        list.add(
            JuServiceFees(
                "w9e5c1c5c2236",
                "ประจำปี 2563",
                arrayListOf(
                    ServiceFeesSub(
                        "w9e5c1c5c22311",
                        "ข้อปฏิบัติการใช้พื้นที่.pdf",
                        "2.5 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "15/04/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22312",
                        "ระเบียบและวิธีแจ้งซ่อม.pdf",
                        "2.2 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "12/02/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22313",
                        "ระเบียบและวิธีร้องเรียน.pdf",
                        "1.2 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "25/02/62")
                )
            )
        )
        list.add(
            JuServiceFees(
                "w9e5c1c5c2236",
                "ประจำปี 2562",
                arrayListOf(
                    ServiceFeesSub(
                        "w9e5c1c5c22311",
                        "แผนผังพื้นที่ตึกทั้งหมด.jpg",
                        "1.2 Mb.",
                        "img",
                        "https://files.example/sample/ex_pic_file_01.jpg",
                        "01/04/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22312",
                        "แผนผังพื้นที่ส่วนกลาง.jpg",
                        "1.2 Mb.",
                        "img",
                        "https://files.example/sample/ex_pic_file_01.jpg",
                        "01/01/62")
                )
            )
        )

        return list
    }

    /**
     * Built in code: two groups, holding three and two files of mixed types.
     */
    fun getDataJuServiceFees(): List<JuServiceFees> {
        val list = ArrayList<JuServiceFees>()

        list.add(
            JuServiceFees("w9e5c1c5c2235", "ประจำปี 2563",
                arrayListOf(
                    ServiceFeesSub(
                        "w9e5c1c5c22352",
                        "ค่าบริการสาธารณะเดือน 7-12.pptx",
                        "8.6 Mb.",
                        "ppt",
                        "http://www.shepherd.k12.mt.us/cms/lib/MT15000302/Centricity/Domain/132/T3%20Session%2001%20PPT.pptx",
                        "01/04/63"),
                    ServiceFeesSub(
                        "w9e5c1c5c22359",
                        "ค่าบริการสาธารณะเดือน 1-6.xlsx",
                        "2.5 Mb.",
                        "excel",
                        "https://file-examples.com/wp-content/uploads/2017/02/file_example_XLSX_1000.xlsx",
                        "01/02/63"),
                    ServiceFeesSub(
                        "w9e5c1c5c22356",
                        "เอกสารประชาสัมพันธ์ประจำปี 2563.docx",
                        "1.3 Mb.",
                        "word",
                        "https://file-examples.com/wp-content/uploads/2017/02/file-sample_100kB.docx",
                        "01/01/63")
                )
            )
        )
        list.add(
            JuServiceFees(
                "w9e5c1c5c2236",
                "ประจำปี 2562",
                arrayListOf(
                    ServiceFeesSub(
                        "w9e5c1c5c22311",
                        "ค่าบริการส่วนกลาง ครึ่งปีหลัง.pdf",
                        "8.5 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "01/04/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22312",
                        "ค่าบริการส่วนกลาง ครึ่งปีแรก.jpg",
                        "1.2 Mb.",
                        "img",
                        "https://files.example/sample/ex_pic_file_01.jpg",
                        "01/01/62")
                )
            )
        )

        return list
    }

    /**
     * Built in code: one group of four pdf entries.
     */
    fun getDataJuServiceFeesAll(): List<JuServiceFees> {
        val list = ArrayList<JuServiceFees>()

        list.add(
            JuServiceFees("w9e5c1c5c2236", "ประจำปี 2563",
                arrayListOf(
                    ServiceFeesSub(
                        "w9e5c1c5c22311",
                        "สรุปรายรับรายจ่ายเดือนเมษายน.pdf",
                        "8.5 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "04/01/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22312",
                        "สรุปรายรับรายจ่ายเดือนมีนาคม.pdf",
                        "7.2 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "03/01/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22312",
                        "สรุปรายรับรายจ่ายเดือนกุมภาพันธ์.pdf",
                        "3.2 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "02/01/62"),
                    ServiceFeesSub(
                        "w9e5c1c5c22312",
                        "สรุปรายรับรายจ่ายเดือนมกราคม.pdf",
                        "4.2 Mb.",
                        "pdf",
                        "https://files.example/sample/ex_pdf_file_01.pdf",
                        "01/01/62")
                )
            )
        )

        return list
    }

    /**
     * Read from the member file, so clearSharePreMember also logs the member out here.
     */
    fun isMemberLogin():Boolean{
        return getSharePreMember(this, "MemIsLogin", false)
    }

    fun isGuestLogin():Boolean{
        return getSharePreGuest(this, "GuestIsLogin", false)
    }

    /**
     * Only "finish" gives true; "waiting" and any other status give false.
     */
    fun isStatusPlanFinish(plStatus: String): Boolean {
        return when (plStatus) {
            "waiting" -> false
            "finish" -> true
            else -> false
        }
    }

    /**
     * Maps "1" to "4" onto the same number; anything else, for example "5" or "", gives 0.
     */
    fun isStatusPlanType(plType: String): Int{
        return when (plType){
            "1" -> 1
            "2" -> 2
            "3" -> 3
            "4" -> 4
            else -> 0
        }
    }

    /**
     * The icon follows pl_type_id of the plan chosen by MemHomeSelect, so it can throw the same
     * exceptions as getDataMemberFromPlan. Unknown ids fall back to ic_type_plan_home.
     */
    fun setIconTypeHomeMember(context: Context, imageView: ImageView){
        when(getDataMemberFromPlan(context).pl_type_id){
            "5e22b6889130f54c51794ee6" -> { imageView.setImageResource(R.drawable.ic_type_plan_town_home) }
            "5e22b6e79130f54c51794ee7" -> { imageView.setImageResource(R.drawable.ic_type_plan_condo) }
            "5e22b71d9130f54c51794ee8" -> { imageView.setImageResource(R.drawable.ic_type_plan_home) }
            "5e22b1729130f54c51794ee5" -> { imageView.setImageResource(R.drawable.ic_type_plan_home_office) }
            else -> { imageView.setImageResource(R.drawable.ic_type_plan_home) }
        }
    }

    //</editor-fold>

    //<editor-fold desc="::::::::::  Device / Location / Permission  ::::::::::">

    open fun getVersionOS(): String {
        // Build.VERSION.RELEASE is a text value such as "10"; the catch returns "" if reading it
        // fails.
        return try {
            Build.VERSION.RELEASE
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    // Stores "<manufacturer> <device name>" as the device model
    open fun getDeviceModel() {
        // The lookup runs asynchronously, and the result arrives in onFinished. info!! throws if
        // the library delivers no device info.
        DeviceName.with(this).request(object : DeviceName.Callback {
            override fun onFinished(info: DeviceName.DeviceInfo?, error: Exception?) {
                val manufacturer: String = info!!.manufacturer
                val name: String? = info.marketName
                val model: String = info.model
                val codename = info.codename
                val deviceName = info.name

                sharePreSystem.edit().putString("DeviceModel","").apply()
                sharePreSystem.edit().putString("DeviceModel","$manufacturer $deviceName").apply()
            }
        })
    }

    /**
     * Reads only the cached fix and requests no new one. On success, listener.onSuccess gets a
     * two-item list with the latitude first.
     */
    fun getLastLocation(context: Context, listener: OnGetListCallbackListener) {
        val mFusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        // lastLocation may be null when no fix is cached; that null reaches onError.
        // The success listener is bound to this activity and is dropped when it stops; the failure
        // listener isn't bound.
        mFusedLocationClient
                .lastLocation
                .addOnSuccessListener(this, LastLocationSuccessListener(listener))
                .addOnFailureListener(LastLocationFailureListener(listener))
    }

    /**
     * Runs asynchronously and stores the token under "MemFcmToken" in the member file, so clearing
     * member prefs drops it. A null token is stored as the text "null" because of the string
     * template.
     */
    fun getFcmToken(){
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (task.isSuccessful){
                val getToken = task.result?.token
                val msg = "$getToken"
                isLogE("FcmToken",msg)
                setSharePreMember(this, "MemFcmToken", msg)
            } else
                isLogE("FcmToken GetInstanceId Failed !!","${task.exception}")
        }
    }

    //</editor-fold>

    //<editor-fold desc="::::::::::  Method Validate  ::::::::::">

    fun setErrorFocusEdiText(edt: EditText, txt: String) {
        // error shows the message with an icon on the field, and requestFocus moves focus there so
        // that the error popup appears.
        edt.error = txt
        edt.isFocusableInTouchMode
        edt.requestFocus()
    }

    /**
     * The pattern is anchored only at the start, and find() needs just one character. So "a#"
     * passes, "#a" fails, and later characters are never checked.
     */
    fun isTextEnglishAndNumber(str: String?): Boolean {
        val regexPattern = "^[A-Za-z0-9]"
        return Pattern.compile(regexPattern).matcher(str).find()
    }

    /**
     * Validates a 13-digit number with a weighted checksum and puts an error on the field when it
     * fails. An empty field gets please_enter plus the hint, a wrong length gets
     * edt_noinput_idcard, and a leading 0 or a bad checksum gets edt_no_idcard.
     */
    open fun isCheckIDCardNumber(edt: EditText): Boolean {
        var isCheck = false
        val idc: String = edt.text.toString().trim()
        if (idc.trim().isNotEmpty()) {
            if (idc.trim().length == 13){
                if (idc.trim().length == 13 && !idc[0].toString().equals("0", ignoreCase = true)) {
                    var sum = 0
                    var i = 0
                    while (i < 12) {
                        // Digit i is weighted 13 - i, from 13 for the first digit down to 2 for
                        // the twelfth.
                        sum += Character.getNumericValue(idc[i]) * (13 - i)
                        i++
                    }
                    // For 1234567890121 the weighted sum is 352, 352 % 11 is 0, and (11 - 0) % 10
                    // is 1. That equals the last digit, so the number passes.
                    if (Character.getNumericValue(idc[12]) == (11 - sum % 11) % 10){
                        isCheck = true
                    } else {
                        setErrorFocusEdiText(edt, getString(R.string.please_enter) + getString(R.string.edt_no_idcard))
                    }


                } else {
                    setErrorFocusEdiText(edt, getString(R.string.please_enter) + getString(R.string.edt_no_idcard))
                }
            } else {
                setErrorFocusEdiText(edt, getString(R.string.please_enter) + getString(R.string.edt_noinput_idcard))
            }
        } else {
            setErrorFocusEdiText(edt, getString(R.string.please_enter) + edt.hint.toString())
        }
        return isCheck
    }

    /**
     * The text is not trimmed, so a field of spaces counts as filled. The error is please_enter
     * followed by the field's hint.
     */
    fun isCheckEdtAlertError(edt: EditText): Boolean {
        var isCheck = false
        if (edt.text.isNotEmpty())
            isCheck = true
        else
            setErrorFocusEdiText(edt, getString(R.string.please_enter) + edt.hint.toString())

        return isCheck
    }

    /**
     * Counts characters only: any 9 or more pass, so "123456789" is accepted. Fewer characters get
     * phonenumber_format, and an empty field gets the hint message.
     */
    fun isCheckEdtPhoneNumber(edt: EditText): Boolean {
        var isCheck = false
        if (edt.text.isNotEmpty())
            if (edt.text.length >= 9) isCheck = true
            else setErrorFocusEdiText(edt, getString(R.string.please_enter) + getString(R.string.phonenumber_format))
        else {
            setErrorFocusEdiText(edt, getString(R.string.please_enter) + edt.hint.toString())
        }
        return isCheck
    }

    /**
     * Same checks, but an empty field's error is the hint alone, without please_enter.
     */
    fun isCheckEdtPhoneNumberNoPlease(edt: EditText): Boolean {
        var isCheck = false
        if (edt.text.isNotEmpty())
            if (edt.text.length >= 9) isCheck = true
            else setErrorFocusEdiText(edt, getString(R.string.please_enter) + getString(R.string.phonenumber_format))
        else
            setErrorFocusEdiText(edt, edt.hint.toString())
        return isCheck
    }

    /**
     * null makes txt!! throw; the exception is caught and "-" is kept. "" and the text "null" also
     * give "-", while "abc" is returned unchanged.
     */
    fun isCheckTextEmptyAddDash(txt: String?): String {
        var newTxt = "-"

        try {
            if (txt!!.isEmpty() || txt == "null")
                newTxt = "-"
            else
                newTxt = txt

        }catch (e: Exception){ }

        return newTxt
    }

    // empty = false, not empty = true
    fun isValueNotNullOrEmpty(str: String?): Boolean{
        // Whitespace counts as content, so " " gives true.
        var isReturn = false

        try {
            isReturn = str.isNullOrEmpty()
            isReturn = !isReturn
        } catch(e: Exception) {
            isReturn = false
        }

        return isReturn
    }

    // empty = false, not empty = true
    fun isCheckTextNotEmpty(txt: String?): Boolean {
        // "-" is also treated as empty, which is the placeholder isCheckTextEmptyAddDash produces.
        // So null becomes "-", and "-" then gives false here.
        var isCheck = false

        try {
            isCheck = txt!!.isNotEmpty()
            if (txt == "-")
                isCheck = false

        }catch (e: Exception){ }

        return isCheck
    }

    fun isTextNotZero(context: Context, txt: String): Boolean {
        // context is not used. Only the exact text "0" counts as zero, so "00" or "0.0" give true.
        var isCheck = false

        if (txt.isNotEmpty() && txt != "0")
                isCheck = true
        return isCheck
    }

    fun isTextNotZeroShowAlert(context: Context, txt: String, txtAlert: String): Boolean {
        // context is cast to Activity for the alert, which carries the dialog_warning title and
        // txtAlert as its message.
        var isCheck = false

        if (txt.isNotEmpty() && txt != "0")
            isCheck = true
        else
            showDialogTextAlert(context as Activity, resources.getString(R.string.dialog_warning), txtAlert)

        return isCheck
    }

    fun isTextNotEmpty(edt: EditText): Boolean {
        // Behaves the same as isCheckEdtAlertError: untrimmed, with the hint appended to
        // please_enter.
        var isCheck = false
        if (edt.text.isNotEmpty())
            isCheck = true
        else
            setErrorFocusEdiText(edt, getString(R.string.please_enter)+edt.hint.toString())

        return isCheck
    }

    fun isPasswordVerify(edtNewPass: EditText, edtConfirmPass: EditText): Boolean {
        var isCheck = false
        // Length is counted untrimmed. On failure both fields are cleared so the pair is typed
        // again; edtConfirmPass is not length-checked.
        if (edtNewPass.text.length >= 6)
            isCheck = true
        else{
            edtNewPass.error = getString(R.string.please_new_pass_verify)
            edtNewPass.isFocusableInTouchMode
            edtNewPass.requestFocus()
            edtNewPass.setText("")
            edtConfirmPass.setText("")
        }

        return isCheck
    }

    /**
     * Single-field form: on failure it clears only edtNewPass.
     */
    fun isPasswordVerify(edtNewPass: EditText): Boolean {
        var isCheck = false
        if (edtNewPass.text.length >= 6)
            isCheck = true
        else{
            edtNewPass.error = getString(R.string.please_new_pass_verify)
            edtNewPass.isFocusableInTouchMode
            edtNewPass.requestFocus()
            edtNewPass.setText("")
        }

        return isCheck
    }

    /**
     * Compares trimmed text, so "abc " matches "abc". On a mismatch only edtConfirmPass is
     * flagged, and neither field is cleared.
     */
    fun isPasswordMatch(edtNewPass: EditText, edtConfirmPass: EditText): Boolean {
        var isCheck = false
        if (edtNewPass.text.toString().trim() == edtConfirmPass.text.toString().trim())
            isCheck = true
        else {
            edtConfirmPass.error = getString(R.string.confirm_password_no_match)
            edtConfirmPass.isFocusableInTouchMode()
            edtConfirmPass.requestFocus()
        }

        return isCheck
    }

    /**
     * Uses Maven's version ordering, so "1.10" counts as newer than "1.9", which plain string
     * comparison would get wrong. Returns true when the installed versionName equals or is newer
     * than verConfig.
     */
    fun isVersionNameMatch(verConfig: String): Boolean{
        val buildVersion: ArtifactVersion = DefaultArtifactVersion(getVersionApp())
        val lastVersion: ArtifactVersion = DefaultArtifactVersion(verConfig)
        val msg = if ((buildVersion.compareTo(lastVersion)) < 0) "Version name not match !!" else "Version name is latest version !!"
        isLogE("CheckVersion", "buildVersion : $buildVersion, lastVersion : $lastVersion = $msg")

        return buildVersion >= lastVersion
    }

    /**
     * Reads EXIF from uri.path as a file path, so orientation is found only for file-backed URIs.
     * On any error the matrix stays identity and the image comes back as decoded.
     * ORIENTATION_ROTATE_90 turns it 90 degrees clockwise.
     */
    fun pictureTurn(img: Bitmap, uri: Uri): Bitmap{
        val matrix = Matrix()
        try {
            val orientation = ExifInterface(uri.path!!).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
            val rotationAngle = exifToDegrees(orientation)
            if (rotationAngle != 0)
                matrix.postRotate(rotationAngle.toFloat())
        }catch (e: Exception){ }

        return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    }
    /**
     * Mirrored or transposed orientations fall to 0 and are left uncorrected.
     */
    private fun exifToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    //</editor-fold>

    //<editor-fold desc="::::::::::  Method Return  ::::::::::">

    fun exitApp(context: Activity) {
        // finishAffinity closes this task's activities up to and including context. exitProcess(0)
        // then ends the process, so nothing after this call runs.
        context.finishAffinity()
        exitProcess(0)
    }

    fun getVersionApp(): String {
        // The same versionName that isVersionNameMatch compares.
        return packageManager.getPackageInfo(packageName, 0).versionName
    }

    fun getTextToTrim(edt: EditText): String {
        return edt.text.trim().toString()
    }

    fun getTextToTrim(txt: String): String {
        return txt.trim().toString()
    }

    fun getJsonObj(jsonObject: JSONObject, str: String): String {
        // JSONObject.getString throws JSONException when str is missing, and converts non-text
        // values, so 5 becomes "5".
        return jsonObject.getString(str).toString()
    }

    fun getViewDecor(): View {
        // The content frame; its context is what the kick dialogs are built with.
        val view = window.decorView.findViewById<View>(android.R.id.content)
        return view
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the content view's window token, so the keyboard hides whichever field has focus.
        imm.hideSoftInputFromWindow(getRootView().windowToken, 0)
    }

    fun convertDpToPx(context: Context, dp: Int): Int {
        // The result is truncated: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4 (4.5
        // truncated).
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    fun convertStringToJsonObj(strObj: String?): JsonObject {
        // Malformed text makes Gson throw JsonSyntaxException.
        return Gson().fromJson(strObj, JsonObject::class.java)
    }

    fun setViewHeightByScreen(view: View, def: String, ratio: Int) {
        try {
            // A stored "ScreenHeight" wins over def. Non-numeric text throws inside the try, and
            // the view keeps its old height.
            val height = getSharePreSystem(this, "ScreenHeight", def)
            val params = view.layoutParams
            // ratio 0 uses the full height. Otherwise it removes one ratio-th with integer
            // division: 1920 with ratio 4 gives 1920 - 480 = 1440.
            if (ratio == 0)
                params.height = height.toInt()
            else
                params.height = height.toInt() - (height.toInt() / ratio)
            view.layoutParams = params
        }catch (e: Exception){ }
    }

    fun getScreenHeightByDevice(): String{
        // Returns "1920" when no height has been stored.
        return getSharePreSystem(this, "ScreenHeight", "1920")
    }

    /**
     * Reads the asset as UTF-8 text in a single read; a missing file prints the trace and returns
     * null.
     */
    fun loadJSONFromAsset(jsonFile : String): String? {
        var json: String? = null
        val charset: Charset = Charsets.UTF_8
        try {
            val  inputStream: InputStream = assets.open(jsonFile)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, charset)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * A null uri throws at the !!, and the catch shows the same toast as when no app can open the
     * file. The read grant lets the viewer open content URIs it has no access to otherwise.
     */
    fun openFileFromUri(fileName: Uri?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = fileName!!
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
        } catch (e: Exception) {
            val textToast = getString(R.string.not_app_match_file)
            Toast.makeText(this, textToast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Decodes first and then keeps the text after the last slash: "a/b%20c.pdf" gives "b c.pdf".
     * URLDecoder also turns "+" into a space.
     */
    fun getFileNameFromUrl(fullPath: String): String{
        isLogE("fullPath",fullPath)
        val fullPathDecode = URLDecoder.decode(fullPath, "UTF-8")
        isLogE("fullPath-De",fullPathDecode)
        return fullPathDecode.substringAfterLast("/")
    }

    //<editor-fold desc="  File  ">

    fun isFileExistsFromDownload(filename: String): Boolean {
        // Looks in the shared public Downloads folder; filename may include subfolders.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File("${path.absolutePath}/$filename")
        isLogE("file", file.path.toString())

        return file.exists()
    }

    fun getFileToUriFromDownload(context: Context, fileName: String): Uri {
        val files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File("${files.absolutePath}/$fileName")

        // From O onward a content URI comes from FileProvider, whose authority must match a
        // provider declared for the app; below O a file URI is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            FileProvider.getUriForFile(context, "com.renralin.nirvana.provider", file)
        } else{
            Uri.fromFile(file)
        }
    }

    //</editor-fold>

    open fun getDomainName(url: String?): String {
        var result = ""
        if (url!!.isNotEmpty()) {
            result = URI(url).host
            if (result.startsWith("www.")) {
                result = result.substring(4)
            }
        }

        return result
    }

    open fun checkUrlIsYoutube(url: String?): Boolean? {
        return getDomainName(url).toLowerCase(Locale.getDefault()).startsWith("youtube")
    }

    open fun getIdUrlYoutube(url: String?): String {
        var vId = ""

        // Takes the characters after watch?v=, /videos/ or embed/ up to the next #, & or ?. So
        // "watch?v=abc123&t=5" gives "abc123", "embed/xyz?rel=0" gives "xyz", and no match gives
        // "".
        val regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(url!!)
        if (matcher.find()) {
            vId = matcher.group()
        }

        return vId
    }

    private fun getKeyHash() {
        try {
            // Logs a Base64 SHA-1 digest of each signing certificate under "KeyHash:".
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA1")
                md.update(signature.toByteArray())
                val key = Base64.getEncoder().encodeToString(md.digest())
                Log.d("KeyHash:", key)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("KeyHash:", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("KeyHash:", e.toString())
        }

    }

    open fun deleteRecursive(fileOrDirectory: File) {
        // Children are deleted first because a directory can be deleted only when it is empty.
        // listFiles() returning null throws at the !!.
        if (fileOrDirectory.isDirectory)
            for (child in fileOrDirectory.listFiles()!!)
                deleteRecursive(child)

        try {
            fileOrDirectory.delete()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun getScreenNaturalOrientation(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = context.resources.configuration
        val naturalOrientation: Int
        val rotation = wm.defaultDisplay.rotation

        // If the current orientation contradicts what the rotation implies, the natural one is
        // landscape. For example, a device at ROTATION_0 showing landscape is landscape-natural,
        // while a phone at ROTATION_90 in landscape is portrait-natural.
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            naturalOrientation = Configuration.ORIENTATION_LANDSCAPE
        } else {
            naturalOrientation = Configuration.ORIENTATION_PORTRAIT
        }
        return naturalOrientation
    }

    fun getScreenNaturalSize(context: Context): Point {
        val nOrientation = getScreenNaturalOrientation(context)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        // getRealSize includes the system bars and reports the size in the current rotation.
        wm.defaultDisplay.getRealSize(size)
        // Swaps the sides when the current orientation is not the natural one: a 1920 by 1080
        // reading on a portrait-natural phone held sideways comes back as 1080 by 1920.
        return if (context.resources.configuration.orientation == nOrientation) {
            size
        } else {
            Point(size.y, size.x)
        }
    }

    //<editor-fold desc="  Extension forms of the helpers above  ">

    @JvmName("setViewVisibleExt")
    fun View.setViewVisible(isShow: Boolean) = setViewVisible(this, isShow)

    @JvmName("setViewHeightByScreenExt")
    fun View.setViewHeightByScreen(def: String, ratio: Int) = setViewHeightByScreen(this, def, ratio)

    @JvmName("setTextUpperCaseExt")
    fun String.setTextUpperCase(): String = setTextUpperCase(this)

    @JvmName("isCheckTextEmptyAddDashExt")
    fun String?.isCheckTextEmptyAddDash(): String = isCheckTextEmptyAddDash(this)

    @JvmName("isStatusPlanFinishExt")
    fun String.isStatusPlanFinish(): Boolean = isStatusPlanFinish(this)

    @JvmName("isValueNotNullOrEmptyExt")
    fun String?.isValueNotNullOrEmpty(): Boolean = isValueNotNullOrEmpty(this)

    @JvmName("getTextToTrimExt")
    fun EditText.getTextToTrim(): String = getTextToTrim(this)

    @JvmName("isTextNotEmptyExt")
    fun EditText.isTextNotEmpty(): Boolean = isTextNotEmpty(this)

    @JvmName("isCheckEdtPhoneNumberExt")
    fun EditText.isCheckEdtPhoneNumber(): Boolean = isCheckEdtPhoneNumber(this)

    @JvmName("isPasswordMatchExt")
    fun EditText.isPasswordMatch(edtConfirmPass: EditText): Boolean = isPasswordMatch(this, edtConfirmPass)

    @JvmName("isPasswordVerifyExt")
    fun EditText.isPasswordVerify(edtConfirmPass: EditText): Boolean = isPasswordVerify(this, edtConfirmPass)

    /**
     * Shortcuts that pass this activity as the context.
     */
    fun getSharePreMember(key: String, def: String): String = getSharePreMember(this, key, def)

    fun getSharePreMember(key: String, def: Boolean): Boolean = getSharePreMember(this, key, def)

    fun setSharePreMember(key: String, value: Boolean) = setSharePreMember(this, key, value)

    //</editor-fold>

    fun isBuildDebug(): Boolean{
        // Always false, so isLogE and isLogD never print anything.
        return false
    }

    //</editor-fold>

}
