/*
 * Stand-in for FileLoader's listener (the library is not served by the registry).
 */
package com.krishna.fileloader.listener

import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest

interface FileRequestListener<T> {
    fun onLoad(request: FileLoadRequest, response: FileResponse<T>)
    fun onError(request: FileLoadRequest, t: Throwable)
}
