/*
 * Plain holder of an Int id and seven strings, all mutable; equality is by reference.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelChatRoom(var cId: Int, var cName: String, var cStatus: String,
                    var cType: String, var cText: String, var cTime: String, var cPicUrl: String, var cPicProfileUrl: String
)
