/*
 * Shows a plan's chat room: it joins a Socket.IO room, displays messages in a RecyclerView, loads
 * older history page by page, and can send a picked photo as a chat message. onCreate calls the
 * setup steps in a fixed order. setView fills planData and userID, which setSocketIO and
 * reqViewChat then read to build their payloads. History and upload requests go through
 * RetrofitClient, and their replies come back to onSuccessResult or onErrorResult, told apart by
 * the apiCode string. modelList, offset and isLoadMoreEnd are shared by the socket handler, the
 * scroll listener and the response handler, and together they keep the displayed list and the
 * paging position in step.
 */
package com.renralin.nirvana.ui.MenuMember

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APIChatCode
import com.renralin.nirvana.network.RetrofitClient
import com.renralin.nirvana.ui.MenuMember.adapter.ChatRoomAdapter
import com.renralin.nirvana.ui.MenuMember.model.CMModel
import com.renralin.nirvana.ui.MenuMember.model.CMUploadImage
import com.renralin.nirvana.ui.MenuMember.model.PlanData
import com.renralin.nirvana.utils.Configs
import com.renralin.nirvana.utils.FileUtils
import com.renralin.nirvana.utils.interface_core.CommonResponseListener
import com.renralin.nirvana.utils.interface_core.OnResizeImageListener
import com.renralin.toyota.imme.ui.chat.model.CMGetChatBegin
import com.renralin.toyota.imme.ui.chat.model.GetChatBegin
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import io.socket.client.IO
import io.socket.client.Socket

import java.io.File

import kotlinx.android.synthetic.main.activity_chat_room.*

import org.json.JSONObject

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/**
 * Acts as the CommonResponseListener for every RetrofitClient call it starts, so each reply is
 * routed here by its apiCode, "getChatroom" or "upload".
 */
class ChatRoomActivity : BaseActivity(), CommonResponseListener, ChatRoomAdapter.ScrollToTopCardListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var planData: PlanData

    private var easyImage: EasyImage? = null
    lateinit var adapter: ChatRoomAdapter
    /**
     * Kept as a field so the scroll listener can ask it for the first visible position.
     */
    private lateinit var mLayoutManager: LinearLayoutManager // For RecyclerView Paging

    private var isPaging : Boolean = false
    /**
     * Set to true once a history page comes back empty. The scroll listener then stops requesting
     * older pages, and only setClearDefaultPaging sets it back to false.
     */
    private var isLoadMoreEnd : Boolean =false

    private var isItemFirstByScroll = 0
    private var isItemCountByScroll = 0
    private var isHomeIndex = 0
    private var isShowLoading = false

    /**
     * Used inside the Dexter listener objects, where this would mean the listener rather than the
     * Activity.
     */
    private var activity: Activity = this
    private var userID = ""
    /**
     * Holds the uploaded image's URL only for the length of one chat() call from the "upload"
     * branch; at every other time it is empty.
     */
    private var image = ""

    var socket : Socket? = null

    /**
     * All messages in display order, oldest first. History pages are inserted at the front and
     * live socket messages are added at the end.
     */
    var modelList = arrayListOf<GetChatBegin>()
    private var modelAPI = arrayListOf<GetChatBegin>()
    var imageUrl = ""

    /**
     * An empty string means no history page has loaded yet. Otherwise it holds back_offset from
     * the last "getChatroom" reply, which the next request sends back.
     */
    private var offset = ""
    private var limit = Configs.PagingLimitChat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_room)

        val color = ContextCompat.getColor(this, R.color.gray)
        setStatusBarColor(color, window)

        setClick()
        setView()
        setEasyImage()
        // setSocketIO and reqViewChat both read planData and userID, so they must run after
        // setView.
        setSocketIO()
        reqViewChat(true)
    }

    private fun setView() {
        //init view
        planData = getDataMemberFromPlan(this)
        userID = getSharePreMember(this,"MemberID","")

        //title size from dimen, independent of display density
        tvHeadTitle.textSize = resources.getDimension(R.dimen.size20dp) / resources.displayMetrics.density
        // For a plan named "Gold" with 12 members, the title reads "Gold (12)".
        tvHeadTitle.text = "${planData.pl_name_en} (${planData.member_count})"
        //selected so a long title can scroll
        tvHeadTitle.isSelected = true

        //RC paging
        mLayoutManager = LinearLayoutManager(this@ChatRoomActivity)
        // Makes the list fill from the bottom, so the newest messages sit at the bottom of the
        // screen.
        mLayoutManager.stackFromEnd = true
        rvChatRoom.layoutManager = mLayoutManager
        adapter = ChatRoomAdapter(userID, this)
        rvChatRoom.adapter = adapter
        setPagingRecyclerView()

    }

    private fun setClick() {
        btnHeadBack.setOnClickListener {
            // socket is assigned in setSocketIO during onCreate, before the user can tap this
            // button.
            socket!!.disconnect()
            onBackPressed()
        }

        btnSentChat.setOnClickListener {
            setSentChat()
        }

        btnAddPic.setOnClickListener {
            showDialogSelectPic()
        }

        edtChat.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEND) {
                setSentChat()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun setSentChat() {
        // Any non-empty text is sent, whitespace included. chat() reads edtChat itself, so the
        // field is cleared only after chat() returns.
        if (edtChat.text.toString().length > 0) {
            chat()

            if (edtChat.text.length > 0){
                edtChat.text.clear()
            }
        }
    }

    private fun setEasyImage() {
        easyImage = EasyImage.Builder(this)
            .setChooserTitle("Pick media")
            .setCopyImagesToPublicGalleryFolder(false)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .setFolderName("NirvanaPicture")
            .allowMultiple(false)
            .build()
    }

    private fun showDialogSelectPic() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.please_select))

        val takePicOption=  arrayOf<CharSequence>(getString(R.string.choose_camera), getString(R.string.chose_album))
        // Item 0 opens the camera and item 1 opens the gallery, matching the order of
        // takePicOption.
        builder.setItems(takePicOption) { _, item ->
            when (item) {
                0 -> checkPermissionCamera()
                1 -> checkPermissionWriteStorage()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun checkPermissionCamera() {
        val permission = Manifest.permission.CAMERA
        Dexter.withActivity(this).withPermissions(permission).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                // If the permission is denied, nothing happens and no message is shown.
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    easyImage!!.openCameraForImage(activity)
                }
            }

            override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest>, permissionToken: PermissionToken) {
                // Goes straight on to the system permission prompt without showing a rationale.
                permissionToken.continuePermissionRequest()
            }
        }).check()
    }


    private fun checkPermissionWriteStorage() {
        // The gallery path asks for WRITE_EXTERNAL_STORAGE before it opens the gallery.
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        Dexter.withActivity(this).withPermissions(permission).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    easyImage!!.openGallery(activity)
                }
            }

            override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest>, permissionToken: PermissionToken) {
                permissionToken.continuePermissionRequest()
            }
        }).check()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        easyImage!!.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                for(x in imageFiles.indices){
                    Log.d("EasyImage", "Image file returned: " + imageFiles[x])
                }

                // onPhotosReturned uses only the first file, and allowMultiple(false) limits the
                // picker to one.
                onPhotosReturned(imageFiles)
            }

            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                error.printStackTrace()
            }

            override fun onCanceled(source: MediaSource) {
            }
        })
    }

    private fun onPhotosReturned(returnedPhotos: Array<MediaFile>) {
        // Resizes the picked file with 1440 as the size argument. If resizing fails, onErrorResult
        // is empty, so nothing is uploaded and the user is not told.
        FileUtils.resizeImage(this, returnedPhotos[0].file, 1440, object : OnResizeImageListener {
            override fun onSuccessResult(file: File, inputSource: String) {
                val theFile = file
                val mPath: String = theFile.path
                // The resized file's path is posted as "file". The reply returns to
                // onSuccessResult under "upload".
                reqUploadImage(mPath)
            }

            override fun onErrorResult(msg: String) {
            }
        })
    }

    private fun setSocketIO() {
        val jsonObj = JSONObject()
        // The socket uses the same APIChatCode.URL that the RetrofitClient requests go to.
        socket = IO.socket(APIChatCode.URL)
        socket!!.connect()
        //set chatroom

        socket!!.on("connect") { args ->

            runOnUiThread {
                if (socket!!.connected()){
                    isLogE("IO.socket","Connect !!")
                }else{
                    isLogE("IO.socket", "Error !!")
                }
            }

        }.on("chat") { args ->
            runOnUiThread {

                if (socket!!.connected()){
                    isLogE("socket", "socket connected")
                }else{
                    isLogE("socket", "socket error")
                }

                // args[0] carries one message as JSON, which is parsed into GetChatBegin.
                val chatRes = Gson().fromJson(args[0].toString(), GetChatBegin::class.java)

                // Messages whose text is "joinroom" are not added, and the adapter is left as it
                // is.
                if (chatRes.text != "joinroom"){
                    // Gson can leave a field null even when its Kotlin type is non-null. Reading
                    // length on such a field throws, and the catch block replaces the null with an
                    // empty string so the adapter receives strings.
                    try {
                        chatRes.text.length
                    }catch (e: Exception){
                        chatRes.text = ""
                    }
                    try {
                        chatRes.image.length
                    }catch (e: Exception){
                        chatRes.image = ""
                    }
                    try {
                        chatRes.user_img.length
                    }catch (e: Exception){
                        chatRes.user_img = ""
                    }

                    // Builds a new GetChatBegin with empty strings as its first two arguments and
                    // copies the remaining fields from the socket message.
                    modelList.add(GetChatBegin("","",chatRes.user_id,chatRes.user_name,chatRes.text,chatRes.image,chatRes.date,chatRes.user_img))
                } else return@runOnUiThread


                // The adapter receives the whole list, and then only the last position is reported
                // as inserted. For example, with 20 messages it inserts and scrolls to position
                // 19.
                adapter.addLatestMessage(modelList)
                adapter.notifyItemInserted(modelList.size - 1)
                rvChatRoom.scrollToPosition(modelList.size - 1)

            }

        }



        //set Join to chatroom
        try {
            // The room key is project_home_id, the same value reqViewChat sends as project_id.
            jsonObj.put("room", planData.project_home_id)
            jsonObj.put("user_id",userID)
            jsonObj.put("user_name", "${planData.pl_mem_first_name} ${planData.pl_mem_last_name} ${planData.pl_number}")
            jsonObj.put("user_img",getSharePreMember(this, "MemProfilePic", "-"))
            jsonObj.put("plan_id", planData.pl_id)

            socket!!.emit("joinroom", jsonObj)
            isLogE("room-nirvana", jsonObj.toString())

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Emits the message on "chatroom" and does not add it to modelList. The list grows only
     * through the "chat" handler and history loads.
     */
    private fun chat() {
        val jsonObj = JSONObject()

        try {
            jsonObj.apply {
                put("room", planData.project_home_id)
                put("user_id",userID)
                put("text", edtChat.text.toString())
                // Sends the current value of image, which is set only while an upload is sent.
                put("image", image)
                put("user_name", "${planData.pl_mem_first_name} ${planData.pl_mem_last_name} ${planData.pl_number}")
                put("user_img", getSharePreMember(this@ChatRoomActivity, "MemProfilePic", "-"))
                put("plan_id", planData.pl_id)

                put("first_name",planData.pl_mem_first_name)
                put("last_name", planData.pl_mem_last_name)
                put("pl_number", planData.pl_number)
            }
            socket!!.emit("chatroom", jsonObj)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * The first call passes isLoading as true. Paging calls pass false because the scroll listener
     * shows pgLoadMore instead.
     */
    private fun reqViewChat(isLoading: Boolean) {
        val jsonObj = JSONObject()
        jsonObj.apply {
            put("project_id", planData.project_home_id)
            put("offset", offset)
            put("limit", limit)
        }

        // A new RetrofitClient instance is created for each request.
        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this@ChatRoomActivity,this@ChatRoomActivity,jsonObj,APIChatCode.URL,"getChatroom",false,isLoading)
    }

    private fun reqUploadImage(image: String) {
        val jsonObj = JSONObject()
        jsonObj.put("file",image)

        retrofitClient = RetrofitClient().newInstance()
        retrofitClient.setNetworkCall(this@ChatRoomActivity,this@ChatRoomActivity,jsonObj,APIChatCode.URL, "upload",false,true)
    }

    override fun onSuccessResult(obj: JsonElement, apiCode: String) {
        // Parsed as CMModel first so that its message can fill the warning dialog when an upload
        // fails.
        val mModel = Gson().fromJson(obj, CMModel::class.java)
        when(apiCode){
            "upload" -> {
                val res = Gson().fromJson(obj, CMUploadImage::class.java)
                when(res.code){
                    "100" -> {
                        // Code "100" counts as a successful upload; chat() sends the returned image
                        // once, with whatever text is in the field.
                        image = res.image
                        chat()
                        image = ""
                    }
                    else -> {
                        val title = getString(R.string.dialog_warning)
                        showDialogTextAlert(title, mModel.message)
                    }
                }

            }

            "getChatroom" -> {
                val chatbegin = Gson().fromJson(obj, CMGetChatBegin::class.java)
                modelAPI = chatbegin.data
                isLogE("offset", offset)
                // On the first page, the messages are appended and the list scrolls to the page's
                // last item. For example, a 20-message page scrolls to position 19.
                if (offset == ""){
                    offset = chatbegin.back_offset
                    modelList.addAll(modelAPI)
                    adapter.setItem(modelList)
                    rvChatRoom.scrollToPosition(modelAPI.size - 1)
                }else {
                    offset = chatbegin.back_offset

                    if (modelAPI.isNotEmpty()) {
                        // Older messages go in front of everything already loaded, which keeps the
                        // list oldest first.
                        modelList.addAll(0, modelAPI)

                        //rebuild the adapter with older messages prepended
                            adapter = ChatRoomAdapter(userID, this)
                            rvChatRoom.adapter = adapter

                        adapter.addTopMessage(modelList)
                        // With a 20-message page, the old top message is now at position 20, so
                        // the list scrolls to 23, three items past it.
                        rvChatRoom.scrollToPosition(modelAPI.size + 3)

                        pgLoadMore.setViewVisible(false)

                    }
                    else{
                        // An empty page marks the start of the history. The spinner is hidden and
                        // no further pages are requested.
                        isLoadMoreEnd = true
                        pgLoadMore.setViewVisible(false)
                    }
                }


            }

        }
    }

    override fun onErrorResult(msg: String, apiCode: String) {
        // A failed page leaves offset as it was, so the next scroll to the top asks again.
        pgLoadMore.setViewVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // off() removes all handlers before disconnecting, so a late "chat" event no longer
        // reaches the adapter after destroy.
        socket?.off()
        socket?.disconnect()
    }


    private fun setPagingRecyclerView() {
        //Paging with linearLayout Manager
        rvChatRoom.addOnScrollListener(object : RecyclerView.OnScrollListener() {


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Checked each time the scroll state changes, not on every scrolled pixel.
                val itemFirst = mLayoutManager.findFirstVisibleItemPosition()

                // A request is made only when the top item is visible, older pages may remain and
                // pgLoadMore is hidden. The spinner's visibility works as the in-flight guard,
                // because the success and error paths both hide it.
                if (!isLoadMoreEnd && itemFirst == 0 && pgLoadMore.visibility != View.VISIBLE) {

                    isLogE("ScrollState", "$itemFirst")
                    pgLoadMore.setViewVisible(true)
                    reqViewChat(false)
                }
            }
        })

    }

    override fun onScrollToTop() {

    }

    /**
     * Puts paging back to its starting state, so the next reqViewChat is handled like the first
     * page: its messages are appended and the list scrolls to the bottom.
     */
    private fun setClearDefaultPaging() {
        try {
            modelList.clear()
        } catch (_: Exception) { }
        // clear
        offset = ""
        isLoadMoreEnd = false
    }
}
