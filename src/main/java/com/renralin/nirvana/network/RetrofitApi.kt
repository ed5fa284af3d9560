/*
 * Declares the app's HTTP calls for Retrofit. Each method builds a Call that is sent only when the
 * caller executes or enqueues it, and a Call runs once, so a retry needs clone(). JSON bodies and
 * ModelRegisterMember go through the converter registered on the Retrofit instance, and replies
 * come back as a raw JsonElement for the caller to parse. Multipart uploads skip that converter
 * both ways: they send a prebuilt RequestBody and get the unparsed ResponseBody. Query values are
 * non-null Strings, so every listed key is always sent, and an empty value goes out as "key=".
 */
package com.renralin.nirvana.network

import com.renralin.nirvana.ui.MenuMember.model.ModelRegisterMember
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The backend's endpoints. Each path is its API code, relative to the base URL RetrofitClient was
 * given; multipart bodies are sent as built RequestBody objects.
 */
interface RetrofitApi {

    /**
     * Both guest logins post a JsonObject that the caller builds, so the key names live at the
     * call site, not here.
     */
    @POST(APICode.GuestLogin)
    fun postGuestLogin(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestAutoLogin)
    fun postGuestAutoLogin(@Body body: JsonObject): Call<JsonElement>

    /**
     * In a parameterless GET the whole request is the path, so every call to one of these is
     * identical.
     */
    @GET(APICode.GuestPromotion)
    fun getGuestPromotion(): Call<JsonElement>

    @GET(APICode.GuestBanner)
    fun getGuestBanner(): Call<JsonElement>

    @GET(APICode.GetGuestProject)
    fun getGuestProject(): Call<JsonElement>

    @GET(APICode.GetGuestContactUS)
    fun getGuestContactUS(): Call<JsonElement>

    @GET(APICode.ProjectType)
    fun getProjectType(): Call<JsonElement>

    @POST(APICode.GuestProjectDetail)
    fun postGuestProjectDetail(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestProjectRegister)
    fun postGuestProjectRegister(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestMainContact)
    fun postGuestMainContact(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestMainRegister)
    fun postGuestMainRegister(@Body body: JsonObject): Call<JsonElement>

    /**
     * The username goes into the URL query, URL-encoded by Retrofit; for example "anna" gives
     * "?username=anna".
     */
    @GET(APICode.UserForgot)
    fun getUserForgot(@Query("username") username: String): Call<JsonElement>

    /**
     * Paging values are Strings, so callers convert numbers themselves; offset "20" with limit
     * "10" gives "?title=…&offset=20&limit=10", with keys in parameter order.
     */
    @GET(APICode.GetGuestblogdetail)
    fun getGuestBlogDetail(@Query("title") title: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    /**
     * Event paging uses the same string offset and limit pair as the blog list, but without a
     * title.
     */
    @GET(APICode.GetEventDetail)
    fun getEventDetail(@Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    @POST(APICode.RegisterEvent)
    fun postRegisterEvent(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestByPass)
    fun postGuestByPass(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestLoginSocial)
    fun postGuestLoginSocial(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestRegister)
    fun postGuestRegister(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.PostGuestNotice)
    fun postGuestNotice(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.GuestProfile)
    fun postGuestProfile(@Body body: JsonObject): Call<JsonElement>

    /**
     * Guest logout is keyed on user_id, while logoutMember is keyed on member_id; both are GETs.
     */
    @GET(APICode.GuestLogout)
    fun logoutGuest(@Query("user_id") userId: String): Call<JsonElement>

    /**
     * Reads the policy with GET; the PUT below sends the acceptance as a JSON body.
     */
    @GET(APICode.GetPolicy)
    fun gutAcceptPolicy(): Call<JsonElement>

    @PUT(APICode.PutPolicy)
    fun putAcceptPolicy(@Body body: JsonObject): Call<JsonElement>

    @POST(APICode.LoginMember)
    fun loginMember(@Body body: JsonObject): Call<JsonElement>

    /**
     * Unlike the guest auto-login, this takes no argument at all.
     */
    @GET(APICode.AutoLoginMember)
    fun getAutoLoginMember(): Call<JsonElement>

    @POST(APICode.ForceLogoutMember)
    fun forceLogoutMember(@Body body: JsonObject): Call<JsonElement>

    @GET(APICode.GetDataMember)
    fun getDataMember(@Query("member_id") memberId: String): Call<JsonElement>

    @GET(APICode.ResidenceMember)
    fun getResidenceMember(@Query("project_name_id") projectNameId: String): Call<JsonElement>

    /**
     * This is the only JSON body given as a model rather than a JsonObject; the converter turns
     * its properties into the JSON that is sent.
     */
    @POST(APICode.RegisterMember)
    fun postRegisterMember(@Body body: ModelRegisterMember): Call<JsonElement>

    @GET(APICode.GetMenuMember)
    fun getMenuMember(@Query("member_id") memberId: String, @Query("residence_id") residenceId: String): Call<JsonElement>

    /**
     * All four keys are always sent, even when a value is empty: an empty residenceId still puts
     * "residence_id=" in the URL.
     */
    @GET(APICode.GetSubMenuMember)
    fun getSubMenuMember(@Query("member_id") memberId: String, @Query("project_home_id") projectHomeId: String, @Query("residence_id") residenceId: String, @Query("menu_id") menuId: String): Call<JsonElement>

    /**
     * Pages with offset and limit after project_home_id and residence_id.
     */
    @GET(APICode.GetEmergencyCall)
    fun getEmergencyCall(@Query("project_home_id") projectHomeId: String, @Query("residence_id") residenceId: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    @GET(APICode.GetNoticeJuristic)
    fun getNoticeJuristic(@Query("member_id") memberId: String, @Query("project_home_id") projectHomeId: String, @Query("residence_id") residenceId: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    @GET(APICode.CommunityNews)
    fun getCommunityNews(@Query("project_home_id") projectHomeId: String): Call<JsonElement>

    @GET(APICode.GetBlogDetail)
    fun getBlogDetail(@Query("title") title: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    @GET(APICode.GetTipsCategory)
    fun getTipsCategory(): Call<JsonElement>

    /**
     * There are five filters; keyword, cateid and subcateid are sent even when empty, so the
     * server sees each key.
     */
    @GET(APICode.GetTipsDetail)
    fun getTipsDetail(@Query("keyword") keyword: String, @Query("cateid") cateId: String, @Query("subcateid") subCateId: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    @GET(APICode.GetNotification)
    fun getNotification(@Query("member_id") memberId: String, @Query("offset") offset: String, @Query("limit") limit: String, @Query("user_type") userType: String): Call<JsonElement>

    /**
     * Mixes a member_id query with a JSON body in one PUT.
     */
    @PUT(APICode.UpdateFCM)
    fun putUpdateFCM(@Query("member_id") memberId: String, @Body body: JsonObject): Call<JsonElement>

    @GET(APICode.LogoutMember)
    fun logoutMember(@Query("member_id") memberId: String): Call<JsonElement>

    @PUT(APICode.PutNotification)
    fun putNotification(@Body body: JsonObject): Call<JsonElement>

    @GET(APICode.GetHouseProgress)
    fun getDataProgress(@Query("project_home_id") projectHomeId: String, @Query("residence_id") residenceId: String): Call<JsonElement>

    @GET(APICode.GetMaintenanceFee)
    fun getMaintenanceFee(@Query("member_id") memberId: String, @Query("residence_id") residenceId: String): Call<JsonElement>

    @GET(APICode.GetDataPayment)
    fun getDataPayment(@Query("project_home_id") projectHomeId: String, @Query("residence_id") residenceId: String, @Query("member_id") memberId: String): Call<JsonElement>

    @POST(APICode.PostMailParcel)
    fun postMailParcel(@Body body: JsonObject): Call<JsonElement>

    @PUT(APICode.PutMailParcel)
    fun putMailParcel(@Body body: JsonObject): Call<JsonElement>

    /**
     * Point redemption reads by member_id with GET, and the POST below sends a JSON body.
     */
    @GET(APICode.GetPointRedemption)
    fun getPointRedemp(@Query("member_id") memberId: String): Call<JsonElement>

    @POST(APICode.PostPointRedemption)
    fun postPointRedemp(@Body body: JsonObject): Call<JsonElement>

    @GET(APICode.GetHistoryPoint)
    fun getHistoryPoint(@Query("hisType") hisType: String, @Query("member_id") memberId: String): Call<JsonElement>

    @GET(APICode.GetHomeMemberData)
    fun getHomeMemberData(@Query("type") type: String, @Query("member_id") memberId: String, @Query("residence_id") residenceId: String): Call<JsonElement>

    /**
     * Multipart calls return the raw ResponseBody, which the caller must read and close; it is not
     * parsed into a JsonElement.
     */
    @POST(APICode.PostHomeMemberData)
    fun postHomeMemberData(@Body body: RequestBody): Call<ResponseBody>

    /**
     * Pairs a member_id query with the multipart body.
     */
    @PUT(APICode.PutHomeMemberData)
    fun putHomeMemberData(@Query("member_id") memberId: String, @Body body: RequestBody): Call<ResponseBody>

    /**
     * This DELETE sends no body; the member_id query is its only input.
     */
    @DELETE(APICode.DeleteHomeMemberData)
    fun delHomeMemberData(@Query("member_id") memberId: String): Call<JsonElement>

    @GET(APICode.GetTopicComplaint)
    fun getTopicComplaint(@Query("type") type: String): Call<JsonElement>

    @GET(APICode.GetTopicHomeCare)
    fun getTopicHomeCare(@Query("type") type: String): Call<JsonElement>

    @GET(APICode.GetBeyondService)
    fun getBeyondService(): Call<JsonElement>

    @GET(APICode.GetJuristicService)
    fun getJuristicService(@Query("type") type: String, @Query("keyword") keyword: String, @Query("project_home_id") projectHomeId: String, @Query("residence_id") residenceId: String): Call<JsonElement>

    @POST(APICode.CreateComplaint)
    fun createComplaint(@Body body: RequestBody): Call<ResponseBody>

    /**
     * All seven keys are sent; an empty title or status appears as "title=" or "status=" rather
     * than being dropped.
     */
    @GET(APICode.GetListComplaint)
    fun getListComplain(@Query("residence_id") residenceId: String, @Query("project_home_id") projectHomeId: String, @Query("member_id") memberId: String, @Query("title") title: String, @Query("status") status: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    /**
     * The chat calls take their path from APIChatCode instead of APICode.
     */
    @GET(APIChatCode.GetChatRoom)
    fun getChatroom(@Query("project_id") projectId: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<JsonElement>

    /**
     * Uploads, like the other RequestBody calls, bypass the JSON converter in both directions.
     */
    @POST(APIChatCode.Upload)
    fun postUploadImageChat(@Body body: RequestBody): Call<ResponseBody>

    @POST(APICode.UploadSlip)
    fun uploadSlip(@Body body: RequestBody): Call<ResponseBody>
}
