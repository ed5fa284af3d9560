/*
 * Lists the household members of the current plan and lets the user delete, edit, call or add
 * members, hiding the add button once a member limit is reached. Loading goes through
 * RetrofitClient with the "gethomememberdata" code. onSuccessResult stores the response under
 * "homememberdata" and then calls isCheckMemLimit, which reads the members through
 * getDataHomeMember and passes them to the adapter. A confirmed delete sends
 * "deletehomememberdata" and reloads the list on success. A RESULT_OK return from the add or edit
 * screen refreshes the list without a new request.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.AddMemberAdapter
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import org.json.JSONObject

class AddMemberActivity : BaseActivity(),
    AddMemberAdapter.OnCardViewClickListener, CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var adapter: AddMemberAdapter

    private var isHomeIndex: Int = 0
    /**
     * The add and edit flows share one request code, so onActivityResult handles both in a single
     * branch.
     */
    private var REQUEST_ADD_MEMBER_NEW: Int = 2100
    /**
     * Member count at which adding stops: with 3 or more members the add button is hidden, and
     * with 2 it is shown.
     */
    private var isMemLimit: Int = 3

    private lateinit var planData: PlanData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)
        setStatusBarColor(ContextCompat.getColor(this,R.color.gray),window)

        setMenuNameFromID(9, findViewById<TextView>(R.id.tvHeadTitle))

        setView()
        setClick()
    }

    private fun setView() {
        // The button stays hidden until isCheckMemLimit has seen the member count.
        setViewVisible(findViewById<Button>(R.id.btnAddMember),false)

        planData = getDataMemberFromPlan(this)

        findViewById<TextView>(R.id.tvHomeNumber).text =
                getString(R.string.house_number) + " " + planData.pl_number

        findViewById<TextView>(R.id.tvPlanName).apply {
            text = planData.pl_name_en
            // A TextView's marquee scrolling runs only while the view is selected.
            isSelected = true
        }

        Glide.with(this).asBitmap()
                .load(planData.pl_img_pv).into(findViewById<ImageView>(R.id.ivPlanBg))

        adapter = AddMemberAdapter(this)
        findViewById<RecyclerView>(R.id.rvAddMember).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAddMember).adapter = adapter
        (findViewById<RecyclerView>(R.id.rvAddMember).adapter as AddMemberAdapter).setOnCardViewClick(this)

        // The first load passes true as the isLoading flag.
        getHomeMemberData(true)
    }

    private fun setClick() {
        findViewById<ImageView>(R.id.btnHeadBack)
            .setOnClickListener {
                onBackPressed()
            }

        findViewById<Button>(R.id.btnAddMember)
                .setOnClickListener {
                    openActivityForResult(AddMemberNewActivity::class.java,REQUEST_ADD_MEMBER_NEW)
                }
    }

    override fun onClickCard(index: Int, txtName: String, mbId:String) {

    }

    override fun onClickDelete(index: Int, txtName: String, mbId:String) {
        // The delete request runs only after the user confirms, and cancelling does nothing.
        showDialogTextAlertReturn(
                getString(R.string.dialog_warning),
                getString(R.string.want_delete)+" "+txtName+" "+getString(R.string.delete_account),
                getString(R.string.yes),
                getString(R.string.cancel),
                isCancel = true,
                object : OnDialogCallbackListener {
                    override fun onDialogSubmit() {
                        delHomeMemberData(mbId)
                    }

                    override fun onDialogCancel() {

                    }
                })
    }

    override fun onClickTel(txtPhone: String, txtName: String) {
        checkPermission(txtPhone, txtName)
    }

    override fun onClickEdit(index: Int, txtName: String, mbId:String) {
        // Editing reuses the add screen with an isEdit flag and the list position. Neither mbId
        // nor the name is passed on.
        val bundle = Bundle()
        bundle.putBoolean("isEdit",true)
        bundle.putInt("isIndex",index)
        openActivityWithBundleForResult(AddMemberNewActivity::class.java,bundle,REQUEST_ADD_MEMBER_NEW)
    }

    private fun getHomeMemberData(isLoading:Boolean) {
        // Each request builds a new client, and the field keeps the most recent one.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
                this,
                this@AddMemberActivity,
                JSONObject(),
                APICode.URL,
                "gethomememberdata",
                false,
                isLoading
        )
    }

    private fun delHomeMemberData(mbId:String) {
        val jsonBody = JSONObject().apply {
            put("memberId", mbId)
        }

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
                this,
                this@AddMemberActivity,
                jsonBody,
                APICode.URL,
                "deletehomememberdata",
                false,
                true
        )
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The apiCode strings must match the names passed to setNetworkCall, otherwise the
        // response is ignored.
        when(apiCode) {
            "gethomememberdata" -> {
                // Only the member list is stored under "homememberdata".
                setSharePreMember(this,"homememberdata",obj.toString())
                isCheckMemLimit()
            }

            "deletehomememberdata" -> {
                // Reloading after a delete refreshes both the adapter and the add button's
                // visibility for the shorter list.
                getHomeMemberData(true)
            }
        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK leaves the list as it is. Leaving the add screen with
        // back is one example.
        if(resultCode != RESULT_OK) return
        when(requestCode) {
            REQUEST_ADD_MEMBER_NEW -> {
                // The members are re-read through getDataHomeMember, with no new call to the
                // server.
                isCheckMemLimit()
            }
        }
    }

    private fun isCheckMemLimit() {
        // Expects a non-null, non-empty list: a null makes the !! throw, and an empty list makes
        // the read of index 0 throw.
        val memberList = getDataHomeMember()!!
        // The first member's profile image is stored under "MemProfilePic".
        setSharePreMember(this,"MemProfilePic",memberList[0].mb_profile_img)

        adapter.setItem(memberList)
        // The comparison is >=, so exactly reaching the limit already hides the button.
        if(memberList.size >= isMemLimit) {
            setViewVisible(findViewById<Button>(R.id.btnAddMember),false)
        } else {
            setViewVisible(findViewById<Button>(R.id.btnAddMember),true)
        }
    }

    override fun onPause() {
        super.onPause()
        // The adapter refreshes from getDataHomeMember 600 ms after pausing, on the looper of the
        // thread that calls onPause, which is the main thread.
        Handler().postDelayed({
            adapter.setItem(getDataHomeMember()!!)
        },600)
    }

    private fun checkPermission(txtPhone:String, txtName: String) {
        // The call confirmation appears only when CALL_PHONE is granted. If it is denied, nothing
        // is shown.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (report.areAllPermissionsGranted()) {
                            showDialogTextAlertReturn(
                                    getString(R.string.dialog_warning),
                                    getString(R.string.want_to_call_prefix) + " " + txtName,
                                    getString(R.string.yes),
                                    getString(R.string.cancel),
                                    isCancel = true,
                                    object : OnDialogCallbackListener {
                                        override fun onDialogSubmit() {
                                            // ACTION_CALL with a tel: URI places the call directly
                                            // instead of opening the dialer, which is why the
                                            // CALL_PHONE permission is checked first.
                                            val call = Uri.parse("tel:$txtPhone")
                                            val intent = Intent(Intent.ACTION_CALL, call)
                                            startActivity(intent)
                                        }

                                        override fun onDialogCancel() {

                                        }
                                    })
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                            permissions: List<PermissionRequest>,
                            token: PermissionToken
                    ) {
                        // The request continues without a rationale screen, so the system
                        // permission prompt is shown.
                        token.continuePermissionRequest()
                    }
                })
                .check()
    }
}
