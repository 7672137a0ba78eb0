/*
 * View group that places children in rows and wraps to a new row when the next child would pass
 * the available width. onMeasure measures the children, then runs arrange without placing them to
 * get the content size. onLayout runs arrange again with the final width and places each child.
 * Both passes use the same spacing between items and between rows, and both skip GONE children.
 */
package com.jy.satellite.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * 8dp in pixels, used both horizontally and vertically.
     */
    private val spacing = (8 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children must be measured first, because arrange reads their measured sizes.
            if (child.visibility != GONE) measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // With no width limit, every child stays on one row.
        val limit = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val size = arrange(limit, false)
        // resolveSize keeps the content size under AT_MOST and uses the given size under EXACTLY.
        setMeasuredDimension(
            resolveSize(size[0] + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size[1] + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the laid-out width, which can differ from the limit used while measuring.
        arrange(r - l - paddingLeft - paddingRight, true)
    }

    private fun arrange(limit: Int, place: Boolean): IntArray {
        var x = 0
        var y = 0
        var lineHeight = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child too wide for the row still goes on it when the row is empty. Example at
            // density 1 with a limit of 300: widths 100, 100 and 100 start at x 0 and 108, then
            // 216 + 100 > 300 sends the third child to a new row.
            if (x > 0 && x + w > limit) {
                x = 0
                // The next row starts below the tallest child of the previous row, plus the
                // spacing.
                y += lineHeight + spacing
                lineHeight = 0
            }
            if (place) {
                val left = paddingLeft + x + lp.leftMargin
                val top = paddingTop + y + lp.topMargin
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            }
            x += w + spacing
            // Trailing spacing is left out of the content width; the example above gives 208.
            width = max(width, x - spacing)
            lineHeight = max(lineHeight, h)
        }
        // The height is the top of the last row plus its tallest child.
        return intArrayOf(width, y + lineHeight)
    }

    /**
     * MarginLayoutParams are used throughout, so the cast in arrange holds. checkLayoutParams
     * rejects other types, so addView converts them through generateLayoutParams(p).
     */
    override fun generateDefaultLayoutParams() =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams
}
