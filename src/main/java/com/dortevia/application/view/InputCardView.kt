/*
 * Horizontal row built in code: a TextView with the layout's title takes the spare width through
 * weight 1, and a number-only EditText follows it. The range comes from minValue and maxValue, or
 * 0 and Int.MAX_VALUE when they are absent, and is shown as the hint.
 */
package com.dortevia.application.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dortevia.icannetzero.R

/** A card with a title and an editable number on its right; title and range come from the layout. */
class InputCardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val rightValue = EditText(context)
    private val range: IntRange

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputCardView)
        addView(TextView(context).apply { text = a.getString(R.styleable.InputCardView_title) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // E.g. minValue 10 and maxValue 20 give the range 10..20, both ends allowed, and the hint
        // "10-20".
        range = a.getInt(R.styleable.InputCardView_minValue, 0)..a.getInt(R.styleable.InputCardView_maxValue, Int.MAX_VALUE)
        a.recycle()
        gravity = Gravity.CENTER_VERTICAL
        rightValue.inputType = InputType.TYPE_CLASS_NUMBER
        rightValue.hint = "${range.first}-${range.last}"
        addView(rightValue)
    }

    fun setRightValue(value: String) = rightValue.setText(value)

    /** The right value as an Int, -1 when empty. */
    val originalDataValue: Int
        get() = rightValue.text.toString().toIntOrNull() ?: -1

    /** True while the value lies outside the card's range. */
    val error: Boolean
        get() = originalDataValue != -1 && originalDataValue !in range
}
