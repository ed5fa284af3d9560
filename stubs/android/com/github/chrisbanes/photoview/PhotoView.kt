/*
 * Stand-in for PhotoView (not served by the registry): an ImageView that shows the picture; pinch
 * zoom is not rebuilt.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
