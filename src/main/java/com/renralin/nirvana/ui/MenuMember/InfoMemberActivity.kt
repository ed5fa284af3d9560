/*
 * Shows the signed-in member's profile screen and lets the member change the profile picture,
 * password or phone number. setView fills the views from the plan data, the first cached
 * home-member record and shared-preference values, and setClick wires the buttons that swap each
 * row between a display block and an edit block. Every edit ends in putMemberDataAPI, which
 * records the kind of change in isUpdateType and sends "puthomememberdata". When that succeeds,
 * the activity fetches "gethomememberdata", caches the reply, and uses isUpdateType to refresh
 * only the part of the screen that was edited. A picture change runs from a Dexter permission
 * check to EasyImage, then onActivityResult, then a resize, and finally the upload.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.model.GetMemberData
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.FileUtils
import com.renralin.nirvana.utils.attachFile.ShowPicFullScreenNoAniActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnResizeImageListener
import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/**
 * The activity is its own CommonResponseListener, so both network calls report back to
 * onSuccessResult, with the endpoint name as apiCode.
 */
class InfoMemberActivity : BaseActivity(), CommonResponseListener {
    /**
     * Holds the activity so the anonymous Dexter listeners can hand a plain Activity to EasyImage.
     */
    private var activity:Activity = this
    /**
     * Stays null until setEasyImage runs in onCreate; the !! calls below rely on that having
     * happened.
     */
    private var easyImage: EasyImage? = null
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var planData: PlanData
    /**
     * Set in setView; putMemberDataAPI reads mb_id and mb_type_id from it, so setView must run
     * before any save.
     */
    private lateinit var homeData: GetMemberData
    /**
     * Holds "pic", "pass" or "phone" from the last save so the follow-up fetch knows which views
     * to refresh; it is empty until the first save.
     */
    private var isUpdateType:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_member)

        val mainColor = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(mainColor,window)

        val tvHeadTitle = findViewById<TextView>(R.id.tvHeadTitle)
        tvHeadTitle.text = getString(R.string.member)

        // setView loads planData and homeData, which every later save depends on.
        setView()
        setEasyImage()
        setClick()
    }

    private fun setClick(){
        val btnHeadBack = findViewById<ImageView>(R.id.btnHeadBack)
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        val btnCapture = findViewById<RelativeLayout>(R.id.btnCapture)
        btnCapture.setOnClickListener {
            showDialogSelectPic()
        }

        val ivInfoMemPic = findViewById<CircleImageView>(R.id.ivInfoMemPic)
        ivInfoMemPic.setOnClickListener {
            // Opens the full-screen viewer only when a profile picture URL is stored, and passes
            // it with isUrl set to true.
            if(getSharePreMember(this,"MemProfilePic","").isNotEmpty()){
                val res = getSharePreMember(this,"MemProfilePic","")
                val intent = Intent(this, ShowPicFullScreenNoAniActivity::class.java)
                    .putExtra("url",res)
                    .putExtra("isUrl",true)
                startActivity(intent)
            }
        }

        val btnEditPass = findViewById<ImageView>(R.id.btnEditPass)
        btnEditPass.setOnClickListener {
            val blockShowPW = findViewById<LinearLayout>(R.id.blockShowPW)
            // Hides the password display row and shows the edit row; the display row comes back
            // only after a successful save-and-fetch round in onSuccessResult.
            setViewVisible(blockShowPW,false)
            val blockEditPW = findViewById<LinearLayout>(R.id.blockEditPW)
            setViewVisible(blockEditPW,true)
            val edtNewPW = findViewById<AppCompatEditText>(R.id.edtNewPW)
            edtNewPW.isFocusableInTouchMode
            findViewById<AppCompatEditText>(R.id.edtNewPW).requestFocus()
        }

        val btnSavePW = findViewById<ImageView>(R.id.btnSavePW)
        btnSavePW.setOnClickListener {
            // The checks run in order: new password not empty, confirmation not empty, the two
            // equal, then isPasswordVerify. The first failure puts its error on the related field;
            // for example, "abc" against "abd" marks the confirmation field as not matching. The
            // password is sent only when all four checks pass.
            if(findViewById<AppCompatEditText>(R.id.edtNewPW).text.toString().isNotEmpty()){
                if(findViewById<AppCompatEditText>(R.id.edtConfirmPW).text.toString().isNotEmpty()){
                    if(findViewById<AppCompatEditText>(R.id.edtNewPW).text.toString() ==  findViewById<AppCompatEditText>(R.id.edtConfirmPW).text.toString()){
                        if(isPasswordVerify(findViewById(R.id.edtNewPW),findViewById(R.id.edtConfirmPW))){
                            putMemberDataAPI("","pass")
                        }
                    }else{
                        setErrorFocusEdiText(findViewById(R.id.edtConfirmPW),getString(R.string.confirm_password_no_match))
                    }
                }else{
                    setErrorFocusEdiText(findViewById(R.id.edtConfirmPW),getString(R.string.hint_new_password_confirm))
                }
            }else{
                setErrorFocusEdiText(findViewById(R.id.edtNewPW),getString(R.string.hint_new_password))
            }
        }

        val btnEditPhone = findViewById<ImageView>(R.id.btnEditPhone)
        btnEditPhone.setOnClickListener {
            val blockShowPhone = findViewById<LinearLayout>(R.id.blockShowPhone)
            setViewVisible(blockShowPhone,false)
            val blockEditPhone = findViewById<LinearLayout>(R.id.blockEditPhone)
            setViewVisible(blockEditPhone,true)
            val edtInfoPhone = findViewById<EditText>(R.id.edtInfoPhone)
            edtInfoPhone.isFocusableInTouchMode
            findViewById<EditText>(R.id.edtInfoPhone).requestFocus()
        }

        val btnSavePhone = findViewById<ImageView>(R.id.btnSavePhone)
        btnSavePhone.setOnClickListener {
            // The phone number is sent only when isCheckEdtPhoneNumberNoPlease accepts the field.
            if(isCheckEdtPhoneNumberNoPlease(findViewById(R.id.edtInfoPhone))){
                putMemberDataAPI("","phone")
            }
        }
    }

    private fun setView(){
        setViewVisible(findViewById<ImageView>(R.id.ivCaptureUser),true)
        planData = getDataMemberFromPlan(this)
        // Takes the first record of the cached member list; the !! and the index throw if the list
        // is null or empty.
        homeData = getDataHomeMember()!![0]
        Glide.with(this).asBitmap().load(planData.pl_img_pv).into(findViewById(R.id.ivPlanBg))
        val tvInfoHeadPlanSub = findViewById<TextView>(R.id.tvInfoHeadPlanSub)
        // Joins the number and English name, e.g. pl_number "3" and pl_name_en "Gold" give "3
        // Gold"; setting isSelected lets a marquee-ellipsized TextView scroll.
        tvInfoHeadPlanSub.text = "${planData.pl_number} ${planData.pl_name_en}"
        tvInfoHeadPlanSub.isSelected = true
        findViewById<TextView>(R.id.tvInfoUserName).text = getSharePreMember(this,"MemUserName","-")

        findViewById<TextView>(R.id.tvInfoHeadName).text = "${homeData.mb_first_name} ${homeData.mb_last_name}"
        findViewById<TextView>(R.id.tvInfoFullName).text = "${homeData.mb_first_name} ${homeData.mb_last_name}"
        findViewById<TextView>(R.id.tvInfoPhone).text = homeData.mb_tel.isCheckTextEmptyAddDash()
        findViewById<TextView>(R.id.tvInfoLineId).text = homeData.mb_line_id.isCheckTextEmptyAddDash()
        findViewById<TextView>(R.id.tvInfoEmail).text = homeData.mb_email.isCheckTextEmptyAddDash()

        // Both the header avatar and the info avatar load the stored picture only when its URL is
        // non-empty; otherwise the layout's own images stay.
        if(getSharePreMember(this,"MemProfilePic","").isNotEmpty()){
            val pathImg = getSharePreMember(this,"MemProfilePic","")
            setPicGlide(this,pathImg,findViewById(R.id.ivUserPic))
            setPicGlide(this,pathImg,findViewById(R.id.ivInfoMemPic))
        }
    }

    private fun setEasyImage(){
        // Set up for one image at a time from a camera-or-gallery chooser, without copying
        // captures to the public gallery.
        easyImage = EasyImage.Builder(this)
            .setChooserTitle("Pick media")
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .setFolderName("NirvanaPicture")
            .allowMultiple(false)
            .build()
    }

    private fun showDialogSelectPic(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.please_select))
        builder.setItems(arrayOf<CharSequence>(getString(R.string.choose_camera), getString(R.string.chose_album)))
        { dialog, which ->
            when (which) {
                // Item 0 is the camera and item 1 the album, and each goes through its own
                // permission check before EasyImage opens.
                0 -> checkPermissionCamera()
                1 -> checkPermissionWriteStorage()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun checkPermissionCamera(){
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    // Continuing the request lets Dexter ask the system again without showing a
                    // custom explanation first.
                    token.continuePermissionRequest()
                }
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If camera permission is refused, nothing further happens.
                    if (report.areAllPermissionsGranted()) {
                        easyImage!!.openCameraForImage(activity)
                    }
                }
            }).check()
    }

    private fun checkPermissionWriteStorage(){
        // The album path asks for WRITE_EXTERNAL_STORAGE before opening the gallery.
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        easyImage!!.openGallery(activity)
                    }
                }
            }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to EasyImage, which returns picked files through the callback; a
        // cancel does nothing and an error is only printed.
        easyImage!!.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onCanceled(source: MediaSource) {}
            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                error.printStackTrace()
            }
            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                for (i in imageFiles.indices){
                    Log.d("EasyImage", "Image file returned: ${imageFiles[i]}")
                }

                // Because allowMultiple is false, onPhotosReturned reads only the first file.
                onPhotosReturned(imageFiles)
            }
        })
    }

    private fun onPhotosReturned(returnedPhotos: Array<MediaFile>) {
        // The resized file's path, not the original's, is what gets uploaded, with 1080 as the
        // size argument; a resize error stops the flow silently.
        FileUtils.resizeImage(this,returnedPhotos[0].file,1080,object : OnResizeImageListener {
            override fun onSuccessResult(file: File, value: String) {
                putMemberDataAPI(file.path,"pic")
            }
            override fun onErrorResult(msg: String) {}
        })
    }

    private fun putMemberDataAPI(pathFile:String,isType:String){
        // This is set before the request so the branch in onSuccessResult after the follow-up
        // fetch matches this edit.
        isUpdateType = isType
        // Fields not being updated are sent as empty strings
        val jsonObj = JSONObject()
        jsonObj.put("isFromInfo","true")
        jsonObj.put("img_profile","")
        jsonObj.put("password","")
        jsonObj.put("phone","")
        // member_id and user_type come from the cached homeData record on every call, whatever
        // field is being changed.
        jsonObj.put("member_id",homeData.mb_id)
        jsonObj.put("user_type[user_type]",homeData.mb_type_id)

        // Only the key for isType is filled. A "phone" save, for example, sends the phone text
        // with img_profile and password still "". A "pic" call with an empty path also leaves
        // img_profile as "".
        when(isType){
            "pic"->{
                if(pathFile.isNotEmpty()){
                    jsonObj.put("img_profile",pathFile)
                }
            }
            "pass"->{
                jsonObj.put("password",findViewById<AppCompatEditText>(R.id.edtNewPW).getTextToTrim())
            }
            "phone"->{
                jsonObj.put("phone",findViewById<EditText>(R.id.edtInfoPhone).getTextToTrim())
            }
        }
        // A new RetrofitClient is made for each call, and its reply reaches onSuccessResult under
        // "puthomememberdata".
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this,this,jsonObj, APICode.URL, "puthomememberdata", false, true)
    }

    private fun getHomeMemberData(isLoading:Boolean){
        retrofitClient = RetrofitClient().newInstance()
        // The body is empty, and isLoading is passed straight through as the last argument.
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "gethomememberdata", false, isLoading)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when(apiCode){
            "gethomememberdata"->{
                // Caches the raw reply, then stores the first record's mb_profile_img as
                // MemProfilePic, which setView and the avatar tap read later.
                setSharePreMember(this,"homememberdata",obj.toString())
                setSharePreMember(this,"MemProfilePic",getDataHomeMember()!![0].mb_profile_img)

                // isUpdateType keeps its value after this, so only a new save changes which branch
                // runs here.
                when(isUpdateType){
                    "pic"->{
                        if(getSharePreMember(this,"MemProfilePic","").isNotEmpty()){
                            val pathImg = getSharePreMember(this,"MemProfilePic","")
                            setPicGlide(this,pathImg,findViewById(R.id.ivUserPic))
                            setPicGlide(this,pathImg,findViewById(R.id.ivInfoMemPic))
                        }
                    }
                    "pass"->{
                        setViewVisible(findViewById(R.id.blockShowPW),true)
                        setViewVisible(findViewById(R.id.blockEditPW),false)
                        showDialogTextAlert(getString(R.string.dialog_warning),getString(R.string.change_pass_success),false)
                    }
                    "phone"->{
                        setViewVisible(findViewById(R.id.blockShowPhone),true)
                        setViewVisible(findViewById(R.id.blockEditPhone),false)
                        // The phone text comes from the refreshed first record after the update.
                        findViewById<TextView>(R.id.tvInfoPhone).text = getDataHomeMember()!![0].mb_tel
                        showDialogTextAlert(getString(R.string.dialog_warning),getString(R.string.change_phone_success),false)
                    }
                }
            }
            "puthomememberdata"->{
                // A successful update does not refresh the screen itself; it starts a fetch with
                // loading shown, and the views change only when that fetch succeeds.
                getHomeMemberData(true)
            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }
}
