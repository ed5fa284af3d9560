/*
 * Mutable record of one issue entry: ids, text details, status, number, date and time strings, an
 * isImgMax flag and a list of attached files.
 */
package com.renralin.nirvana.ui.MenuMember.model

import com.renralin.nirvana.utils.attachFile.model.AttachFile

class ModelHomeCare {
    var id = 0
    var idIssue : String
    var issue : String
    var detail: String
    var status: String
    var number: String
    var date: String
    var time: String
    var isImgMax : Boolean
    /**
     * The constructor always replaces this empty default with the caller's list, keeping that same
     * reference rather than a copy.
     */
    var imgList = arrayListOf<AttachFile>()

    constructor(id : Int, idIssue : String, issue : String, detail: String, status: String, number: String, date: String, time: String, isImgMax : Boolean, imgList : ArrayList<AttachFile>) {
        this.id = id
        this.idIssue = idIssue
        this.issue = issue
        this.detail = detail
        this.status = status
        this.number = number
        this.date = date
        this.time = time
        this.isImgMax = isImgMax
        this.imgList = imgList
    }
}
