/*
 * Runs a guest registration form that prefills name, phone and email from the stored guest profile
 * and reads a cached project catalog from shared preferences. It builds three chained spinners
 * from that catalog (home type, project type, project) plus a budget range seekbar, and posts
 * everything as JSON to "presale/register". Spinner and seekbar listeners write their choices into
 * the string fields below, and the send handler later reads those fields to build the request.
 * setView must run before setSpinHomeType, because it assigns the catalog the spinners read.
 * Sending is only reached after the privacy checkbox is ticked and every validation step passes.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.CMProjectNirvana
import com.renralin.nirvana.ui.MenuGuest.model.ProjectHome
import com.renralin.nirvana.ui.MenuGuest.model.ProjectNirvana
import com.renralin.nirvana.ui.MenuGuest.model.ProjectType
import com.renralin.nirvana.ui.MenuMember.PolicyActivity
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

class GuestRegisterActivity : BaseActivity(), CommonResponseListener {

    private lateinit var retrofitClient: RetrofitClient
    /**
     * Holds the catalog parsed in setView and is the source for the home type spinner; reading it
     * before setView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var modelProject: List<ProjectNirvana>

    /**VAR INIT*/
    private var isHomeTypeId = "0"
    /**
     * The three selection ids start at "0" and are set back to "0" whenever a spinner returns to
     * its placeholder row, so a cleared upstream choice never leaves a stale downstream id behind.
     */
    private var isProjectTypeId = "0"
    private var isProjectHomeId = "0"
    /**
     * Budget bounds are kept as whole-unit strings, the seekbar value times 1,000,000, and stay
     * "0" until the seekbar reports a change.
     */
    private var isMinValue = "0"
    private var isMaxValue = "0"
    /**
     * The contact flags hold "1" or "0" and are only written in reqGuestProjectRegister, right
     * before the request body is built.
     */
    private var isContactEmail = "0"
    private var isContactTel = "0"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_project_guest)

        val color = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(color, window)
        findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.register)
        // Order matters here: setView loads modelProject, which setSpinHomeType reads, and the
        // profile prefill and listeners are attached before the first spinner is populated.
        setView()
        setFormProfile()
        setClick()
        setSeekBar()
        setSpinHomeType()
    }

    private fun setFormProfile() {
        val profile = getDataProfileGuest()
        var fullName = ""
        // The full name is used only when both parts are non-null; otherwise it stays empty and
        // the name field keeps whatever the layout gives it.
        if ((profile.first_name != null) && (profile.last_name != null)) {
            fullName = "${profile.first_name} ${profile.last_name}"
        }
        val tel = profile.tel
        val email = profile.email
        if (fullName.isNotEmpty()) {
            findViewById<EditText>(R.id.edtName).setText(fullName)
        }
        // Phone and email are each copied only when non-empty, so a blank profile value never
        // clears the field.
        if (tel.isNotEmpty()) {
            findViewById<EditText>(R.id.edtPhone).setText(tel)
        }
        if (email.isNotEmpty()) {
            findViewById<EditText>(R.id.edtEmail).setText(email)
        }
    }

    private fun setView() {
        /**get objects*/
        val str = getSharePreGuest(this, "getguestproject", "")
        val model = Gson().fromJson<CMProjectNirvana>(str, CMProjectNirvana::class.java)
        // Only the data list of the parsed wrapper is kept; the rest of CMProjectNirvana is
        // dropped.
        modelProject = model.data
        /**listener*/
        findViewById<CheckBox>(R.id.checkPrivacyPolicy)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Ticking the policy box switches the send button to the dark shape and
                    // enables it, and unticking restores the gray shape and disables it, so the
                    // button state always follows the checkbox.
                    findViewById<Button>(R.id.btnSent).setBackgroundResource(R.drawable.shape_gray_dark)
                    findViewById<Button>(R.id.btnSent).isEnabled = true
                } else {
                    findViewById<Button>(R.id.btnSent).setBackgroundResource(R.drawable.shape_gray)
                    findViewById<Button>(R.id.btnSent).isEnabled = false
                }
            }
    }

    private fun setClick() {
        // The header back arrow calls super.onBackPressed directly, skipping any override of
        // onBackPressed in this class.
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener { super.onBackPressed() }
        findViewById<Button>(R.id.btnSent).setOnClickListener {
            // The checkbox is read again on click, so a tap that gets through while the box is
            // unticked does nothing.
            val isChecked = findViewById<CheckBox>(R.id.checkPrivacyPolicy).isChecked
            if (isChecked) {
                // Checks are nested, so each runs only when the one before it returned true: name,
                // email, phone, then the home type, project type and project ids, then the contact
                // choice. The first failing check ends the click.
                if (isCheckEdtAlertError(findViewById(R.id.edtName))) {
                    if (isCheckEdtAlertError(findViewById(R.id.edtEmail))) {
                        if (isCheckEdtPhoneNumber(findViewById(R.id.edtPhone))) {
                            if (isTextNotZeroShowAlert(
                                    this,
                                    isHomeTypeId,
                                    getString(R.string.please_select) + getString(R.string.register_type_project)
                                )
                            ) {
                                if (isTextNotZeroShowAlert(
                                        this,
                                        isProjectTypeId,
                                        getString(R.string.please_select) + getString(R.string.register_project)
                                    )
                                ) {
                                    if (isTextNotZeroShowAlert(
                                            this,
                                            isProjectHomeId,
                                            getString(R.string.please_select) + getString(R.string.register_type_project_name)
                                        )
                                    ) {
                                        // These locals shadow the class fields with the same
                                        // names; they only gate the request, and the fields are
                                        // filled later inside reqGuestProjectRegister.
                                        val isContactEmail =
                                            findViewById<CheckBox>(R.id.checkEmail).isChecked
                                        val isContactTel =
                                            findViewById<CheckBox>(R.id.checkTel).isChecked

                                        // At least one contact channel, email or phone, must be
                                        // ticked before the request is sent; otherwise a warning
                                        // dialog is shown.
                                        if (isContactEmail || isContactTel) {
                                            reqGuestProjectRegister()
                                        } else {
                                            showDialogTextAlert(
                                                getString(R.string.dialog_warning),
                                                getString(R.string.please_select_contact_you_from)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.btnPrivacyPolicy).setOnClickListener {
            openActivity(PolicyActivity::class.java)
        }
    }

    /**Spinner*/
    private fun setSpinHomeType() {
        // Row 0 is always a placeholder, so catalog index = spinner position - 1; for example,
        // picking position 2 selects modelProject[1].
        val items = ArrayList<String>()
        items.add("${getString(R.string.please_select_space)}${getString(R.string.register_type_project)}")
        for (i in modelProject.indices) {
            // A current language of "th" shows the Thai names; any other language falls back to
            // the English names.
            if (getCurrentLanguage().language == "th") {
                items.add(modelProject[i].hometype_nameTH)
            } else {
                items.add(modelProject[i].hometype_nameEn)
            }
        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinHomeType).adapter = adapter
        findViewById<Spinner>(R.id.spinHomeType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    if (position != 0) {
                        // Picking a real home type stores its id and rebuilds the project type
                        // spinner from that home type's nested list, giving it a new adapter and
                        // listener.
                        isHomeTypeId = modelProject[position - 1].hometype_id
                        setSpinProjectType(modelProject[position - 1].project_type)
                        setViewVisible(findViewById(R.id.blockProjectType), true)
                    } else {
                        // Going back to the placeholder clears all three ids and hides both
                        // downstream blocks, so the send checks see "0" for every selection.
                        isHomeTypeId = "0"
                        isProjectTypeId = "0"
                        isProjectHomeId = "0"
                        setViewVisible(findViewById(R.id.blockProjectType), false)
                        setViewVisible(findViewById(R.id.blockProjectName), false)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }


    /**
     * Fills the second spinner from the chosen home type's project types, again with a placeholder
     * at position 0 and the same position - 1 mapping.
     */
    private fun setSpinProjectType(model: List<ProjectType>) {
        val items = ArrayList<String>()
        items.add("${getString(R.string.please_select_space)}${getString(R.string.register_project)}")
        for (i in model.indices) {
            if (getCurrentLanguage().language == "th") {
                items.add(model[i].project_typenameTH)
            } else {
                items.add(model[i].project_typenameEN)
            }

        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinProjectType).adapter = adapter
        findViewById<Spinner>(R.id.spinProjectType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    if (position != 0) {
                        // A real project type stores its id and rebuilds the project spinner from
                        // its project_home list.
                        isProjectTypeId = model[position - 1].project_typeid
                        setSpinProjectName(model[position - 1].project_home)
                        setViewVisible(findViewById(R.id.blockProjectName), true)
                    } else {
                        // The placeholder clears only the project type and project ids; the home
                        // type choice made upstream is kept.
                        isProjectTypeId = "0"
                        isProjectHomeId = "0"
                        setViewVisible(findViewById(R.id.blockProjectName), false)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Fills the last spinner; it has no downstream block, so selection only updates
     * isProjectHomeId.
     */
    private fun setSpinProjectName(model: List<ProjectHome>) {
        val items = ArrayList<String>()
        items.add("${getString(R.string.please_select_space)}${getString(R.string.register_type_project_name)}")
        for (i in model.indices) {
            if (getCurrentLanguage().language == "th") {
                items.add(model[i].project_nameTH)
            } else {
                items.add(model[i].project_nameEN)
            }

        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinProjectName).adapter = adapter
        findViewById<Spinner>(R.id.spinProjectName).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    // Position 0 gives "0", and any other position maps to model[position - 1];
                    // for example, position 1 gives model[0].project_id.
                    isProjectHomeId = if (position != 0) {
                        model[position - 1].project_id
                    } else {
                        "0"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    /**on not selected*/
                }
            }
    }

    /**Seekbar*/
    @SuppressLint("SetTextI18n")
    private fun setSeekBar() {
        findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar1).setOnRangeSeekbarChangeListener(object :
            OnRangeSeekbarChangeListener {
            override fun valueChanged(minValue: Number, maxValue: Number) {
                // The seekbar reports millions; for example, a range of 3 to 10 stores "3000000"
                // and "10000000". toInt drops any fraction, so 2.5 is stored as "2000000".
                isMinValue = "${minValue.toInt() * 1000000}"
                isMaxValue = "${maxValue.toInt() * 1000000}"
                // The labels show the raw seekbar numbers followed by the localized "million"
                // word, not the multiplied values.
                findViewById<TextView>(R.id.textMin).text =
                    "$minValue ${getString(R.string.million)}"
                findViewById<TextView>(R.id.textMax).text =
                    "$maxValue ${getString(R.string.million)}"
            }
        })

        // set final value listener
        findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar1).setOnRangeSeekbarFinalValueListener(
            object : OnRangeSeekbarFinalValueListener {
                override fun finalValue(minValue: Number, maxValue: Number) {
                    // The final-value callback only logs; the budget sent to the server always
                    // comes from the last valueChanged call.
                    Log.e("CRS=>", "$minValue : $maxValue")
                }
            })
    }

    /**to reg data*/
    private fun reqGuestProjectRegister() {
        // Checkbox states are turned into "1"/"0" strings here so the request matches the string
        // form of the other fields.
        isContactEmail = if ((findViewById<CheckBox>(R.id.checkEmail).isChecked)) "1" else "0"
        isContactTel = if ((findViewById<CheckBox>(R.id.checkTel).isChecked)) "1" else "0"

        // Text fields are trimmed before being added; ids and budget values go in as strings,
        // exactly as the listeners stored them.
        val jsonParams = JSONObject()
        jsonParams.put("name", findViewById<EditText>(R.id.edtName).text.toString().trim())
        jsonParams.put("email", findViewById<EditText>(R.id.edtEmail).text.toString().trim())
        jsonParams.put("tel", findViewById<EditText>(R.id.edtPhone).text.toString().trim())

        jsonParams.put("home_type_id", isHomeTypeId)
        jsonParams.put("project_type_id", isProjectTypeId)
        jsonParams.put("project_home_id", isProjectHomeId)

        jsonParams.put("budget_start", isMinValue)
        jsonParams.put("budget_end", isMaxValue)

        jsonParams.put("contact_email", isContactEmail)
        jsonParams.put("contact_tel", isContactTel)

        // A new RetrofitClient is made for each submit, and this activity is passed as the
        // listener, so the result comes back through onSuccessResult or onErrorResult.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(
            this,
            this,
            jsonParams,
            APICode.URL,
            "presale/register",
            false,
            true
        )

    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Any success shows the registration dialog; the response body and apiCode are not read.
        dialogRegisterSuccess(this)
    }

    override fun onErrorResult(msg: String, apiCode: String) {

    }

}
