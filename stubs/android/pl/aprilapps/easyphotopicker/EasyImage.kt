/*
 * Stand-in for EasyImage (not served by the registry): opens the real camera or gallery intent and
 * hands the picked picture, as a file in the app's cache, to the callback.
 */
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

enum class ChooserType { CAMERA_AND_GALLERY }

enum class MediaSource { CAMERA_IMAGE, GALLERY }

class MediaFile(val uri: Uri, val file: File)

abstract class DefaultCallback {
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)
    open fun onImagePickerError(error: Throwable, source: MediaSource) {}
    open fun onCanceled(source: MediaSource) {}
}

class EasyImage private constructor(private val context: Context) {

    private var cameraFile: File? = null

    fun openCameraForImage(activity: Activity) {
        val dir = File(activity.cacheDir, "EasyImage").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        cameraFile = file
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun openGallery(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callback: DefaultCallback) {
        val source = when (requestCode) {
            REQUEST_CAMERA -> MediaSource.CAMERA_IMAGE
            REQUEST_GALLERY -> MediaSource.GALLERY
            else -> return
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source)
            return
        }
        try {
            val file = if (source == MediaSource.CAMERA_IMAGE) cameraFile!! else copyToCache(activity, data!!.data!!)
            callback.onMediaFilesPicked(arrayOf(MediaFile(Uri.fromFile(file), file)), source)
        } catch (e: Exception) {
            callback.onImagePickerError(e, source)
        }
    }

    private fun copyToCache(activity: Activity, uri: Uri): File {
        val dir = File(activity.cacheDir, "EasyImageCache").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    class Builder(private val context: Context) {
        fun setChooserTitle(title: String) = this
        fun setCopyImagesToPublicGalleryFolder(copy: Boolean) = this
        fun setChooserType(type: ChooserType) = this
        fun setFolderName(name: String) = this
        fun allowMultiple(allow: Boolean) = this
        fun build() = EasyImage(context)
    }

    companion object {
        const val REQUEST_CAMERA = 34961
        const val REQUEST_GALLERY = 34962
    }
}
