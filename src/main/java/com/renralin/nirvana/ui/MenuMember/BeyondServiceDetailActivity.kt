/*
 * Shows one entry of the cached service list, picked by the position passed from the list screen.
 * The entry's name goes in the header, and its artwork list goes in the adapter. Tapping any
 * artwork card asks for CALL_PHONE permission, then shows a confirmation dialog before phoning the
 * entry.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.adapter.BeyondDetailAdapter
import com.renralin.nirvana.ui.MenuMember.model.BeyondService
import com.renralin.nirvana.ui.MenuMember.model.ByArtWork
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.android.synthetic.main.activity_beyond_service_detail.*

class BeyondServiceDetailActivity : BaseActivity(), BeyondDetailAdapter.OnCardViewClickListener {

    // Assigned only in setView, so onClickCard relies on setView having run in onCreate.
    private lateinit var model : BeyondService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beyond_service_detail)

        setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.gray
            ),
            window
        )

        // The position comes from a nested bundle under the key "data". If that bundle is missing,
        // setView is skipped, and the header and list stay empty.
        val bundle = intent.extras!!.getBundle("data")
        if (bundle != null) {
            setView(bundle.getInt("position"))
        }
        setClick()
    }

    private fun setView(position: Int) {
        // The position indexes the same cached list the list screen showed, so it must lie within
        // that list's range.
        model = getDataBeyondService()!![position]
        tvHeadTitle.text = model.by_name
        val adapter = BeyondDetailAdapter()
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        (rvList.adapter as BeyondDetailAdapter).setOnCardViewClick(this)
        // The artwork list is cast to ArrayList<ByArtWork>, and a list of another runtime type
        // would throw ClassCastException here.
        adapter.setItem(getDataBeyondService()!![position].by_artwork as ArrayList<ByArtWork>)
    }

    private fun setClick() {
        btnHeadBack.setOnClickListener { onBackPressed() }
    }

    // The callback carries no card data, so every card phones the same number, the phone of the
    // entry shown on this screen.
    override fun onClickCard() {
        checkPermission(model.by_phone,model.by_name)
    }


    private fun checkPermission(txtPhone: String, txtName: String) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CALL_PHONE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // The dialog title is a fixed string here, while the list screen reads its
                        // title from a string resource.
                        showDialogTextAlertReturn("BEYOND Service",getString(R.string.you_want_to_contact)+" $txtName",true,object : OnDialogCallbackListener{
                            override fun onDialogSubmit() {
                                val intent = Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:${txtPhone}")
                                )
                                startActivity(intent)
                            }
                            override fun onDialogCancel() {
                            }
                        })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    // The request continues without showing a rationale, and a denial leaves the
                    // screen unchanged.
                    token.continuePermissionRequest()
                }

            }).check()
    }
}
