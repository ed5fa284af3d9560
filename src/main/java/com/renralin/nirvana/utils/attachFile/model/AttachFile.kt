package com.renralin.nirvana.utils.attachFile.model

import java.io.Serializable

/**
 * One tile of a picture row: imgType 1 is the "add" tile, 2 a picture at img (a file path or URL).
 */
data class AttachFile(var imgType: Int, var img: String? = null) : Serializable
