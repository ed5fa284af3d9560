/*
 * A registration form for a project. It fills the name, phone and email fields from the stored
 * profile, chosen by user type. When Sent is pressed it checks the fields, then posts them with
 * the project IDs from ProjectDetail to "project/register". The activity is its own
 * CommonResponseListener, so the reply comes back through onSuccessResult or onErrorResult. A
 * success shows the success dialog.
 */
package com.renralin.nirvana.ui.MenuGuest

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuGuest.model.ProjectDetail
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject

class HomeInfoRegisActivity : BaseActivity(),
    CommonResponseListener {

    /**
     * Decoded from the intent in setView; reqGuestProjectRegister reads its IDs.
     */
    private lateinit var modelHome : ProjectDetail
    /**
     * A new client is created for each request.
     */
    private lateinit var retrofitClient: RetrofitClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_info_regis)
        setStatusBarColor(ContextCompat.getColor(this,R.color.gray),window)

        findViewById<TextView>(R.id.tvHeadTitle).text = getString(R.string.info_home_register)

        setView()
        setClick()
    }


    private fun setView(){
        val intent: Intent = getIntent()
        // As with the map screen, a missing extras bundle or "data" bundle throws a
        // NullPointerException.
        val data = intent.extras!!.getBundle("data")
        val gson = Gson()
        modelHome =  gson.fromJson(data!!.getString("model",""), ProjectDetail::class.java)

        setProfile()
    }


    private fun setProfile(){
        var firstName = ""
        var lastName = ""
        var tel = ""
        var email = ""

        // For "member" the profile list is force-unwrapped and its first entry is read, so a null
        // list throws and an empty one throws an IndexOutOfBoundsException. Any other user type
        // leaves all four fields blank.
        when(isUserType(this)){
            "member" -> {
                val profile = getDataHomeMember()
                firstName = profile!![0].mb_first_name
                lastName = profile[0].mb_last_name
                tel = profile[0].mb_tel
                email = profile[0].mb_email
            }

            "guest" -> {
                val profile = getDataProfileGuest()
                // Guest values are copied only when isCheckTextNotEmpty accepts them; otherwise
                // the field is set to "".
                firstName = if(isCheckTextNotEmpty(profile.first_name)) profile.first_name else ""
                lastName = if(isCheckTextNotEmpty(profile.last_name)) profile.last_name else ""
                tel = if(isCheckTextNotEmpty(profile.tel)) profile.tel else ""
                email = if(isCheckTextNotEmpty(profile.email)) profile.email else ""
            }
        }

        findViewById<EditText>(R.id.edtFirstName).setText(firstName)
        findViewById<EditText>(R.id.edtLastName).setText(lastName)
        findViewById<EditText>(R.id.edtPhone).setText(tel)
        findViewById<EditText>(R.id.edtEmail).setText(email)
    }


    private fun setClick(){
        findViewById<ImageView>(R.id.btnHeadBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<Button>(R.id.btnSent).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The && chain stops at the first failing check, in this order: first name, last
                // name, email, phone, detail. Later fields are not checked. Detail is required
                // even though it is never pre-filled.
                if(
                    isCheckEdtAlertError(findViewById<EditText>(R.id.edtFirstName))  && isCheckEdtAlertError(findViewById<EditText>(R.id.edtLastName)) &&
                    isCheckEdtAlertError(findViewById<EditText>(R.id.edtEmail)) && isCheckEdtPhoneNumber(findViewById<EditText>(R.id.edtPhone)) && isCheckEdtAlertError(findViewById<EditText>(R.id.edtDetail))
                ){
                    reqGuestProjectRegister()
                }
            }
        })
    }

    
    //Request Regis

    private fun reqGuestProjectRegister(){
        // Every value is trimmed before it is sent; for example, " Ann " is sent as "Ann".
        val jsonObject = JSONObject()
        jsonObject.put("first_name",findViewById<EditText>(R.id.edtFirstName).text.trim().toString())
        jsonObject.put("last_name",findViewById<EditText>(R.id.edtLastName).text.trim().toString())
        jsonObject.put("email",findViewById<EditText>(R.id.edtEmail).text.trim().toString())
        jsonObject.put("tel",findViewById<EditText>(R.id.edtPhone).text.trim().toString())
        jsonObject.put("detail",findViewById<EditText>(R.id.edtDetail).text.trim().toString())
        // Note the key mapping: project_id goes out as "project_home_id", and project_typeid as
        // "project_type_id".
        jsonObject.put("home_type_id",modelHome.hometype_id)
        jsonObject.put("project_type_id",modelHome.project_typeid)
        jsonObject.put("project_home_id",modelHome.project_id)

        retrofitClient = RetrofitClient().newInstance()
        // The activity is passed both as the context and as the listener that receives the result.
        retrofitClient.setNetworkCall(this,this, jsonObject, APICode.URL, "project/register", false, true)
    }


    /*
 * Function Calling Service API
 */

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // The response body and apiCode are not read; any success shows the dialog.
        dialogRegisterSuccess(this)
    }


    override fun onErrorResult(msg: String, apiCode: String) {
    }
}
