/*
 * Animates the text from zero up to a parsed decimal. setNumberString cancels any earlier run,
 * then drives a 0 to 1 ValueAnimator whose fraction scales the target on each frame. At the end it
 * writes the exact target and calls the end listener. Detaching from the window cancels the run
 * too.
 */
package com.jy.satellite.weather.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Counts up from zero to the number given in setNumberString, keeping its decimal places.
 */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var animDuration = 1000L
    private var onEndLisenter: OnEndLisenter? = null
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        animDuration = duration
    }

    fun setOnEndLisenter(listener: OnEndLisenter?) {
        onEndLisenter = listener
    }

    fun setNumberString(number: String) {
        animator?.cancel()
        // Text that does not parse as a decimal, such as "12°", is shown as it is and reported as
        // ended at once, with no animation.
        val end = number.trim().toBigDecimalOrNull()
        if (end == null) {
            text = number
            onEndLisenter?.onEndListener()
            return
        }
        // Every frame uses the target's decimal places. For "3.50" the scale is 2, so frames run
        // 0.00 up to 3.50. A negative scale, as in "1E+3", becomes 0, so the text reads 1000.
        val scale = end.scale().coerceAtLeast(0)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animDuration
            addUpdateListener {
                text = end.multiply(BigDecimal(it.animatedFraction.toDouble()))
                    .setScale(scale, RoundingMode.HALF_UP).toPlainString()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    text = end.setScale(scale, RoundingMode.HALF_UP).toPlainString()
                    onEndLisenter?.onEndListener()
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    interface OnEndLisenter {
        fun onEndListener()
    }
}
