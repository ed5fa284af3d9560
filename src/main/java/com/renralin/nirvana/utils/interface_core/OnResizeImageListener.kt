/*
 * FileUtils.resizeImage reports here: the resized JPEG with its source path, or the exception
 * text.
 */
package com.renralin.nirvana.utils.interface_core

import java.io.File

interface OnResizeImageListener {
    fun onSuccessResult(file: File, value: String)
    fun onErrorResult(msg: String)
}
