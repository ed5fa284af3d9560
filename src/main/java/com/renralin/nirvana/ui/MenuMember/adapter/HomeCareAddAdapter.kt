/*
 * Drives a RecyclerView of issue rows (HcIssue) that are either edited or only shown, depending on
 * the isShowOnly flag given to setItem. In edit mode each row chains spinners. The main group
 * choice fills setSpinnerSub, and a sub topic whose topic_multi is "1" opens setSpinnerMore and
 * appends follow-up rows that copy row 0's group. Row 0 governs the others: changing its group or
 * sub topic while more rows exist asks for confirmation, then cuts listMain back to one row. Each
 * row hosts an AttachFileAdapter whose callbacks return here to add or remove images, and
 * checkData reports through OnCheckViewListener whether every row is filled. setItem must run
 * before any bind, and both listeners must be set before their callbacks fire.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.network.APICode
import com.renralin.nirvana.ui.MenuMember.model.HcIssue
import com.renralin.nirvana.ui.MenuMember.model.Topic
import com.renralin.nirvana.ui.MenuMember.model.TopicGroup
import com.renralin.nirvana.utils.attachFile.AttachFileAdapter
import com.renralin.nirvana.utils.attachFile.model.AttachFile
import com.renralin.nirvana.utils.interface_core.OnDialogCallbackListener

/**
 * Also acts as the listener of every per-row AttachFileAdapter, so image taps and removals for all
 * rows arrive here tagged with the row index positionMain.
 */
class HomeCareAddAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AttachFileAdapter.OnAttachFileListener {

    /**
     * Cap on entries in one row's attachment list. When a newly added image brings it to this
     * count, no trailing add entry is appended and isImgMax is set.
     */
    private val maxFile = 5
    private lateinit var context: Context
    private lateinit var listMore: java.util.ArrayList<Topic>
    private lateinit var listIssue: java.util.ArrayList<TopicGroup>
    /**
     * Row cap: addItem and the delete dialog hide btnAddList exactly when listMain.size equals
     * this value.
     */
    internal val maxList = 5
    /**
     * Set by addItem, addPicList and checkData. While it is false, setImageList appends an add
     * entry on every edit-mode bind. Once it is true, it appends one only to an empty list.
     */
    private var isAddPic = false
    lateinit var listMain: java.util.ArrayList<HcIssue>
        private set
    /**
     * When true, setList marks empty detail fields with an error. checkData sets it on failure,
     * and every other data change clears it.
     */
    private var isCheckData = false
    private var isShowOnly = false
    /**
     * True once addItem has appended a row. It locks the main and sub spinners of rows after the
     * first, and makes setSpinnerSub and setSpinnerMore restore their selection from
     * service_type_id and is_type_id.
     */
    internal var isFromAdd = false
    /**
     * Holds whether the sub topic last picked on row 0 had topic_multi "1".
     */
    internal var isStatusMore = false
    /**
     * Path of the image last accepted by setPathPicFileArray.
     */
    private lateinit var evidencePath: String
    private var listener: AttachFileAdapter.OnAttachFileListener? = null
    private var attachFileAdapter: AttachFileAdapter? = null
    private var listenerMain: OnCheckViewListener? = null
    private var isServiceTypeName = ""
    private lateinit var btnAddList: LinearLayout
    var view: ViewGroup? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_home_care_add, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isShowOnly) {
            listMain[position].is_attach_file = arrayListOf()
            for (index in 0 until listMain[position].is_img_list.size) {
                val model = listMain[position].is_img_list[index]
                listMain[position].is_attach_file.add(AttachFile(imgType = 2, img = APICode.URL + model.img))
            }
        }
        setList((holder as ViewHolder), listMain[position], position)
        setImageList(holder, position, listMain[position].is_attach_file)
    }

    /**
     * Precondition for binding: this sets the lateinit context, listMain and listIssue that every
     * bind reads. It also builds listMore from the topics of all groups whose topic_multi is not
     * "1", in group order. setSpinnerMore offers those topics on follow-up rows.
     */
    fun setItem(context: Context, isShowOnly: Boolean, isServiceTypeName: String, list: java.util.ArrayList<HcIssue>, listIssue: java.util.ArrayList<TopicGroup>, btnAddList: LinearLayout) {
        this.btnAddList = btnAddList
        this.context = context
        this.isShowOnly = isShowOnly
        listMain = list
        this.listIssue = listIssue
        this.isServiceTypeName = isServiceTypeName
        val listMore = arrayListOf<Topic>()
        for (i in 0 until listIssue.size) {
            for (index in 0 until listIssue[i].topic_sub.size) {
                val topic = listIssue[i].topic_sub[index]
                if (topic.topic_multi != "1") {
                    listMore.add(topic)
                }
            }
        }
        this.listMore = listMore
        notifyDataSetChanged()
    }

    /**
     * Besides appending, this sets isFromAdd so later binds lock the copied group on the new row.
     * Example: 4 rows plus one gives 5, which equals maxList, so btnAddList is hidden.
     */
    fun addItem(btnAddList: LinearLayout, model: HcIssue) {
        this.btnAddList = btnAddList
        isAddPic = true
        isCheckData = false
        isFromAdd = true
        listMain.add(model)
        if (listMain.size == maxList) {
            btnAddList.visibility = View.GONE
        } else {
            btnAddList.visibility = View.VISIBLE
        }
        notifyDataSetChanged()
    }

    /**
     * part must be non-null because of the !!. An empty or already attached path leaves the row
     * unchanged, yet the list is still rebound.
     */
    fun addPicList(part: String?, positionMain: Int) {
        isAddPic = true
        isCheckData = false
        setPathPicFileArray(part!!, positionMain)
        notifyDataSetChanged()
    }

    /**
     * A row is incomplete when its detail is empty or its main or sub id is still "0" or empty.
     * listenerMain must be set through setCheckViewFileListener first, or the !! below throws.
     */
    fun checkData() {
        // Every row is checked, not only the first; a single incomplete row makes the whole result
        // false.
        var check = true
        for (index in 0 until listMain.size) {
            if (listMain[index].is_detail.isEmpty()) {
                check = false
            }
            if (listMain[index].is_type_main_id == "0" || listMain[index].is_type_main_id.isEmpty()) {
                check = false
            }
            if (listMain[index].is_type_id == "0" || listMain[index].is_type_id.isEmpty()) {
                check = false
            }
        }
        if (check) {
            listenerMain!!.onCheckViewClick(true)
        } else {
            listenerMain!!.onCheckViewClick(false)
            // isAddPic is set so the forced rebind does not append extra add entries, and
            // isCheckData makes setList flag empty detail fields.
            isAddPic = true
            isCheckData = true
            notifyDataSetChanged()
        }
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never hands a
     * holder bound at one position to another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return listMain.size
    }

    /**
     * Fills either the read-only block or the edit block of a row. The isCheckData error step at
     * the end runs in both modes.
     */
    private fun setList(holder: ViewHolder, model: HcIssue, position: Int) {
        if (isShowOnly) {
            holder.blockViewAdd.visibility = View.GONE
            holder.blockViewShow.visibility = View.VISIBLE
            holder.tvListNumberShow.text = context.getString(R.string.items_no) + " " + (position + 1)
            holder.tvIssueMain.text = (context as BaseActivity).isCheckTextEmptyAddDash(model.is_type_main_name)
            holder.tvIssueSub.text = (context as BaseActivity).isCheckTextEmptyAddDash(model.is_type_name)
            holder.tvDetailShow.text = model.is_detail
            try {
                holder.tvStatus.text = model.is_status_name
                // Only these four status codes change the text color. Any other value keeps the
                // color the view already had.
                when (model.is_status) {
                    "coordinate" -> holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.hc_status_coordinate))
                    "progress" -> holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.hc_status_progress))
                    "finish" -> holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.hc_status_finish))
                    "cancel" -> holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.hc_status_cancel))
                }
                // The extra block showing isServiceTypeName appears only when the list holds more
                // than one row.
                if (itemCount > 1) {
                    holder.blockIssueMore.visibility = View.VISIBLE
                    holder.tvIssueMore.text = isServiceTypeName
                }
            } catch (ex: Exception) {

            }
        } else {
            holder.blockViewAdd.visibility = View.VISIBLE
            holder.blockViewShow.visibility = View.GONE
            // The first two rows get no delete button, so at least two rows stay after any delete.
            if (position in 0..1) {
                holder.btnClose.visibility = View.GONE
            }
            holder.tvNumber.text = context.getString(R.string.items_no) + " " + (position + 1)
            holder.btnClose.setOnClickListener {
                (context as BaseActivity).showDialogTextAlertReturn(context.getString(R.string.dialog_warning), context.getString(R.string.confirm_delete_list_homecare), true, object : OnDialogCallbackListener {
                    override fun onDialogSubmit() {
                        // Removes the row at the position captured when this row was bound, then
                        // rebinds all rows so numbering and captured positions are refreshed.
                        listMain.removeAt(position)
                        if (listMain.size == maxList) {
                            btnAddList.visibility = View.GONE
                        } else {
                            btnAddList.visibility = View.VISIBLE
                        }
                        notifyDataSetChanged()
                    }

                    override fun onDialogCancel() {
                    }
                })
            }
            // Typing writes straight into listMain at the bound position, so checkData sees text
            // without a save step. The watcher is added before setText, so restoring the stored
            // text also runs it once with the same value.
            holder.edtDetail.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    listMain[position].is_detail = s.toString()
                }
            })
            holder.edtDetail.setText(listMain[position].is_detail)
        }
        if (isCheckData) {
            if (holder.edtDetail.text.isNullOrEmpty()) {
                holder.edtDetail.error = context.getString(R.string.input_detail)
            }
        }
    }

    /**
     * In show-only mode the list holds server images built in onBindViewHolder and is shown
     * without an add entry. In edit mode an add entry (imgType 1) is ensured before a fresh
     * AttachFileAdapter is attached.
     */
    private fun setImageList(holder: ViewHolder, position: Int, attachFile: ArrayList<AttachFile>) {

        if (isShowOnly) {
            when {
                attachFile == null -> holder.blockAttachFileShow.visibility = View.GONE
                attachFile.isEmpty() -> holder.blockAttachFileShow.visibility = View.GONE
                else -> {
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    holder.rvListImageShow.layoutManager = layoutManager
                    attachFileAdapter = AttachFileAdapter(context, attachFile, positionMain = position, isShowOnly = true)
                    attachFileAdapter!!.setOnAttachFileListener(this)
                    holder.rvListImageShow.adapter = attachFileAdapter
                }
            }
        } else {
            if (isAddPic) {
                if (attachFile.size == 0) {
                    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    holder.rvListImage.layoutManager = layoutManager
                    attachFile.add(AttachFile(imgType = 1))
                }
            } else {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                holder.rvListImage.layoutManager = layoutManager
                attachFile.add(AttachFile(imgType = 1))
            }
            // A new adapter is created on each bind. The attachFileAdapter field only keeps the
            // one from the latest bound row.
            attachFileAdapter = AttachFileAdapter(context, attachFile, positionMain = position, isShowOnly = false)
            attachFileAdapter!!.setOnAttachFileListener(this)
            holder.rvListImage.adapter = attachFileAdapter
            // Spinners exist only in edit mode, so they are filled here rather than in setList.
            setSpinnerMain(holder, position)
        }
    }

    /**
     * Both forwards need setOnAttachFileListener to have been called, or the !! throws.
     */
    override fun onAttachClick(positionMain: Int) {
        listener!!.onAttachClick(positionMain)
    }

    override fun onImageClick(url: String?, ivImage: ImageView, btnRemove: ImageButton) {
        listener!!.onImageClick(url, ivImage, btnRemove)
    }

    /**
     * After a removal, a row that was full has its add entry restored. Example: 5 images with
     * isImgMax true, remove one, giving 4 images plus an add entry, and isImgMax becomes false.
     */
    override fun onRemoveClick(position: Int, positionMain: Int) {
        listMain[positionMain].is_attach_file.removeAt(position)
        if (listMain[positionMain].isImgMax) {
            listMain[positionMain].isImgMax = false
            listMain[positionMain].is_attach_file.add(AttachFile(imgType = 1))
        }
        isCheckData = false
        notifyDataSetChanged()
    }

    fun setOnAttachFileListener(listener: AttachFileAdapter.OnAttachFileListener) {
        this.listener = listener
    }

    // Puts the new image in place of the trailing add entry and re-adds that entry while below maxFile
    private fun setPathPicFileArray(path: String, positionMain: Int) {
        // Works on the row's current list and replaces it with a newly built list, so the old list
        // object is not changed.
        val attachFile = listMain[positionMain].is_attach_file
        var checkImg = true
        var checkImgMax = false
        if (path.isNotEmpty()) {
            for (index in 0 until attachFile.size) {
                // Matching compares against the string form of each stored img. A path already
                // present sets checkImg false, and nothing is added.
                if (attachFile[index].img.toString() == path) {
                    checkImg = false
                }
            }
            if (checkImg) {
                evidencePath = path
                val attachFileTemp = arrayListOf<AttachFile>()
                // The last entry is assumed to be the add entry and is dropped. Example: [A, add]
                // copies A, appends B and gives [A, B]. Size 2 is below maxFile, so add is
                // re-appended, giving [A, B, add]. From [A, B, C, D, add], E yields five images,
                // no add entry and isImgMax true.
                if (attachFile.size > 1) {
                    for (i in 0 until attachFile.size - 1) {
                        attachFileTemp.add(attachFile[i])
                    }
                    attachFileTemp.add(AttachFile(imgType = 2, img = evidencePath))
                } else {
                    attachFileTemp.add(AttachFile(imgType = 2, img = evidencePath))
                }
                if (attachFileTemp.size < maxFile) {
                    attachFileTemp.add(AttachFile(imgType = 1))
                } else {
                    checkImgMax = true
                }
                listMain[positionMain].is_attach_file = attachFileTemp
                listMain[positionMain].isImgMax = checkImgMax
            }
        }
    }

    fun setCheckViewFileListener(listener: OnCheckViewListener) {
        listenerMain = listener
    }

    /**
     * Spinner index 0 is a prompt, so index i+1 stands for listIssue[i]; the listener and the
     * restore step both shift by one.
     */
    private fun setSpinnerMain(holder: ViewHolder, position: Int) {
        val listGroupName = ArrayList<String>()
        listGroupName.add(context.getString(R.string.plase_select_main_service))
        for (i in 0 until listIssue.size) {
            listGroupName.add(listIssue[i].topic_group_name)
        }

        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, listGroupName)
        adapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item)
        holder.spinnerMain.adapter = adapter
        holder.spinnerMain.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, spnPosition: Int, id: Long) {
                // Any real choice, on any row, rebuilds the sub spinner for that group.
                if (0 != spnPosition) {
                    setSpinnerSub(holder, position, spnPosition - 1)
                }
                // Only row 0 writes the group into the data. Other rows get it copied below or
                // through addItem.
                if (position == 0) {
                    when {
                        // The when stops at the first match, so the later branches index
                        // listIssue[spnPosition - 1] only for spnPosition of 1 or more. Picking
                        // the prompt clears the group only while a single row exists.
                        0 == spnPosition -> if (1 < listMain.size) {
                            if (listMain[position].is_type_main_id != "0") {
                                notifyDataSetChanged()
                            }
                        } else {
                            listMain[position].is_type_main_id = ""
                            listMain[position].is_type_main_name = ""
                        }
                        // Re-selecting the stored group, for example during a rebind, or choosing
                        // any group with one row, applies without a dialog.
                        listMain[position].is_type_main_id == listIssue[spnPosition - 1].topic_group_id || listMain.size <= 1 -> {
                            listMain[position].is_type_main_id = listIssue[spnPosition - 1].topic_group_id
                            listMain[position].is_type_main_name = listIssue[spnPosition - 1].topic_group_name
                            holder.spinnerSub.isEnabled = true
                            holder.spinnerSub.isClickable = true
                            holder.blockSpinnerSub.visibility = View.VISIBLE
                        }
                        else -> (context as BaseActivity).showDialogTextAlertReturnNoCancel(context.getString(R.string.dialog_warning), context.getString(R.string.confirm_change_category_homecare), true, object : OnDialogCallbackListener {
                            override fun onDialogSubmit() {
                                isFromAdd = false
                                isStatusMore = false
                                listMain[position].is_type_main_id = listIssue[spnPosition - 1].topic_group_id
                                listMain[position].is_type_main_name = listIssue[spnPosition - 1].topic_group_name
                                holder.spinnerSub.isEnabled = true
                                holder.spinnerSub.isClickable = true
                                holder.blockSpinnerSub.visibility = View.VISIBLE
                                holder.blockSpinnerMore.visibility = View.GONE
                                btnAddList.visibility = View.GONE
                                listMain.subList(1, listMain.size).clear()
                                notifyDataSetChanged()
                            }

                            override fun onDialogCancel() {
                                // Cancelling rebinds, and the restore step below puts the spinner
                                // back on the stored group.
                                notifyDataSetChanged()
                            }
                        })
                    }
                    // This runs right after the when, without waiting for a dialog answer. If row
                    // 1 holds another group than row 0, rows 1 onward get row 0's id and name, and
                    // one rebind follows at the last index.
                    if (listMain.size > 1 && listMain[0].is_type_main_id != listMain[1].is_type_main_id) {
                        for (i in 0 until listMain.size) {
                            if (i != 0) {
                                listMain[i].is_type_main_id = listMain[0].is_type_main_id
                                listMain[i].is_type_main_name = listMain[0].is_type_main_name
                                if (i + 1 == listMain.size) {
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Restores the stored group by matching its id. An id of "0", or one found in no group,
        // leaves the prompt selected.
        if (listMain[position].is_type_main_id != "0") {
            for (i in 0 until listIssue.size) {
                if (listMain[position].is_type_main_id == listIssue[i].topic_group_id) {
                    holder.spinnerMain.setSelection(i + 1)
                }
            }
        }
        // Follow-up rows keep row 0's group, so their main spinner is locked and their sub spinner
        // block is shown.
        if (isFromAdd && position != 0) {
            holder.spinnerMain.isEnabled = false
            holder.spinnerMain.isClickable = false
            holder.blockSpinnerSub.visibility = View.VISIBLE
        }
    }

    /**
     * mainIndex is an index into listIssue, already shifted past the prompt by the caller.
     */
    internal fun setSpinnerSub(holder: ViewHolder, position: Int, mainIndex: Int) {

        val listSub = ArrayList<String>()
        listSub.add(context.getString(R.string.plase_select_sub_service))
        for (i in 0 until listIssue[mainIndex].topic_sub.size) {
            listSub.add(listIssue[mainIndex].topic_sub[i].topic_name)
        }
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, listSub)
        adapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item)
        holder.spinnerSub.adapter = adapter
        holder.spinnerSub.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, spnPosition: Int, id: Long) {

                // Rows after the first do not store the sub choice. Any selection, even the
                // prompt, opens setSpinnerMore for them.
                if (position == 0) {
                    when {
                        0 == spnPosition -> if (1 < listMain.size) {
                            if (listMain[position].is_type_main_id != "0") {
                                notifyDataSetChanged()
                            }
                        } else {
                            listMain[position].is_type_id = ""
                            listMain[position].is_type_name = ""
                        }
                        else -> {

                            val topic = listIssue[mainIndex].topic_sub[spnPosition - 1]
                            // A topic with topic_multi "1" is stored as the row's service type,
                            // not as is_type_id. The concrete topic is then picked per row from
                            // setSpinnerMore.
                            isStatusMore = topic.topic_multi == "1"

                            when {
                                isStatusMore -> {
                                    listMain[position].service_type_id = topic.topic_id
                                    listMain[position].service_type_name = topic.topic_name
                                    listMain[position].is_category_id = topic.service_category_id
                                    if (listMain.size == maxList) {
                                        btnAddList.visibility = View.GONE
                                    } else {
                                        btnAddList.visibility = View.VISIBLE
                                    }

                                    if (isFromAdd || isStatusMore) {
                                        holder.blockSpinnerMore.visibility = View.VISIBLE
                                        setSpinnerMore(holder, position, mainIndex)
                                    }
                                    // The first multi choice made before any addItem appends one
                                    // follow-up row copying row 0's category, group and service
                                    // type, with empty type, detail and images. addItem then sets
                                    // isFromAdd, so a later choice here does not add another row.
                                    if (!isFromAdd) {
                                        val issue = listMain[0]
                                        addItem(btnAddList, HcIssue(
                                                is_category_id = issue.is_category_id,
                                                is_type_main_id = issue.is_type_main_id,
                                                is_type_main_name = issue.is_type_main_name,
                                                service_type_id = issue.service_type_id,
                                                service_type_name = issue.service_type_name,
                                                is_id = "", is_status = "", is_status_name = "",
                                                is_type_id = "", is_type_name = "", is_detail = "",
                                                isImgMax = false, is_attach_file = arrayListOf(),
                                                is_img_list = arrayListOf()))
                                    }

                                }
                                // A topic with topic_multi other than "1" on a single row becomes
                                // its type and clears any service type, and no more rows may be
                                // added.
                                listMain.size <= 1 -> {
                                    listMain[position].is_type_id = topic.topic_id
                                    listMain[position].is_type_name = topic.topic_name
                                    listMain[position].service_type_id = ""
                                    listMain[position].service_type_name = ""
                                    listMain[position].is_category_id = topic.service_category_id
                                    holder.blockSpinnerMore.visibility = View.GONE
                                    btnAddList.visibility = View.GONE
                                }
                                else -> {
                                    (context as BaseActivity).showDialogTextAlertReturnNoCancel(context.getString(R.string.dialog_warning), context.getString(R.string.confirm_change_category_homecare), true, object : OnDialogCallbackListener {
                                        override fun onDialogSubmit() {
                                            isFromAdd = false
                                            isStatusMore = false
                                            listMain[position].is_type_id = topic.topic_id
                                            listMain[position].is_type_name = topic.topic_name
                                            listMain[position].service_type_id = ""
                                            listMain[position].service_type_name = ""
                                            listMain[position].is_category_id = topic.service_category_id
                                            holder.blockSpinnerMore.visibility = View.GONE
                                            btnAddList.visibility = View.GONE
                                            listMain.subList(1, listMain.size).clear()
                                            notifyDataSetChanged()
                                        }

                                        override fun onDialogCancel() {
                                            notifyDataSetChanged()
                                        }
                                    })
                                }
                            }
                        }
                    }
                } else {
                    holder.blockSpinnerMore.visibility = View.VISIBLE
                    setSpinnerMore(holder, position, mainIndex)
                }
            }
        }

        // Rows created by addItem restore the sub spinner from service_type_id, while others use
        // is_type_id. Any exception in this block is discarded, leaving the prompt selected.
        try {
            val selected = if (isFromAdd) {
                listMain[position].service_type_id
            } else {
                listMain[position].is_type_id
            }
            if (selected != "0") {
                for (i in 0 until listIssue[mainIndex].topic_sub.size) {
                    if (selected == listIssue[mainIndex].topic_sub[i].topic_id) {
                        holder.spinnerSub.setSelection(i + 1)
                    }
                }
            }
            if (isFromAdd && position != 0) {
                holder.spinnerSub.isEnabled = false
                holder.spinnerSub.isClickable = false
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * Offers the topics gathered in setItem, whatever group this row has; mainIndex is passed but
     * not read here.
     */
    internal fun setSpinnerMore(holder: ViewHolder, position: Int, mainIndex: Int) {

        // Descending by topic_name, then reversed, gives ascending order. Example: names C, A, B
        // become A, B, C, and spinner index 2 maps to listMoreSort[1], which is B.
        val listMoreSort: List<Topic> = listMore.sortedWith(compareByDescending<Topic> { it.topic_name }.reversed())

        val listSub = arrayListOf<String>()
        listSub.add(context.getString(R.string.plase_select_sub_service))
        for (i in 0 until listMoreSort.size) {
            listSub.add(listMoreSort[i].topic_name)
        }

        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, listSub)
        adapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item)
        holder.spinnerMore.adapter = adapter
        holder.spinnerMore.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, spnPosition: Int, id: Long) {
                when (0 != spnPosition) {
                    true -> {
                        listMain[position].is_type_id = listMoreSort[spnPosition - 1].topic_id
                        listMain[position].is_type_name = listMoreSort[spnPosition - 1].topic_name
                        listMain[position].is_category_id = listMoreSort[spnPosition - 1].service_category_id
                    }
                    false -> {
                        // Going back to the prompt stores "0", which checkData counts as
                        // incomplete.
                        listMain[position].is_type_id = "0"
                        listMain[position].is_type_name = ""
                    }
                }
            }
        }
        val list = listMain[position]
        // Only rows created through addItem restore their chosen topic. The match uses is_type_id
        // against the sorted list, shifted by one for the prompt.
        if (isFromAdd && list.is_type_id != "0") {
            for (i in 0 until listMoreSort.size) {
                if (list.is_type_id == listMoreSort[i].topic_id) {
                    holder.spinnerMore.setSelection(i + 1)
                }
            }
        }
    }

    /**
     * Holds views for both modes of one row. setList shows blockViewAdd or blockViewShow and hides
     * the other.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvStatus: TextView = view.findViewById(R.id.tvListStatus)
        val tvNumber: TextView = view.findViewById(R.id.tvListNumber)
        val spinnerMain: Spinner = view.findViewById(R.id.spinnerMain)
        val blockSpinnerSub: LinearLayout = view.findViewById(R.id.blockSpinnerSub)
        val blockSpinnerMore: LinearLayout = view.findViewById(R.id.blockSpinnerMore)
        val spinnerSub: Spinner = view.findViewById(R.id.spinnerSub)
        val spinnerMore: Spinner = view.findViewById(R.id.spinnerMore)
        val rvListImage: RecyclerView = view.findViewById(R.id.rvListImage)
        val edtDetail: EditText = view.findViewById(R.id.edtDetail)
        val btnClose: ImageView = view.findViewById(R.id.btnClose)
        val tvListNumberShow: TextView = view.findViewById(R.id.tvListNumberShow)
        val tvIssueMain: TextView = view.findViewById(R.id.tvIssueMain)
        val tvIssueSub: TextView = view.findViewById(R.id.tvIssueSub)
        val tvDetailShow: TextView = view.findViewById(R.id.tvDetailShow)
        val rvListImageShow: RecyclerView = view.findViewById(R.id.rvListImageShow)
        val blockViewAdd: LinearLayout = view.findViewById(R.id.blockViewAdd)
        val blockViewShow: LinearLayout = view.findViewById(R.id.blockViewShow)
        val blockAttachFileShow: LinearLayout = view.findViewById(R.id.blockAttachFileShow)
        val blockIssueMore: LinearLayout = view.findViewById(R.id.blockIssueMore)
        val tvIssueMore: TextView = view.findViewById(R.id.tvIssueMore)
    }

    /**
     * Extends the attach-file callbacks, so one object set through setCheckViewFileListener can
     * also receive image events. onCheckViewClick gets the result of checkData.
     */
    interface OnCheckViewListener : AttachFileAdapter.OnAttachFileListener {
        fun onCheckViewClick(isTrue: Boolean)
        fun onReCreateClick()
    }
}
