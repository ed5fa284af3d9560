/*
 * Holds the member API base URL, the guest and presale bases derived from it, and relative
 * endpoint names. newInstance reads "URL_API" from prefs_system through a BaseActivity, so its
 * context must be one, and it rebuilds all three URLs on every call. Because this is a Kotlin
 * object, api ends up as the object itself and the returned value is always that same instance.
 */
package com.renralin.nirvana.network

import android.content.Context
import com.renralin.nirvana.BaseActivity

object APICode {

    /**
     * lateinit: reading any of the three URLs before the first newInstance throws
     * UninitializedPropertyAccessException.
     */
    lateinit var URL: String
    lateinit var URLGuest: String
    lateinit var URLPreSale: String

    internal const val Policy = "policy"
    internal const val GetPolicy = "getpolicy"

    internal const val GuestLogin = "login"
    internal const val GuestAutoLogin = "autologin"
    internal const val GuestLogout = "logout"
    internal const val GuestRegister = "register"
    internal const val GuestLoginSocial = "loginsocial"

    internal const val GuestMainContact = "presale/contact"
    internal const val GuestMainRegister = "presale/register"

    internal const val GuestPromotion = "promotion"
    internal const val GuestNotice = "notice"

    internal const val GuestByPass = "bypass"
    internal const val GuestBanner = "banner"

    internal const val GuestProfile = "profile"

    internal const val PostGuestNotice = "postnotice"
    internal const val PutGuestNotice = "putnotice"

    internal const val GuestProjectRegister = "project/register"
    internal const val GuestProjectDetail = "projectdetail"

    internal const val GetGuestProject = "getguestproject"
    internal const val GetGuestblogdetail = "getGuestblogdetail"
    internal const val GetGuestblogdetailHome = "getGuestblogdetailHome"
    internal const val GetGuestContactUS = "getguestcontactus"


    internal const val UserForgot = "user/forgot"

    internal const val LoginMember = "loginmember"
    internal const val AutoLoginMember = "autologinmember"
    internal const val RegisterMember = "registermember"
    internal const val ForceLogoutMember = "forcelogoutmember"
    internal const val LogoutMember = "logoutmember"

    internal const val GetMenuMember = "menumember"
    internal const val GetSubMenuMember = "submenumember"

    internal const val PutPolicy = "putpolicy"

    /**
     * Several values equal the preference keys under which BaseActivity reads cached responses,
     * such as "getdatamember", "getdatapayment", "getnotification" and "menumember". BaseActivity
     * uses its own literals, so changing a value here does not move the key.
     */
    internal const val GetDataMember = "getdatamember"
    internal const val GetDataPayment = "getdatapayment"
    internal const val UploadSlip = "uploadslip"

    internal const val GetNotification = "getnotification"
    internal const val PutNotification = "putnotification"

    internal const val GetPointRedemption = "getpointredemption"
    internal const val GetHistoryPoint = "gethistorypoint"
    internal const val PostPointRedemption = "postpointredemption"

    internal const val GetBlogDetail = "getblogdetail"
    internal const val GetEventDetail = "geteventdetail"
    internal const val GetTipsDetail = "gettipsdetail"

    internal const val GetJuristicService = "getjuristicservice"
    internal const val GetEmergencyCall = "getemergencycall"
    internal const val GetTopicComplaint = "gettopiccomplaintservice"
    /**
     * BaseActivity.getListComplain reads the key "GetListComplaint", which differs from this value
     * in case, and preference keys are case-sensitive.
     */
    internal const val GetListComplaint = "getlistcomplaint"
    internal const val CreateComplaint = "createcomplaint"
    internal const val GetTopicHomeCare = "gettopichomecareservice"
    internal const val GetBeyondService = "getbeyondservice"
    internal const val ProjectType = "projecttype"
    internal const val GetNoticeJuristic = "getnoticejuristic"
    internal const val RegisterEvent = "registerevent"
    internal const val PutMailParcel = "putmailparcel"
    internal const val PostMailParcel = "postmailparcel"
    internal const val MailParcel = "mailparcel"

    internal const val GetTipsCategory = "gettipscategory"

    internal const val GetMaintenanceFee = "getmaintenancefee"

    internal const val GetHomeMemberData = "gethomememberdata"
    internal const val PutHomeMemberData = "puthomememberdata"
    internal const val PostHomeMemberData = "posthomememberdata"
    internal const val HomeMemberData = "homememberdata"
    internal const val DeleteHomeMemberData = "deletehomememberdata"
    internal const val ResidenceMember = "residencemember"

    internal const val UpdateFCM = "updateFCM"

    internal const val CommunityNews = "communitynews"

    internal const val GetHouseProgress = "gethouseprogress"

    private var api: APICode? = null

    fun newInstance(context: Context): APICode? {
        if (api == null) {
            api = APICode
        }

        // An unset key gives "", which leaves URLGuest as "guest/".
        URL = (context as BaseActivity).getSharePreSystem(context, "URL_API", "")
        // Plain concatenation: a stored base of "api/" gives "api/guest/" and "api/presale/", so
        // the base needs its trailing slash.
        URLGuest = URL + "guest/"
        URLPreSale = URL + "presale/"
        return api
    }

}
