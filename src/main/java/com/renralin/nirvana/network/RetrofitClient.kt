/*
 * Sends the app's API requests and routes their results. A caller passes a context, an optional
 * listener, JSON input, a base URL and an API code; the class builds and enqueues the matching
 * Retrofit call, then hands the parsed result to the listener or shows a dialog. Control runs
 * through checkIsConnectInternet, then a delayed commonNetworkCall that picks headers by user type
 * and code, then connectRetrofit, which fills the base JSON body with device and user fields.
 * connectRetrofitEnd dispatches on the code, and one of two enqueue helpers ends in resultSuccess
 * or resultError. Each step reads the request's state from fields set by the setNetworkCall
 * methods, so callbacks see what those fields hold when they fire.
 */
package com.renralin.nirvana.network

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.widget.Toast

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.ui.MenuMember.model.HcIssue
import com.renralin.nirvana.ui.MenuMember.model.ModelRegisterMember
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Extends BaseActivity to reuse its preference, dialog, logging and language helpers. All request
 * state lives in the instance fields below. A call overwrites them before sending, and the
 * asynchronous callbacks read them later rather than keeping copies.
 */
class RetrofitClient : BaseActivity() {

    /* Common use */
    private var instance: RetrofitClient? = null
    /**
     * Set only by the overloads that take a listener. For readNoticeAPI and the listener-less
     * setNetworkCall it stays uninitialized, so reading it throws. That is why every call to it is
     * wrapped in an empty try/catch.
     */
    private lateinit var isListener: CommonResponseListener
    /**
     * Selects the headers, the body fields and the endpoint in connectRetrofitEnd. It is also
     * passed back to the listener so one listener can tell responses apart.
     */
    private lateinit var isApiCode: String
    /**
     * The setNetworkCall arguments of the same name are not stored here. checkIsConnectInternet
     * sets this field to true on every request.
     */
    private var isLocation: Boolean = true

    /* Retrofit use */
    private lateinit var loading: Dialog
    /**
     * commonNetworkCall casts this to BaseActivity, so a caller must pass a BaseActivity or the
     * cast throws ClassCastException. It is also used for toasts, dialogs, resources and shared
     * preferences.
     */
    private lateinit var context: Context
    /**
     * Passed to Retrofit.Builder.baseUrl. Retrofit rejects a base URL that does not end in a
     * slash.
     */
    private lateinit var isBaseUrl: String
    /**
     * Loaded from getDataMemberFromPlan only for members and only for codes outside the exclusion
     * list in connectRetrofit. Codes that read it, such as menumember or createcomplaint, need a
     * successful load on this or an earlier call, or the lateinit access throws.
     */
    private lateinit var planData: PlanData
    /**
     * Caller input for the current request. Each case in connectRetrofitEnd pulls its own keys
     * from it.
     */
    private lateinit var isData: JSONObject

    /**
     * This class never assigns isLat or isLong, so every request sends "0" as device_lat and
     * device_lng.
     */
    private var isLat = "0"
    private var isLong = "0"
    /**
     * Refreshed from system preferences at the start of each connectRetrofit and sent as
     * device_number and device_model.
     */
    private var isDeviceNumber = ""
    private var isDeviceModel = ""
    /**
     * Set only by setNetworkCallCreateComplaint and read only by the createcomplaint case.
     */
    private lateinit var listHcIssue: List<HcIssue>

    /**
     * Filled in connectRetrofit from the MemberID or GuestID preference. It is sent as member_id
     * and used as a path value for several member endpoints.
     */
    private var userId = ""
    /**
     * Either "member" or "guest". It is sent only to the getnotification endpoint.
     */
    private var userType = ""
    /**
     * Assigned only on the guest path in connectRetrofit. A member request sends whatever value it
     * last held, which is "" on a fresh instance.
     */
    private var isTokenAccess = ""
    /**
     * commonNetworkCall sets one of these two flags to true and never resets either. On a reused
     * instance both can end up true, and connectRetrofit checks isMember first.
     */
    private var isMember = false
    private var isGuest = false
    /**
     * Controls whether the loading dialog is shown. Every dismiss is guarded by this flag because
     * the lateinit loading field is assigned only when it is true.
     */
    private var isLoading = false

    /**
     * Creates a RetrofitClient the first time it is called on this receiver and returns that same
     * stored object on later calls.
     */
    fun newInstance(): RetrofitClient {
        if (instance == null) {
            instance = RetrofitClient()
        }
        return instance as RetrofitClient
    }

    /**
     * Marks one notification as read without a listener. It goes through the putnotification case
     * with no loading dialog, so the result is only logged, or shown in an alert if the server
     * reports a failure.
     */
    fun readNoticeAPI(context: Context, noticeId: String) {
        val data = JSONObject()
        data.put("notification_id", noticeId)
        setNetworkCall(context, data, APICode.URL, "putnotification", isLocation = false, isLoading = false)
    }

    /**
     * Sends a request with no listener. The isLocation argument is not used. After storing the
     * fields, control moves on to the connectivity check.
     */
    fun setNetworkCall(context: Context, data: JSONObject, baseUrl: String, apiCode: String, isLocation: Boolean, isLoading: Boolean) {
        this.context = context
        this.isData = data
        this.isBaseUrl = baseUrl
        this.isApiCode = apiCode
        this.isLoading = isLoading
        checkIsConnectInternet()
    }

    /**
     * The usual entry point: stores the listener with the request fields, so results reach
     * onSuccessResult or onErrorResult.
     */
    fun setNetworkCall(context: Context, listener: CommonResponseListener, data: JSONObject, baseUrl: String, apiCode: String, isLocation: Boolean, isLoading: Boolean) {
        this.context = context
        this.isListener = listener
        this.isData = data
        this.isBaseUrl = baseUrl
        this.isApiCode = apiCode
        this.isLoading = isLoading
        checkIsConnectInternet()
    }

    /**
     * Same as the listener overload but also stores the issue list that the createcomplaint
     * multipart body is built from. That list must be non-empty.
     */
    fun setNetworkCallCreateComplaint(context: Context, listener: CommonResponseListener, data: JSONObject, baseUrl: String, apiCode: String, listHcIssue: List<HcIssue>, isLocation: Boolean, isLoading: Boolean) {
        this.context = context
        this.isListener = listener
        this.isData = data
        this.isBaseUrl = baseUrl
        this.listHcIssue = listHcIssue
        this.isApiCode = apiCode
        this.isLoading = isLoading
        checkIsConnectInternet()
    }

    /**
     * Gate before any network work. With no connection it toasts and tells the listener through
     * onErrorResult with two empty strings. Otherwise it optionally shows the loading dialog and
     * schedules the call after Configs.delayBeforeAPI.
     */
    private fun checkIsConnectInternet() {
        // Use Location
        isLocation = true
        // isInternetAvailable comes from BaseActivity. Only its boolean result decides between
        // sending and the offline toast.
        if (isInternetAvailable(context)) {
            if (isLoading) {
                // Reset Loading
                loading = loadingDialogCancel(context, true)
                // A new dialog is created for each request and stored in the loading field. Later
                // dismiss calls act on the dialog of the most recent request.
                loading.show()
            }

            // isLocation was set to true just above, so the first branch always runs. Both
            // branches post the same commonNetworkCall after the same delay.
            if (isLocation) {
                // Handler() with no argument binds to the calling thread's Looper. This method
                // must therefore run on a thread with a Looper, normally the main thread, or the
                // constructor throws.
                Handler().postDelayed({ commonNetworkCall() }, Configs.delayBeforeAPI)
            } else {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        commonNetworkCall()
                    }
                }, Configs.delayBeforeAPI)
            }

        } else {
            // Offline path: the loading dialog was never shown here, so nothing is dismissed.
            val dialogMsg = context.resources.getString(R.string.is_connect_net)
            val toast = Toast.makeText(context, dialogMsg, Toast.LENGTH_SHORT)
            toast.show()
            // Both arguments are empty, so a listener cannot tell which code failed. The try/catch
            // covers the case where no listener was set.
            try {
                isListener.onErrorResult("", "")
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds a fresh OkHttp client for each request and decides its headers. Guests and the
     * guest-allowed codes get language and device headers only. Other codes need a stored member
     * JWT, which is added as the Authorization header. Without one, the request stops here with a
     * toast.
     */
    fun commonNetworkCall() {
        // Lenient Gson accepts slightly malformed JSON from the server. The same instance goes to
        // the Retrofit converter and is passed on through connectRetrofit.
        val gson = GsonBuilder().setLenient().create()
        // 40-second connect and read timeouts, and OkHttp retries a failed connection attempt on
        // its own before onFailure is reached.
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.connectTimeout(40, TimeUnit.SECONDS)
        okHttpClient.readTimeout(40, TimeUnit.SECONDS)
        okHttpClient.retryOnConnectionFailure(true)

        // Any value other than "member", including an empty one, is treated as a guest.
        val userTypeCheck = (context as BaseActivity).isUserType(context)
        if (userTypeCheck == "member") {
            isMember = true
            userType = "member"
        } else {
            isGuest = true
            userType = "guest"
        }

        // Language Check
        val language = (context as BaseActivity).getCurrentLanguage().language.toUpperCase(Locale.ROOT)
        // Example: a current locale of "th" becomes "TH" and is sent as the language header.
        isLogD("$isApiCode: language", language)

        // Jwt Token Check
        val isArrayGuest = listOf("loginmember", "forcelogoutmember", "getGuestblogdetail", "projecttype", "residencemember", "registermember", "user/forgot")
        // These codes run before a member has a token, such as login and registration, so they
        // skip the JWT even for members. Any guest user skips it for every code.
        if (isArrayGuest.contains(isApiCode) || isGuest) {
            // The interceptor rewrites each outgoing request, adding headers without changing the
            // RetrofitApi declarations.
            okHttpClient.addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val newRequest = chain.request().newBuilder()
                            .header("language", language)
                            .header("device", "Android")
                            .build()
                    return chain.proceed(newRequest)
                }
            })
            connectRetrofit(gson, okHttpClient)
        } else {
            // Read once here to decide whether to continue. The interceptor below reads the
            // preference again for each request, so it sends the value current at send time.
            val jwt = getSharePreMember(context, "MemJwtToken", "")
            // The length check repeats isNotEmpty. Either one alone decides this branch.
            if (jwt.isNotEmpty() && jwt.length > 0) {
                okHttpClient.addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val newRequest = chain.request().newBuilder()
                                .header("Authorization", getSharePreMember(context, "MemJwtToken", ""))
                                .header("language", language)
                                .header("device", "Android")
                                .build()
                        return chain.proceed(newRequest)
                    }
                })
                connectRetrofit(gson, okHttpClient)
            } else {
                // The request is dropped here. The loading dialog is dismissed, but the listener
                // gets no onErrorResult.
                val dialogMsg = "Jwt Token is Empty"
                val toast = Toast.makeText(context, dialogMsg, Toast.LENGTH_SHORT)
                toast.show()
                if (isLoading) {
                    loading.dismiss()
                }
            }
        }
    }

    /**
     * Fills the base JSON body for the POST and PUT cases and resolves who is calling. It then
     * either goes straight to connectRetrofitEnd or first waits for the FCM token.
     */
    private fun connectRetrofit(gson: Gson, okHttpClient: OkHttpClient.Builder) {
        val jsonObj = JsonObject()
        // Both values come from system preferences and default to "" when absent.
        isDeviceModel = getSharePreSystem(context, "DeviceModel", "")
        isDeviceNumber = getSharePreSystem(context, "DeviceNumber", "")

        // isMember was set by commonNetworkCall. On a reused instance it stays true once set.
        if (isMember) {
            userId = getSharePreMember(context, "MemberID", "")
            // Plan Data
            val isArray = listOf("loginmember", "forcelogoutmember", "getdatamember", "residencemember", "registermember")
            // Codes in this list run before a member's plan data exists, such as login,
            // registration and residence lookup, so loading is skipped for them.
            if (!isArray.contains(isApiCode)) {
                // A failed load is swallowed. planData keeps its earlier value, or stays
                // uninitialized on a fresh instance.
                try {
                    planData = getDataMemberFromPlan(context)
                } catch (e: Exception) {
                }
            }
        } else {
            // Guest path: login, loginsocial and bypass send an empty token_access because no
            // guest token exists yet. Other guest codes send the stored GuestJwtToken.
            userId = getSharePreGuest(context, "GuestID", "")
            // Token Access
            val isArray = listOf("login", "loginsocial", "bypass")
            isTokenAccess = if (isArray.contains(isApiCode)) {
                ""
            } else {
                getSharePreGuest(context, "GuestJwtToken", "")
            }
        }

        // These eight properties go into every JSON body built from jsonObj. Cases that call GET
        // endpoints or build multipart bodies do not send jsonObj.
        jsonObj.addProperty("token_access", isTokenAccess)
        jsonObj.addProperty("device_model", isDeviceModel)
        jsonObj.addProperty("device_number", isDeviceNumber)
        jsonObj.addProperty("device_type", "Android")
        jsonObj.addProperty("os_version", getVersionOS())
        jsonObj.addProperty("device_lat", isLat)
        jsonObj.addProperty("device_lng", isLong)
        jsonObj.addProperty("member_id", userId)

        val isTokenFcm = listOf("loginmember", "bypass", "login", "loginsocial", "updateFCM")
        // For these codes the request waits for the FCM token and carries it as
        // token_notification. If the token task fails, the request is never sent: a toast says so
        // and the loading dialog is dismissed, but the listener is not told.
        if (isTokenFcm.contains(isApiCode)) {
            // Get FCM Token
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    isLogE("FcmToken", task.exception.toString())
                    val dialogMsg = "GetInstanceId FcmToken Failed !!"
                    val toast = Toast.makeText(context, dialogMsg, Toast.LENGTH_SHORT)
                    toast.show()
                    if (isLoading) {
                        loading.dismiss()
                    }
                    return@OnCompleteListener
                }
                // If result is null, the safe call yields null and toString turns it into the text
                // "null", which is then sent as the token.
                val fcmToken = task.result?.token.toString()
                jsonObj.addProperty("token_notification", fcmToken)
                connectRetrofitEnd(gson, okHttpClient, jsonObj)
            })
        } else {
            // Codes outside the FCM list go to dispatch at once, on the current thread.
            connectRetrofitEnd(gson, okHttpClient, jsonObj)
        }
    }

    /**
     * Builds the Retrofit service for isBaseUrl and picks the endpoint and arguments by isApiCode.
     * JSON-returning calls go to requestApiRetrofit and multipart calls to
     * requestApiRetrofitFormData. A code with no matching branch sends nothing, so no callback
     * runs and a shown loading dialog stays open.
     */
    private fun connectRetrofitEnd(gson: Gson, okHttpClient: OkHttpClient.Builder, jsonObj: JsonObject) {
        // Connect Server
        val retroUrlApi = Retrofit.Builder().baseUrl(isBaseUrl)
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetrofitApi::class.java)

        // Cases use two ways of reading isData: getJsonObj, and isData[key].toString(). The second
        // maps to org.json JSONObject.get, which throws JSONException when the key is missing.
        when (isApiCode) {

            "login" -> {
                // Values for the guest POST endpoints are copied from isData into the base body,
                // after the common device and user fields.
                jsonObj.addProperty("username", getJsonObj(isData, "username"))
                jsonObj.addProperty("password", getJsonObj(isData, "password"))
                requestApiRetrofit(retroUrlApi.postGuestLogin(jsonObj))
            }

            "autologin" -> {
                requestApiRetrofit(retroUrlApi.postGuestAutoLogin(jsonObj))
            }

            "promotion" -> {
                requestApiRetrofit(retroUrlApi.getGuestPromotion())
            }

            "banner" -> {
                requestApiRetrofit(retroUrlApi.getGuestBanner())
            }

            "getguestproject" -> {
                requestApiRetrofit(retroUrlApi.getGuestProject())
            }

            "getguestcontactus" -> {
                requestApiRetrofit(retroUrlApi.getGuestContactUS())
            }

            "projecttype" -> {
                requestApiRetrofit(retroUrlApi.getProjectType())
            }

            "projectdetail" -> {
                jsonObj.addProperty("project_id", getJsonObj(isData, "project_id"))
                requestApiRetrofit(retroUrlApi.postGuestProjectDetail(jsonObj))
            }

            "project/register" -> {
                jsonObj.addProperty("first_name", getJsonObj(isData, "first_name"))
                jsonObj.addProperty("last_name", getJsonObj(isData, "last_name"))
                jsonObj.addProperty("email", getJsonObj(isData, "email"))
                jsonObj.addProperty("tel", getJsonObj(isData, "tel"))
                jsonObj.addProperty("detail", getJsonObj(isData, "detail"))
                jsonObj.addProperty("home_type_id", getJsonObj(isData, "home_type_id"))
                jsonObj.addProperty("project_type_id", getJsonObj(isData, "project_type_id"))
                jsonObj.addProperty("project_home_id", getJsonObj(isData, "project_home_id"))
                requestApiRetrofit(retroUrlApi.postGuestProjectRegister(jsonObj))
            }

            "presale/contact" -> {
                jsonObj.addProperty("name", getJsonObj(isData, "name"))
                jsonObj.addProperty("email", getJsonObj(isData, "email"))
                jsonObj.addProperty("tel", getJsonObj(isData, "tel"))
                jsonObj.addProperty("topic", getJsonObj(isData, "topic"))
                jsonObj.addProperty("detail", getJsonObj(isData, "detail"))
                requestApiRetrofit(retroUrlApi.postGuestMainContact(jsonObj))
            }

            "presale/register" -> {
                jsonObj.addProperty("name", getJsonObj(isData, "name"))
                jsonObj.addProperty("email", getJsonObj(isData, "email"))
                jsonObj.addProperty("tel", getJsonObj(isData, "tel"))
                jsonObj.addProperty("home_type_id", getJsonObj(isData, "home_type_id"))
                jsonObj.addProperty("project_type_id", getJsonObj(isData, "project_type_id"))
                jsonObj.addProperty("project_home_id", getJsonObj(isData, "project_home_id"))
                jsonObj.addProperty("budget_start", getJsonObj(isData, "budget_start"))
                jsonObj.addProperty("budget_end", getJsonObj(isData, "budget_end"))
                jsonObj.addProperty("contact_email", getJsonObj(isData, "contact_email"))
                jsonObj.addProperty("contact_tel", getJsonObj(isData, "contact_tel"))
                requestApiRetrofit(retroUrlApi.postGuestMainRegister(jsonObj))
            }

            "user/forgot" -> {
                // The username is passed as a call argument rather than in a JSON body.
                requestApiRetrofit(retroUrlApi.getUserForgot(getJsonObj(isData, "username")))
            }

            "getGuestblogdetail" -> {
                // Title, offset and limit go to the endpoint as separate arguments, as strings
                // read from isData.
                val title = getJsonObj(isData, "title")
                val offset = getJsonObj(isData, "offset")
                val limit = getJsonObj(isData, "limit")
                requestApiRetrofit(retroUrlApi.getGuestBlogDetail(title, offset, limit))
            }

            "geteventdetail" -> {
                val offset = getJsonObj(isData, "offset")
                val limit = getJsonObj(isData, "limit")
                requestApiRetrofit(retroUrlApi.getEventDetail(offset, limit))
            }

            "registerevent" -> {
                jsonObj.addProperty("event_id", getJsonObj(isData, "event_id"))
                jsonObj.addProperty("first_name", getJsonObj(isData, "first_name"))
                jsonObj.addProperty("last_name", getJsonObj(isData, "last_name"))
                jsonObj.addProperty("phone", getJsonObj(isData, "phone"))
                // This overwrites the member_id already set from userId with the plan's member id.
                // The same applies to other plan-based cases that set member_id.
                jsonObj.addProperty("member_id", planData.pl_mem_id)
                jsonObj.addProperty("project_home_id", planData.project_home_id)
                jsonObj.addProperty("residence_id", planData.pl_id)
                requestApiRetrofit(retroUrlApi.postRegisterEvent(jsonObj))
            }

            "bypass" -> {
                requestApiRetrofit(retroUrlApi.postGuestByPass(jsonObj))
            }

            "loginsocial" -> {
                // loginsocial is also in the FCM list in connectRetrofit, so by this point the
                // token was already fetched once. It is fetched again here, stored as MemFcmToken
                // in guest preferences and set again as token_notification. On failure this path
                // only logs: no request is sent and the loading dialog stays open.
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        isLogE("FcmToken", task.exception.toString())
                        return@OnCompleteListener
                    }
                    val fcmToken = task.result?.token.toString()
                    setSharePreGuest(context, "MemFcmToken", fcmToken)

                    jsonObj.addProperty("social_id", getJsonObj(isData, "social_id"))
                    jsonObj.addProperty("social_type", getJsonObj(isData, "social_type"))
                    jsonObj.addProperty("token_social", getJsonObj(isData, "token_social"))
                    jsonObj.addProperty("first_name", getJsonObj(isData, "first_name"))
                    jsonObj.addProperty("last_name", getJsonObj(isData, "last_name"))
                    jsonObj.addProperty("email", getJsonObj(isData, "email"))
                    jsonObj.addProperty("token_notification", fcmToken)
                    requestApiRetrofit(retroUrlApi.postGuestLoginSocial(jsonObj))
                })
            }

            "register" -> {
                jsonObj.addProperty("username", getJsonObj(isData, "username"))
                jsonObj.addProperty("password", getJsonObj(isData, "password"))
                jsonObj.addProperty("first_name", getJsonObj(isData, "first_name"))
                jsonObj.addProperty("last_name", getJsonObj(isData, "last_name"))
                jsonObj.addProperty("email", getJsonObj(isData, "email"))
                jsonObj.addProperty("tel", getJsonObj(isData, "tel"))

                requestApiRetrofit(retroUrlApi.postGuestRegister(jsonObj))
            }

            "postnotice" -> {
                requestApiRetrofit(retroUrlApi.postGuestNotice(jsonObj))
            }

            "profile" -> {
                requestApiRetrofit(retroUrlApi.postGuestProfile(jsonObj))
            }

            "logout" -> {
                val id = getJsonObj(isData, "user_id")
                requestApiRetrofit(retroUrlApi.logoutGuest(id))
            }

            "getpolicy" -> {
                requestApiRetrofit(retroUrlApi.gutAcceptPolicy())
            }

            "putpolicy" -> {
                jsonObj.addProperty("member_id", userId)
                requestApiRetrofit(retroUrlApi.putAcceptPolicy(jsonObj))
            }

            "loginmember" -> {
                // isData["username"] throws JSONException if the key is missing, which aborts the
                // call before anything is enqueued.
                jsonObj.addProperty("username", isData["username"].toString())
                jsonObj.addProperty("password", isData["password"].toString())
                requestApiRetrofit(retroUrlApi.loginMember(jsonObj))
            }

            "autologinmember" -> {
                requestApiRetrofit(retroUrlApi.getAutoLoginMember())
            }

            "forcelogoutmember" -> {
                jsonObj.addProperty("member_id", isData["member_id"].toString())
                requestApiRetrofit(retroUrlApi.forceLogoutMember(jsonObj))
            }

            "getdatamember" -> {
                requestApiRetrofit(retroUrlApi.getDataMember(userId))
            }

            "residencemember" -> {
                val id = getJsonObj(isData, "project_name_id")
                requestApiRetrofit(retroUrlApi.getResidenceMember(id))
            }

            "registermember" -> {
                // Converts the residence_id JSON array to strings. Example: [12, 15] becomes
                // ["12", "15"], which ModelRegisterMember carries to postRegisterMember.
                val arrayData = isData.getJSONArray("residence_id")
                val resId = mutableListOf<String>()
                for (i in 0 until arrayData.length()) {
                    resId.add(arrayData.get(i).toString())
                }

                // The constructor arguments are positional, in the order username, password,
                // titlename, firstname, lastname, idcard, email, tel, line_id, residence list.
                // Reordering them changes what the server receives.
                val isModel = ModelRegisterMember(
                        getJsonObj(isData, "username"),
                        getJsonObj(isData, "password"),
                        getJsonObj(isData, "titlename"),
                        getJsonObj(isData, "firstname"),
                        getJsonObj(isData, "lastname"),
                        getJsonObj(isData, "idcard"),
                        getJsonObj(isData, "email"),
                        getJsonObj(isData, "tel"),
                        getJsonObj(isData, "line_id"),
                        resId)
                requestApiRetrofit(retroUrlApi.postRegisterMember(isModel))
            }

            "menumember" -> {
                // Member menu endpoints take the plan's member id and residence id (pl_id) rather
                // than userId.
                requestApiRetrofit(retroUrlApi.getMenuMember(planData.pl_mem_id, planData.pl_id))
            }

            "submenumember" -> {
                requestApiRetrofit(retroUrlApi.getSubMenuMember(planData.pl_mem_id, planData.project_home_id, planData.pl_id, getJsonObj(isData, "menu_id")))
            }

            "getemergencycall" -> {
                // Fixed
                val offset = "0"
                // The emergency call list always asks for the first page. Example: with a
                // PagingLimitDefault of 20, the request sends offset "0" and limit "20".
                val limit = Configs.PagingLimitDefault
                requestApiRetrofit(retroUrlApi.getEmergencyCall(planData.project_home_id, planData.pl_id, offset, limit.toString()))
            }

            "getnoticejuristic" -> {
                val offset = getJsonObj(isData, "offset")
                val limit = getJsonObj(isData, "limit")
                requestApiRetrofit(retroUrlApi.getNoticeJuristic(planData.pl_mem_id, planData.project_home_id, planData.pl_id, offset, limit))
            }

            "communitynews" -> {
                requestApiRetrofit(retroUrlApi.getCommunityNews(planData.project_home_id))
            }

            "getblogdetail" -> {
                val keyword = isData["title"].toString()
                val offset = getJsonObj(isData, "offset")
                val limit = getJsonObj(isData, "limit")
                requestApiRetrofit(retroUrlApi.getBlogDetail(keyword, offset, limit))
            }

            "gettipscategory" -> {
                requestApiRetrofit(retroUrlApi.getTipsCategory())
            }

            "gettipsdetail" -> {
                val keyword = isData["keyword"].toString()
                val cateid = isData["cateid"].toString()
                val subcateid = isData["subcateid"].toString()
                val offset = getJsonObj(isData, "offset")
                val limit = getJsonObj(isData, "limit")
                requestApiRetrofit(retroUrlApi.getTipsDetail(keyword, cateid, subcateid, offset, limit))
            }

            "getnotification" -> {
                // If reading offset or limit or creating the call throws, the fallback asks for
                // the first 20 notifications. userType tells the endpoint whether the caller is a
                // member or a guest.
                val getNoti = try {
                    retroUrlApi.getNotification(userId, getJsonObj(isData, "offset"), getJsonObj(isData, "limit"), userType)
                } catch (e: Exception) {
                    retroUrlApi.getNotification(userId, "0", 20.toString(), userType)
                }
                requestApiRetrofit(getNoti)
            }

            "updateFCM" -> {
                // String.toBoolean is true only for "true", ignoring case. So "True" sends notice
                // 1, while "1" or "yes" sends 0.
                val isNoti = if (getJsonObj(isData, "isNotiChecked").toBoolean()) 1 else 0
                jsonObj.addProperty("notice", isNoti)
                requestApiRetrofit(retroUrlApi.putUpdateFCM(getJsonObj(isData, "member_id"), jsonObj))
            }

            "logoutmember" -> {
                requestApiRetrofit(retroUrlApi.logoutMember(userId))
            }

            "putnotification" -> {
                jsonObj.addProperty("notification_id", getJsonObj(isData, "notification_id"))
                jsonObj.addProperty("member_id", userId)
                requestApiRetrofit(retroUrlApi.putNotification(jsonObj))
            }

            "gethouseprogress" -> {
                requestApiRetrofit(retroUrlApi.getDataProgress(planData.project_home_id, planData.pl_id))
            }

            "getmaintenancefee" -> {
                requestApiRetrofit(retroUrlApi.getMaintenanceFee(planData.pl_mem_id, planData.pl_id))
            }

            "getdatapayment" -> {
                requestApiRetrofit(retroUrlApi.getDataPayment(planData.project_home_id, planData.pl_id, planData.pl_mem_id))
            }

            "postmailparcel" -> {
                // The paging values are fixed here: offset "0" and limit
                // Configs.PagingLimitDefault. The caller only chooses the type.
                val type = getJsonObj(isData, "type")
                jsonObj.addProperty("type", type)
                jsonObj.addProperty("member_id", planData.pl_mem_id)
                jsonObj.addProperty("project_home_id", planData.project_home_id)
                jsonObj.addProperty("residence_id", planData.pl_id)
                jsonObj.addProperty("offset", "0")
                // Added as a number rather than a string, unlike the offset on the line above.
                jsonObj.addProperty("limit", Configs.PagingLimitDefault)
                requestApiRetrofit(retroUrlApi.postMailParcel(jsonObj))
            }

            "putmailparcel" -> {
                jsonObj.addProperty("mph_id", getJsonObj(isData, "mph_id"))
                jsonObj.addProperty("member_id", planData.pl_mem_id)
                jsonObj.addProperty("project_home_id", planData.project_home_id)
                jsonObj.addProperty("residence_id", planData.pl_id)
                requestApiRetrofit(retroUrlApi.putMailParcel(jsonObj))
            }

            "getpointredemption" -> {
                requestApiRetrofit(retroUrlApi.getPointRedemp(userId))
            }

            "postpointredemption" -> {
                jsonObj.addProperty("reward_id", isData["reward_id"].toString())
                jsonObj.addProperty("member_id", planData.pl_mem_id)
                requestApiRetrofit(retroUrlApi.postPointRedemp(jsonObj))
            }

            "gethistorypoint" -> {
                val hisType = isData["hisType"].toString()
                requestApiRetrofit(retroUrlApi.getHistoryPoint(hisType, planData.pl_mem_id))
            }

            "gethomememberdata" -> {
                val type = planData.pl_mem_type
                requestApiRetrofit(retroUrlApi.getHomeMemberData(type, userId, planData.pl_id))
            }

            "posthomememberdata" -> {
                // Multipart form for adding a household member. All text fields are always sent,
                // using whatever getJsonObj returns for each key. The bracketed names such as
                // phone[0][phone] are sent verbatim as form field names.
                val mRequestBody = MultipartBody.Builder()
                mRequestBody.setType(MultipartBody.FORM)
                mRequestBody.addFormDataPart("parent_id", getJsonObj(isData, "parent_id"))
                mRequestBody.addFormDataPart("residence_id", getJsonObj(isData, "residence_id"))
                mRequestBody.addFormDataPart("username", getJsonObj(isData, "username"))
                mRequestBody.addFormDataPart("password", getJsonObj(isData, "password"))
                mRequestBody.addFormDataPart("firstname", getJsonObj(isData, "firstname"))
                mRequestBody.addFormDataPart("lastname", getJsonObj(isData, "lastname"))
                mRequestBody.addFormDataPart("phone[0][phone]", getJsonObj(isData, "phone[0][phone]"))
                mRequestBody.addFormDataPart("line_id", getJsonObj(isData, "line_id"))
                mRequestBody.addFormDataPart("relation", getJsonObj(isData, "relation"))
                mRequestBody.addFormDataPart("titlename", getJsonObj(isData, "titlename"))
                mRequestBody.addFormDataPart("user_type[user_type]", getJsonObj(isData, "user_type[user_type]"))

                // Image profile
                if (getJsonObj(isData, "img_profile").isNotEmpty() && getJsonObj(isData, "img_profile").length > 0) {
                    // The file part takes its file name from the path. Example:
                    // "/storage/pics/me.jpg" is sent as "me.jpg". The whole file is read when the
                    // request body is written.
                    val isImageProfile = getJsonObj(isData, "img_profile")
                    val isFile = File(isImageProfile)
                    val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                    mRequestBody.addFormDataPart("img_profile", isFile.name, imageRequestBody)
                }

                val body = mRequestBody.build()
                val dataCall = retroUrlApi.postHomeMemberData(body)
                requestApiRetrofitFormData(dataCall)
            }

            "puthomememberdata" -> {
                val mRequestBody = MultipartBody.Builder()
                mRequestBody.setType(MultipartBody.FORM)

                // Only the exact string "true" selects the profile-info mode. Any other value, or
                // an absent key, falls through to the owner or non-owner branch.
                val isFromInfo = getJsonObj(isData, "isFromInfo") == "true"
                // Profile-info mode sends only the optional image, password and phone. Note that
                // the phone value comes from the key "phone" here but from "phone[0][phone]" in
                // the other branches.
                if (isFromInfo) {
                    // Image profile
                    if (getJsonObj(isData, "img_profile").isNotEmpty() && getJsonObj(isData, "img_profile").length > 0) {
                        val isImageProfile = getJsonObj(isData, "img_profile")
                        val isFile = File(isImageProfile)
                        val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                        mRequestBody.addFormDataPart("img_profile", isFile.name, imageRequestBody)
                    }

                    // The repeated non-empty checks all test the same value. The password part is
                    // sent only when a password was entered.
                    if (getJsonObj(isData, "password").isNotEmpty() && getJsonObj(isData, "password").isNotEmpty() && getJsonObj(isData, "password").length > 0) {
                        mRequestBody.addFormDataPart("password", getJsonObj(isData, "password"))
                    }
                    if (getJsonObj(isData, "phone").isNotEmpty() && getJsonObj(isData, "phone").isNotEmpty() && getJsonObj(isData, "phone").length > 0) {
                        mRequestBody.addFormDataPart("phone[0][phone]", getJsonObj(isData, "phone"))
                    }
                } else {
                    // For an owner, only the image, password, phone, line_id and titlename can
                    // change. Other user types send the full field set, as in posthomememberdata.
                    if (getJsonObj(isData, "user_type[user_type]") == "owner") {
                        // Image profile
                        if (getJsonObj(isData, "img_profile").isNotEmpty() && getJsonObj(isData, "img_profile").length > 0) {
                            val isImageProfile = getJsonObj(isData, "img_profile")
                            val isFile = File(isImageProfile)
                            val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                            mRequestBody.addFormDataPart("img_profile", isFile.name, imageRequestBody)
                        }
                        if (getJsonObj(isData, "password").isNotEmpty() && getJsonObj(isData, "password").isNotEmpty() && getJsonObj(isData, "password").length > 0) {
                            mRequestBody.addFormDataPart("password", getJsonObj(isData, "password"))
                        }

                        mRequestBody.addFormDataPart("phone[0][phone]", getJsonObj(isData, "phone[0][phone]"))
                        mRequestBody.addFormDataPart("line_id", getJsonObj(isData, "line_id"))
                        mRequestBody.addFormDataPart("titlename", getJsonObj(isData, "titlename"))
                    } else {
                        // Non-owner edit: the same fields as posthomememberdata except parent_id,
                        // with the password sent only when non-empty.
                        mRequestBody.addFormDataPart("residence_id", getJsonObj(isData, "residence_id"))
                        mRequestBody.addFormDataPart("username", getJsonObj(isData, "username"))
                        if (getJsonObj(isData, "password").isNotEmpty() && getJsonObj(isData, "password").isNotEmpty() && getJsonObj(isData, "password").length > 0) {
                            mRequestBody.addFormDataPart("password", getJsonObj(isData, "password"))
                        }
                        mRequestBody.addFormDataPart("firstname", getJsonObj(isData, "firstname"))
                        mRequestBody.addFormDataPart("lastname", getJsonObj(isData, "lastname"))
                        mRequestBody.addFormDataPart("phone[0][phone]", getJsonObj(isData, "phone[0][phone]"))
                        mRequestBody.addFormDataPart("line_id", getJsonObj(isData, "line_id"))
                        mRequestBody.addFormDataPart("relation", getJsonObj(isData, "relation"))
                        mRequestBody.addFormDataPart("titlename", getJsonObj(isData, "titlename"))
                        mRequestBody.addFormDataPart("user_type[user_type]", getJsonObj(isData, "user_type[user_type]"))

                        // Image profile
                        if (getJsonObj(isData, "img_profile").isNotEmpty() && getJsonObj(isData, "img_profile").length > 0) {
                            val isImageProfile = getJsonObj(isData, "img_profile")
                            val isFile = File(isImageProfile)
                            val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                            mRequestBody.addFormDataPart("img_profile", isFile.name, imageRequestBody)
                        }

                    }
                }

                val body = mRequestBody.build()
                val memId = getJsonObj(isData, "member_id")
                val dataCall = retroUrlApi.putHomeMemberData(memId, body)
                requestApiRetrofitFormData(dataCall)
            }

            "deletehomememberdata" -> {
                requestApiRetrofit(retroUrlApi.delHomeMemberData(getJsonObj(isData, "memberId")))
            }

            "gettopiccomplaintservice" -> {
                val type = isData["type"].toString()
                requestApiRetrofit(retroUrlApi.getTopicComplaint(type))
            }

            "gettopichomecareservice" -> {
                val type = isData["type"].toString()
                requestApiRetrofit(retroUrlApi.getTopicHomeCare(type))
            }

            "getbeyondservice" -> {
                requestApiRetrofit(retroUrlApi.getBeyondService())
            }

            "getjuristicservice" -> {
                val type = getJsonObj(isData, "type")
                val searchH48 = getJsonObj(isData, "keyword")
                requestApiRetrofit(retroUrlApi.getJuristicService(type, searchH48, planData.project_home_id, planData.pl_id))
            }

            "createcomplaint" -> {
                // Multipart complaint: the header fields come from planData and the first issue,
                // and each issue adds its detail fields plus any image attachments. Requires
                // listHcIssue to be non-empty, because index 0 is read unconditionally.
                val mRequestBody = MultipartBody.Builder()
                mRequestBody.setType(MultipartBody.FORM)
                // Data
                mRequestBody.addFormDataPart("type", getJsonObj(isData, "type"))
                mRequestBody.addFormDataPart("member_id", planData.pl_mem_id)
                mRequestBody.addFormDataPart("home_number", planData.pl_number)
                mRequestBody.addFormDataPart("residences_id", planData.pl_id)
                mRequestBody.addFormDataPart("first_name", isCheckTextEmptyAddDash(planData.pl_mem_first_name))
                mRequestBody.addFormDataPart("last_name", isCheckTextEmptyAddDash(planData.pl_mem_last_name))
                // phone_come is sent only when the member has at least one phone, and only the
                // first one is used.
                if (planData.pl_mem_phone.isNotEmpty()) {
                    mRequestBody.addFormDataPart("phone_come", planData.pl_mem_phone[0].phone)
                }
                mRequestBody.addFormDataPart("project_name", planData.project_home_id)
                // group, category and service type are taken from the first issue only, even when
                // several issues are sent.
                mRequestBody.addFormDataPart("group", listHcIssue[0].is_type_main_id)
                mRequestBody.addFormDataPart("category", listHcIssue[0].is_category_id)
                mRequestBody.addFormDataPart("service_type_id", listHcIssue[0].service_type_id)
                mRequestBody.addFormDataPart("service_type_name", listHcIssue[0].service_type_name)

                // Multi Data
                // services, detail
                for (position in listHcIssue.indices) {
                    // One set of indexed fields per issue. Example: two issues produce
                    // detail_list[0][...] and detail_list[1][...], each with service_type_id,
                    // service_type_name and detail.
                    mRequestBody.addFormDataPart("detail_list[" + position.toString() + "][service_type_id]", listHcIssue[position].is_type_id)
                    mRequestBody.addFormDataPart("detail_list[" + position.toString() + "][service_type_name]", listHcIssue[position].is_type_name)
                    mRequestBody.addFormDataPart("detail_list[" + position.toString() + "][detail]", listHcIssue[position].is_detail)

                    // For an issue with no attachments, maxIndex is -1, so the range 0..-1 is
                    // empty and the loop below is skipped.
                    val maxIndex = listHcIssue[position].is_attach_file.size - 1
                    // attachFile
                    for (index in 0..maxIndex) {
                        // Only attachments whose imgType is 2 are uploaded. Others are ignored.
                        val attachIsID = listHcIssue[position].is_attach_file[index].imgType
                        val attachIsImg = listHcIssue[position].is_attach_file[index].img
                        if (attachIsID == 2) {
                            // The !! assertion throws NullPointerException if a type-2 attachment
                            // has a null img path.
                            if (attachIsImg!!.isNotEmpty() && attachIsImg.length > 0) {
                                val isFile = File(attachIsImg)
                                val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                                // Every image of one issue uses the same part name. Example: two
                                // images on the second issue are both sent as "img1", each with
                                // its own file name.
                                mRequestBody.addFormDataPart("img" + position.toString(), isFile.name, imageRequestBody)
                            }
                        }
                    }
                }

                // The builder's toString is logged, not the form fields, so this log shows no part
                // contents.
                isLogE(isApiCode, mRequestBody.toString())
                val body = mRequestBody.build()
                val dataCall = retroUrlApi.createComplaint(body)
                requestApiRetrofitFormData(dataCall)
            }

            "getlistcomplaint" -> {
                // All four values use isData[key], so each key must be present or the case throws
                // before sending.
                val title = isData["title"].toString()
                val status = isData["status"].toString()
                val offset = isData["offset"].toString()
                val limit = isData["limit"].toString()
                requestApiRetrofit(retroUrlApi.getListComplain(planData.pl_id, planData.project_home_id, userId, title, status, offset, limit))
            }

            "getChatroom" -> {
                val id = isData["project_id"].toString()
                val offset = isData["offset"].toString()
                val limit = isData["limit"].toString()
                requestApiRetrofit(retroUrlApi.getChatroom(id, offset, limit))
            }

            "upload" -> {
                val mRequestBody = MultipartBody.Builder()
                mRequestBody.setType(MultipartBody.FORM)

                // With an empty path, the multipart body is built without any file part. OkHttp's
                // MultipartBody.Builder.build throws IllegalStateException when no parts were
                // added.
                if (getJsonObj(isData, "file").isNotEmpty() && getJsonObj(isData, "file").length > 0) {
                    val isImageProfile = getJsonObj(isData, "file")
                    val isFile = File(isImageProfile)
                    val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                    mRequestBody.addFormDataPart("file", isFile.name, imageRequestBody)
                }

                val body = mRequestBody.build()
                val dataCall = retroUrlApi.postUploadImageChat(body)
                requestApiRetrofitFormData(dataCall)
            }

            "uploadslip" -> {
                val mRequestBody = MultipartBody.Builder()
                mRequestBody.setType(MultipartBody.FORM)
                mRequestBody.addFormDataPart("payment_id", getJsonObj(isData, "payment_id"))
                mRequestBody.addFormDataPart("period_id", getJsonObj(isData, "period_id"))

                // Image Slip
                val isImageSlip = getJsonObj(isData, "imgslip")
                // No emptiness check here: imgslip must name a readable file. The logged length is
                // 0 for a missing file, and the request body fails when OkHttp writes it.
                val isFile = File(isImageSlip)
                val isLength = isFile.length()
                isLogE("file_length", isLength.toString())
                // The part's media type is multipart/form-data rather than an image type. The same
                // holds for every file part in this class.
                val imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), isFile)
                mRequestBody.addFormDataPart("imgslip", isFile.name, imageRequestBody)

                val body = mRequestBody.build()
                val dataCall = retroUrlApi.uploadSlip(body)
                requestApiRetrofitFormData(dataCall)
            }

        }
    }

    // Result Form Data.
    private fun requestApiRetrofitFormData(call1: Call<ResponseBody>) {
        // Used for multipart uploads whose endpoints return a raw ResponseBody. The body text is
        // parsed here before the shared success path.
        call1.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                // string() reads and closes the body, so it can be consumed only once.
                val parser = JsonParser()
                // body() is null for non-2xx responses and is then read as empty text, which
                // resultSuccess reports as not JSON. Text that does not parse goes to resultError.
                val obj = try {
                    parser.parse(response.body()?.string() ?: "")
                } catch (e: JsonParseException) {
                    return resultError(isApiCode, e)
                }
                resultSuccess(obj)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                resultError(isApiCode, t)
            }
        })
    }

    // Result Json Element.
    private fun requestApiRetrofit(call: Call<JsonElement>) {
        // Used for endpoints whose converter already produced a JsonElement. An HTTP reason phrase
        // of "Unauthorized" is handled separately from every other response.
        call.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: retrofit2.Response<JsonElement>) {
                // The match is on the status line's reason text, not the status code. A 401 with a
                // different or empty phrase goes down the else branch.
                if (response.message() == "Unauthorized") {
                    if (isLoading) {
                        loading.dismiss()
                    }
                    val dialogTitle = context.resources.getString(R.string.dialog_warning)
                    val dialogMsg = context.resources.getString(R.string.connect_server_retry)
                    showDialogBackToSplashClearSP(context, dialogTitle, dialogMsg)
                } else {
                    // When body() is null, as for non-2xx responses, Kotlin's toString gives
                    // "null", which JsonParser parses as JsonNull. That value then goes to
                    // resultSuccess.
                    val obj = JsonParser().parse(response.body().toString())
                    resultSuccess(obj)
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                resultError(isApiCode, t)
            }
        })
    }

    // Result Success.
    private fun resultSuccess(result: JsonElement) {
        // Dismissed before anything else, so the dialog closes whichever branch below runs.
        if (isLoading) {
            loading.dismiss()
        }

        isLogE(isApiCode, result.toString())

        // Result CM Success
        val isArrayError = listOf("loginmember", "autologinmember", "login", "loginsocial", "autologin") // API back to splash on invalid result
        // "Status false" responses for these codes still reach onSuccessResult, so the listener
        // decides what to show. Other codes get an alert with the server's message, and their
        // listener is not called.
        val isArrayNoError = listOf("loginmember", "autologinmember", "login", "loginsocial", "autologin", "putnotice", "getnotification", "getdatamember") // API NO Alert Error
        // isJsonType is applied to the serialized element. When it returns false, the response is
        // handled as a failure below, and the listener is not called on that path.
        if (result.toString().isNotEmpty() && isJsonType(result.toString())) {
            // CMModel supplies the common status and message fields. Any other fields stay in the
            // result passed to the listener.
            val isModel = Gson().fromJson(result, CMModel::class.java)
            // Status is uppercased before the comparison. Example: "success" and "Success" compare
            // the same against Configs.SUCCESS, after setTextUpperCase.
            val status = setTextUpperCase(isModel.status)
            if (status == Configs.SUCCESS) {
                try {
                    isListener.onSuccessResult(result, isApiCode)
                } catch (e: Exception) {
                }
            } else {
                // CM Status False
                if (isArrayNoError.contains(isApiCode)) {
                    // Empty catch: covers calls made without a listener, and also hides any
                    // exception thrown inside the listener.
                    try {
                        isListener.onSuccessResult(result, isApiCode)
                    } catch (e: Exception) {
                    }
                } else {
                    // Only the alert is shown. The listener gets neither a success nor an error
                    // callback for this case.
                    val dialogTitle = context.resources.getString(R.string.dialog_warning)
                    showDialogTextAlert(context, dialogTitle, isModel.message)
                }
            }
        } else {
            // Result not Json Type
            if (isArrayError.contains(isApiCode)) {
                // Login and auto-login codes answer a non-JSON reply with
                // showDialogBackToSplashClearSP. All other codes only show the retry alert.
                val dialogTitle = context.resources.getString(R.string.dialog_warning)
                val dialogMsg = context.resources.getString(R.string.connect_server_retry)
                showDialogBackToSplashClearSP(context, dialogTitle, dialogMsg)
            } else {
                val dialogTitle = context.resources.getString(R.string.dialog_warning)
                val dialogMsg = context.resources.getString(R.string.connect_server_retry)
                showDialogTextAlert(context, dialogTitle, dialogMsg)
            }
        }

    }

    // Result Error.
    private fun resultError(apiCode: String, t: Throwable) {
        // Shared by transport failures and by multipart replies that fail to parse. t.toString()
        // is logged and later passed to the listener as the error text.
        isLogE("Connect Server Error : ", t.toString())
        val dialogTitle = context.resources.getString(R.string.dialog_warning)
        val dialogMsg = context.resources.getString(R.string.connect_server_retry)
        showDialogTextAlert(context, dialogTitle, dialogMsg)
        // The retry alert is shown before the loading dialog is dismissed. Both use the stored
        // context, so they target the screen of the latest request.
        if (isLoading) {
            loading.dismiss()
        }

        // The listener receives the failing code with the error text, unlike the offline path,
        // which passes two empty strings.
        try {
            isListener.onErrorResult(t.toString(), apiCode)
        } catch (e: Exception) {
        }
    }

}
