package com.renralin.nirvana.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renralin.nirvana.utils.interface_core.OnResizeImageListener
import java.io.File

object FileUtils {

    /**
     * Writes a JPEG copy of the picture whose longer side is at most maxSize pixels into the
     * cache's "resize" folder and hands it to the listener with the source path.
     */
    fun resizeImage(context: Context, file: File, maxSize: Int, listener: OnResizeImageListener) {
        try {
            val bitmap = BitmapFactory.decodeFile(file.path) ?: throw IllegalArgumentException("Not an image: ${file.path}")
            val scale = minOf(1f, maxSize.toFloat() / maxOf(bitmap.width, bitmap.height))
            val resized = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
            val dir = File(context.cacheDir, "resize").apply { mkdirs() }
            val out = File(dir, file.nameWithoutExtension + ".jpg")
            out.outputStream().use { resized.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            listener.onSuccessResult(out, file.path)
        } catch (e: Exception) {
            listener.onErrorResult(e.toString())
        }
    }
}
