/*
 * Stand-in for FileLoader (not served by the registry): downloads a URL with OkHttp into a folder of
 * the app's files directory, then tells the listener on the main thread.
 */
package com.krishna.fileloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class FileLoader private constructor(private val context: Context) {
    private var url = ""
    private var directory = ""

    fun load(url: String, forceLoadFromNetwork: Boolean) = apply { this.url = url }

    fun fromDirectory(directoryName: String, directoryType: Int) = apply { directory = directoryName }

    fun asFile(listener: FileRequestListener<File>) {
        val request = FileLoadRequest(url)
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val dir = File(context.filesDir, directory).apply { mkdirs() }
                val file = File(dir, url.substringAfterLast('/').ifEmpty { "file" })
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
                main.post { listener.onLoad(request, FileResponse(file)) }
            } catch (e: Exception) {
                main.post { listener.onError(request, e) }
            }
        }.start()
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = FileLoader(context)
    }
}
