/*
 * Shows a member's payment plan and lets them upload a payment slip for one period. onCreate hides
 * the main block and calls getDataPaymentApi. When "getdatapayment" succeeds, onSuccessResult
 * stores the raw JSON with setSharePreMember and then calls setView, which fills the views and
 * builds either a finished or a pending adapter. A card click records the period index and opens a
 * camera-or-gallery chooser. A granted permission opens EasyImage, and the picked file is resized
 * and sent by sentUploadSlipApi. A successful upload reloads the payment data.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.PaymentAdapter
import com.renralin.nirvana.ui.MenuMember.adapter.PaymentFinishAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMPaymentData
import com.renralin.nirvana.ui.MenuMember.model.PaymentData
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.FileUtils
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnResizeImageListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.io.File

import kotlinx.android.synthetic.main.activity_payment.*
import kotlinx.android.synthetic.main.view_dialog_pay_qrcode.view.*

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

class PaymentActivity : BaseActivity(), PaymentAdapter.OnCardViewClickListener,
        PaymentFinishAdapter.OnCardViewClickListener, CommonResponseListener {

    /**
     * Holds the Activity so the anonymous Dexter listeners can pass it to EasyImage, since `this`
     * inside those object expressions is the listener.
     */
    private var activity: Activity = this
    /**
     * Assigned only in setView, so the payment button and slip upload need one successful
     * "getdatapayment" response before they can read it.
     */
    private lateinit var payData: PaymentData
    private lateinit var planData: PlanData
    private lateinit var retrofitClient: RetrofitClient
    /**
     * Stays null until setView runs, so a picker can only be opened after the payment data has
     * loaded.
     */
    private var easyImage: EasyImage? = null
    private var isStatusFinish: Boolean = false
    /**
     * Index into payData.pm_period_list of the last clicked card. sentUploadSlipApi reads it later
     * to choose the period_id.
     */
    private var isIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        setStatusBarColor(ContextCompat.getColor(this, R.color.gray), window)

        setMenuNameFromID(1, tvHeadTitle)
        // Kept hidden until a successful response reaches setView, which makes it visible again.
        setViewVisible(blockMain, false)

        getDataPaymentApi()
        setClick()

    }

    /**
     * Runs after every successful "getdatapayment", including the reload after an upload, so it
     * rebuilds the adapter and EasyImage each time.
     */
    private fun setView() {

        setViewVisible(blockMain, true)

        // Both values are read fresh on each call, after onSuccessResult has saved the latest
        // response.
        planData = getDataMemberFromPlan(this)
        payData = getDataPayment()

        tvPayPlanName.text = planData.pl_name_en
        tvPayHomeNumber.text = planData.pl_number

        tvPayNumber.text = payData.pm_number
        tvPaySalePrice.text = payData.pm_price_sales
        tvPayReservePrice.text = payData.pm_price_reserve
        tvPayDown.text = payData.pm_price_down
        tvPayDownAll.text = payData.pm_price_down_all
        tvPayPriceContract.text = payData.pm_price_contract

        tvPayTransferDate.text = payData.pm_transfer_date
        tvPayTransferPrice.text = payData.pm_transfer_price

        tvPayStatusName.text = getString(R.string.home_finish)
        tvPeriod.text = payData.pm_period

        // The paid-in date row appears only when the server sent a non-empty date.
        if (payData.pm_qr_code_date_pay.isNotEmpty()) {
            tvPayInDate.text = payData.pm_qr_code_date_pay
            setViewVisible(tvPayInDate, true)
        } else {
            setViewVisible(tvPayInDate, false)
        }

        // The QR block, and with it the payment button, appears only when a QR image value is
        // present.
        if (payData.pm_qr_code_img.isNotEmpty()) {
            setViewVisible(blockPayQrCode, true)
        } else {
            setViewVisible(blockPayQrCode, false)
        }

        // The status decides the layout: finished plans get the finished tab and
        // PaymentFinishAdapter, and all others get the waiting tab and PaymentAdapter.
        if (payData.pm_status.isStatusPlanFinish()) {
            isStatusFinish = true

            setViewVisible(blockPayDownAll, false)
            setViewVisible(blockPaysStatus, false)
            setViewVisible(blockPercentDeflect, true)
            setViewVisible(tabStatusSuccess, true)

            val adp = PaymentFinishAdapter()
            rvPayment.layoutManager = LinearLayoutManager(this)
            // Both adapters report card clicks to onClickCard on this activity.
            rvPayment.adapter = adp
            (rvPayment.adapter as PaymentFinishAdapter)
                    .setOnCardViewClick(this)
            adp.setItem(this, payData.pm_period_list)

            setIconTypeHomeMember(this, ivPaysIconPlan)

        } else {

            // A pending plan hides the down payment and transfer blocks and shows separate paid,
            // balance, period and overdue amounts instead.
            setViewVisible(blockPayDownAll, false)
            setViewVisible(blockPayDown, false)
            setViewVisible(blockPayTransferPrice, false)

            setViewVisible(blockPaysStatus, true)
            setViewVisible(tabStatusWaiting, true)
            tvPayStatusName.text = getString(R.string.home_waiting)

            val adp = PaymentAdapter()
            rvPayment.layoutManager = LinearLayoutManager(this)
            rvPayment.adapter = adp
            (rvPayment.adapter as PaymentAdapter)
                    .setOnCardViewClick(this)
            adp.setItem(this, payData.pm_period_list)

            tvPayDownPrice.text = payData.pm_price_down
            tvPayPaidPrice.text = payData.pm_price_paid

            // Each optional amount row is hidden when its value fails isValueNotNullOrEmpty.
            if (payData.pm_price_balance.isValueNotNullOrEmpty()) {
                tvPayBalancePrice.text = payData.pm_price_balance
            } else {
                setViewVisible(tvPayBalancePrice, false)
            }

            if (payData.pm_price_period.isValueNotNullOrEmpty()) {
                tvPayPeriodPrice.text = payData.pm_price_period
            } else {
                setViewVisible(tvPayPeriodPrice, false)
            }

            if (payData.pm_price_overdue.isValueNotNullOrEmpty()) {
                tvPayOverduePrice.text = payData.pm_price_overdue
            } else {
                setViewVisible(tvPayOverduePrice, false)
            }

        }

        setEasyImage()

    }

    private fun setClick() {

        btnHeadBack.setOnClickListener {
            onBackPressed()
        }

        // Opens a dialog that shows the QR image, house, price and update date from payData. It
        // needs payData to be loaded first.
        btnPayment.setOnClickListener {

            val dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_pay_qrcode, null)
            val mBuilder = AlertDialog.Builder(this, R.style.DialogTheme)
                    .setView(dialogView)
                    .show()

            dialogView.tvQrHouseName.text = payData.pm_qr_code_home
            dialogView.tvQrHousePay.text = payData.pm_qr_code_price
            dialogView.tvQrHouseDate.text = payData.pm_qr_code_date_update
            setPicGlide(this, payData.pm_qr_code_img, dialogView.ivQrCode)

            // The back button closes the shown dialog through the reference returned by show().
            dialogView.btnQrBack.setOnClickListener {
                mBuilder.dismiss()
            }

        }

    }

    private fun setEasyImage() {
        // Configures a single-file chooser for camera or gallery that does not copy images to the
        // public gallery.
        easyImage = EasyImage.Builder(this)
                .setChooserTitle("Pick media")
                .setCopyImagesToPublicGalleryFolder(false)
                // Sets the type of source that the chooser will show
                .setChooserType(ChooserType.CAMERA_AND_GALLERY)
                .setFolderName("NirvanaPicture")
                .allowMultiple(false)
                .build()
    }

    /**
     * Offers two choices: position 0 goes through the camera permission and position 1 through the
     * storage permission. Any other index does nothing.
     */
    private fun showDialogSelectPic() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.please_select))
        builder.setItems(arrayOf<String>(getString(R.string.choose_camera),
                getString(R.string.chose_album))) { dialog, which ->
            when (which) {
                0 -> checkPermissionCamera()
                1 -> checkPermissionWriteStorage()
                else -> {
                }
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun checkPermissionCamera() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // If the permission is denied, nothing happens and no message is shown.
                        if (report.areAllPermissionsGranted()) {
                            easyImage!!.openCameraForImage(activity)
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>,
                            token: PermissionToken
                    ) {
                        // Continues straight to the system permission prompt without showing a
                        // custom rationale first.
                        token.continuePermissionRequest()
                    }
                }).check()
    }

    private fun checkPermissionWriteStorage() {
        // The gallery is gated on WRITE_EXTERNAL_STORAGE instead of a read permission.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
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
        // Every activity result is passed to EasyImage, which picks out its own requests. Before
        // the payment has loaded there is no EasyImage yet, and the result is dropped.
        easyImage?.handleActivityResult(requestCode, resultCode, data, this,
                object : DefaultCallback() {
                    // Logs each returned file and then hands the whole array on for upload.
                    override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {

                        for (c in imageFiles.indices) {
                            Log.d("EasyImage", "Image file returned: ${imageFiles[c]}")
                        }
                        onPhotosReturned(imageFiles)

                    }

                    override fun onImagePickerError(error: Throwable, source: MediaSource) {
                        error.printStackTrace()
                    }

                    // A cancelled pick does nothing, and no upload is made.
                    override fun onCanceled(source: MediaSource) {
                    }
                })
    }

    /**
     * Uses only the first file, which matches allowMultiple(false) on the builder.
     */
    private fun onPhotosReturned(returnedPhotos: Array<MediaFile>) {

        // Passes 1080 as the resize setting. On success, the path of the resized file is uploaded.
        // Resize errors are ignored.
        FileUtils.resizeImage(this, returnedPhotos[0].file, 1080, object : OnResizeImageListener {
            override fun onSuccessResult(file: File, value: String) {
                sentUploadSlipApi(file.path)
            }

            override fun onErrorResult(msg: String) {}
        })

    }

    /**
     * Called by either adapter. It stores the index before showing the chooser, so the upload goes
     * to the period the user tapped.
     */
    override fun onClickCard(index: Int) {
        isIndex = index
        showDialogSelectPic()
    }

    //--------------------- API ---------------

    private fun getDataPaymentApi() {

        // Hides the content while loading, including the reload after an upload, until setView
        // shows it again.
        setViewVisible(blockMain, false)

        // Uses a new client for each call. The action string, here "getdatapayment", comes back as
        // apiCode and selects the branch in onSuccessResult.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, JSONObject(),
                APICode.URL, "getdatapayment", false, true)
    }

    private fun sentUploadSlipApi(slip: String) {

        val json = JSONObject()
        json.put("payment_id", payData.pm_id)
        // The period comes from isIndex. That index must still be valid in the current
        // pm_period_list, or the lookup throws.
        json.put("period_id", payData.pm_period_list[isIndex].period_id)
        // Sends the local file path of the resized image under "imgslip".
        json.put("imgslip", slip)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this, this, json,
                APICode.URL, "uploadslip", false, true)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {

        try {

            // Parses the response only to read its status and message. The full JSON is kept as a
            // string for the "getdatapayment" case.
            val data = Gson().fromJson(obj, CMPaymentData::class.java)

            // Status is upper-cased before the comparison, so the server's casing of the success
            // value does not matter.
            when (data.status.setTextUpperCase()) {

                Configs.SUCCESS -> {
                    when (apiCode) {

                        "uploadslip" -> {
                            // A successful upload triggers a full reload, so the period list
                            // reflects the new slip.
                            getDataPaymentApi()
                        }

                        "getdatapayment" -> {

                            // The response is stored before setView runs, so the stored data
                            // matches what is shown.
                            setSharePreMember(this@PaymentActivity, "getdatapayment", obj.toString())
                            setView()
                        }

                    }
                }

                else -> {
                    // Any non-success status shows the server's message, and the main block stays
                    // as it was.
                    showDialogTextAlert(getString(R.string.dialog_warning), data.message)
                }

            }

        } catch (e: Exception) {
            // Any exception in parsing or in setView, such as a missing field, ends up here with a
            // no-data warning.
            showDialogTextAlertFinish(getString(R.string.dialog_warning),
                    getString(R.string.dialog_no_data), false)
        }

    }

    /**
     * Network errors produce no feedback. During a load the main block stays hidden.
     */
    override fun onErrorResult(msg: String, apiCode: String) {}
}
