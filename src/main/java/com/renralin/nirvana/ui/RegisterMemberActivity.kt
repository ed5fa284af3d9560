/*
 * A member registration screen that checks a sign-up form field by field and lets the user attach
 * one or more residences before sending everything to the server. Residences are picked in steps:
 * choosing a project type fills a project spinner, and choosing a project requests that project's
 * residences. The user then types a home number, which is matched against those residences, and
 * each match becomes a removable chip. Every request goes through RetrofitClient with this
 * activity as the listener, and onSuccessResult branches on the api code string to store
 * projectType or projectMember or to show the registration result. The chosen residence ids in
 * listChipID become the residence_id array of the final request.
 */
package com.renralin.nirvana.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.CMRegister
import com.renralin.nirvana.ui.MenuMember.model.CMProjectType
import com.renralin.nirvana.ui.MenuMember.model.CMResidenceMember
import com.renralin.nirvana.ui.MenuMember.model.ProjectMember
import com.renralin.nirvana.ui.MenuMember.model.ProjectType
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own CommonResponseListener, so every network call made here reports back to
 * onSuccessResult or onErrorResult with the api code it was sent with.
 */
class RegisterMemberActivity : BaseActivity(), CommonResponseListener {
    private lateinit var retrofitClient: RetrofitClient
    private lateinit var projectType: List<ProjectType>
    /**
     * Prefix ids for spinner positions 1 to 3, because position 0 is the please-select entry;
     * position 2 gives listPfId[1] = 2.
     */
    private val listPfId = listOf(1, 2, 3)
    private lateinit var listPfName: List<String>
    /**
     * Empty means no prefix has been chosen; the register button checks this before asking for
     * confirmation.
     */
    var pfId = ""
    private var pfName = ""
    /**
     * Residence ids of the added chips, in the order they were added; this list becomes
     * residence_id in the registration request.
     */
    var listChipID = ArrayList<String>()
    /**
     * View ids of the added chips, appended together with listChipID so that the two lists share
     * an index; chip removal looks up the index here and removes that position from both lists.
     */
    var listGroupChip = ArrayList<Int>()

    /**
     * The project type spinner is not built here: getProjectType is sent last and
     * setSpinnerProjectHome runs only after its response arrives, so projectType is empty until
     * then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_member)
        setStatusBarTransparent()
        setViewVisible(findViewById(R.id.tvByCompany), false)

        setClick()

        setSpinnerPrefixName()

        getProjectType()
    }

    private fun setClick() {
        // The checks are nested, so each one runs only after the one before it has passed, and the
        // first failing check ends the click. For example, mismatched passwords stop the chain
        // before the name, ID card, email or phone fields are checked.
        findViewById<Button>(R.id.btnRegister).setOnClickListener(View.OnClickListener {
            if (isCheckEdtAlertError(findViewById(R.id.edtUserName))) {
                if (isCheckEdtAlertError(findViewById(R.id.edtPassword))) {
                    if (isCheckEdtAlertError(findViewById(R.id.edtConfirmPass))) {
                        if (isPasswordMatch(
                                findViewById(R.id.edtPassword),
                                findViewById(R.id.edtConfirmPass)
                            )
                        ) {
                            if (isPasswordVerify(findViewById(R.id.edtPassword))) {
                                if (isCheckEdtAlertError(findViewById(R.id.edtFirstName))) {
                                    if (isCheckEdtAlertError(findViewById(R.id.edtLastName))) {
                                        if (isCheckIDCardNumber(findViewById(R.id.edtIDCardNumber))) {
                                            if (isCheckEdtAlertError(findViewById(R.id.edtEmail))) {
                                                if (isCheckEdtPhoneNumber(findViewById(R.id.edtPhone))) {
                                                    // The prefix and residence choices are checked only
                                                    // after all the text fields have passed.
                                                    if (pfId.isNotEmpty()) {
                                                        if (listChipID.size != 0) {
                                                            // The request is sent only when the user confirms
                                                            // the dialog; cancel leaves the form as it is.
                                                            showDialogTextAlertReturn(
                                                                "${getString(R.string.dialog_warning)}",
                                                                "${getString(R.string.you_comfirm_register_yes_or_no)}",
                                                                true,
                                                                object : OnDialogCallbackListener {
                                                                    override fun onDialogSubmit() {
                                                                        reqMemberRegister()
                                                                    }

                                                                    override fun onDialogCancel() {

                                                                    }
                                                                })
                                                        } else {
                                                            // At least one residence chip is needed before the
                                                            // user can register.
                                                            showDialogTextAlert(
                                                                "${getString(R.string.dialog_warning)}",
                                                                "${getString(R.string.please_select_project_and_number_home)}",
                                                                false
                                                            )
                                                        }
                                                    } else {
                                                        setViewVisible(
                                                            findViewById(R.id.tvAlertPf),
                                                            true
                                                        )
                                                        showDialogTextAlert(
                                                            "${getString(R.string.dialog_warning)}",
                                                            "${getString(R.string.please_input_prefix_name)}",
                                                            false
                                                        )
                                                        // A Spinner is normally not focusable in touch mode,
                                                        // so this flag is set first to make the following
                                                        // requestFocus move to it.
                                                        findViewById<Spinner>(R.id.spinPrefixName).isFocusableInTouchMode = true
                                                        findViewById<Spinner>(R.id.spinPrefixName).requestFocus()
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
        })

        // The typed home number is matched against the residences returned by the latest
        // residencemember response.
        findViewById<TextView>(R.id.btnHomeNumber).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isCheckEdtAlertError(findViewById(R.id.edtHomeNumber))) {
                    val homeNo = findViewById<EditText>(R.id.edtHomeNumber).text.toString().trim()
                    // Only the residences of the first ProjectMember are searched. projectMember
                    // is lateinit and is set by the "residencemember" response, which shows the
                    // home-number block. No project or no residences give the no-match alert.
                    val data = projectMember.firstOrNull()?.residences.orEmpty()
                    // isMatch records whether any residence number equalled the input, so that the
                    // no-match alert is shown at most once, after the last item.
                    var isMatch = false
                    if (data.isEmpty()) {
                        showDialogTextAlert(
                            "${getString(R.string.dialog_warning)}",
                            "${getString(R.string.no_match_house_number)}"
                        )
                    }
                    for (i in data.indices) {
                        val item = data[i]
                        // The comparison is an exact string match on the trimmed input, so "12"
                        // does not match "012".
                        if (homeNo == item.residence_number) {
                            isLogE("homeNo", "match")
                            // A residence that is already in listChipID is not added again; the
                            // user gets the already-added alert.
                            if (!listChipID.contains(item.residence_id)) {
                                hideKeyboard()
                                listChipID.add(item.residence_id)
                                addChipToGroup(
                                    item.residence_name,
                                    findViewById<ChipGroup>(R.id.chipGroup2)
                                )
                                // After a chip is added, the project selection is reset: the
                                // project block is hidden, the home number is cleared and hidden,
                                // and the project type spinner goes back to the placeholder.
                                setViewVisible(findViewById(R.id.blockProjectHomeName), false)

                                findViewById<EditText>(R.id.edtHomeNumber).setText("")
                                setViewVisible(findViewById(R.id.blockHomeNumber), false)
                                findViewById<Spinner>(R.id.spinProjectHome).setSelection(0)

                                // The scroll is posted so that it runs after the layout has
                                // changed; scrolling right away would use the old content height.
                                findViewById<NestedScrollView>(R.id.scrollContent).post(object :
                                    Runnable {
                                    override fun run() {
                                        findViewById<NestedScrollView>(R.id.scrollContent).fullScroll(
                                            ScrollView.FOCUS_DOWN
                                        )
                                    }
                                })
                            } else {
                                showDialogTextAlert(
                                    "${getString(R.string.dialog_warning)}",
                                    "${getString(R.string.is_add_house_number)}"
                                )
                            }
                            // isMatch is also set for an already-added residence, so the no-match
                            // alert does not follow the already-added alert.
                            isMatch = true
                        }
                        // The no-match alert is shown on the last pass only. With residence
                        // numbers "1" and "2" and input "3", nothing matches, and at i = 1 the
                        // alert appears.
                        if (data.lastIndex == i && !isMatch) {
                            showDialogTextAlert(
                                "${getString(R.string.dialog_warning)}",
                                "${getString(R.string.no_match_house_number)}"
                            )
                        }
                    }
                }
            }
        })

        // The header back arrow calls onBackPressed, so both ways of leaving ask the same
        // question.
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * super is not called, so the system back action never closes the screen by itself; the screen
     * closes only when the user confirms.
     */
    override fun onBackPressed() {
        showDialogTextAlertReturn(
            "${getString(R.string.dialog_warning)}",
            "${getString(R.string.is_confirm_exit_register)}",
            true,
            object :
                OnDialogCallbackListener {
                override fun onDialogSubmit() {
                    finish()
                    // The fade transition is set right after finish so that it replaces the
                    // default exit animation.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }

                override fun onDialogCancel() {
                }
            })
    }

    /**
     * Entry 0 is the placeholder and entries 1 to 3 match listPfId by index minus one; listPfName
     * is also kept for the name sent to the server.
     */
    private fun setSpinnerPrefixName() {
        listPfName = listOf(
            "${getString(R.string.please_select)}",
            "${getString(R.string.prefix_mr)}",
            "${getString(R.string.prefix_ms)}",
            "${getString(R.string.prefix_mrs)}"
        )
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, listPfName)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinPrefixName).adapter = adapter
        findViewById<Spinner>(R.id.spinPrefixName).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Both values are cleared on every selection, so going back to the placeholder
                    // removes an earlier choice and the register check fails again.
                    pfId = ""
                    pfName = ""
                    if (position != 0) {
                        // Position 3 gives pfId "3" from listPfId[2] and pfName from
                        // listPfName[3]; the name, not the id, goes into the request as titlename.
                        pfId = listPfId[position - 1].toString()
                        pfName = listPfName[position]
                        setViewVisible(findViewById(R.id.tvAlertPf), false)
                    }
                }
            }
    }

    /**
     * Spinner entry i + 1 shows projectType[i], after a placeholder at index 0; this needs
     * projectType to have been set by the projecttype response.
     */
    private fun setSpinnerProjectHome() {
        val list = arrayListOf("กรุณาเลือก")
        for (i in projectType.indices) {
            list.add(projectType[i].projecttypes_name)
        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinProjectHome).adapter = adapter
        findViewById<Spinner>(R.id.spinProjectHome).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position != 0) {
                        // position - 1 turns the spinner position back into a projectType index.
                        setSpinnerProjectHomeName(position - 1)
                        setViewVisible(findViewById(R.id.blockProjectHomeName), true)

                        findViewById<NestedScrollView>(R.id.scrollContent).post(object :
                            Runnable {
                            override fun run() {
                                findViewById<NestedScrollView>(R.id.scrollContent).fullScroll(
                                    ScrollView.FOCUS_DOWN
                                )
                            }
                        })
                    } else {
                        // Picking the placeholder hides the project and home-number blocks and
                        // clears the home number, so no earlier choice stays on screen.
                        setViewVisible(findViewById(R.id.blockProjectHomeName), false)

                        findViewById<EditText>(R.id.edtHomeNumber).setText("")
                        setViewVisible(findViewById(R.id.blockHomeNumber), false)
                    }
                }
            }
    }

    /**
     * position is a projectType index, not a spinner position. The adapter and listener are
     * replaced each time, and the listener keeps this call's project list in work.
     */
    fun setSpinnerProjectHomeName(position: Int) {
        val work = projectType[position].project
        val list = arrayListOf("กรุณาเลือก")
        for (i in work.indices) {
            list.add(work[i].project_name)
        }

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinProjectHomeName).adapter = adapter
        findViewById<Spinner>(R.id.spinProjectHomeName).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Any selection, even the placeholder, clears and hides the home-number field;
                    // it shows again only when the residencemember response for the new project
                    // arrives.
                    findViewById<EditText>(R.id.edtHomeNumber).setText("")
                    setViewVisible(findViewById(R.id.blockHomeNumber), false)
                    if (position != 0) {
                        // The project_id of the chosen project is sent, using the same minus-one
                        // shift as in the project type spinner.
                        getResidenceMember(work[position - 1].project_id)
                    }
                }
            }
    }

    /**
     * Each chip shows a residence name with a close icon; its view id is stored in listGroupChip
     * so it can be found again when it is removed.
     */
    fun addChipToGroup(person: String, chipGroup: ChipGroup) {
        val chip = Chip(this)
        chip.text = person
        chip.isCloseIconVisible = true
        chip.setChipBackgroundColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    R.color.bgGrayLight4
                )
            )
        )
        chip.setChipIconTintResource(R.color.txtGray2)
        chip.isClickable = true
        chip.isCheckable = false
        chipGroup.addView(chip)
        listGroupChip.add((chip.id))
        // Removal asks for confirmation first. On submit the chip's index in listGroupChip is used
        // to remove the matching entries from both lists, so they stay the same length.
        chip.setOnCloseIconClickListener {
            showDialogTextAlertReturn(
                "${getString(R.string.dialog_warning)}",
                "${getString(R.string.confirm_delete_selected_projects)}",
                true,
                object : OnDialogCallbackListener {
                    override fun onDialogSubmit() {
                        chipGroup.removeView(chip)
                        val index = listGroupChip.indexOf(chip.id)
                        listGroupChip.removeAt(index)
                        listChipID.removeAt(index)
                    }

                    override fun onDialogCancel() {

                    }
                })
        }
    }

    /**
     * The request body is empty. The string "projecttype" is passed to setNetworkCall and is also
     * the key that onSuccessResult matches on; each call makes a new client and stores it in the
     * field.
     */
    private fun getProjectType() {
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this@RegisterMemberActivity,
            JSONObject(),
            APICode.URL,
            "projecttype",
            false,
            false
        )
    }

    /**
     * The chosen project id is sent under the key project_name_id, and the reply is handled under
     * "residencemember".
     */
    private fun getResidenceMember(pId: String) {
        val json = JSONObject()
        json.put("project_name_id", pId)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this@RegisterMemberActivity,
            json,
            APICode.URL,
            "residencemember",
            false,
            true
        )
    }

    /**
     * All text fields are trimmed before they are sent. The line ID field is sent even though the
     * click handler never checks it, so it may be empty.
     */
    fun reqMemberRegister() {
        // The residence ids are copied in the order their chips were added.
        var arr = JSONArray()
        for (i in listChipID.indices) {
            arr.put(listChipID[i])
        }

        val json = JSONObject()
        json.put("username", findViewById<EditText>(R.id.edtUserName).text.trim().toString())
        json.put("password", findViewById<EditText>(R.id.edtPassword).text.trim().toString())
        json.put("titlename", pfName)
        json.put("firstname", findViewById<EditText>(R.id.edtFirstName).text.trim().toString())
        json.put("lastname", findViewById<EditText>(R.id.edtLastName).text.trim().toString())
        json.put("idcard", findViewById<EditText>(R.id.edtIDCardNumber).text.trim().toString())
        json.put("email", findViewById<EditText>(R.id.edtEmail).text.trim().toString())
        json.put("tel", findViewById<EditText>(R.id.edtPhone).text.trim().toString())
        json.put("line_id", findViewById<EditText>(R.id.edtLineID).text.trim().toString())
        json.put("residence_id", arr)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this@RegisterMemberActivity,
            json,
            APICode.URL,
            "registermember",
            false,
            true
        )
    }

    /**
     * Unknown api codes match no branch and are ignored.
     */
    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        when (apiCode) {
            "projecttype" -> {
                // Only the data list of the response is kept; building the project type spinner
                // depends on it.
                projectType = Gson().fromJson(obj, CMProjectType::class.java).data
                setSpinnerProjectHome()
            }

            "residencemember" -> {
                // Each response replaces the previous project's residences, so the home-number
                // search uses only the latest chosen project.
                projectMember = Gson().fromJson(obj, CMResidenceMember::class.java).data
                setViewVisible(findViewById(R.id.blockHomeNumber), true)

                findViewById<NestedScrollView>(R.id.scrollContent).post(object :
                    Runnable {
                    override fun run() {
                        findViewById<NestedScrollView>(R.id.scrollContent).fullScroll(
                            ScrollView.FOCUS_DOWN
                        )
                    }
                })
            }

            "registermember" -> {
                val json = Gson().fromJson(obj, CMRegister::class.java)
                // The status is upper-cased before it is compared with Configs.SUCCESS, so the
                // server's letter case does not matter.
                val status = setTextUpperCase(json.status)
                if (status == Configs.SUCCESS) {
                    // On success the finishing alert is used with the server's message; any other
                    // status shows the message in a plain alert and keeps the form.
                    showDialogTextAlertFinish(
                        "${getString(R.string.dialog_warning)}",
                        "${json.message}",
                        false
                    )
                } else {
                    showDialogTextAlert(
                        "${getString(R.string.dialog_warning)}",
                        "${json.message}"
                    )
                }
            }
        }
    }

    /**
     * Set only in the residencemember branch above and read by the home-number button handler.
     */
    private lateinit var projectMember: List<ProjectMember>

    /**
     * A failed call leads to no action in this activity.
     */
    override fun onErrorResult(msg: String, apiCode: String) {
    }

    /**
     * Opens LoginGuestActivity with a fade, then finishes so that this screen leaves the back
     * stack.
     */
    private fun startMainMemberActivity() {
        startActivity(Intent(this, LoginGuestActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
}
