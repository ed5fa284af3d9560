/*
 * Shows a list of ServiceFeesSub file records as rows with a type icon, file name, date and size,
 * and reports a tapped row to the registered OnCardViewClickListener. setItem swaps in a new list
 * and rebinds every row. For each row, onBindViewHolder maps fe_file_type to an icon and a
 * category label, and a tap passes that label with the file name and URL. A listener is expected
 * to be set through setOnCardViewClick before any row can be tapped.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.ServiceFeesSub

class JuServiceFeesSubAdapter : RecyclerView.Adapter<JuServiceFeesSubViewHolder>() {
    private lateinit var context:Activity
    private lateinit var list:List<ServiceFeesSub>
    /**
     * Starts empty so getItemCount returns 0 until setItem supplies data.
     */
    init {list = emptyList()}
    private var listener: OnCardViewClickListener? = null

    /**
     * Viewing in adapter
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JuServiceFeesSubViewHolder {
        return JuServiceFeesSubViewHolder(parent)
    }
    /**
     * Initiate data to Text
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: JuServiceFeesSubViewHolder, position: Int) {
        val model = list.get(position)


        /**Find file type**/
        var fileType = "other"
        holder.itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.ic_file_other)
         /** set data here */
        val wordFiles = listOf("doc", "docx")
        if(wordFiles.contains(model.fe_file_type)) {
            fileType = "word"
            holder.itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.ic_file_word)
        }

        val excelFiles = listOf("xls", "xlsx")
        if(excelFiles.contains(model.fe_file_type)) {
            fileType = "excel"
            holder.itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.ic_file_excel)
        }

        val powerpointFiles = listOf("ppt", "pptx",
            "ppsx")
        // For example "ppsx" sets the label "ppt" and the ppt icon.
        if(powerpointFiles.contains(model.fe_file_type)) {
            fileType = "ppt"
            holder.itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.ic_file_ppt)
        }

        val imageFiles = listOf("jpg", "jpeg", "png", "gif")
        if(imageFiles.contains(model.fe_file_type)) {
            // The label sent on click is this category, not the raw extension, so both "jpg" and
            // "gif" report "img".
            fileType = "img"
            holder.itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.ic_file_image)
        }

        val pdfFiles = listOf("pdf")
        if(pdfFiles.contains(model.fe_file_type)) {
            fileType = "pdf"
            holder.itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.ic_file_pdf)
        }

        holder.itemView.findViewById<TextView>(R.id.tvFileName).text = model.fe_file_name
        holder.itemView.findViewById<TextView>(R.id.tvFileDate).text = model.fe_file_create_date
        holder.itemView.findViewById<TextView>(R.id.tvFileSize).text = model.fe_file_size

        /**set view card items**/
        holder.itemView.findViewById<LinearLayout>(R.id.btnCard).setOnClickListener {
            // The lambda captures this row's model, so a tap reports the file bound at that
            // moment.
            listener!!.onClickCard(fileType, model.fe_file_name, model.fe_file_url
            )
        }
    }

    /**
     * Set Item
     */
    fun setItem(context:Activity, list: List<ServiceFeesSub>) {
        this.context = context
        this.list = list
        // Rebinds all rows, since no per-item change is computed.
        notifyDataSetChanged()
    }

    /**
     * Counting items
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * click card pass data
     */
    fun setOnCardViewClick(listener: OnCardViewClickListener) {
        this.listener = listener
    }
    interface OnCardViewClickListener {
        fun onClickCard(fileType: String, fileName:String, fileUrl:String)
    }
}
