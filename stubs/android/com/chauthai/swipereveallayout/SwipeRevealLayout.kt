/*
 * Stand-in for SwipeRevealLayout (not served by the registry): the last child is the row, the
 * first one the actions under it. A swipe to the left slides the row aside to reveal the actions, a
 * swipe to the right closes it; ViewBinderHelper keeps at most one row open.
 */
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class SwipeRevealLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    internal var onOpened: (() -> Unit)? = null
    private var downX = 0f
    var isOpened = false
        private set

    fun open() {
        if (childCount < 2) return
        getChildAt(childCount - 1).translationX = -getChildAt(0).width.toFloat()
        isOpened = true
        onOpened?.invoke()
    }

    fun close() {
        if (childCount < 2) return
        getChildAt(childCount - 1).translationX = 0f
        isOpened = false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) downX = event.x
        return event.action == MotionEvent.ACTION_MOVE && Math.abs(event.x - downX) > 24 * resources.displayMetrics.density
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            if (event.x < downX) open() else close()
        }
        return true
    }
}

class ViewBinderHelper {
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.remove(layout)
        layouts[id] = layout
        layout.onOpened = {
            if (openOnlyOne) layouts.values.filter { it !== layout }.forEach { it.close() }
        }
    }

    fun closeLayout(id: String) {
        layouts[id]?.close()
    }
}
