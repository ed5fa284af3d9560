/*
 * Stand-in for CrystalRangeSeekbar (not served by the registry): a bar with two thumbs between
 * min_value and max_value (plain attributes in the layout). Dragging moves the nearer thumb; the
 * change listener hears every move, the final-value listener the release.
 */
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import kotlin.math.abs
import kotlin.math.roundToInt

class CrystalRangeSeekbar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val minValue = attrs?.getAttributeIntValue(null, "min_value", 0) ?: 0
    private val maxValue = attrs?.getAttributeIntValue(null, "max_value", 100) ?: 100
    var selectedMinValue: Int = minValue
        private set
    var selectedMaxValue: Int = maxValue
        private set
    private var changeListener: OnRangeSeekbarChangeListener? = null
    private var finalListener: OnRangeSeekbarFinalValueListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener) {
        changeListener = listener
    }

    fun setOnRangeSeekbarFinalValueListener(listener: OnRangeSeekbarFinalValueListener) {
        finalListener = listener
    }

    /** Moves the thumb nearer to [value] there, as a drag would. */
    private fun moveThumbTo(value: Int) {
        val v = value.coerceIn(minValue, maxValue)
        if (abs(v - selectedMinValue) <= abs(v - selectedMaxValue) && v <= selectedMaxValue) selectedMinValue = v
        else selectedMaxValue = v.coerceAtLeast(selectedMinValue)
        changeListener?.valueChanged(selectedMinValue, selectedMaxValue)
        invalidate()
    }

    private fun valueAt(x: Float): Int {
        val usable = (width - 2 * radius()).coerceAtLeast(1f)
        return (minValue + (x - radius()) / usable * (maxValue - minValue)).roundToInt()
    }

    private fun xOf(value: Int) = radius() + (width - 2 * radius()) * (value - minValue) / (maxValue - minValue).coerceAtLeast(1)

    private fun radius() = height / 3f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // This stub moves the nearer thumb to the touched spot on every down and move event,
            // even when the touch is off both thumbs; the library drags only a thumb the touch
            // went down on.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> moveThumbTo(valueAt(event.x))
            MotionEvent.ACTION_UP -> finalListener?.finalValue(selectedMinValue, selectedMaxValue)
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (36 * resources.displayMetrics.density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.LTGRAY
        paint.strokeWidth = radius() / 2
        canvas.drawLine(radius(), y, width - radius(), y, paint)
        paint.color = Color.rgb(200, 161, 101)
        canvas.drawLine(xOf(selectedMinValue), y, xOf(selectedMaxValue), y, paint)
        canvas.drawCircle(xOf(selectedMinValue), y, radius(), paint)
        canvas.drawCircle(xOf(selectedMaxValue), y, radius(), paint)
    }
}
