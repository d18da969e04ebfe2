/*
 * A Switch under the names the settings screen uses; setClickSwitch sets isChecked, which fires
 * any checked-change listener when the state changes.
 */
package com.dortevia.application.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/** A row with its title and a switch. */
class SwitchRowView(context: Context, attrs: AttributeSet?) : Switch(context, attrs) {
    fun setClickSwitch(checked: Boolean) {
        isChecked = checked
    }

    val switchIsCheck: Boolean
        get() = isChecked
}
