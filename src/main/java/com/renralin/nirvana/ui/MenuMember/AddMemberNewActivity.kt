/*
 * Lets a user add a household member or edit an existing one, then hands RESULT_OK back to the
 * caller. onCreate sets up the prefix spinner, photo picker and click handlers. If the launching
 * intent carries a "data" bundle, it fills the form from the stored home-member entry at the given
 * index. Confirm checks the fields and sends a post (add) or put (edit) request. Either success
 * triggers a reload of the member list, which is saved to shared preferences before a success
 * dialog closes the screen.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.FileUtils
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.renralin.nirvana.utils.interface_core.OnResizeImageListener
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File

import kotlinx.android.synthetic.main.activity_add_member_new.*

import org.jetbrains.anko.textColor
import org.json.JSONObject

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class AddMemberNewActivity : BaseActivity(), CommonResponseListener {

    /**
     * Built once in setEasyImage during onCreate; it must exist before onActivityResult, which
     * hands every result to it.
     */
    private lateinit var easyImage: EasyImage
    /**
     * Set only from the "data" bundle. It selects which validation chain Confirm uses and whether
     * spinner selections may clear the loaded prefix.
     */
    private var isEdit: Boolean = false
    private lateinit var listPfName: List<String>
    private lateinit var planData: PlanData
    private lateinit var retrofitClient: RetrofitClient
    /**
     * Starts as "live" through setButtonToggle in onCreate. It is overwritten by the loaded
     * member's type when editing, so it can hold values other than "live" or "renter", such as
     * "owner", which putMemberDataAPI handles separately.
     */
    private var memTypeId: String = ""
    private var memTypeName: String = ""
    /**
     * Prefix id sent with the form. The spinner sets it to "0" for "please select" in add mode, or
     * to the matching listPfId entry.
     */
    private var pfId: String = ""
    private var pfName: String = ""
    private var memId: String = ""
    /**
     * Local path of the last resized photo. It stays empty until a photo is picked, and it is sent
     * as img_profile.
     */
    private var memPicUrl: String = ""
    /**
     * Spinner positions 1 to 3 map to these ids by index minus one; position 0 is the "please
     * select" entry and has no id.
     */
    private val listPfId = listOf(1, 2, 3)
    /**
     * Kept so the anonymous permission listeners can pass the activity to easyImage, since inside
     * them this refers to the listener.
     */
    private var activity: Activity = this
    /**
     * Index into the stored home-member list. It is replaced by the bundle's "isIndex" in edit
     * mode, and index 0 gets the restricted form.
     */
    private var isEditIndex = 999
    /**
     * Placeholder text that counts as "password not changed". When the password field holds
     * exactly this, putMemberDataAPI sends an empty password.
     */
    private val mockPass = "********"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member_new)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)
        tvHeadTitle.text = getString(R.string.menu_add_member)
        // planData supplies parent_id and residence_id for the requests, so it is read before any
        // click can fire.
        planData = getDataMemberFromPlan(this)
        setEasyImage()
        setSpinnerPrefixName()
        setClick()
        // Sets the default type before any edit data is loaded, so an edited member with an empty
        // type keeps "live".
        setButtonToggle("live")

        // If the intent has no extras, the !! throws and the empty catch leaves the screen in add
        // mode. If extras exist without a "data" bundle, the run block is skipped.
        try {
            intent.extras!!.getBundle("data")?.run {
                tvHeadTitle.text = getString(R.string.edit_member)
                isEdit = getBoolean("isEdit")
                isEditIndex = getInt("isIndex")

                // Reads the member list stored under "homememberdata"; the index from the bundle
                // must lie within it.
                val homeMember = getDataHomeMember()!!
                val obj = homeMember[isEditIndex]
                memId = obj.mb_id
                pfId = obj.mb_pf_id
                pfName = obj.mb_pf_name
                setViewVisible(tvNamePrefix, true)

                edtUserName.setText(obj.mb_username)
                edtFirstName.setText(obj.mb_first_name)

                edtLastName.setText(obj.mb_last_name)
                edtPhone.setText(obj.mb_tel)
                edtRelation.setText(obj.mb_relation)
                edtLineID.setText(obj.mb_line_id)
                tvNamePrefix.text = obj.mb_pf_name

                // setButtonToggle changes the buttons only for "live" or "renter". Other type ids
                // are still kept in memTypeId and memTypeName.
                if (obj.mb_type_id.isNotEmpty()) {
                    memTypeId = obj.mb_type_id
                    memTypeName = obj.mb_type_name
                    setButtonToggle(obj.mb_type_id)
                }

                if (obj.mb_profile_img.isNotEmpty()) {
                    setPicGlide(this@AddMemberNewActivity, obj.mb_profile_img, ivUserPic)
                }
                // The member at index 0 cannot change names or username, and the relation and type
                // blocks are hidden. Its picture comes from the "MemProfilePic" preference,
                // replacing the one loaded above when that preference is not empty.
                if (isEditIndex == 0) {
                    false.setIsEnabledViewEdt(edtUserName)
                    false.setIsEnabledViewEdt(edtFirstName)
                    false.setIsEnabledViewEdt(edtLastName)
                    setViewVisible(blockRelation, false)
                    setViewVisible(blockUserType, false)

                    if (getSharePreMember(this@AddMemberNewActivity, "MemProfilePic", "").isNotEmpty()) {
                        setPicGlide(this@AddMemberNewActivity,
                            getSharePreMember(this@AddMemberNewActivity, "MemProfilePic", ""), ivUserPic)
                    }
                } else {
                    // Other members may change everything except the username.
                    false.setIsEnabledViewEdt(edtUserName)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The Boolean receiver is the enabled flag. Disabled fields get the filled background drawable
     * so the locked state is visible.
     */
    private fun Boolean.setIsEnabledViewEdt(view: EditText) {
        view.run {
            this.isEnabled = this@setIsEnabledViewEdt

            if (this@setIsEnabledViewEdt) {
                this.background = getDrawable(R.drawable.shape_line_gray_dark)
            } else {
                this.background = getDrawable(R.drawable.shape_line_gray_dark_bg)
            }

        }
    }


    private fun setSpinnerPrefixName() {
        // Entry 0 is the placeholder, so listPfName[position] and listPfId[position - 1] refer to
        // the same prefix.
        listPfName = listOf(
            getString(R.string.please_select),
            getString(R.string.prefix_mr),
            getString(R.string.prefix_ms),
            getString(R.string.prefix_mrs)
        )

        spinner.run {
            adapter =
                ArrayAdapter(this@AddMemberNewActivity, android.R.layout.simple_spinner_item, listPfName).also {
                    it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                }
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // In add mode every selection first clears the prefix to "0", so choosing the
                    // placeholder makes the Confirm check fail. In edit mode the reset is skipped,
                    // so a position-0 selection keeps the prefix loaded from the member.
                    if (!isEdit) {
                        setViewVisible(tvNamePrefix, false)
                        pfId = "0"
                        pfName = ""
                    }
                    // For example, position 2 gives pfId = listPfId[1] = "2" and pfName =
                    // listPfName[2], the prefix_ms string, and hides the prefix warning.
                    if (position != 0) {
                        pfId = listPfId[position - 1].toString()
                        pfName = listPfName[position]
                        setViewVisible(tvAlertPf, false)
                        setViewVisible(tvNamePrefix, false)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
    }

    private fun setEasyImage() {
        // Allows one image only and does not copy picks into the public gallery; results arrive
        // through onActivityResult.
        easyImage = EasyImage.Builder(this)
            .setChooserTitle("Pick media")
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .setFolderName("NirvanaPicture")
            .allowMultiple(false)
            .build()
    }


    /**
     * Leaving asks for confirmation. Confirming goes through returnRefresh, so the caller receives
     * RESULT_OK even when nothing was saved.
     */
    override fun onBackPressed() {
        val title = getString(R.string.dialog_warning)
        val msg = getString(R.string.is_confirm_exit_transaction)

        showDialogTextAlertReturn(title, msg, true, object : OnDialogCallbackListener {
            override fun onDialogSubmit() {
                returnRefresh()
            }

            override fun onDialogCancel() {
            }
        })
    }

    private fun setClick() {
        btnResident.setOnClickListener {
            setButtonToggle("live")
        }

        btnRenter.setOnClickListener {
            setButtonToggle("renter")
        }

        btnCapture.setOnClickListener {
            showDialogSelectPic()
        }

        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        btnReset.setOnClickListener {
            // Relaunches this activity with the same intent to clear the form. In edit mode, the
            // new instance reloads the member from stored data.
            finish()
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in_real, R.anim.fade_out_real)
        }

        // In edit mode the phone must pass the format check. A new password must match its
        // confirmation and be long enough; an empty password field leaves it unchanged.
        btnConfirm.setOnClickListener {
            // Each check runs only after the previous one passes, so an empty field stops the
            // chain. The phone must pass isCheckEdtPhoneNumber here, while add mode only checks
            // that it is not empty.
            if (isEdit) {
                if (edtUserName.isTextNotEmpty()) {
                    if (edtFirstName.isTextNotEmpty()) {
                        if (edtLastName.isTextNotEmpty()) {
                            if (edtPhone.isCheckEdtPhoneNumber()) {
                                if (edtLineID.isTextNotEmpty()) {
                                    if (pfId.isNotEmpty()) {

                                        // With an empty password field, the put request goes out
                                        // without any password checks.
                                        if (edtPassword.text.isNotEmpty()) {
                                            if (edtPassword.isPasswordMatch(edtConfirmPass)) {
                                                if (edtPassword.isPasswordVerify(edtConfirmPass)) {
                                                    putMemberDataAPI()
                                                }
                                            }

                                        } else {
                                            putMemberDataAPI()
                                        }

                                    } else {
                                        setViewVisible(tvAlertPf, true)
                                        showDialogTextAlert(
                                            getString(R.string.dialog_warning),
                                            getString(R.string.please_input_prefix_name),
                                            false
                                        )
                                        // Making the spinner focusable in touch mode lets
                                        // requestFocus move the view to it.
                                        spinner.isFocusableInTouchMode = true
                                        spinner.requestFocus()
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Add mode requires the username, both password fields and every text field except
                // relation. The prefix must also pass isTextNotZero, because "0" stands for the
                // placeholder.
                if (edtUserName.isTextNotEmpty()) {
                    if (edtPassword.isTextNotEmpty()) {
                        if (edtConfirmPass.isTextNotEmpty()) {
                            if (edtFirstName.isTextNotEmpty()) {
                                if (edtLastName.isTextNotEmpty()) {
                                    if (edtPhone.isTextNotEmpty()) {
                                        if (edtLineID.isTextNotEmpty()) {
                                            if (isTextNotZero(this, pfId)) {
                                                if (edtPassword.isPasswordMatch(edtConfirmPass)) {
                                                    if (edtPassword.isPasswordVerify(edtConfirmPass)) {
                                                        if (isEdit) {
                                                            putMemberDataAPI()
                                                        } else {
                                                            postMemberDataAPI()
                                                        }
                                                    }
                                                }
                                            } else {
                                                setViewVisible(tvAlertPf, true)
                                                showDialogTextAlert(
                                                    getString(R.string.dialog_warning),
                                                    getString(R.string.please_input_prefix_name),
                                                    false
                                                )
                                                spinner.isFocusableInTouchMode = true
                                                spinner.requestFocus()

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


        }
    }

    /**
     * Highlights the chosen button and stores its id together with the button's visible label as
     * the type name. Any other string changes nothing.
     */
    private fun setButtonToggle(position: String) {
        when (position) {
            "live" -> {
                btnResident.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
                tvResident.textColor = ContextCompat.getColor(this, R.color.white)
                btnRenter.setBackgroundResource(R.drawable.shape_line_gray_dark)
                tvRenter.textColor = ContextCompat.getColor(this, R.color.black)
                memTypeId = "live"
                memTypeName = tvResident.text.toString()
            }
            "renter" -> {
                btnResident.setBackgroundResource(R.drawable.shape_line_gray_dark)
                tvResident.textColor = ContextCompat.getColor(this, R.color.black)
                btnRenter.setBackgroundColor(ContextCompat.getColor(this, R.color.gray))
                tvRenter.textColor = ContextCompat.getColor(this, R.color.white)
                memTypeId = "renter"
                memTypeName = tvRenter.text.toString()
            }
        }
    }

    private fun showDialogSelectPic() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.please_select))
        val animals = arrayOf(
            getString(R.string.choose_camera),
            getString(R.string.chose_album)
        )
        // Item 0 is the camera and item 1 the album; each first asks for its own permission.
        builder.setItems(animals, DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                0 -> {
                    checkPermissionCamera()
                }
                1 -> {
                    checkPermissionWriteStorage()
                }
            }
        })

        val dialog = builder.create()
        dialog.show()
    }

    private fun checkPermissionCamera() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If permission is denied, nothing opens and no message is shown.
                    if (report.areAllPermissionsGranted()) {
                        easyImage.openCameraForImage(activity)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues the system request without showing an explanation of its own.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    private fun checkPermissionWriteStorage() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // Gallery picks arrive through onActivityResult, like camera captures.
                        easyImage.openGallery(activity)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for requests not started by easyImage reach none of these callbacks. Cancels are
        // ignored, and errors are only printed.
        easyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onCanceled(source: MediaSource) {
            }

            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                for (i in imageFiles.indices) {
                    Log.d("EasyImage", "Image file returned: " + imageFiles[i])
                }
                onPhotosReturned(imageFiles)

            }

            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                error.printStackTrace()
            }
        })
    }

    private fun onPhotosReturned(returnedPhotos: Array<MediaFile>) {
        // Only the first returned file is used. If resizing fails, memPicUrl and the picture keep
        // their previous values.
        FileUtils.resizeImage(
            this,
            returnedPhotos[0].file,
            1080,
            object : OnResizeImageListener {
                override fun onSuccessResult(file: File, value: String) {
                    setPicGlide(this@AddMemberNewActivity, file, ivUserPic)
                    // The path is stored only after a successful resize, so requests send the
                    // resized file's path.
                    memPicUrl = file.path
                }

                override fun onErrorResult(msg: String) {

                }
            })
    }


    //    APIs post,put,get
    private fun postMemberDataAPI() {
        val param = JSONObject().apply {
            // Links the new member to the plan's member and residence loaded in onCreate.
            put("parent_id", planData.pl_mem_id)
            put("residence_id", planData.pl_id)
            put("username", edtUserName.getTextToTrim())
            put("password", edtPassword.getTextToTrim())
            put("firstname", edtFirstName.getTextToTrim())
            put("lastname", edtLastName.getTextToTrim())
            // Key names with brackets are sent as plain keys inside the JSON object.
            put("phone[0][phone]", edtPhone.getTextToTrim())
            put("line_id", edtLineID.getTextToTrim())
            put("relation", edtRelation.getTextToTrim())
            put("titlename", pfName)
            put("user_type[user_type]", memTypeId)
            put("img_profile", memPicUrl)
        }


        retrofitClient = RetrofitClient().newInstance().apply {
            setNetworkCall(
                this@AddMemberNewActivity, this@AddMemberNewActivity,
                param, APICode.URL, "posthomememberdata", false, true
            )
        }
    }


    private fun putMemberDataAPI() {
        val param = JSONObject().apply {
            put("isFromInfo", "false")
            // Owner members send a reduced set of fields without names, username, relation or
            // residence. Empty password and image values are put first and then replaced, since
            // JSONObject.put overwrites an existing key. A picture is sent only when a new one was
            // picked.
            if (memTypeId == "owner") {
                put("img_profile", "")
                put("password", "")
                put("member_id", memId)
                put("user_type[user_type]", memTypeId)
                put("phone[0][phone]", edtPhone.getTextToTrim())
                put("line_id", edtLineID.getTextToTrim())
                put("titlename", pfName)
                // For example, text "********" keeps password "", while "abc12345" replaces it. An
                // empty field also sends "".
                if (edtPassword.getTextToTrim()!=mockPass){
                    put("password", edtPassword.getTextToTrim())
                }
                if (memPicUrl.isNotEmpty()) {
                    put("img_profile", memPicUrl)
                }

            } else {
                // Non-owner members send the full form. img_profile is memPicUrl, so it is empty
                // when no new photo was picked.
                put("residence_id", planData.pl_id)
                put("member_id", memId)
                put("username", edtUserName.getTextToTrim())
                put("password", "")
                put("firstname", edtFirstName.getTextToTrim())
                put("lastname", edtLastName.getTextToTrim())
                put("phone[0][phone]", edtPhone.getTextToTrim())
                put("line_id", edtLineID.getTextToTrim())
                put("relation", edtRelation.getTextToTrim())
                put("titlename", pfName)
                put("user_type[user_type]", memTypeId)
                put("img_profile", memPicUrl)
                if (edtPassword.getTextToTrim()!=mockPass){
                    put("password", edtPassword.getTextToTrim())
                }

            }
        }


        retrofitClient = RetrofitClient().newInstance().apply {
            setNetworkCall(
                this@AddMemberNewActivity, this@AddMemberNewActivity,
                param, APICode.URL, "puthomememberdata", false, true
            )
        }
    }

    /**
     * Loads the member list afresh; its response is handled in onSuccessResult under
     * "gethomememberdata".
     */
    private fun getHomeMemberData(shouldShowLoading: Boolean) {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(), APICode.URL, "gethomememberdata", false, shouldShowLoading)

    }

    //  override response
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // A successful post or put is followed by a list reload. Only after the reload is stored
        // does the success dialog appear, so the caller reads updated preferences.
        when (apiCode) {
            "posthomememberdata" -> {
                getHomeMemberData(true)

            }
            "puthomememberdata" -> {
                getHomeMemberData(true)

            }
            "gethomememberdata" -> {
                // Overwrites the stored list that onCreate reads in edit mode.
                setSharePreMember(this, "homememberdata", obj.toString())
                showDialogTextAlertReturn(
                    getString(R.string.dialog_warning),
                    getString(R.string.trans_success),
                    false,
                    object : OnDialogCallbackListener {
                        override fun onDialogSubmit() {
                            returnRefresh()
                        }

                        override fun onDialogCancel() {
                            returnRefresh()
                        }
                    })
            }
        }


    }

    /**
     * Failed requests leave the screen open with the form unchanged.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
    }

    private fun returnRefresh() {
        val intent = Intent()
        // When the activity is embedded in a parent activity, the result has to go to the parent.
        if (parent == null) {
            setResult(Activity.RESULT_OK, intent)
        } else {
            parent.setResult(Activity.RESULT_OK, intent)
        }
        this@AddMemberNewActivity.finish()
    }


}
