package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.HomeCareAddAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMGetTopicHomeCare
import com.renralin.nirvana.ui.MenuMember.model.HcIssue
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.FileUtils
import com.renralin.nirvana.utils.attachFile.AttachFileAdapter
import com.renralin.nirvana.utils.attachFile.ShowPicFullScreenActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.renralin.nirvana.utils.interface_core.OnResizeImageListener
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File

import kotlinx.android.synthetic.main.activity_home_care_add.*

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/**
 * Same key as the "url" extra put on the intent for ShowPicFullScreenActivity.
 */
const val IMAGE_URL_KEY = "url"
const val GALLERY_REQUEST_CODE = 7502
const val CAMERA_REQUEST_CODE = 7500
/**
 * Same value as the literal 2800 used to start the full-screen viewer and matched in
 * onActivityResult.
 */
const val REQUEST_PIC_FULLSCREEN = 2800

class HomeCareAddActivity : BaseActivity(),
    AttachFileAdapter.OnAttachFileListener, HomeCareAddAdapter.OnCheckViewListener,
    CommonResponseListener {

    /**
     * Built only in add mode by setEasyImage. onActivityResult touches it only when isPageAdd is
     * true.
     */
    private var easyImage: EasyImage? = null
    /**
     * Index of the adapter row whose attach button was tapped. onPhotosReturned reads it so the
     * resized picture goes to that row.
     */
    private var positionMain: Int? = null
    /**
     * Remove button of the last image opened full screen. It is animated when the viewer returns
     * with code 2800.
     */
    private lateinit var btnRemovePic: ImageView
    private var isPageAdd = false
    private var isHomeCare = false
    /**
     * These strings come from getString(...).toString(), so a missing key becomes the text "null"
     * rather than a null value.
     */
    private var isType = ""
    private var isTypeName = ""
    private var isStatusName = ""
    private var isServiceTypeName = ""
    /**
     * Assigned only in view mode, from the "data_list" extra.
     */
    private lateinit var listHcIssue: List<HcIssue>
    /**
     * Shared by both modes. Its listMain is what the create request sends.
     */
    private var adapter = HomeCareAddAdapter()
    /**
     * Reference to this screen, used inside the Dexter listener objects where this points to the
     * listener.
     */
    private var activity: Activity = this
    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_care_add)
        val statusBarColor = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(statusBarColor, window)
        setView()
        setClick()
    }

    private fun setView() {
        // Extras must be present. If the "data" bundle is missing, the let block is skipped and no
        // mode is set up.
        val dataBundle = intent.extras!!.getBundle("data")
        dataBundle?.let {
            isPageAdd = it.getBoolean("isPageAdd")
            isHomeCare = it.getBoolean("isHomeCare")
            isType = it.getString("isType").toString()
            isTypeName = it.getString("isTypeName").toString()
            isServiceTypeName = it.getString("isServiceTypeName").toString()
            tvTitleType.text = getString(R.string.title_type_homecare) + isCheckTextEmptyAddDash(isTypeName)

            if (isPageAdd) {

                // Clear images left over from a previous session
                try {
                    // Removes picker files left in cacheDir. Any failure while deleting is
                    // ignored, so opening the form still goes on.
                    deleteRecursive(File(cacheDir.toString(), "EasyImage"))
                    deleteRecursive(File(cacheDir.toString(), "EasyImageCache"))
                } catch (e: Exception) {
                }


                // In add mode btnAddList starts hidden and btnSentIssue is shown. btnAddList is
                // also handed to the adapter in setItem.
                setViewVisible(btnAddList, false)
                setViewVisible(btnSentIssue, true)
                setEasyImage()
                if (isHomeCare) {

                    // Both topic requests send the same body, {"type": isType}, and differ only in
                    // the endpoint name, which onSuccessResult matches.
                    getTopicHomeCareAPI(true)
                    setMenuNameFromID(5, tvHeadTitle)
                } else {
                    getTopicComplaintAPI(true)
                    setMenuNameFromID(6, tvHeadTitle)
                }


            } else {
                isStatusName = it.getString("isStatusName").toString()
                // Expects the caller to put a serializable list of HcIssue under "data_list". It
                // is then handed to the adapter as an ArrayList.
                listHcIssue =
                    intent.getSerializableExtra("data_list") as List<HcIssue>


                if (isHomeCare) {
                    setMenuNameFromID(5, tvHeadTitle)
                } else {
                    setMenuNameFromID(6, tvHeadTitle)
                }


                tvTitleStatus.text = isStatusName

                // With both buttons hidden, a view-mode screen can neither add rows nor send.
                setViewVisible(btnAddList, false)
                setViewVisible(btnSentIssue, false)
                rvHomeCareAdd.layoutManager = LinearLayoutManager(this)
                rvHomeCareAdd.adapter = adapter
                adapter.setCheckViewFileListener(this)
                adapter.setOnAttachFileListener(this)

                // View mode passes true, the service type name and an empty topic list. The
                // add-mode calls in onSuccessResult pass false, "" and the fetched topics.
                adapter.setItem(
                    this,
                    true,
                    isServiceTypeName,
                    listHcIssue as ArrayList<HcIssue>,
                    arrayListOf(),
                    btnAddList
                )


            }


        }

    }

    private fun setClick() {
        btnHeadBack.setOnClickListener {
            onBackPressed()
        }
        btnSentIssue.setOnClickListener {

            adapter.checkData()
        }

        btnAddList.setOnClickListener {

            // The first row's category, main type and service type are copied into a new,
            // otherwise blank HcIssue, so every added row shares them. listMain[0] throws if
            // listMain is empty.
            val main_detail = adapter.listMain[0]


            isLogE("getListMain", main_detail.toString())

            adapter.addItem(
                btnAddList,
                HcIssue(
                    main_detail.is_category_id,
                    "",
                    "",
                    "",
                    main_detail.is_type_main_id,
                    main_detail.is_type_main_name,
                    "",
                    "",
                    "",
                    main_detail.service_type_id,
                    main_detail.service_type_name,
                    false,
                    arrayListOf(),
                    arrayListOf()
                )

            )
            // Scrolls to the last position, itemCount - 1, which is the row just added.
            rvHomeCareAdd.smoothScrollToPosition((rvHomeCareAdd.adapter as HomeCareAddAdapter).itemCount - 1)


        }
    }

    override fun onBackPressed() {
        // In add mode, leaving needs confirmation because the entered rows would be lost. Cancel
        // keeps the screen open. View mode closes at once.
        if (isPageAdd) {
            showDialogTextAlertReturn(
                getString(R.string.dialog_warning),
                getString(R.string.is_confirm_exit_transaction),
                true,
                object : OnDialogCallbackListener {
                    override fun onDialogSubmit() {
                        finish()
                    }

                    override fun onDialogCancel() {

                    }


                })
        } else {
            finish()
        }
    }


    private fun setEasyImage() {
        // The chooser offers camera and gallery, allows only a single pick, and keeps photos out
        // of the public gallery, in the "NirvanaPicture" folder.
        easyImage = EasyImage.Builder(this)
            .setChooserTitle("Pick media")
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .setFolderName("NirvanaPicture")
            .allowMultiple(false)
            .build()
    }


    private fun getTopicHomeCareAPI(isLoading: Boolean) {
        val body = JSONObject()
        body.put("type", isType)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this, this, body, APICode.URL,
            "gettopichomecareservice", false, isLoading
        )
    }

    private fun getTopicComplaintAPI(isLoading: Boolean) {
        val body = JSONObject()
        body.put("type", isType)
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this, this, body, APICode.URL,
            "gettopiccomplaintservice", false, isLoading
        )
    }

    /**
     * Used for both home-care requests and complaints. It sends the type together with every row
     * in adapter.listMain through setNetworkCallCreateComplaint.
     */
    private fun setCreateComplaintAPI(isLoading: Boolean) {
        val body = JSONObject()
        body.put("type", isType)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCallCreateComplaint(
            this,
            this,
            body,
            APICode.URL,
            "createcomplaint",
            adapter.listMain,
            false,
            isLoading
        )


    }


    override fun onSuccessResult(
        obj: JsonElement,
        apiCode: String
    ) {
        // apiCode is the endpoint name given when the request was made, and it picks the branch.
        // The two topic branches are identical apart from the name.
        when (apiCode) {
            "gettopichomecareservice" -> {

                val care = Gson().fromJson(obj, CMGetTopicHomeCare::class.java)

                rvHomeCareAdd.layoutManager = LinearLayoutManager(this)
                rvHomeCareAdd.adapter = adapter
                adapter.setCheckViewFileListener(this)
                adapter.setOnAttachFileListener(this)


                // Seeds the form with one empty HcIssue: eleven empty strings, false, and two
                // empty lists. That gives the user one row to fill in next to the fetched topics.
                adapter.setItem(
                    this,
                    false,
                    "",
                    arrayListOf(
                        HcIssue(
                            "", "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            false,
                            arrayListOf(),
                            arrayListOf()

                        )
                    ),
                    care.data,
                    btnAddList
                )
            }
            "gettopiccomplaintservice" -> {


                val care = Gson().fromJson(obj, CMGetTopicHomeCare::class.java)

                rvHomeCareAdd.layoutManager = LinearLayoutManager(this)
                rvHomeCareAdd.adapter = adapter
                adapter.setCheckViewFileListener(this)
                adapter.setOnAttachFileListener(this)


                adapter.setItem(
                    this,
                    false,
                    "",
                    arrayListOf(
                        HcIssue(
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            false,
                            arrayListOf(),
                            arrayListOf()

                        )
                    ),
                    care.data,
                    btnAddList
                )
            }
            "createcomplaint" -> {
                // Both dialog buttons call returnRefresh, so any way of closing the success dialog
                // returns RESULT_OK to the caller.
                showDialogTextAlertReturn(
                    getString(R.string.dialog_sent_success),
                    getString(R.string.sent_issue_success),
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

    override fun onCheckViewClick(
        isTrue: Boolean

    ) {


        // true means the adapter's data passed its check, so the user confirms sending. The
        // message is the "confirm_sent" text plus the home-care or report menu name. false shows a
        // warning asking the user to pick a topic and enter details.
        if (isTrue) {
            val name = if (isHomeCare) {
                getMenuNameFromID(Configs.MenuHomeCare)
            } else {
                getMenuNameFromID(Configs.MenuReport)
            }
            showDialogTextAlertReturn(
                getString(R.string.dialog_warning),
                getString(R.string.confirm_sent) + name,
                true,
                object : OnDialogCallbackListener {
                    override fun onDialogSubmit() {
                        // The loading indicator is requested for the create call.
                        setCreateComplaintAPI(true)
                    }

                    override fun onDialogCancel() {

                    }


                })

        } else {
            showDialogTextAlert(
                getString(R.string.dialog_warning),
                getString(R.string.is_select_list_and_input_detail),
                false
            )
        }

    }

    override fun onErrorResult(
        msg: String,
        apiCode: String
    ) {
    }

    override fun onReCreateClick() {
        // Recreating runs onCreate again with the same intent, so setView reads the same bundle
        // and, in add mode, fetches the topics again.
        recreate()
    }

    override fun onAttachClick(index: Int) {


        // The row index is stored before the chooser opens, because the picked image only arrives
        // later in onActivityResult.
        positionMain = index
        showDialogSelectPic()
    }

    override fun onRemoveClick(position: Int, positionMain: Int) {

    }

    override fun onImageClick(url: String?, ivImage: ImageView, btnRemove: ImageButton) {
        btnRemovePic = btnRemove
        // The thumbnail's transitionName links it to the full-screen viewer for a shared-element
        // animation.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this, ivImage,
            ivImage.transitionName

        ).toBundle()
        startActivityForResult(
            Intent(this, ShowPicFullScreenActivity::class.java)
                .putExtra("url", url)
            , 2800
            , options
        )
    }

    private fun showDialogSelectPic() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.please_select))
        builder.setItems(
            arrayOf(
                getString(R.string.choose_camera),
                getString(R.string.chose_album)
            )
        ) { di, i ->
            when (i) {
                // Item 0 is the camera and item 1 is the album. Each one checks its permission
                // before opening the picker.
                0 -> {
                    checkPermissionCamera()
                }
                1 -> {
                    checkPermissionWriteStorage()
                }

            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun checkPermissionCamera() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The camera opens only if CAMERA is granted. A denial does nothing.
                    if (report.areAllPermissionsGranted()) {
                        easyImage!!.openCameraForImage(activity)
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

    private fun checkPermissionWriteStorage() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The gallery is opened only after WRITE_EXTERNAL_STORAGE is granted.
                    if (report.areAllPermissionsGranted()) {
                        easyImage!!.openGallery(activity)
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

        // In add mode, every returned result is handed to EasyImage. Separately, code 2800 plays
        // the zoom-in on the remembered remove button.
        if (isPageAdd) {
            easyImage!!.handleActivityResult(requestCode, resultCode, data, this,
                object : DefaultCallback() {
                    override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                        for (file in imageFiles) {
                            // Every returned file is logged, but onPhotosReturned uses only the
                            // first one.
                            isLogE("EasyImage", "Image file returned: $file")

                        }
                        onPhotosReturned(imageFiles)
                    }

                    override fun onImagePickerError(error: Throwable, source: MediaSource) {
                        error.printStackTrace()

                    }

                    override fun onCanceled(source: MediaSource) {

                    }
                }
            )

        }

        if (requestCode == 2800) {
            val animator = YoYo.with(Techniques.ZoomIn).duration(100)
            // btnRemovePic is set in onImageClick, the only place here that starts an activity
            // with 2800.
            animator.playOn(btnRemovePic)

        }
    }


    private fun onPhotosReturned(returnedPhotos: Array<MediaFile>) {
        // Only the first picked file is resized, with 1080 as the size argument. On success, the
        // resized file's path is added to the row stored in positionMain. A resize error adds
        // nothing.
        FileUtils.resizeImage(
            this,
            returnedPhotos[0].file,
            1080,
            object : OnResizeImageListener {


                override fun onSuccessResult(
                    file: File,
                    value: String
                ) {

                    adapter.addPicList(file.path, positionMain!!)


                }

                override fun onErrorResult(
                    msg: String
                ) {

                }


            }
        )

    }

    private fun returnRefresh() {
        val returnIntent = Intent()
        // When this screen sits inside a parent activity, the result is set on the parent.
        // Otherwise it is set here. Then the screen finishes so the caller can reload.
        if (parent == null) {
            setResult(Activity.RESULT_OK, returnIntent)
        } else {
            parent.setResult(Activity.RESULT_OK, returnIntent)
        }
        finish()

    }
}
